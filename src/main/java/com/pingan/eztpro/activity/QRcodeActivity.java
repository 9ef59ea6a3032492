/*
 * Shows a download QR code fetched from the server and lets the user share it. onCreate sets up
 * the header and calls getData, which posts a fixed request from a background thread and passes
 * the JSON result to the main-thread handler in a Message. The handler fills title, desc, url and
 * bitmap, falls back to default share texts, and reveals the share button once a URL or an image
 * has arrived; the click handler passes those fields to a new Wx.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.wxapi.Wx;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 名称：下载二维码页面
 *
 */
public class QRcodeActivity extends FcBaseFragmentActivity implements View.OnClickListener {
	private ImageButton mBackBtn;
	private TextView mTitleTv;
	private TextView mShareTv;
	private TextView mVersionTv;
	private ImageView mQRcodeImg;
	private MyHttpFactory factory;
	private Dialog mDialog;
	/**
	 * Message code that identifies the QR code response in the handler.
	 */
	private static final int QRCODE = 1;
	private String shareTitle = "下载二维码";
	private String shareContent = "指尖上的投融资助手";
	private String title, desc, url;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		getIntent().getStringExtra("versionCode");
		mBackBtn = (ImageButton) findViewById(R.id.fc_back_btn);
		mTitleTv = (TextView) findViewById(R.id.fc_title_tv);
		mShareTv = (TextView) findViewById(R.id.fc_right_tv);
		mVersionTv = (TextView) findViewById(R.id.version_code);
		mQRcodeImg = (ImageView) findViewById(R.id.rqcode_img);
		mTitleTv.setText("下载二维码");
		mShareTv.setText("分享");
		// Kept hidden until the handler has set the share fields.
		mShareTv.setVisibility(View.GONE);
		mBackBtn.setOnClickListener(this);
		mShareTv.setOnClickListener(this);
		factory = new MyHttpFactory(this);
		getData();
	}

	/**
	 ** 获取二维码信息
	 */
	private void getData() {
		mDialog = Util.getLoadingDialog(QRcodeActivity.this, "生成中,请稍后...");
		mDialog.show();
		// Final so the worker thread can capture it; Hashtable rejects null values, and both
		// values here are constants.
		final Map<String, Object> map = new Hashtable<String, Object>();
		map.put("ditchType", "APP");
		map.put("version", 3);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because it is a network call; a null result is handled
				// by showing the banner.
				JSONObject jo = factory.getResultByPOST(AppState.QRCODEDOWN, map);
				Message msg = Message.obtain();
				msg.obj = jo;
				msg.what = QRCODE;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs where views may be updated.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jo = (JSONObject) msg.obj;
			// Dismissed before parsing, so the dialog closes on success and failure alike.
			mDialog.dismiss();
			if (jo != null) {
				try {
					// A missing key throws and shows the banner, keeping only the fields assigned
					// so far; if "desc" is missing, title is set but desc and url stay null, and
					// the share button stays hidden.
					JSONObject job = jo.getJSONObject("resultBody");
					String imagedata = job.getString("imagedata");
					title = job.getString("title");
					desc = job.getString("desc");
					url = job.getString("url");
					String versionCode = job.getString("version");
					bitmap = BitmapUtils.stringtoBitmap(imagedata);
					// Either a URL or a decoded image is enough to offer sharing.
					if (!TextUtils.isEmpty(url) || bitmap != null) {
						mShareTv.setVisibility(View.VISIBLE);
					}
					if (TextUtils.isEmpty(title)) {
						title = shareTitle;
					}

					if (TextUtils.isEmpty(desc)) {
						desc = shareContent;
					}
					if (bitmap != null) {
						mQRcodeImg.setImageBitmap(bitmap);
					}
					mVersionTv.setText("最新版本:" + versionCode);
				} catch (JSONException e) {
					mQRcodeImg.setBackgroundResource(R.drawable.banner);
				}
			} else {
				mQRcodeImg.setBackgroundResource(R.drawable.banner);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fc_back_btn:
			finish();
			break;
		case R.id.fc_right_tv:
			// 分享
			new Wx(this, "QRcode", title, desc, url, bitmap);
			break;
		default:
			break;
		}
	}
}
