/*
 * Hosts a phone-meeting web page in an embedded web view, loading the URL from the launching
 * intent with the session id from AppState appended. The back key and the title back button both
 * hand control to the page's own back script while history exists, and finish the activity when
 * there is no history or when the no-network layout is shown. The web view client keeps every
 * navigation inside the view, adds the session parameter only for links on the start URL's host,
 * and swaps in a tap-to-retry layout when a load fails. A static title view lets setTitle change
 * the header while this activity is alive.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.Metting_js;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.base.MWebView;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

/**
 * 电话会议activity
 */
public class PhoneMeetingActivity extends FcBaseFragmentActivity{
	/**
	 * Static so setTitle can reach it without an instance; onDestroy clears it only if it still
	 * points at this activity's view, so a newer instance keeps its title.
	 */
	private static TextView pageTitle;
	private ImageButton imageButton;
	private MWebView webView;
	private RelativeLayout no_net_layout;
	/**
	 * Shared with the Metting_js object created below, so that object can work with the same
	 * loading dialog.
	 */
	public  Dialog dialog;
	/**
	 * 初始化方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metting_activity);
		// Read again in shouldOverrideUrlLoading to compare hosts, so the intent extra acts as the
		// start URL for the whole session.
		String url = getIntent().getStringExtra("url");
		imageButton = (ImageButton) findViewById(R.id.page_title_back_btn);
		pageTitle = (TextView) findViewById(R.id.page_title_tv);
		webView = (MWebView) findViewById(R.id.page_webview);
		no_net_layout = (RelativeLayout)findViewById(R.id.no_net_layout);

		dialog = Util.getLoading(this, "正在加载");
		dialog.setCancelable(true);
		
		WebSettings webSettings = webView.getSettings();
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// Page scripts reach the Metting_js object through the global name "android".
		webView.addJavascriptInterface(new Metting_js(this,webView,dialog), "android");
		webView.setWebViewClient(new meetingWebvieClient());
		webView.setWebChromeClient(new meetingWebChromeClient());
		// Returning true consumes every long press, so the web view's default long-press handling
		// never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same decision as onKeyDown: finish when there is no history or the error layout
				// is showing, otherwise let the page run its back script.
				if (!webView.canGoBack()) {
					finish();
				} else {
					if(no_net_layout.isShown()==true){
						finish();
					}else{
						webView.loadUrl("javascript:back()()");
					}
				}
			}
		});
		
		no_net_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry: reload the page and swap the error layout back out for the web view.
				webView.reload();
				no_net_layout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});

		
		// Nothing is loaded and no dialog is shown unless StringHelp.matcherURL accepts the URL.
		if (StringHelp.matcherURL(url)) {
			webView.loadUrl(appendUrlParams(url));
			dialog.show();
		}
	}

	/**
	 * 初始化标题栏内容
	 */
	public static void setTitle(String msg) {
		if (pageTitle != null) {
			pageTitle.setText(msg);
		}
	}

	/**
	 * umeng统计 
	 */
	@Override
	protected void onPause() {
		UmengUtil.umengPageEnd(this, "电话会议");
		super.onPause();
	}

	@Override
	protected void onResume() {
		UmengUtil.umengPageStart(this, "电话会议");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.removeAllViews();
		webView.clearHistory();
		webView.destroy();
		if (pageTitle == findViewById(R.id.page_title_tv)) {
			pageTitle = null;
		}
	}

	/**
	 * 设置点击返回按钮事件 自定义webview的执行返回代码
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isbool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!webView.canGoBack()) {
				finish();
			} else {
				if (no_net_layout.isShown()== true) {
					finish();
				} else {
					webView.loadUrl("javascript:back()()");
				}
			}
			// The back key is always reported as handled, so the default back behaviour never runs
			// on top of the branches above.
			isbool = true;
		} else {
			isbool = super.onKeyDown(keyCode, event);
		}
		return isbool;
	}

	/**
	 * 拼接会话key
	 * 
	 * @param url
	 * @return
	 */
	private String appendUrlParams(String url) {
		if (!url.contains("appSession=")) {
			StringBuffer sbUrl = new StringBuffer(url);
			if (url.contains("?")) {
				sbUrl.append("&appSession="+AppState.result.getsId());
			} else {
				sbUrl.append("?appSession="+AppState.result.getsId());
			}
			url = sbUrl.toString();
		}
		return url;
	}

	public class meetingWebvieClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The method always returns true and loads the URL itself, so links rejected by
			// matcherURL go nowhere; hosts are compared case-insensitively, and links on other
			// hosts load without the session id.
			if (StringHelp.matcherURL(url)) {
				String startUrl = getIntent().getStringExtra("url");
				String host = Uri.parse(url).getHost();
				if (startUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(startUrl).getHost())) {
					view.loadUrl(appendUrlParams(url));
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			// Any certificate error aborts the load instead of continuing.
			handler.cancel();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the tap-to-retry layout in place of the web view and puts the failure text in
			// the title.
			no_net_layout.setVisibility(View.VISIBLE);
			pageTitle.setText("访问失败");
			webView.setVisibility(View.GONE);
		}
		
	}
	
	public class meetingWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Prompts and alerts are confirmed at once without showing any dialog, so page scripts
			// never wait on the user.
			result.confirm();
			return true;
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}
	}

}
