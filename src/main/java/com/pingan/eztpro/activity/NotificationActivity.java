/*
 * Lets the user turn on a setting that, per the on-screen text, stops the phone from vibrating or
 * sounding when this app's messages arrive. The setting is kept in shared preferences under
 * isOpenRecivedMessage as "true" or "false". onCreate loads the stored value into the toggle,
 * shows a description naming the app, and then writes each change back.
 */
package com.pingan.eztpro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.imui.utils.CheckVersionUtil;

public class NotificationActivity extends FcBaseFragmentActivity {
	private ToggleButton mIsOpen;
	private ImageButton mBackBtn;
	private TextView mDesText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		mIsOpen = (ToggleButton) findViewById(R.id.notification_switch);
		mBackBtn = (ImageButton) findViewById(R.id.suggestion_title_back_btn);
		mDesText = (TextView) findViewById(R.id.notification_des);
		//设置开关状态
		//查询 sp 中的值
		String isOpenRecivedMessage = SpUtils.getValueFromSP(this, "isOpenRecivedMessage");
		// Only the exact string "true" checks the toggle; a missing or any other value leaves it
		// off.
		if("true".equals(isOpenRecivedMessage)){
			mIsOpen.setChecked(true);
		}else{
			mIsOpen.setChecked(false);
		}
		String label = CheckVersionUtil.getApplicationLabel(this);
		mDesText.setText("开启后, '"+label+" '在收到消息后，手机不会震动与发出提示音");
		//添加点击事件	
		mIsOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				SpUtils.setValueToSP(NotificationActivity.this, "isOpenRecivedMessage", isChecked+"");
			}
		});
		//点击返回按钮返回
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	protected void onResume() {
	    super.onResume();
	    UmengUtil.umengPageStart(this, "消息免打扰");
	}
	protected void onPause() {
	    super.onPause();
	    UmengUtil.umengPageEnd(this, "消息免打扰");
	}
}
