/*
 * Screen that hosts AddFriendFragment: actionStart opens it through the shared BaseActivity
 * launcher, and onCreate, after the base setup, shows that fragment as its content.
 */
package com.pingan.imui.contact.activity;

import android.content.Context;
import android.os.Bundle;

import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.fragment.AddFriendFragment;

public class AddFriendActivity extends BaseActivity{

    public static void actionStart(Context context) {
        BaseActivity.actionStart(context, AddFriendActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(AddFriendFragment.class);
    }
}
