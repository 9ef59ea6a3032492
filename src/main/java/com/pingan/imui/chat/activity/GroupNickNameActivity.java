/*
 * Lets the user rename a chat group: it reads the current name and group id from the launch
 * intent, pre-fills the edit box, and checks the trimmed input when the right title button is
 * tapped. A valid name goes to PMGroupManager. The listener reports back by sending a message code
 * to mHandler, and handleMessage switches on that code. On success the new name is returned to the
 * caller under the same "groupName" key used to launch the screen. A flag blocks repeat taps once
 * a request is sent, and the clear icon follows the field's focus and text length.
 */
package com.pingan.imui.chat.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.EmojiParser;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

public class GroupNickNameActivity extends BaseActivity {

    /**
     * The same key carries the incoming current name and the outgoing result name.
     */
    private static final String EXTRA_GROUP_NAME = "groupName";

    private static final String EXTRA_GROUP_ID = "groupId";

    /**
     * Listener callbacks post these codes through mHandler instead of touching views directly;
     * handleMessage switches on them.
     */
    private static final int HANDLER_SUCCESS_CODE = 200;

    private static final int HANDLER_ERROR_CODE = 400;

    private ImageView mCleanName;

    private EditText mEditText;

    private TextView mText1;

    private TextView mText2;

    private String mGroupName;

    private String mGroupId;

    /**
     * Set to true in initData and cleared once a name passes validation.
     */
    private boolean isEnable;

    /**
     * Built once in initView, shown before the request and dismissed in either outcome branch.
     */
    private Dialog loadingDialog;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj is the trimmed name captured when the button was tapped, so the caller
            // receives exactly what was sent.
            case HANDLER_SUCCESS_CODE:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String nickname = (String) msg.obj;
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_GROUP_NAME, nickname));
                finish();
                break;
            // msg.obj holds the ChatProcessResult but is not read; the screen closes without
            // setResult, so the caller gets the default RESULT_CANCELED.
            case HANDLER_ERROR_CODE:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * The requestCode lets the caller's onActivityResult match this screen's RESULT_OK and name
     * extra.
     */
    public static void actionStart(Activity mContext, String groupName, String groupId,
            int requestCode) {
        Intent intent = new Intent(mContext, GroupNickNameActivity.class);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_inputname);
        // initData must run before initView, because initView puts mGroupName into the EditText.
        initData();
        initView();
        setListeners();
    }

    private void initData() {
        mGroupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        isEnable = true;
        // The placeholder name is shown as an empty field. A name of 20 or more characters is cut
        // to its first 20; a 25-character name keeps characters 0 to 19, and that shorter value is
        // what the "unchanged" check compares against later.
        if ("未命名".equals(mGroupName)) {
            mGroupName = "";
        } else if (mGroupName.length() >= 20) {
            mGroupName = mGroupName.substring(0, 20);
        }
    }

    private void initView() {
        setTitle(R.string.ds_groupname);
        mCleanName = (ImageView) findViewById(R.id.clean_name);
        mText1 = (TextView) findViewById(R.id.txt_show1);
        mText2 = (TextView) findViewById(R.id.txt_show2);
        UiUtilities.setVisibilitySafe(mText1,View.GONE);
        UiUtilities.setVisibilitySafe(mText2,View.GONE);
        mEditText = (EditText) findViewById(R.id.group_name);
        mEditText.setText(mGroupName);
        setRightBtnVisibility(View.VISIBLE);
        setRightBtnBackground(R.drawable.common_head_right_title_btn_alph, R.string.save);
        // Created here once and reused for every save attempt.
        loadingDialog = DialogFactory.getLoadingDialog(this, "正在修改");
        // Moves the cursor after the pre-filled text; skipped for an empty field, where position 0
        // is already the end.
        if (!TextUtils.isEmpty(mGroupName)) {
            mEditText.setSelection(mGroupName.length());
        }
    }

    private void setListeners() {
        mCleanName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with length 0, which hides the icon
                // as well.
                mEditText.setText("");
                mCleanName.setVisibility(View.GONE);
            }
        });
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens before validation, so "  abc " is sent as "abc" and input made
                // only of spaces becomes empty and is rejected.
                final String newNickname = mEditText.getText().toString().trim();
                // Taps are ignored once isEnable is false. It is cleared just before the first
                // request and never set again here.
                if (!isEnable) {
                    return;
                }
                if (isEnable) {
                    // The checks run in order: empty or containing '&', then equal to the
                    // (possibly truncated) original, then an EmojiParser emoji check. Each one
                    // returns before isEnable is cleared, so the user can correct the text and tap
                    // again.
                    if (newNickname.length() == 0 || newNickname.contains("&")) {
                        DialogFactory.warningDialog(GroupNickNameActivity.this,
                                "群名称不能为空且不能包含&符号!", R.string.dailog_sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, R.string.group_create_title);
                        return;
                    } else if (newNickname.equals(mGroupName)) {
                        DialogFactory.warningDialog(GroupNickNameActivity.this, "修改群名称不能相同！");
                        return;
                    } else if(EmojiParser.isEmojiFace(GroupNickNameActivity.this , newNickname)){
                        DialogFactory.warningDialog(GroupNickNameActivity.this, "暂不支持表情符号!");
                        return;
                    }
                    // Cleared only after all checks pass, so a tap during the pending request
                    // stops at the guard above.
                    isEnable = false;
                }

                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // newNickname is final so the success callback can send back the exact submitted
                // text as msg.obj.
                PMGroupManager.getInstance().setGroupNickName(mGroupId, newNickname,
                        new GroupListener() {
                            @Override
                            public void onExecuteSuccess(int methodType) {
                                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_SUCCESS_CODE,
                                        newNickname));
                            }

                            @Override
                            public void onExecuteError(int methodType, ChatProcessResult result) {
                                Message msg = mHandler.obtainMessage(HANDLER_ERROR_CODE, result);
                                mHandler.sendMessage(msg);
                            }
                        });
            }
        });
        // The clear icon shows while the field has focus and hides when focus leaves.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCleanName.setVisibility(View.VISIBLE);
                } else {
                    mCleanName.setVisibility(View.GONE);
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also follows text length, so the icon hides when the field empties and returns
                // on typing without a focus change.
                if (s.length() > 0) {
                    mCleanName.setVisibility(View.VISIBLE);
                } else {
                    mCleanName.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Turns a Unicode code point into a String; values above U+FFFF give a surrogate pair, so
     * emoji(0x1F600) has length 2, and an invalid code point makes Character.toChars throw
     * IllegalArgumentException.
     */
    public static String emoji(int unicode) {
        return String.valueOf(Character.toChars(unicode));
    }

}
