/*
 * JavaScript bridge for a page in MWebView with one method: it opens WanLiTongActivity and
 * finishes the current one, so the context passed in must be an Activity.
 */
package com.pingan.eztpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.pingan.eztpro.activity.WanLiTongActivity;
import com.pingan.eztpro.base.MWebView;
import com.pingan.eztpro.dto.Contact;

import java.util.List;

public class Page_js {
	private Context context;
	private MWebView webView;
	private Handler handler = new Handler();
	private List<Contact> contacts;

	public Page_js(Context context, MWebView webView) {
		super();
		this.context = context;
		this.webView = webView;
	}


	@JavascriptInterface
	public void wanlitongToHomePage() {
		// The new screen starts before this activity finishes, so Back does not return to this
		// page.
		Intent intent = new Intent(context, WanLiTongActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

}
