/*
 * Shows the kicked-offline notice with the back arrow hidden. Both the relogin button and the back
 * key go through toLogin, which starts the login screen in a fresh task and finishes this one.
 */
package com.pingan.imui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;

/**
 * 账号在其他设备登录后被踢下线的提示页，只能去重新登录
 */
public class KickActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imui_kick_activity);
		setTitle(R.string.imui_kick_title);
		setLeftBtnVisibility(View.GONE);
		findViewById(R.id.imui_kick_relogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imui_kick_relogin) {
			toLogin();
		}
	}

	/**
	 * 返回键与“重新登录”相同，不会回到已下线的界面
	 */
	@Override
	public void onBackPressed() {
		toLogin();
	}

	/**
	 * 清空任务栈（含MainActivity）后打开登录页
	 */
	private void toLogin() {
		Intent intent = new Intent(this, LoginAcitvity.class);
		// CLEAR_TASK together with NEW_TASK removes every activity in the task before the login
		// screen starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
