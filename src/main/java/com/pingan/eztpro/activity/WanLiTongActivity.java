/*
 * Shows the user's point balance and links to a statement page. onCreate immediately posts the
 * phone number and session id on a worker thread behind a loading dialog. A Handler on the
 * activity's looper then parses resultBody.wltPoint, drops any fractional part and shows it with
 * digit grouping. The statement item opens PagerActivity with a URL built from app constants and
 * the user's data.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.SettingItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WanLiTongActivity extends FcBaseFragmentActivity implements
		View.OnClickListener {
	private SettingItem mCheckItem;
	private ImageButton mBackimageButton;
	/**
	 * Message.what value for the score result; the handler does not check it.
	 */
	private int WANLITONG = 1;
	private TextView mScoreTv;
	private Dialog mDialog;
	private MyHttpFactory factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanlitong_activity);
		mBackimageButton = (ImageButton) findViewById(R.id.wanglitong_title_back_btn);
		mScoreTv = (TextView) findViewById(R.id.wanglitong_score);
		mCheckItem = (SettingItem) findViewById(R.id.wanglitong_check);
		mBackimageButton.setOnClickListener(this);
		mCheckItem.setOnClickListener(this);
		// Sets the item's label through its public mLeftTv field.
		mCheckItem.mLeftTv.setText("收支明细");
		factory = new MyHttpFactory(this);
		getData();
	}

	private void getData() {
		// A new dialog is created on every call, not reused.
		mDialog = Util.getLoadingDialog(this, "查询中，请稍后...");
		mDialog.show();
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("phoneNo", AppState.result.getUserInfoDto().getTelPhone());
		 map.put("appSession", AppState.result.getsId());
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject object = factory.getResultByPOST(
						AppState.WANLITONSCORE, map);
				Message msg = Message.obtain();
				msg.what = WANLITONG;
				msg.obj = object;
				handler.sendMessage(msg);

			}
		}).start();

	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			JSONObject object = (JSONObject) msg.obj;
			if (object != null) {
				try {
					JSONObject jsonObject = object
							.getJSONObject("resultBody");
					// getString throws if wltPoint is absent; the catch below handles it.
					String scoreStr = jsonObject.getString("wltPoint");
					// An empty value is treated as zero points.
					if (TextUtils.isEmpty(scoreStr)) {
						scoreStr = "0";
					}
					// Cuts the decimal part before parsing, e.g. "1234.56" becomes "1234", which
					// an English locale shows as "1,234".
					if (scoreStr.indexOf(".") > 0) {
						scoreStr = scoreStr.substring(0, scoreStr.indexOf("."));
					}
					int score = Integer.parseInt(scoreStr);
					// Grouping follows the default locale.
					mScoreTv.setText(String.format("%,d", score));
				} catch (Exception e) {
					FcLog.e("TAG", e.toString());
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wanglitong_title_back_btn:
			finish();
			break;
		case R.id.wanglitong_check:
			Intent intent = new Intent(WanLiTongActivity.this,
					PagerActivity.class);
			// The query carries the merchant id, the user's id, the callback URL and the mobile
			// number. The values are concatenated as they are and appended to the base URL passed
			// in the "url" extra.
			String parem = "?merId=" + AppState.WANGLITONGAPPID
					+ "&openId="
					+ AppState.result.getUserExtend().getIdUserInfo()
					+ "&callback=" + AppState.WANLITONGLIST + "&mobile="
					+ AppState.result.getUserInfoDto().getTelPhone();
			intent.putExtra(
					"url",
					AppState.WANGLITONGURL + parem);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtil.umengPageStart(this, "查看积分");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.umengPageEnd(this, "查看积分");
	}
}
