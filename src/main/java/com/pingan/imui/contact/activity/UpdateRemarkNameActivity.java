/*
 * Lets the user edit the remark name shown for one friend and save it through PMContactManager. A
 * caller starts it with actionUpdateRemark, which passes the FriendsContact in the intent and
 * waits for a result. The text field is seeded with the current remark name, or the nickname if
 * there is none, and is kept to 20 characters as the user types. Saving calls setRemarkNmae with
 * this activity as listener. onFinishFriend turns the reply into a handler message, and
 * handleMessage then closes the loading dialog and either returns RESULT_OK or shows a warning.
 */
package com.pingan.imui.contact.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

public class UpdateRemarkNameActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, FriendProcessListener {

    private static final String TAG = UpdateRemarkNameActivity.class.getSimpleName();
    private ImageView cleanRemarkName;
    private EditText remarkNameEditText;
    private String remarkNameString;

    private Dialog loadNameDialog;
    /**
     * Message codes that onFinishFriend sends to mHandler and handleMessage switches on.
     */
    private final int HANDLER_SIGN_UPDATE_REMARKNAME_SUCCESSFUL = 1;
    private final int HANDLER_SIGN_UPDATE_REMARKNAME_ERROR = 2;

    /**
     * 待处理的好友对象
     */
    private FriendsContact contact = null;

    /**
     * Request code that actionUpdateRemark passes to startActivityForResult, so the caller can
     * match the result in onActivityResult.
     */
    public static final int UPDATE_REMARKNAME_ACTIVITY = 2001;

    public static final String INTENT_KEY_CONTACT = "contact";

    /**
     * getIntentData must run before initView, because initView reads contact to fill the text
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_set_remarkname);
        getIntentData();
        initView();
        initTitle();
    }


    private void initView() {
        cleanRemarkName = (ImageView) findViewById(R.id.clean_name);
        cleanRemarkName.setOnClickListener(this);
        remarkNameEditText = (EditText) findViewById(R.id.personal_name_update);
        // The watcher is added before setText, so afterTextChanged runs for the initial text and
        // sets the clear button's visibility at once.
        remarkNameEditText.addTextChangedListener(this);
        remarkNameEditText.setText(TextUtils.isEmpty(contact.getRemarkName())?
                contact.getNickname():contact.getRemarkName());
        // Puts the cursor after the last character of the seeded name.
        remarkNameEditText.setSelection(remarkNameEditText.getText().length());
    }

    /**
     * Requires the intent to carry a FriendsContact under INTENT_KEY_CONTACT, as
     * actionUpdateRemark supplies; with no extra, contact is null and the next line throws.
     */
    private void getIntentData() {
        contact = (FriendsContact) this.getIntent().getSerializableExtra(INTENT_KEY_CONTACT);
        remarkNameString = contact.getRemarkName();

        //防止空指针
        remarkNameString = (remarkNameString == null) ? "" : remarkNameString;
    }

    private void initTitle() {
        setTitle(R.string.info_update_remarks_name_title);
        setRightBtnVisibility(View.VISIBLE);
        setRightBtnBackground(-1, R.string.save, -1);
        setRightBtnClickListener(this);
        setLeftBtnClickListener(this);
    }

    public void cleanName () {
        remarkNameEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_name:
                cleanName();
                break;
            // The left and right title-bar buttons get this listener in initTitle; the right one
            // is the save button.
            case R.id.btn_left_title://去左边的按钮
                finish();
                break;
            case R.id.btn_right_title:
                updateRemarkName();
                break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = remarkNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name))
            cleanRemarkName.setVisibility(View.GONE);
        else
            cleanRemarkName.setVisibility(View.VISIBLE);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the text grows past 20, it is cut to its first 20 chars; for example, pasting 25
        // chars leaves the first 20. setText calls this method again, but the new length is 20,
        // which is not over the limit, so it does not loop.
        if (calculateLength(s.toString()) > 20) {
            String newS = s.toString().substring(0, 20);
            remarkNameEditText.setText(newS);
            remarkNameEditText.setSelection(newS.toString().length());
        }
    }

    private void updateRemarkName() {
        remarkNameString = remarkNameEditText.getText().toString().trim();
        // No request is sent when the trimmed text equals the stored remark name. If the stored
        // name is null, even empty text is not equal, so a request goes out.
        if (remarkNameString.equals(contact.getRemarkName())) {
            finish();
        } else {
            // The loading dialog is kept in a field so handleMessage can dismiss it when the reply
            // arrives.
            loadNameDialog = DialogFactory.getLoadingDialog(this,R.string.dialog_update_bzname);
            DialogFactory.showDialog(loadNameDialog);
            PMContactManager.getInstance().setRemarkNmae(contact.getUserName(), remarkNameString, this);
        }
    }

    /**
     *
     * @param str 计算改变的字符串
     * @return 输入的长度
     */
    private int calculateLength(String str) {
        // Returns 0 for null or empty text. Otherwise both branches add 1 per char, so "ab" gives
        // 2, the same as str.length().
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            int charCount;
            if ((str.charAt(i) >= 0) && (str.charAt(i) <= 255)) {
                // 0-255 are English characters
                charCount = 1;
            } else {
                charCount = 1;
            }
            len += charCount;
        }
        return len;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_SIGN_UPDATE_REMARKNAME_SUCCESSFUL:
                // Both branches dismiss the loading dialog shown in updateRemarkName before they
                // report the outcome.
                DialogFactory.dismissLoadingDialog(loadNameDialog);
                CommonUtils.ShowToastMsg(getApplicationContext(), getString(R.string.dialog_update_bzname_finish),0);
                // The result intent carries no data; RESULT_OK alone tells the caller the remark
                // name changed.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case HANDLER_SIGN_UPDATE_REMARKNAME_ERROR:
                DialogFactory.dismissLoadingDialog(loadNameDialog);
                DialogFactory.warningDialog(this, R.string.dialog_update_bzname_fail);
                break;
            default:
                break;
        }
    }

    public static void actionUpdateRemark(Activity activity, FriendsContact contact) {
        Intent intent = new Intent(activity, UpdateRemarkNameActivity.class);
        intent.putExtra(INTENT_KEY_CONTACT, contact);
        activity.startActivityForResult(intent, UPDATE_REMARKNAME_ACTIVITY);
    }

    @Override
    public void onQueryFinish(FriendsContact contact) {

    }

    @Override
    public void onFinishFriend(int action, ContactProcessResult result) {
        // Only result code 200 counts as success. The reply is posted to mHandler instead of
        // updating views here, and handleMessage does that work.
        if (result.getmResultCode() == 200) {
            mHandler.sendEmptyMessage(HANDLER_SIGN_UPDATE_REMARKNAME_SUCCESSFUL);
        } else {
            mHandler.sendEmptyMessage(HANDLER_SIGN_UPDATE_REMARKNAME_ERROR);
        }
    }

    @Override
    public void onQueryByMixFinish(List<FriendsContact> friendsContacts) {

    }
}
