/*
 * Lets the user switch client secrecy on and fetch the matching code from the server, then hands
 * that code back to the calling screen. Turning the switch on with no code held shows a loading
 * dialog and posts the session id from a background thread. The main-thread handler then stores
 * the returned code, or turns the switch back off if the reply is missing or malformed. Leaving by
 * the back button or the back key returns the code with result 99, or an empty code when the
 * switch is off.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientSecrecyActivity extends FcBaseFragmentActivity {

	private ToggleButton mIsOpen;
	private ImageButton mBackBtn;
	/**
	 * An empty value means no code is held yet, and only then does turning the switch on query the
	 * server. Once a code is stored, switching off and on again reuses it.
	 */
	private String code = "";

	private TextView mDesText;
	
	private Dialog mDialog;
	
	private static final String TAG = ClientSecrecyActivity.class.getSimpleName();
	private static final int CHECK_CODE = 1;
	
	private MyHttpFactory factory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_secrecy);

		boolean ischoose = getIntent().getBooleanExtra("isChoose", false);
		
		//初始化
		mIsOpen = (ToggleButton) findViewById(R.id.secrecy_switch);
		mBackBtn = (ImageButton) findViewById(R.id.secrecy_title_back_btn);
		mDesText = (TextView) findViewById(R.id.secrecy_des);
		factory = new MyHttpFactory(this);
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCode();
			}
		});
		
		mDesText.setText(R.string.secrecy_des);
		
		mDialog = Util.getLoadingDialog(this, "请稍后...");
		
		mIsOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					//发送
					if(TextUtils.isEmpty(code)){
						//从网络获取
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("appSession", AppState.result.getsId());
						sendToInternet(AppState.QUERYCUSTOMERCODE, map);
					}
				}
			}
		});
		// Set after the listener, so a switch that opens on fetches the code it hands back.
		mIsOpen.setChecked(ischoose);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtil.umengPageStart(this, "客户保密");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.umengPageEnd(this, "客户保密");
	}

	/**
	 * Shows the dialog on the calling thread and runs the blocking POST on a new thread. The JSON
	 * reply, possibly null, goes to the handler as a CHECK_CODE message.
	 */
	private void sendToInternet(final String URL, final Map<String, Object> map) {
		mDialog.show();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject json = factory.getResultByPOST(URL, map);
				Message msg = Message.obtain();
				msg.obj = json;
				msg.what = CHECK_CODE;
				handler.sendMessage(msg);
			}
		});
		t.start();
	}
	
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the dialog and the switch. Calling setChecked(false) re-enters the switch listener,
	 * but its unchecked branch sends nothing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mDialog.dismiss();
			JSONObject data = (JSONObject) msg.obj;
			
			//处理code
			if(data == null){  //没有解析到json串
				mIsOpen.setChecked(false);
			} else  {
				// 解析data， 获取code
				try {
					// Throws if resultBody or accountSecrecyCode is absent, which turns the switch
					// off and leaves code unchanged.
					code = data.getJSONObject("resultBody").getString("accountSecrecyCode");
				} catch (Exception e) {
					FcLog.e(TAG, e.toString());
					mIsOpen.setChecked(false);
				}
			}
			
		}
	};
	
	/**
	 * The result carries code only while the switch is on; otherwise the fetched code is discarded
	 * and "" is returned.
	 */
	private void setCode(){
		if(!mIsOpen.isChecked()){
			this.code = "";
		}
		Intent i=new Intent();
		i.putExtra("code",this.code);
		setResult(99,i);
		finish();
	}
	
	//重写手机返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key passes through setCode first, so it sets the same result as the title back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setCode();
		}
		return super.onKeyDown(keyCode, event);
	}
}
