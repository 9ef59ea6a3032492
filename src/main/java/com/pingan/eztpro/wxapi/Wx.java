/*
 * Builds share intents and opens the system chooser straight from its constructors, so creating an
 * instance performs the share. A text share joins the description and link under the title. An
 * image-only share first stores the bitmap in the media store and then shares its content URI.
 */
package com.pingan.eztpro.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 分享：创建即弹出系统分享面板（可选微信好友、朋友圈等），分享标题、描述和链接；
 * 只有图片（如下载二维码）时分享图片。type 为页面给出的分享类型，面板中由用户自选去处。
 */
public class Wx {

	public Wx(Context context, String type, String title, String text, String url, String imageUrl) {
		// This form always shares text.
		shareText(context, title, text, url);
	}

	public Wx(Context context, String type, String title, String desc, String url, Bitmap bitmap) {
		// A link takes priority over the bitmap, so the image is shared only when the link is
		// empty and a bitmap is present.
		if (!TextUtils.isEmpty(url) || bitmap == null) {
			shareText(context, title, desc, url);
			return;
		}
		// insertImage writes the bitmap into the shared image collection and returns its URI
		// string. On null, a toast is shown instead of the chooser.
		String imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, desc);
		if (imageUri == null) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
		start(context, intent);
	}

	private void shareText(Context context, String title, String text, String url) {
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			content.append(text);
		}
		if (!TextUtils.isEmpty(url)) {
			// A newline separates the description and the link only when both are present.
			if (content.length() > 0) {
				content.append("\n");
			}
			content.append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		start(context, intent);
	}

	private void start(Context context, Intent intent) {
		Intent chooser = Intent.createChooser(intent, "分享到");
		// NEW_TASK lets a context that is not an Activity start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
