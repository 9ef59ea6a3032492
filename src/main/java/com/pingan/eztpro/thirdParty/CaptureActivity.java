/*
 * Opens an image picker on first creation, decodes a QR code from the chosen image and reads
 * shopId and userId from the link. It returns them with result code 1, or shows a toast when there
 * is no shopId, and finishes after any picker result.
 */
package com.pingan.eztpro.thirdParty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.InputStream;

/**
 * 扫一扫：从选取的图片（代替相机画面）中用 zxing 识别店铺二维码，
 * 二维码内容为带 shopId、userId 参数的店铺链接，识别后以结果码 1 带回 shopId 和 userId。
 */
public class CaptureActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped after recreation, such as a rotation, so the picker doesn't open a second time.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = decode(data.getData());
			// getQueryParameter throws on opaque URIs such as mailto:x, so those count as
			// unrecognized. A link ending ?shopId=12&userId=7 yields 12 and 7, and a link without
			// userId still succeeds, with userId null.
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
		// Runs for every result, including a cancelled pick.
		finish();
	}

	/** The QR code's content in the picture as a link, or null when the picture holds none. */
	private Uri decode(Uri picture) {
		try (InputStream in = getContentResolver().openInputStream(picture)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			// Fills one int array of width times height with ARGB pixels, the layout
			// RGBLuminanceSource expects.
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return Uri.parse(new QRCodeReader().decode(image).getText());
		} catch (Exception e) {
			// Covers unreadable streams and the exception QRCodeReader throws when the image holds
			// no code.
			return null;
		}
	}
}
