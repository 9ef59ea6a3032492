/*
 * A password-change screen that reads the old, new and confirm fields, checks them against the
 * stored password and each other, and then posts their Base64 forms on a background thread. The
 * worker thread passes the JSON reply in a Message to a main-thread Handler. The Handler dismisses
 * the loading dialog and, on a "Y" result, saves the encrypted new value under "password" and
 * finishes with result code 99. newPwdBase64 carries the new value from submit to the Handler,
 * which reads it when the reply arrives.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePwdActivity extends FcBaseFragmentActivity implements
		View.OnClickListener{

	private EditText mOldPwdEditText;
	private EditText mNewEditText;
	private EditText mSureEditText;
	private ImageButton mBackImageButton;
	private Button mSubmitButton;
	private String TAG = ChangePwdActivity.class.getSimpleName();
	private Dialog mDialog;
	private int SUGGESSTION_RESULT = 1;
	/**
	 * Set in submit and read in the Handler, because the worker thread only passes back the JSON
	 * object.
	 */
	private String newPwdBase64;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_activity);
		mBackImageButton = (ImageButton) findViewById(R.id.change_pwd_title_back_btn);
		mOldPwdEditText = (EditText) findViewById(R.id.change_pwd_old_editText);
		mNewEditText =(EditText) findViewById(R.id.change_pwd_new_editText);
		mSureEditText = (EditText) findViewById(R.id.change_pwd_sure_editText);
		mSubmitButton = (Button) findViewById(R.id.change_pwd_submit);
		mSubmitButton.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mSureEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//点击键盘完成时提交
				if(actionId == EditorInfo.IME_ACTION_DONE){
					submit();
				}
				// Returning false leaves the Done action unconsumed, so the editor's default
				// handling still runs after submit.
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.change_pwd_title_back_btn:
			finish();
			break;
		case R.id.change_pwd_submit:
			submit();
			break;
		}
	}
	
	private void submit() {
		String telphone = AppState.result.getUserInfoDto().getTelPhone();
		String spPwd = SpUtils.getValueFromSP(this, "password");
		try {
			// After decryption the stored value should be the Base64 form, which is compared with
			// oldBase64. If decryption throws, spPwd keeps the raw stored string.
			spPwd = MyHttpFactory.dataDecrypt(spPwd);
		} catch (Exception e) {
		}
		String oldPwd = String.valueOf(mOldPwdEditText.getText());
		String newPwd = String.valueOf(mNewEditText.getText());
		String surePwd = String.valueOf(mSureEditText.getText());
		String oldBase64 = (StringHelp.getBase64(oldPwd)).trim();
		newPwdBase64 = (StringHelp.getBase64(newPwd)).trim();
		// Checks run in order and stop at the first failure with a toast, so an empty old field is
		// reported before any mismatch.
		if(TextUtils.isEmpty(oldPwd)){
			alertToast("原密码不能为空，请重新输入");
		}else if(!spPwd.equals(oldBase64)){
			alertToast("原密码错误，请重新输入");
		}else if(TextUtils.isEmpty(newPwd)){
			alertToast("新密码不能为空，请重新输入");
		}else if(TextUtils.isEmpty(surePwd)){
			alertToast("确认密码不能为空，请重新输入");
		}else if(newPwd.equals(oldPwd)){
			alertToast("新密码不能和原密码相同，请重新输入");
		}else if(!newPwd.equals(surePwd)){
			alertToast("新密码两次输入不一致，请重新输入");
		}else if (StringHelp.matcherTextNew2(newPwd, telphone, this) && StringHelp.matcherTextNew2(surePwd, telphone, this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("oldPassword", oldBase64);
			map.put("newPassword", newPwdBase64);
			map.put("telPhone", telphone);
			sendToInternet(AppState.CHANGEPWD, map);
		}
	}

	
	private void sendToInternet(final String URL,
			final Map<String, Object> map) {
		final MyHttpFactory factory = new MyHttpFactory(this);
		// The dialog is built once and reused on later submits.
		if(mDialog == null){
			mDialog=Util.getLoadingDialog(this, "正在提交,请稍后");
			mDialog.show();
		}else{
			mDialog.show();
		}
		
		// The POST runs off the main thread, and its result is handed to the Handler so that UI
		// work stays on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// obj stays null if the POST returns null, and the Handler then only dismisses the
				// dialog.
				Message message = Message.obtain();
				JSONObject object = factory.getResultByPOST(URL, map);
				message.obj = object;
				message.what = SUGGESSTION_RESULT;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	
	private Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before parsing, so it closes on success, failure and a null
			// reply alike.
			if(mDialog != null){
				mDialog.dismiss();
			}
			JSONObject object = (JSONObject) msg.obj;
			if (object != null) {
				try {
					// A missing resultBody or identifyingCond throws JSONException, which the
					// catch reports as a failure.
					String result = object.getJSONObject("resultBody").getString("identifyingCond");
					if("Y".equals(result)){
						// Saved encrypted under the same "password" key that submit reads and
						// decrypts.
						SpUtils.setValueToSP(ChangePwdActivity.this, "password", MyHttpFactory.dataEncrypt2(newPwdBase64));
						setResult(99);
						finish();
					}else{
						alertToast("修改密码失败");
					}
				} catch (Exception e) {
					FcLog.e(TAG, "handler" + e.toString());
					alertToast("修改密码失败");
				} 
			}
		}
	};
	
	private void alertToast(String string) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		// The toast sits a quarter of the screen height below the top; a 1920 px display gives a
		// 480 px offset.
		toast.setGravity(Gravity.TOP, 0, height/4);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and is paired with the end call in onPause under the same page
		// name.
		UmengUtil.umengPageStart(this, "修改密码");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.umengPageEnd(this, "修改密码");
	}
	
}
