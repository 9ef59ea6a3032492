/*
 * Collects a feedback text and an optional email address and checks them. It posts them with the
 * user's phone, session id and problem type on a worker thread while a loading dialog is shown. A
 * Handler then receives the JSON result back on the activity's looper, closes the dialog and
 * either swaps the form for a result panel or shows a failure toast. The back button also closes
 * up to three web pages, looked up by URL in the activity manager, before finishing.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.jeremyfeinstein.slidingmenu.lib.app.BaseActivity;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestionActivity extends FcBaseFragmentActivity implements View.OnClickListener {

	private String TAG = SuggestionActivity.class.getSimpleName();
	private EditText mSuggestionEditText;
	private EditText mEmailEditText;
	private ImageButton mBackButton;
	private Button mSubmitButton;
	private LinearLayout mSuggestionResult;
	private LinearLayout mSuggestionLayout;
	private TextView mSuggestionTitle;
	private Dialog mDialog;
	/**
	 * Value put in Message.what for the worker's result; the handler never checks it.
	 */
	private int CHANGE_PWD_RESULT = 1;
	/**
	 * Problem category from the intent's "type" extra, sent unchanged as problemType, so it is
	 * null when the extra is absent.
	 */
	private String type;
	private MyHttpFactory factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_activity);
		type=getIntent().getStringExtra("type");
		mSuggestionEditText = (EditText) findViewById(R.id.suggestion_edittext);
		mEmailEditText = (EditText) findViewById(R.id.suggestion_email);
		mBackButton = (ImageButton) findViewById(R.id.suggestion_title_back_btn);
		mSubmitButton = (Button) findViewById(R.id.suggestion_submit);
		mSuggestionResult = (LinearLayout) findViewById(R.id.suggestion_result);
		mSuggestionLayout = (LinearLayout) findViewById(R.id.suggestion_layout);
		mSuggestionTitle = (TextView) findViewById(R.id.suggestion_title_tv);

		factory = new MyHttpFactory(this);
		
		mSubmitButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);

		/**
		 * 邮箱输入框点击键盘“完成”时直接提交
		 */
		mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false below means the IME's default handling of the action still runs
				// after the submit.
				if(actionId == EditorInfo.IME_ACTION_DONE){		
					submitDate();
				}				
				return false;
			}
		});
	}

	/**
	 * An empty (trimmed) feedback text only shows a toast and sends nothing. The email is
	 * optional, but a non-empty one must pass matcherTextEmail. Both sending branches build the
	 * same five fields, so a blank email is posted as "".
	 */
	private void submitDate() {
		// Assumes AppState.result already holds the logged-in user's data; it is dereferenced
		// without a check.
		String telphone = AppState.result.getUserInfoDto().getTelPhone();
		String sugData = String.valueOf(mSuggestionEditText.getText()).trim();
		String emailData = String.valueOf(mEmailEditText.getText()).trim();
		if (TextUtils.isEmpty(sugData)) {
			alertToast("请输入问题和意见");
		} else if (!TextUtils.isEmpty(emailData)) {
			if (!StringHelp.matcherTextEmail(emailData)) {
				alertToast("请输入正确的邮箱");
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("suggestContent", sugData);
			map.put("suggestEmail", emailData);
			map.put("telPhone", telphone);
			map.put("appSession", AppState.result.getsId());
			map.put("problemType", type);
			sendToInternet(AppState.SUGGESTION, map);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("suggestContent", sugData);
			map.put("suggestEmail", emailData);
			map.put("telPhone", telphone);
			map.put("appSession", AppState.result.getsId());
			map.put("problemType", type);
			sendToInternet(AppState.SUGGESTION, map);
		}

	}

	private void sendToInternet(final String URL, final Map<String, Object> map) {
		// The dialog is built once and reused, so repeated submissions only call show() again.
		if (mDialog == null) {
			mDialog = Util.getLoadingDialog(this, "正在提交,请稍后");
			mDialog.show();
		} else {
			mDialog.show();
		}
		// The POST runs off the UI thread. Its result, possibly null, goes back through the
		// handler so that views are touched only on the handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				JSONObject object = factory.getResultByPOST(URL, map);
				msg.obj = object;
				msg.what = CHANGE_PWD_RESULT;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during field initialization without an explicit Looper, so it is bound to the looper
	 * of the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			JSONObject object = (JSONObject) msg.obj;
			// A null response only dismisses the dialog, with no message to the user.
			if (object != null) {
				try {
					String code = object.getJSONObject("resultBody").getString(
							"resultCode");
					// Only "000" counts as success. It hides the input layout and shows the result
					// panel, and any other code just toasts.
					if ("000".equals(code)) {
						mSuggestionResult.setVisibility(View.VISIBLE);
						mSuggestionLayout.setVisibility(View.GONE);
					} else {
						alertToast("意见反馈提交失败");
					}
				} catch (JSONException e) {
					// A missing resultBody or resultCode ends up here, and the user sees nothing
					// beyond the closed dialog.
					FcLog.e(TAG, "handler" + e.toString());
				}
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestion_title_back_btn:
			// Each page found is popped from the manager before finish() so the manager no longer
			// tracks it. Pages that are not open are skipped.
			Activitymanager instance = Activitymanager.getInstance();
			BaseActivity activityByUrl = instance.getActivityByUrl(H5Url.BaseUrl+"user/checkUM.html");
			if(activityByUrl!=null){
				instance.popActivity(activityByUrl);
				activityByUrl.finish();
			}
			
			activityByUrl = instance.getActivityByUrl(H5Url.BaseUrl+"user/checkUMPhone.html");
			if(activityByUrl!=null){
				instance.popActivity(activityByUrl);
				activityByUrl.finish();
			}
			
			activityByUrl = instance.getActivityByUrl(H5Url.BaseUrl+"user/feedback.html");
			if(activityByUrl!=null){
				instance.popActivity(activityByUrl);
				activityByUrl.finish();
			}
			
			finish();
			break;
		case R.id.suggestion_submit:
			submitDate();
			break;
		default:
			break;
		}

	}

	private void alertToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the page-end call in onPause under the same page name.
		UmengUtil.umengPageStart(this, "消息反馈");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.umengPageEnd(this, "消息反馈");
	}
}
