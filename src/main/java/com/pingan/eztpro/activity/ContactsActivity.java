/*
 * Shows the phone's contacts so the user can pick one. Once READ_CONTACTS is granted, a background
 * thread reads every contacts data row. It groups phone numbers by raw contact id in phones and
 * builds one entry per name row in listTemp, sorted by initial letter. A main-thread handler then
 * copies listTemp into list, which backs the adapter, and fills the letter side bar. Typing
 * filters list, and touching a letter scrolls to that letter. Submit sends the first selected
 * contact to a native form or to a web page.
 */
package com.pingan.eztpro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.ContactsAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.PersonContactDto;
import com.pingan.eztpro.dto.PersonContactPhoneDto;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.PinYinUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.searchlistview.CharacterParser;
import com.pingan.eztpro.view.searchlistview.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 *自己的本地通讯录展现页
 */
public class ContactsActivity extends FcBaseFragmentActivity {
    private final String TAG = ContactsActivity.class.getSimpleName();
    private ListView lv;
    private ContactsAdapter adapter;
    private Dialog loadingDialog;
    private Handler handler;
    /**
     * Message codes sent from the loading thread to handler; either one dismisses the loading
     * dialog.
     */
    private final int MESSAGE_CONTACTS_SUCCESS = 0;
    private final int MESSAGE_CONTACTS_ERROR = 1;
    // 右侧边栏
    private SideBar sideBar;
    private String[] sideBarData;

    private CharacterParser characterParser;
    /**
     * Master copy of all contacts, written only by the loading thread; list holds the subset
     * currently displayed.
     */
    private List<PersonContactDto> listTemp = new ArrayList<PersonContactDto>();

    /**
     * 联系人实体
     */
    private List<PersonContactDto> list = new ArrayList<PersonContactDto>();

    /**
     * 权限申请后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限的集合
     * @param grantResults 授权的集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request made in onCreate. On denial nothing is loaded, the dialog is
        // never shown and the list stays empty.
        switch (requestCode) {
            case 1://获取联系人权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) //同意授权
                    getContactInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 记录联系人的联系电话,key为contactId
     */
    private SparseArray<List<PersonContactPhoneDto>> phones = new SparseArray<List<PersonContactPhoneDto>>();

    private TextView submit_btn;
    private EditText search_et;

    /**
     * Count of listTemp, set only once loading finishes; while it is 0, the search, side bar and
     * copy loops do nothing.
     */
    int size = 0;
    /**
     * Never reassigned, so typed text always reaches the filtering branch of getContactByStr
     * rather than the letter-jump branch.
     */
    private String nowFirstChar = "";

    /**
     * "native" opens the native form; any other value, including null from a missing extra, opens
     * the web page.
     */
    private String jumpType = "";
    private String accountId = "";


    /**
     * 创建了一些实例，主要是权限的申请获取联系人
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        jumpType = getIntent().getStringExtra("jumpType");
        accountId = getIntent().getStringExtra("accountId");
        characterParser = new CharacterParser();
        initView();
        // 处理获取联系人信息的handler
        handler = new Handler(getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                Util.dismissDialog(loadingDialog);
                switch (msg.what) {
                    case MESSAGE_CONTACTS_SUCCESS:

                        for (int i = 0; i < size; i++) {
                            list.add(listTemp.get(i));
                        }
                        setSideBarData();
                        adapter.notifyDataSetChanged();
                        break;
                    case MESSAGE_CONTACTS_ERROR:
                        Toast.makeText(ContactsActivity.this, "获取手机联系人失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        //申请获取联系人的权限
        ActivityCompat.requestPermissions(ContactsActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        sideBar = (SideBar) findViewById(R.id.sideBar1);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        /**
         * 提交按钮处理事件
         */
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected contact in list order is submitted.
                int msize = list.size();
                int selectPosition = -1;
                for (int i = 0; i < msize; i++) {
                    if (list.get(i).isSelected()) {
                        selectPosition = i;
                        break;
                    }
                }
                if (-1 == selectPosition) {
                    Toast.makeText(ContactsActivity.this, "请选择联系人", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    PersonContactDto pcd = list.get(selectPosition);
                    if ("native".equals(jumpType)) {
                        Intent intent = new Intent(ContactsActivity.this, PersonalCustomActivity.class);
                        intent.putExtra("editModle", 0);
                        intent.putExtra("pcd", pcd);
                        intent.putExtra("from", "fromAddress");
                        // The reply to 2002 is handled in onActivityResult, which finishes this
                        // screen with result 1111.
                        startActivityForResult(intent, 2002);
                    } else {
                        Intent intent = new Intent(ContactsActivity.this, WebViewActivity.class);
                        List<PersonContactPhoneDto> pcpdList = pcd.getPhoneList();
                        // Keeps at most the first two TYPE_MOBILE numbers. Loading moved mobiles
                        // to the front, so for home 1, mobile A, mobile B, mobile C this gives A
                        // and B.
                        String[] aphone = new String[2];
                        int i = 0;
                        for (int j = 0; j < pcpdList.size(); j++) {
                            if (pcpdList.get(j).getPhoneType() == Phone.TYPE_MOBILE) {
                                if (i > 1) break;
                                aphone[i] = pcpdList.get(j).getPhone();
                                i++;
                            }
                        }
                        String name = pcd.getName();
                        // Yields "A,B", "A" or "" before Uri.encode escapes it, comma included.
                        StringBuffer mobiles = new StringBuffer();
                        if (!StringHelper.isEmpty(aphone[0]))
                            mobiles.append(aphone[0]);
                        if (!StringHelper.isEmpty(aphone[1]))
                            mobiles.append("," + aphone[1]);
                        // Name and mobiles are URL-encoded; accountId is inserted as received.
                        intent.putExtra("url", H5Url.BaseUrl + "ecpub/addContacts.html?accountId=" + accountId + "" +
                                "&source=i&name=" + Uri.encode(name) + "&from=fromAddress" + "&mobiles=" + Uri.encode(mobiles.toString()));
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // 设置右侧SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Restores the full list first so positions match listTemp, then jumps to the
                // touched letter without filtering.
                list.clear();
                for (int i = 0; i < size; i++) {
                    list.add(listTemp.get(i));
                }
                adapter.notifyDataSetChanged();
                getContactByStr("", s);
            }
        });
        ImageView backIv = (ImageView) findViewById(R.id.title_back_btn);
        search_et = (EditText) findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit; clearing the text matches every contact again.
                getContactByStr(s.toString(), nowFirstChar);
            }
        });
        backIv.setImageResource(R.drawable.back);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.biaoti_title);
        titleTv.setText("本地通讯录");
        titleTv.setVisibility(View.VISIBLE);
        loadingDialog = Util.getLoading(this, "加载中");
        lv = (ListView) findViewById(R.id.contants_lv);
        adapter = new ContactsAdapter(list, this, phones);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any outcome of the native form, whatever its resultCode or data, ends this screen
            // with 1111.
            case 2002:
                setResult(1111);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取联系人信息（分为姓名，电话，拼音）
     **/
    public void getContactInfo() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // PinYinUtil must be initialised before hanziToPinyin and hanziToPinyinFirst
                    // are called below.
                    PinYinUtil.initPinyin(ContactsActivity.this);
                    // Reads every data row of every raw contact, ordered by raw contact id. A null
                    // cursor fails in moveToNext and ends in the catch below.
                    final Cursor query = getContentResolver().query(Data.CONTENT_URI, null, null, null, "raw_contact_id");
                    try {
                    while (query.moveToNext()) {
                        // Reset for each row; mobile is never filled, so each entry's phone string
                        // stays empty until setPhone runs after sorting.
                        String name = "";
                        String mobile = "";
                        int id = query.getInt(query.getColumnIndex("raw_contact_id"));
                        String mimetype = query.getString(query.getColumnIndex(Data.MIMETYPE));
                        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) { // 接收名字
                            name = query.getString(query.getColumnIndex(Data.DATA1));
                        }
                        if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) { // 如果是电话
                            // For phone rows DATA2 holds the type constant (such as TYPE_MOBILE)
                            // and DATA1 the number, which has its spaces removed.
                            int phoneType = query.getInt(query.getColumnIndex(Data.DATA2));
                            String phoneTemp = query.getString(query.getColumnIndex(Data.DATA1));
                            if (!StringHelper.isEmpty(phoneTemp)) {
                                phoneTemp = phoneTemp.replaceAll(" ", "");
                                // Returns this id's existing list, or a fresh one, which the put
                                // below then stores.
                                List<PersonContactPhoneDto> pcpds = phones.get(id, new ArrayList<PersonContactPhoneDto>());
                                pcpds.add(new PersonContactPhoneDto(phoneType, phoneTemp));
                                // Repeated adjacent swaps move mobile numbers ahead of others and
                                // keep the order within each group. For example home, work, mobile
                                // becomes home, mobile, work and then mobile, home, work.
                                for (int i = 0; i < pcpds.size(); i++) {
                                    for (int j = 0; j < pcpds.size(); j++) {
                                        if (j + 1 == pcpds.size())
                                            continue;
                                        if (pcpds.get(j).getPhoneType() != Phone.TYPE_MOBILE && pcpds.get(j + 1).getPhoneType() == Phone.TYPE_MOBILE) {   //第一位为非手机,第二位为手机,交换
                                            PersonContactPhoneDto pcpf = pcpds.get(j);
                                            pcpds.set(j, pcpds.get(j + 1));
                                            pcpds.set(j + 1, pcpf);
                                        }
                                    }
                                }
                                phones.put(id, pcpds);
                            }
                        }
                        if (CommonDataKinds.Phone.CONTENT_FILTER_URI.equals(mimetype)) {
                            query.getString(query.getColumnIndex(Data.DATA1));
                        }
                        StringBuffer shouzimu = new StringBuffer();
                        for (int i = 0; i < name.length(); i++) {
                            shouzimu.append(characterParser.getSelling(name.substring(i, i + 1)).substring(0, 1).toUpperCase());
                        }

                        // Only name rows create a contact; phone rows only feed phones, which is
                        // joined to contacts by id later.
                        if (!StringHelper.isEmpty(name)) {
                            PersonContactDto pcd = new PersonContactDto(name, mobile, PinYinUtil.hanziToPinyin(name), PinYinUtil.hanziToPinyinFirst(name), id, false);
                            listTemp.add(pcd);
                        }
                    }
                    } finally {
                        query.close();
                    }
                    // First orders contacts by the pinyin readings of their first character;
                    // characters without a reading give "" and sort first.
                    Collections.sort(listTemp, new Comparator<PersonContactDto>() {
                        public int compare(PersonContactDto lhs, PersonContactDto rhs) {
                            return concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(lhs.getName().charAt(0)))
                                    .compareTo(concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(rhs.getName().charAt(0))));
                        }
                    });
                    // Collections.sort is stable, so contacts end up ordered by their first
                    // initial letter, with ties keeping the previous order.
                    Collections.sort(listTemp, new Comparator<PersonContactDto>() {
                        public int compare(PersonContactDto o1, PersonContactDto o2) {
                            return o1.getFirstPinyin().charAt(0) - o2.getFirstPinyin().charAt(0);
                        }
                    });
                    size = listTemp.size();
                    for (int i = 0; i < size; i++) {
                        // Each contact gets its numbers joined into a string for searching and the
                        // list for submit; a contact with no numbers gets "" and an empty list.
                        listTemp.get(i).setPhone(getPhones(phones.get(listTemp.get(i).getUserId(), new ArrayList<PersonContactPhoneDto>())));
                        listTemp.get(i).setPhoneList(phones.get(listTemp.get(i).getUserId(), new ArrayList<PersonContactPhoneDto>()));
                    }
                } catch (Exception e) {
                    // Any failure, including the null cursor case, sends only the error message.
                    // If it happens before size is set, nothing is shown.
                    Log.e("tttt", e.toString());
                    handler.sendEmptyMessage(MESSAGE_CONTACTS_ERROR);
                    return;
                }
                // Either message dismisses the dialog; ERROR is sent instead after an exception.
                handler.sendEmptyMessage(MESSAGE_CONTACTS_SUCCESS);
            }
        }).start();
    }

    /**
     * 将拼音数组拼接成一个字符串
     **/
    public String concatPinyinStringArray(String[] pinyinArray) {
        StringBuffer pinyinSbf = new StringBuffer();
        if ((pinyinArray != null) && (pinyinArray.length > 0)) {
            for (int i = 0; i < pinyinArray.length; i++) {
                pinyinSbf.append(pinyinArray[i]);
            }
        }
        return pinyinSbf.toString();
    }

    /**
     * 模糊搜索联系人(姓名、手机号、纯拼音、首字母拼音)
     */
    private void getContactByStr(String str, String nowFirstChar) {
        // In letter mode, scrolls to the first contact whose uppercase initial equals the letter
        // and returns whether or not one matches.
        if (!StringHelper.isEmpty(nowFirstChar)) {
            for (int i = 0; i < size; i++) {
                if (listTemp.get(i).getFirstPinyin().toUpperCase().subSequence(0, 1).equals(nowFirstChar)) {
                    lv.setSelection(i);
                    return;
                }
            }
            return;
        }
        // A contact matches if the text occurs in its pinyin or initials, ignoring case, or in its
        // name or joined numbers as typed. For example, "138" keeps contacts with any number
        // containing 138, and "" keeps everyone.
        list.clear();
        for (int i = 0; i < size; i++) {
            if (listTemp.get(i).getPinyin().toUpperCase().contains(str.toUpperCase()) ||
                    listTemp.get(i).getPhone().contains(str) || listTemp.get(i).getName().contains(str) ||
                    listTemp.get(i).getFirstPinyin().toUpperCase().contains(str.toUpperCase())) {
                list.add(listTemp.get(i));
            }
        }
        adapter.notifyDataSetChanged();
        lv.setSelection(0);
    }

    /**
     * 将电话的list转换成所需的String
     */
    private String getPhones(List<PersonContactPhoneDto> phonelist) {
        // Joins with commas and drops the trailing one: A, B gives "A,B", and an empty list gives
        // "".
        String phoneStr = "";
        for (int i = 0; i < phonelist.size(); i++) {
            phoneStr = phoneStr + phonelist.get(i).getPhone() + ",";
        }
        if (phoneStr.length() > 0)
            phoneStr = phoneStr.substring(0, phoneStr.length() - 1);
        return phoneStr;
    }

    /**
     * 设置右侧SideBar数据
     */
    private void setSideBarData() {
        // Used as a set of distinct uppercase initials, which are sorted into the bar; the bar is
        // left unchanged when there are no contacts.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            map.put(listTemp.get(i).getFirstPinyin().substring(0, 1).toUpperCase(), "");
        }
        String[] ss = new String[map.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ss[index] = entry.getKey();
            index++;
        }
        Arrays.sort(ss);
        if (ss.length > 0)
            sideBar.reSetB(ss);
    }
}
