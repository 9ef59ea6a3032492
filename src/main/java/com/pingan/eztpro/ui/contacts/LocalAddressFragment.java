/*
 * Lists the device's contacts that have mobile numbers, one row per number, with a letter side bar
 * for jumping and a text filter. getContactInfo runs only after READ_CONTACTS is granted. A worker
 * thread reads the contacts data table into listTemp and sorts it by pinyin, then the main-thread
 * handler copies it into list, which the adapter displays. listTemp holds the full sorted set and
 * size is its length; list is the visible subset, changed in place so the adapter keeps seeing the
 * same object. getContactByStr either scrolls to a letter or refilters list from listTemp.
 */
package com.pingan.eztpro.ui.contacts;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.PersonContactPhoneDto;
import com.pingan.eztpro.dto.meeting.LocalAddressItem;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.ui.contacts.adapter.MeetingContactsAdapter;
import com.pingan.eztpro.util.PinYinUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.searchlistview.CharacterParser;
import com.pingan.eztpro.view.searchlistview.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LocalAddressFragment extends BaseFragment {

    @BindView(R.id.contants_lv)
    ListView contantsLv;
    @BindView(R.id.sideBar1)
    SideBar sideBar1;
    @BindView(R.id.submit_btn)
    TextView submitBtn;
    private final int MESSAGE_CONTACTS_SUCCESS = 0;
    private final int MESSAGE_CONTACTS_ERROR = 1;
    /**
     * Full sorted contact rows. size counts its valid entries and stays 0 until the worker thread
     * has read the cursor, so a search before then matches nothing.
     */
    private List<LocalAddressItem> listTemp = new ArrayList<>();
    /**
     * Rows shown by the adapter. The same object is handed to the adapter in initData, so it is
     * only cleared and refilled, never reassigned.
     */
    private List<LocalAddressItem> list = new ArrayList<>();
    /**
     * Mobile numbers keyed by raw contact id. It is filled while reading the cursor and set to
     * null once the rows are built.
     */
    private SparseArray<List<PersonContactPhoneDto>> phones = new SparseArray<>();
    private MeetingContactsAdapter adapter;
    private CharacterParser characterParser;
    private Handler handler;
    private AddAttendeeActivity.AttendListener localAttendListener;
    private Dialog loadingDialog;
    int size = 0;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.include1)
    View include;
    private Map<String, MeetingUser> selectedList;
    /**
     * Never changed from empty in this class, so searchByEdit always takes the filtering branch of
     * getContactByStr.
     */
    private String nowFirstChar = "";

    /**
     * The map travels as a Serializable argument, so it must be a Serializable Map implementation;
     * onCreateView casts it back.
     */
    public static LocalAddressFragment getInstance(Map<String, MeetingUser> selectedList) {
        LocalAddressFragment fragment = new LocalAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) selectedList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setLocalAttendListener(AddAttendeeActivity.AttendListener localAttendListener) {
        this.localAttendListener = localAttendListener;
    }


    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_contacts, null);
    }

    /**
     * Hands the adapter the selectedList map and redraws; valid only after initData has built the
     * adapter.
     */
    public void updateData() {
        adapter.updateList(selectedList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // The adapter is built here with list and localAttendListener, so setLocalAttendListener
        // must run before initData. The permission request uses code 1, which
        // onRequestPermissionsResult matches.
        characterParser = new CharacterParser();
        adapter = new MeetingContactsAdapter(list, getContext(), localAttendListener, selectedList);
        contantsLv.setAdapter(adapter);
        //检测权限
        requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 1);
    }

    public void searchByEdit(final String s) {
        //搜索
        getContactByStr(s, nowFirstChar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. A denied or empty result never calls getContactInfo, so
        // the list stays empty.
        switch (requestCode) {
            case 1:
                //如果权限被允许
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //加载名称通讯录
                    getContactInfo();
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, root);
        selectedList = (Map<String, MeetingUser>) getArguments().getSerializable("list");
        submitBtn.setVisibility(View.GONE);
        include.setVisibility(View.GONE);
        searchEt.setVisibility(View.GONE);
        loadingDialog = Util.getLoading(getContext(), "加载中");
        sideBar1.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touching a letter first restores every row from listTemp, dropping any text
                // filter, because getContactByStr then uses listTemp indexes as list positions.
                list.clear();
                for (int i = 0; i < size; i++) {
                    list.add(listTemp.get(i));
                }
                adapter.notifyDataSetChanged();
                getContactByStr("", s);
            }
        });


        // Runs on the main looper. On success it appends all size rows of listTemp to list without
        // clearing it first, then rebuilds the side bar letters.
        handler = new Handler(getContext().getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                Util.dismissDialog(loadingDialog);
                switch (msg.what) {
                    case MESSAGE_CONTACTS_SUCCESS: {
                        for (int i = 0; i < size; i++) {
                            list.add(listTemp.get(i));
                        }
                        setSideBarData();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                    case MESSAGE_CONTACTS_ERROR:
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "获取手机联系人失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            ;
        };
        return root;
    }


    /**
     * 得到手机通讯录联系人信息
     **/
    public void getContactInfo() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each cursor row is one data item, ordered by raw_contact_id. A contact's name
                // row and phone rows are read separately and joined later by that id.
                Cursor phoneCursor = null;
                try {

                    PinYinUtil.initPinyin(getContext());
                    ContentResolver resolver = getContext().getContentResolver();
                    // 获取手机联系人
                    phoneCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, null, null, "raw_contact_id");
                    while (phoneCursor.moveToNext()) {
                        String name = "";
                        String phoneNumber = "";
                        //得到联系人ID
                        int ContactId = phoneCursor.getInt(phoneCursor.getColumnIndex("raw_contact_id"));
                        String mini = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        // Only name rows set name, so phone rows leave it empty and add no item
                        // below.
                        if ("vnd.android.cursor.item/name".equals(mini)) {//名字
                            name = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                        }
                        if ("vnd.android.cursor.item/phone_v2".equals(mini)) {//号码
                            int type = phoneCursor.getInt(phoneCursor.getColumnIndex("data2"));
                            // Type 2 is the mobile type, so office, home and other numbers are
                            // dropped.
                            if (type == 2) {//手机类型
                                String phone = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                                if (!StringHelper.isEmpty(phone)) {
                                    // Spaces are stripped, so "555 0101" is stored as "5550101".
                                    phone = phone.replaceAll(" ", "");
                                    //一个联系人可能有多个号码
                                    List<PersonContactPhoneDto> pcpds = phones.get(ContactId, new ArrayList());
                                    pcpds.add(new PersonContactPhoneDto(type, phone));
                                    phones.put(ContactId, pcpds);
                                }
                            }


                        }
                        //得到拼音首字母
                        StringBuffer shouzimu = new StringBuffer();
                        for (int i = 0; i < name.length(); i++) {
                            String zimu = characterParser.getSelling(name.substring(i, i + 1)).substring(0, 1).toUpperCase();
                            shouzimu.append(zimu);
                        }

                        // Each non-empty name adds one item with an empty phone; the expansion
                        // step below creates the rows that carry phone numbers.
                        if (!StringHelper.isEmpty(name)) {
                            LocalAddressItem p = new LocalAddressItem(name, phoneNumber, PinYinUtil.hanziToPinyin(name), PinYinUtil.hanziToPinyinFirst(name), ContactId, false);
                            listTemp.add(p);
                        }

                    }

                    phoneCursor.close();
                    size = listTemp.size();
                    List<LocalAddressItem> listTemp2 = new ArrayList<>();
                    // Builds one row per mobile number: a contact with two mobiles becomes two
                    // rows with the same name and id, and a contact with no mobile is dropped.
                    for (int i = 0; i < size; i++) {
                        if (phones.get(listTemp.get(i).getUserId()) != null && phones.get(listTemp.get(i).getUserId()).size() != 0) {
                            for (int j = 0; j < phones.get(listTemp.get(i).getUserId()).size(); j++) {
                                LocalAddressItem ll = listTemp.get(i);
                                LocalAddressItem localAddressItem = new LocalAddressItem(ll.getName(), phones.get(ll.getUserId()).get(j).getPhone(), ll.getPinyin(), ll.getFirstPinyin(), ll.getUserId(), false);
                                listTemp2.add(localAddressItem);
                            }

                        }

                    }
                    listTemp = listTemp2;
                    size = listTemp.size();

                    // 释放资源
                    phones = null;
                    // 对联系人列表进行排序
                    Collections.sort(listTemp, new Comparator<LocalAddressItem>() {
                        // Orders by the joined pinyin readings of the name's first character. A
                        // first character with no reading gives "", which sorts before every other
                        // key.
                        public int compare(LocalAddressItem lhs, LocalAddressItem rhs) {
                            String left = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(lhs.getName().charAt(0)));
                            String right = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(rhs.getName().charAt(0)));
                            return left.compareTo(right);
                        }
                    });
                    // Collections.sort is stable, so this second sort, by first letter, keeps the
                    // previous order inside each letter.
                    Collections.sort(listTemp, new Comparator<LocalAddressItem>() {
                        @Override
                        public int compare(LocalAddressItem o1, LocalAddressItem o2) {
                            // Compares by char difference; for example, 'A' against 'C' gives -2.
                            return o1.getFirstPinyin().charAt(0) - o2.getFirstPinyin().charAt(0);
                        }
                    });
                } catch (Exception e) {
                    // Any failure closes the cursor if it is still open and sends only
                    // MESSAGE_CONTACTS_ERROR, skipping the success message.
                    Log.e("tttt", e.toString());
                    if (phoneCursor != null && !phoneCursor.isClosed()) {
                        phoneCursor.close();
                    }
                    handler.sendEmptyMessage(MESSAGE_CONTACTS_ERROR);
                    return;
                }
                // Success and failure each post a message, so the loading dialog is always dismissed.
                handler.sendEmptyMessage(MESSAGE_CONTACTS_SUCCESS);
            }
        }).start();
    }


    //将字符串数组中的元素全部相加，获得最终的排序key
    public String concatPinyinStringArray(String[] pinyinArray) {
        // For a character with several pronunciations, pinyin4j returns one reading each, and all
        // of them are joined into one key; a null or empty array yields "".
        StringBuffer pinyinSbf = new StringBuffer();
        if ((pinyinArray != null) && (pinyinArray.length > 0)) {
            for (int i = 0; i < pinyinArray.length; i++) {
                pinyinSbf.append(pinyinArray[i]);
            }
        }
        return pinyinSbf.toString();
    }

    /**
     * With a letter, this only scrolls to the first row of listTemp whose first pinyin starts with
     * that letter, and does nothing if no row does. The index is valid for the list view because
     * the side bar listener has just restored list to all of listTemp.
     */
    private void getContactByStr(String strContact, String firstPinYin) {
        if (!StringHelper.isEmpty(firstPinYin)) {
            for (int i = 0; i < size; i++) {
                if (listTemp.get(i).getFirstPinyin().toUpperCase().subSequence(0, 1).equals(firstPinYin)) {
                    contantsLv.setSelection(i);
                    return;
                }
            }
            return;
        }
        //清空list
        list.clear();
        // Otherwise list is refiltered: pinyin and first-letter pinyin match case-insensitively,
        // while phone and name match case-sensitively. An empty string matches every row, because
        // contains("") is true.
        for (int i = 0; i < size; i++) {

            if (listTemp.get(i).getPinyin().toUpperCase().contains(strContact.toUpperCase())
                    || listTemp.get(i).getPhone().contains(strContact)
                    || listTemp.get(i).getName().contains(strContact)
                    || listTemp.get(i).getFirstPinyin().toUpperCase().contains(strContact.toUpperCase())) {
                list.add(listTemp.get(i));
            }
        }

        adapter.notifyDataSetChanged();
        // Scrolls back to the top so the first match is visible.
        contantsLv.setSelection(0);
    }


    /**
     * Collects the distinct uppercase first letters as HashMap keys, sorts them and passes them to
     * the side bar; with no rows, the side bar keeps its existing letters.
     */
    private void setSideBarData() {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(listTemp.get(i).getFirstPinyin().substring(0, 1).toUpperCase(), "");
        }
        String[] ss = new String[map.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ss[index] = entry.getKey();
            index++;
        }
        //排序
        Arrays.sort(ss);
        if (ss.length > 0) {
            sideBar1.reSetB(ss);
        }
    }
}
