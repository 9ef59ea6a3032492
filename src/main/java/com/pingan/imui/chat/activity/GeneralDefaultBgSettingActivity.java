/*
 * Hosts GeneralDefaultBgSettingFragment for choosing the default chat background, passing it an
 * optional username and letting it handle back presses first.
 */
package com.pingan.imui.chat.activity;

import android.os.Bundle;
import android.os.Message;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.GeneralDefaultBgSettingFragment;
import com.pingan.imui.commonbase.BaseActivity;

/**
 * 聊天窗口默认背景设置界面
 *
 */
public class GeneralDefaultBgSettingActivity extends BaseActivity {

    public static final String EXTRA_BACKGROUND_ID = "extra_background_id";
    public static final String EXTRA_USERNAME = "extra_username";

    private GeneralDefaultBgSettingFragment fragment;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.general_set_chatbg);

        // The cast picks up a fragment restored after recreation; a new one is built only when the
        // container holds none.
        fragment = (GeneralDefaultBgSettingFragment)getSupportFragmentManager().findFragmentById(getContendId());
        if (fragment == null) {
            fragment = new GeneralDefaultBgSettingFragment();
            String username = getIntent().getStringExtra(EXTRA_USERNAME);
            // The username argument is set only when the intent carries one, so the fragment may
            // get no arguments at all.
            if (username != null) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_USERNAME, username);
                fragment.setArguments(bundle);
            }
            showFragment(getContendId(), fragment);
        }

    }

    @Override
    protected void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it consumed the press; only otherwise
        // does the activity close. The header's left button goes through this same path.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
