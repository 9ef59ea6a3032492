/*
 * Lets the user edit and submit their mobile number. The field is prefilled from the cached user
 * information. The title bar's right button sends the trimmed text to the user-settings manager on
 * a background thread. The result returns as a message tagged UPDATE_USER_MOBILEPHONE, and
 * handleMessage either sets RESULT_OK and closes or stays open and shows the server's message in a
 * toast.
 */
package com.pingan.imui.setting.activity.updateuserinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

public class UpdateUserMobilePhoneActivity extends BaseActivity implements View.OnClickListener{

	private EditText mobileUpdate;
	/**
	 * Message code that links the worker thread's result to handleMessage; messages with any other
	 * what value are ignored there.
	 */
	private final int UPDATE_USER_MOBILEPHONE = 41001;
	private Dialog mDialog;
	private ImageView cleanName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleView();
		initView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		mobileUpdate = (EditText)findViewById(R.id.set_mobilephone_update);
		// The number held by the shared data manager is the starting text, so the left button,
		// which only finishes, leaves it unchanged.
		mobileUpdate.setText(PMDataManager.getInstance().getUserInformation().getMobilePhone());
		cleanName = (ImageView) findViewById(R.id.set_clean_updatephone);
		cleanName.setOnClickListener(this);
	}
	
	/**
	 * 自定义title
	 */
	private void initTitleView() {
		setContentView(R.layout.set_update_mobilephone);
		setTitle("手机号");
		setRightBtnText(R.string.set_sure);
		setRightBtnClickListener(this);
		setLeftBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_title:
			// 点击返回
			finish();
			break;
		case R.id.btn_right_title:
			// Trimmed so surrounding spaces are not sent; there is no empty check, so an empty
			// string is submitted as is.
			updateMobilePhone(mobileUpdate.getText().toString().trim());
			break;
		case R.id.set_clean_updatephone:
			mobileUpdate.setText("");
			cleanName.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * 提交内容
	 */
	private void updateMobilePhone(final String mobilePhone){
		// The update request runs off the calling thread, and the result is handed to mHandler
		// instead of touching views here, so all UI work happens in handleMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InfoUpdateResultBean bean = PMUserSetManager.getInstanct().updateMoblePhone(mobilePhone);
				Message msg = new Message();
				msg.what = UPDATE_USER_MOBILEPHONE;
				msg.obj = bean;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void handleMessage(Message msg) {
		// instanceof is false for null, so a null result from the manager is dropped silently and
		// the screen stays as it is.
		if (msg.what == UPDATE_USER_MOBILEPHONE && msg.obj instanceof InfoUpdateResultBean){
			InfoUpdateResultBean bean = (InfoUpdateResultBean) msg.obj;
			// Only code 200 counts as success; any other code keeps the screen open for another
			// attempt.
			if (bean.getmResultCode() == 200){
				if(mDialog!=null){
		            mDialog.dismiss();
		        }
				setResult(RESULT_OK);
				finish();
			}
			else {
				if(mDialog!=null){
		            mDialog.dismiss();
		        }
				Toast.makeText(this,bean.getMassage(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
}
