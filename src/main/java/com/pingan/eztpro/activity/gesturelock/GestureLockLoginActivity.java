/*
 * Re-checks the user's account name and password before a gesture lock is changed, closed or
 * reset; the "loginType" extra picks which one. initView wires the views and fills in the account
 * name saved in shared preferences. The next button runs LoginUtil.login on a worker thread,
 * parses "resultBody" into a Result and posts one of the MESSAGE_ codes to a main-looper Handler.
 * That handler toasts an error, switches to image-code mode through getcheckCode, or finishes on
 * success. isCheckCode and checkId are shared between the UI thread and both worker threads.
 */
package com.pingan.eztpro.activity.gesturelock;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureLockLoginActivity extends FcBaseFragmentActivity {

	/**
	 * Only the handler sets this, and only to true, so once an image code is demanded every later
	 * attempt in this activity sends checkId and the typed code.
	 */
	private boolean isCheckCode = false;
	private View image_code_layout;
	private ImageView iv;
	private ImageButton ib;
	private EditText iet;

	/**
	 * Codes posted from the login thread to the handler; any code not matched as an error there,
	 * such as MESSAGE_SUCCESS, takes the success branch.
	 */
	private static final int MESSAGE_ERROR = 0;
	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_ERROR_CHECK = 2;
	private static final int MESSAGE_ERROR_PN = 3;
	private static final int MESSAGE_ERROR_UN = 4;
	private static final int MESSAGE_ERROR_RN = 5;
	private static final int MESSAGE_ERROR_CHECK2 = 6;

	private Dialog loadingDiaog;

	/**
	 * Id of the image code now shown: written by getcheckCode's worker, read by the login worker,
	 * and reset to "" when fetching a code fails.
	 */
	private String checkId = "";
	private boolean isFromLogin;

	private Handler handler;
	private Button next_btn;
	private EditText loginName;
	private EditText pwd;
	private String loginType = "";
	private TextView titleTv;
	private boolean isResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_login);
		// Bound to the main looper so toasts, view changes and startActivity run on the UI thread;
		// every message first dismisses the loading dialog, on success as well as on error.
		handler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Util.dismissDialog(loadingDiaog);
				if (msg.what == MESSAGE_ERROR) {
					Toast.makeText(GestureLockLoginActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
				}else if((MESSAGE_ERROR_PN == msg.what)){
					Toast.makeText(GestureLockLoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				}else if((MESSAGE_ERROR_RN == msg.what)){
					Toast.makeText(GestureLockLoginActivity.this, "用户未注册", Toast.LENGTH_SHORT).show();
				}else if((MESSAGE_ERROR_UN == msg.what)){
					Toast.makeText(GestureLockLoginActivity.this, "账号不存在", Toast.LENGTH_SHORT).show();
				}else if((MESSAGE_ERROR_CHECK2 == msg.what)){
					Toast.makeText(GestureLockLoginActivity.this, "图形验证码错误", Toast.LENGTH_SHORT).show();
					// This branch and MESSAGE_ERROR_CHECK differ only in the toast text. Both
					// reveal the code field, fetch a fresh image and clear the old input, which
					// belonged to the previous image.
					image_code_layout.setVisibility(View.VISIBLE);
					isCheckCode = true;
					getcheckCode();
					iet.setText("");
				}else if((MESSAGE_ERROR_CHECK == msg.what)){
                    Toast.makeText(GestureLockLoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				    image_code_layout.setVisibility(View.VISIBLE);
				    isCheckCode = true;
				    getcheckCode();
				    iet.setText("");
                }else{
					// "close" returns result 101 to the caller. Any other type opens
					// GestureLockActivity with lock_type 0 when reached from login and 2
					// otherwise, passes isResume through, and returns 1112.
					if("close".equals(loginType)){
						setResult(101);
						finish();
					}else{
						Intent intent = new Intent(GestureLockLoginActivity.this, GestureLockActivity.class);
						if (isFromLogin) {
							intent.putExtra("lock_type", 0);
						}else{
							intent.putExtra("lock_type", 2);
						}
						intent.putExtra("isResume", isResume);
						startActivity(intent);
						setResult(1112);
						finish();
					}
				}
			};

		};
		initView();
	}

	private void initView() {
		isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
		// May be null when the extra is absent; the constant.equals(...) checks tolerate that, and
		// a null falls to the last title.
		loginType = getIntent().getStringExtra("loginType");
		isResume = getIntent().getBooleanExtra("isResume", false);
		titleTv = ((TextView)findViewById(R.id.setting_title_tv));
		if("setting".equals(loginType)){//修改手势
			titleTv.setText("修改手势密码");
		} else if("close".equals(loginType)){//关闭手势
			titleTv.setText("关闭手势密码");
		}else{//忘记手势密码
			titleTv.setText("忘记手势密码");
		}
		image_code_layout = findViewById(R.id.image_code_layout);
		iv = (ImageView)findViewById(R.id.image_code);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getcheckCode();
			}
		});
		iet = (EditText)findViewById(R.id.image_code_et);
		ib = (ImageButton) findViewById(R.id.suggestion_title_back_btn);
		// The image-code row stays hidden until a server response asks for a code.
		image_code_layout.setVisibility(View.GONE);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingDiaog = Util.getLoadingDialog(this, "加载中..");
		next_btn = (Button) findViewById(R.id.next_btn);
		loginName = (EditText)findViewById(R.id.username_et);
		pwd = (EditText)findViewById(R.id.password_et);
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending "" turns the Editable into a String for the emptiness checks.
				if(StringHelp.isEmpty(pwd.getText()+"") || StringHelp.isEmpty(loginName.getText()+"")){
					Toast.makeText(GestureLockLoginActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Length is enforced only in image-code mode: "12" is rejected and "1234" passes;
				// outside that mode the field is ignored.
				if(iet.getText().length() != 4 && isCheckCode){
					Toast.makeText(GestureLockLoginActivity.this, "请输入4位图形验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				loadingDiaog.show();
				// The login request runs off the UI thread, and its outcome reaches the UI only
				// through handler messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject object;
						if(isCheckCode){
							// The password goes as Base64 of its platform-default-charset bytes,
							// with NO_WRAP so no line breaks are added. This four-argument form
							// also sends checkId and the typed code.
							object = LoginUtil.login(GestureLockLoginActivity.this, loginName.getText()+"", Base64.encodeToString(pwd.getText().toString().getBytes(), Base64.NO_WRAP), checkId, iet.getText()+"");
						}else{
							object = LoginUtil.login(GestureLockLoginActivity.this, loginName.getText()+"", Base64.encodeToString(pwd.getText().toString().getBytes(), Base64.NO_WRAP));
						}
						if (object == null) {
							handler.sendEmptyMessage(MESSAGE_ERROR);
						}else{
							try {
								// getString throws JSONException when "resultBody" is missing; the
								// catch below turns that into MESSAGE_ERROR.
								String body = object.getString("resultBody");
								
								if(body == null){
									handler.sendEmptyMessage(MESSAGE_ERROR);
								}else{
									Gson gson = new Gson();
									Result result = gson.fromJson(body, Result.class);
									// Saved under "userInfo" before the condition is examined, so
									// even a rejected attempt overwrites the stored Result.
									SpUtils.setObject(getApplicationContext(), "userInfo", result);
									// Checked in order: UN, then RN, then PN (CHECK when a code is
									// called for, else PN); any other value goes to CHECK2 when a
									// code is called for, else to success.
									if("UN".equals(result.getIdentifyingCond())){
										handler.sendEmptyMessage(MESSAGE_ERROR_UN);
									}else if("RN".equals(result.getIdentifyingCond())){
										handler.sendEmptyMessage(MESSAGE_ERROR_RN);
									}else if("PN".equals(result.getIdentifyingCond())){
										if("Y".equals(result.getCallVerificationCode())){
											handler.sendEmptyMessage(MESSAGE_ERROR_CHECK);
										}else{
											handler.sendEmptyMessage(MESSAGE_ERROR_PN);
										}
                                    }else{
										if("Y".equals(result.getCallVerificationCode())){
											handler.sendEmptyMessage(MESSAGE_ERROR_CHECK2);
										}else{
											// Set only on this success path, before the handler
											// moves on.
											AppState.result  = result;
											handler.sendEmptyMessage(MESSAGE_SUCCESS);
										}
									}
								}
							} catch (JSONException e) {
								handler.sendEmptyMessage(MESSAGE_ERROR);
							}
						}
					}
				}).start();
			}
		});
		
		String phone = "";
        // A missing "username" preference becomes "", so the matcher never sees null.
        String phoneEncrypt=SpUtils.getValueFromSP(getApplicationContext(),"username") == null ? "" : SpUtils.getValueFromSP(getApplicationContext(),"username");
        Pattern pattern = Pattern.compile("^[0-9]{11}$");
        Matcher matcher = pattern.matcher(phoneEncrypt);//检测手机号
        // An empty value or exactly eleven digits (e.g. "12345678901") is used as is; anything
        // else goes to dataDecrypt. A decrypt failure is swallowed, phone stays "", and the field
        // is left blank.
        if (phoneEncrypt.length() == 0 || matcher.matches()) {
            phone = phoneEncrypt;
        }else{
        		//解密用户名
            try {
            	phone = MyHttpFactory.dataDecrypt(phoneEncrypt);
			} catch (Exception e) {}
        }
        if(!StringHelp.isEmpty(phone)){
        		loginName.setText(phone);
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog from outliving the activity window when it is destroyed
		// mid-request.
		Util.dismissDialog(loadingDiaog);
		super.onDestroy();
	}

	private void getcheckCode(){
		// Blocks taps on the image from starting another fetch; both the success and failure paths
		// re-enable it.
		iv.setClickable(false);
		// Applies a permit-all thread policy to the calling thread, which is the UI thread for
		// both callers.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MyHttpFactory mf = new MyHttpFactory(GestureLockLoginActivity.this);
					Map<String, Object> map = new HashMap<String, Object>();
					// Posts an empty parameter map; the response must carry "codeId", or the outer
					// catch runs.
					JSONObject o = mf.getResultByPOST(AppState.Base_url+"do/app/user/getVerificationCode.do", map);
					// throws if the response has no "isOk" field
					o.getString("isOk");
					checkId = o.getString("codeId");
					// The picture for the new code is fetched by passing its codeId as a query
					// parameter.
					final String imageurl = AppState.Base_url+"do/web/validateCode/getValidateCodePic.do?codeId="+checkId;
					Bitmap bitmap = null;
					try {
						URL url = new URL(imageurl);
						InputStream in = url.openStream();
						try {
							// decodeStream yields null for undecodable data. Read errors are only
							// logged, so the view may get a null bitmap while checkId keeps the
							// new id.
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A final copy lets the UI-thread runnable capture the result.
					final Bitmap image = bitmap;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(image);
							iv.setClickable(true);
						}
					});
				} catch (Exception e) {
					// A failed request or missing field clears checkId, so the next login sends an
					// empty id.
					checkId = "";
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv.setClickable(true);
						}
					});
				}
			}

		}).start();
	}
}
