/*
 * Edits the user's own nickname in one group and returns the saved name to the caller. actionStart
 * launches it for a result with the current nickname and group id; onCreate reads them, fills the
 * edit box, and wires a save button in the header. Save validates the trimmed text, sends it
 * through PMGroupManager, and blocks further saves until the listener posts success or error to
 * mHandler, where handleMessage sets the result and finishes.
 */
package com.pingan.imui.chat.activity;

import android.app.Activity;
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

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.EmojiParser;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

public class GroupDetailSetMyNicknameActivity extends BaseActivity {

    private static final int HANDLER_ERROR_CODE = 400;
    private static final int HANDLER_SUCCESS_CODE = 200;
    private ImageView mCleanName;
    private TextView mText1;
    private TextView mText2;
    private EditText mEditText;
    private String mNicknameInGroup = "";
    private String mGroupId;
    private static final String EXTRA_GROUP_NICK_NAME = "nickname_in_group";
    private static final String EXTRA_GROUP_ID = "groupId";
    /**
     * Guards against duplicate requests: false while a rename is in flight, true otherwise.
     */
    private boolean isEnable;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Success returns RESULT_OK with the new name under the "nickname" extra.
        case HANDLER_SUCCESS_CODE:
            isEnable = true;
            String nickname = (String)msg.obj;
            setResult(RESULT_OK, new Intent().putExtra("nickname", nickname));
            finish();
            break;
        // On error the activity finishes without calling setResult, so the caller sees
        // RESULT_CANCELED and no nickname.
        case HANDLER_ERROR_CODE:
            isEnable = true;
            finish();
            break;
        default:
            break;
        }
    }

    public static void actionStart(Activity mContext, String nicknameInGroup, String groupId, int requestCode) {
        Intent intent = new Intent(mContext, GroupDetailSetMyNicknameActivity.class);
        intent.putExtra(EXTRA_GROUP_NICK_NAME, nicknameInGroup);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        // The requestCode comes back to the caller's onActivityResult along with the result set in
        // handleMessage.
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_inputname);
        // initData must run before initView, which fills the edit box from mNicknameInGroup.
        initData();
        initView();
        setListeners();
    }

    private void initData() {
        isEnable = true;
        mNicknameInGroup = getIntent().getStringExtra(EXTRA_GROUP_NICK_NAME);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
    }

    private void initView() {
        setTitle(R.string.ds_nicname);
        mCleanName = (ImageView)findViewById(R.id.clean_name);
        mText1 = (TextView)findViewById(R.id.txt_show1);
        mText2 = (TextView)findViewById(R.id.txt_show2);
        UiUtilities.setVisibilitySafe(mText1, View.VISIBLE);
        UiUtilities.setVisibilitySafe(mText2, View.VISIBLE);
        mEditText = (EditText)findViewById(R.id.group_name);
        mEditText.setText(mNicknameInGroup);
        mEditText.setHint(R.string.register_inputnick_notice);
        setRightBtnVisibility(View.VISIBLE);
        setRightBtnBackground(R.drawable.common_head_right_title_btn_alph, R.string.save);
        if (!TextUtils.isEmpty(mNicknameInGroup)) {
            // Puts the cursor after the existing name so typing appends to it.
            mEditText.setSelection(mNicknameInGroup.length());
        }
    }

    private void setListeners() {
        mCleanName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also triggers the text watcher, which hides the button as
                // well.
                mEditText.setText("");
                mCleanName.setVisibility(View.GONE);
            }
        });
        setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace is trimmed first, so "  Tom  " is checked and saved as "Tom".
                final String newNickname = mEditText.getText().toString().trim();
                // While a request is pending, taps on save are ignored without any message.
                if (isEnable) {
                    // Checks run in order: empty or containing "&", unchanged from the current
                    // name, then emoji; the first failing one shows a warning and nothing is sent.
                    if (newNickname.length() == 0 || newNickname.contains("&")) {
                        DialogFactory.warningDialog(GroupDetailSetMyNicknameActivity.this, "昵称不能为空且不能包含&符号！",
                                R.string.dailog_sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, R.string.group_create_title);
                    } else {
                        // 如果 昵称相同，则提示错误
                        if (mNicknameInGroup.equals(newNickname)) {
                            DialogFactory.warningDialog(GroupDetailSetMyNicknameActivity.this, "修改昵称不能相同！");
                        } else {
                            if (EmojiParser.isEmojiFace(GroupDetailSetMyNicknameActivity.this, newNickname)) {
                                DialogFactory.warningDialog(GroupDetailSetMyNicknameActivity.this, "暂不支持表情符号!");
                            } else {
                                PMGroupManager.getInstance().setMemberNickName(mGroupId, newNickname, new GroupListener() {
                                    @Override
                                    public void onExecuteSuccess(int arg0) {
                                        // Results are posted through mHandler rather than acted on
                                        // here, so setResult and finish run in handleMessage on
                                        // the handler's thread.
                                        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_SUCCESS_CODE, newNickname));
                                    }

                                    @Override
                                    public void onExecuteError(int arg0, ChatProcessResult arg1) {
                                        Message msg = mHandler.obtainMessage(HANDLER_ERROR_CODE, arg1);
                                        mHandler.sendMessage(msg);
                                    }
                                });
                                // Set after the call returns; the callbacks set it back to true
                                // through handleMessage.
                                isEnable = false;
                            }
                        }
                    }
                }
            }
        });
        // The clear button appears while the edit box has focus and hides when it loses focus; the
        // text watcher below also toggles it by length, so whichever fires last decides.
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
                // Empty text hides the clear button, non-empty text shows it.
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
}
