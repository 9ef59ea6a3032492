/*
 * Implements a dial pad where the user keys in a participant number of up to 15 characters and
 * adds it to a meeting list. Each key press updates the shown number and looks up a matching name
 * in the device contacts. Pressing add rejects a number already in the list passed in as the
 * "list" extra, and rejects an empty number. Otherwise it queries the company directory on a
 * worker thread, which reports back through a main-looper handler. The screen then returns a
 * MeetingUser under "meetingUser" with result code 1, either directly or after a confirm dialog.
 * The phoneNum and contactName fields are shared by the key handlers, the worker thread and the
 * dialog callbacks.
 */
package com.pingan.eztpro.ui.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.GroupAddressItem;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TelMeetingDialPadActivity extends Activity {
    @BindView(R.id.space_telmeetingdial_tv)
    TextView space;

    @BindView(R.id.one_telmeetingdial_btn)
    Button oneBtn;
    @BindView(R.id.two_telmeetingdial_btn)
    Button twoBtn;
    @BindView(R.id.three_telmeetingdial_btn)
    Button threeBtn;
    @BindView(R.id.four_telmeetingdial_btn)
    Button fourBtn;
    @BindView(R.id.five_telmeetingdial_btn)
    Button fiveBtn;
    @BindView(R.id.six_telmeetingdial_btn)
    Button sixBtn;
    @BindView(R.id.seven_telmeetingdial_btn)
    Button sevenBtn;
    @BindView(R.id.eight_telmeetingdial_btn)
    Button eightBtn;
    @BindView(R.id.nine_telmeetingdial_btn)
    Button nineBtn;
    @BindView(R.id.add_telmeetingdial_btn)
    Button addBtn;
    @BindView(R.id.zero_telmeetingdial_btn)
    Button zeroBtn;
    @BindView(R.id.cancle_telmeetingdial_btn)
    Button cancleBtn;

    @BindView(R.id.usrphone_telmeetingdial_tv)
    TextView usrphoneTv;
    @BindView(R.id.username_telmeetingdial_tv)
    TextView usernameTv;
    @BindView(R.id.phonenum_telmeetingdial_delete_btn)
    Button phonenumDeleteBtn;//退格删除
    private String phoneNum = "";//电话号码
    private String contactName = "";//电话号码对应的联系人姓名

    public Dialog loadingDialog;//加载Dialog
    private MyHttpFactory factory;//系统连接网络的类

    /**
     * Replaced in onCreate by the caller's "list" extra. addMeetingContacts only reads it,
     * comparing each entry's telephone with phoneNum.
     */
    private ArrayList<MeetingUser> contractArrayList = new ArrayList<MeetingUser>();//临时的联系人参会名录

    private Handler handler;//处理UI任务的handler
    /**
     * Message codes sent by the worker in searchByEdit. Both codes end in
     * addMeetingContactsAfterCheck: success passes the directory user, error passes null.
     */
    private static final int GET_NAME_SUCCESSBYSEARCH = 2001;
    private static final int GET_NAME_ERRORBYSEARCH = 4001;
    /**
     * Kept in a field so the button listeners, which are created before the dialog exists, can
     * dismiss it.
     */
    private AlertDialog alertDialog;//弹框提示标记。是否覆盖该用户的名字


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and shown by searchByEdit. The handler dismisses it for every message,
        // whether the lookup succeeded or failed.
        loadingDialog = Util.getLoadingDialog(this, "加载中");
        factory = new MyHttpFactory(this);
        //获取当前的联系人参会名录
        contractArrayList = (ArrayList<MeetingUser>) getIntent().getSerializableExtra("list");
        setContentView(R.layout.activity_telmeeting_dialpad);
        // Must follow setContentView so the @BindView fields and the @OnClick method resolve
        // against the inflated layout.
        ButterKnife.bind(this);
        /**
         * 隐藏ActionBar
         */
        ActionBar actionBar = getActionBar();
        actionBar.hide();


        // Bound to the main looper so the worker thread's results touch views and show dialogs on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before the switch, so the spinner closes on either outcome.
                Util.dismissDialog(loadingDialog);
                switch (msg.what) {
                    case GET_NAME_SUCCESSBYSEARCH: {
                        MeetingUser meetingUser = (MeetingUser) msg.obj;
                        // Both branches hand the object through unchanged, so a success message
                        // carrying null is treated the same as "not found".
                        if (meetingUser != null) {
                            addMeetingContactsAfterCheck(meetingUser);
                        } else {
                            addMeetingContactsAfterCheck(null);
                        }
                    }
                    break;
                    case GET_NAME_ERRORBYSEARCH: {
                        //公司通讯录中没有找到该号码对应的联系人
                        addMeetingContactsAfterCheck(null);
                    }
                    break;
                }
            }
        };
    }

    @OnClick({R.id.one_telmeetingdial_btn, R.id.two_telmeetingdial_btn, R.id.three_telmeetingdial_btn,
            R.id.four_telmeetingdial_btn, R.id.five_telmeetingdial_btn, R.id.six_telmeetingdial_btn,
            R.id.seven_telmeetingdial_btn, R.id.eight_telmeetingdial_btn, R.id.nine_telmeetingdial_btn,
            R.id.add_telmeetingdial_btn, R.id.zero_telmeetingdial_btn, R.id.cancle_telmeetingdial_btn,
            R.id.username_telmeetingdial_tv, R.id.usrphone_telmeetingdial_tv,
            R.id.phonenum_telmeetingdial_delete_btn, R.id.space_telmeetingdial_tv})
    public void onClick(View view) {
        // Digit keys extend the number and the delete key removes one character. Add starts the
        // duplicate check and the directory lookup. Cancel and the empty top area close the screen
        // without setting a result.
        switch (view.getId()) {
            //顶部空白处，关闭键盘，退出输入
            case R.id.space_telmeetingdial_tv:
                finish();
                break;
            case R.id.phonenum_telmeetingdial_delete_btn:
                deleteNum();
                break;
            case R.id.one_telmeetingdial_btn:
                appendNum("1");
                break;
            case R.id.two_telmeetingdial_btn:
                appendNum("2");
                break;
            case R.id.three_telmeetingdial_btn:
                appendNum("3");
                break;
            case R.id.four_telmeetingdial_btn:
                appendNum("4");
                break;
            case R.id.five_telmeetingdial_btn:
                appendNum("5");
                break;
            case R.id.six_telmeetingdial_btn:
                appendNum("6");
                break;
            case R.id.seven_telmeetingdial_btn:
                appendNum("7");
                break;
            case R.id.eight_telmeetingdial_btn:
                appendNum("8");
                break;
            case R.id.nine_telmeetingdial_btn:
                appendNum("9");
                break;
            case R.id.add_telmeetingdial_btn: {
                addMeetingContacts();
            }
            break;
            case R.id.zero_telmeetingdial_btn:
                appendNum("0");
                break;
            case R.id.cancle_telmeetingdial_btn: {
                cancelAddMeetingContacts();
                finish();
            }
            break;
        }
    }

    /**
     * 追加电话号码
     */
    private void appendNum(String val) {
        // Once phoneNum holds 15 characters, further digits only show a toast. For example, the
        // 16th press of "1" leaves the 15-digit number as it is.
        if (val != null && phoneNum.length() >= 15) {
            Toast.makeText(TelMeetingDialPadActivity.this, "亲，请输入正确的电话号码！", Toast.LENGTH_LONG).show();
        } else {
            phoneNum = phoneNum + val;
            // Every accepted key refreshes both the number and the looked-up name. The contacts
            // query therefore runs on the UI thread once per press.
            exchangeUserPhoneTv(phoneNum);
            exchangeContactNameTv(phoneNum);
        }
    }

    /**
     * 退格删除
     */
    private void deleteNum() {
        // On an empty number the backspace does nothing, so substring never receives -1.
        if (phoneNum.length() != 0) {
            phoneNum = phoneNum.substring(0, phoneNum.length() - 1);
            exchangeUserPhoneTv(phoneNum);
            exchangeContactNameTv(phoneNum);
        }
    }

    /**
     * 切换电话号码UI
     */
    private void exchangeUserPhoneTv(String userPhone) {
        // A null or empty number shows the placeholder prompt in a grey colour. Any other value
        // shows the digits in the highlight colour.
        if (userPhone == null || userPhone.length() == 0) {
            usrphoneTv.setText("分机号/手机号/电话号码");
            usrphoneTv.setTextColor(0xff999999);
        } else {
            usrphoneTv.setText(userPhone);
            usrphoneTv.setTextColor(0xff2b99db);
        }
        // The size depends on the text actually displayed: 24 for the placeholder prompt and 30
        // for a typed number.
        if (usrphoneTv.getText().equals("分机号/手机号/电话号码")) {
            usrphoneTv.setTextSize(24);
        } else {
            usrphoneTv.setTextSize(30);
        }


    }

    /**
     * 切换电话号码对应的联系人姓名的UI
     */
    private synchronized void exchangeContactNameTv(String userPhone) {
        // Stored in the field because the local-name path in addMeetingContactsAfterCheck later
        // builds the MeetingUser from it.
        contactName = getContactNameByPhoneNumber(this, userPhone);
        usernameTv.setText(contactName);
    }

    /**
     * 根据电话号码，从本地的通讯录获取联系人的姓名
     */
    private String getContactNameByPhoneNumber(Context context, String address) {
        try {
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                    new String[]{address}, null);
            if (cursor == null) {
                Log.e("~~~~~~~~~~~~~~~~~~", "getPeople null");
                return "";
            }
            try {
                // The loop body returns on its first pass, so only the first matching row is ever
                // read.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int nameFieldColumnIndex = cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String nameStr = cursor.getString(nameFieldColumnIndex);
                    if (nameStr == null || nameStr.length() == 0) {
                        return "";
                    } else {
                        return nameStr;
                    }
                }
            } finally {
                // Runs even on the early returns inside the loop, so the cursor is closed on every
                // path.
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("~~~通讯录权限~~~~~~~~~~~~~~~", "读取通讯录失败");
        }
        return "";

    }


    /**
     * 点击添加参会名录
     * 1.号码已在当前参会名录中则提示并清空显示
     * 2.号码为空则提示
     * 3.否则到公司通讯录查询该号码
     */
    private void addMeetingContacts() {
        //先判断是否在当前参会名录存在
        for (int i = 0; i < contractArrayList.size(); i++) {
            // A number already in the list is rejected before any network call. The input and name
            // are then cleared, and nothing is returned to the caller.
            MeetingUser meetingUserTemp = contractArrayList.get(i);
            if (meetingUserTemp.getTelPhone().equals(phoneNum)) {
                Toast.makeText(TelMeetingDialPadActivity.this, "参会号码已存在", Toast.LENGTH_LONG).show();
                phoneNum = "";
                exchangeUserPhoneTv("");
                exchangeContactNameTv("");
                return;
            }
        }
        // The empty check comes after the duplicate scan. An empty number therefore shows this
        // toast only if no list entry has an equal telephone.
        if (phoneNum.length() == 0) {
            Toast.makeText(TelMeetingDialPadActivity.this, "亲，参会人电话号码不能为空！", Toast.LENGTH_LONG).show();
        } else {
            //判断是否公司通讯录存在，存在让参会人确认是否是该名，去更新
            searchByEdit(phoneNum);
        }


    }

    /**
     * 判断是否保存
     */
    private void addMeetingContactsAfterCheck(MeetingUser meetingUserTemp) {
        // A null argument means the directory gave no match or the request failed. The participant
        // is then built from the local contact name, with "参会者" as the default when that name is
        // empty.
        if (meetingUserTemp == null) {
            //添加这个参会者，使用本地通讯录中的名字
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MeetingUser meetingUser = new MeetingUser(contactName, phoneNum, false, -1, "");
            if (meetingUser.getUserName() == null || meetingUser.getUserName().length() == 0) {
                meetingUser.setUserName("参会者");
            }
            bundle.putSerializable("meetingUser", meetingUser);
            intent.putExtras(bundle);
            // Result code 1 together with the "meetingUser" extra is what this screen hands back
            // to its caller. The other two branches use the same code and key.
            setResult(1, intent);
            finish();
        } else {
            // When the directory returned a user, the user is asked whether to take the directory
            // name. Confirm returns that directory user, including the UID set in searchByEdit.
            // Cancel returns a local-name user built as in the null branch.
            alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否更新参会号码\"" + phoneNum + "\"的姓名为\"" + meetingUserTemp.getUserName() + "\"")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            try {
                                // Blocks the UI thread for 300 ms after dismissing the dialog and
                                // before finishing. An interrupt is ignored, and the add still
                                // goes ahead.
                                Thread.sleep(300);
                            } catch (InterruptedException exception) {

                            }
                            //添加这个参会者，使用公司通讯录反馈的名字
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The captured directory object itself is returned. If its name is
                            // empty, the default name is written into that same object.
                            MeetingUser meetingUser = meetingUserTemp;
                            if (meetingUser.getUserName() == null || meetingUser.getUserName().length() == 0) {
                                meetingUser.setUserName("参会者");
                            }
                            bundle.putSerializable("meetingUser", meetingUser);
                            intent.putExtras(bundle);
                            setResult(1, intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            //添加这个参会者，使用本地通讯录中的名字
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            MeetingUser meetingUser = new MeetingUser(contactName, phoneNum, false, -1, "");
                            if (meetingUser.getUserName() == null || meetingUser.getUserName().length() == 0) {
                                meetingUser.setUserName("参会者");
                            }
                            bundle.putSerializable("meetingUser", meetingUser);
                            intent.putExtras(bundle);
                            setResult(1, intent);
                            finish();
                        }
                    }).create();
            alertDialog.show();
        }

    }

    private void cancelAddMeetingContacts() {
        finish();
    }

    /**
     * Shows the loading dialog, then POSTs fuzzyWord to the company query endpoint on a new
     * thread. The thread parses the "USERINFO" string inside "resultBody" as a JSON list of
     * GroupAddressItem. Any exception while parsing, including a null response or a missing key,
     * sends the error code.
     */
    public void searchByEdit(final String fuzzyWord) {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("fuzzyWord", fuzzyWord);

                Gson gson = new Gson();
                JSONObject jsonObject = factory.getResultByPOST(AppState.Base_url + "do/app/esb/esbQuerycompany.do", params);
                ArrayList<GroupAddressItem> nameList = new ArrayList<GroupAddressItem>();
                try {
                    nameList = gson.fromJson(jsonObject.getJSONObject("resultBody").getString("USERINFO"), new TypeToken<ArrayList<GroupAddressItem>>() {
                    }.getType());
                } catch (Exception e) {
                    handler.sendEmptyMessage(GET_NAME_ERRORBYSEARCH);
                    return;
                }


                // Gson returns null for a JSON null, so a null or empty list is handled as "not
                // found", the same as a parse failure.
                if (nameList != null && nameList.size() >= 1) {
                    GroupAddressItem groupAddressItem = nameList.get(0);
                    // Only the first directory entry is used. Its SURNAME becomes the name, and
                    // its UID the last constructor argument. The phone number is read from the
                    // phoneNum field at this moment.
                    MeetingUser meetingUser = new MeetingUser(groupAddressItem.SURNAME, phoneNum, false, -1, groupAddressItem.UID);
                    Message message = new Message();
                    message.what = GET_NAME_SUCCESSBYSEARCH;
                    message.obj = meetingUser;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(GET_NAME_ERRORBYSEARCH);
                }

            }
        }).start();
    }

}
