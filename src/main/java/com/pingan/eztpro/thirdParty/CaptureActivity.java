package com.pingan.eztpro.thirdParty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 扫一扫：调用手机上的扫码程序（ZXing 扫码接口）扫店铺二维码，
 * 二维码内容为带 shopId、userId 参数的店铺链接，识别后以结果码 1 带回 shopId 和 userId。
 */
public class CaptureActivity extends Activity {
	private static final int REQUEST_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			startActivityForResult(intent, REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未找到扫码程序", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			String content = data.getStringExtra("SCAN_RESULT");
			Uri uri = content == null ? null : Uri.parse(content);
			String shopId = uri == null || uri.isOpaque() ? null : uri.getQueryParameter("shopId");
			String userId = uri == null || uri.isOpaque() ? null : uri.getQueryParameter("userId");
			if (shopId != null) {
				Intent result = new Intent();
				result.putExtra("shopId", shopId);
				result.putExtra("userId", userId);
				setResult(1, result);
			} else {
				Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
