/*
 * Hosts a search box above a WebView and turns each entered key into a page load, with the URL
 * chosen by which page path the "url" extra contains. onCreate reads the intent extras, then
 * initView sets up the WebView, the JavaScript bridge and the listeners; nothing is loaded until
 * the user presses Enter. The two image toggles write selectsTv, which the Enter handler sends as
 * searchType. For project-list pages, isSearch and newKey carry the key from the Enter handler to
 * onPageFinished, which hands it to a page callback. Clearing the box blanks the WebView.
 */
package com.pingan.eztpro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.Android_Js;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.base.InjectedChromeClient;
import com.pingan.eztpro.base.MWebView;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.util.HashMap;
import java.util.Map;

public class SearchWebViewActivity extends FcBaseFragmentActivity implements
	View.OnClickListener {
    private MWebView mWebView;
    private RelativeLayout search_layout;
    private EditText search_et;
    private ImageView icon_delete;
    /**
     * Must be non-null: every branch on page type calls url.contains on it, from initView onward.
     */
    private String url;
    private Button cancel_btn;
    private TextView search_tv1, search_tv2;
    private ImageView imageview1, imageview2;
    /**
     * Either 1 or 2, matching which of the two image toggles is selected; it goes into the
     * searchType query parameter.
     */
    private int selectsTv = 1;
    private String hint;
    private String callBack;
    /**
     * Set when a search is submitted and cleared once the key has been handed to the project-list
     * page callback, so later page loads do not call it again.
     */
    private boolean isSearch = false;
    private String newKey;
    /**
     * Created during field initialisation on the UI thread, so the delayed loads posted through it
     * run on that thread.
     */
    private Handler handler = new Handler();
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.search_webview_activity);
	// Read before initView because the view setup branches on url and type.
	url = getIntent().getStringExtra("url");
	hint = getIntent().getStringExtra("hint");
	callBack = getIntent().getStringExtra("callBack");
	type = getIntent().getStringExtra("type");
	initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
	mWebView = (MWebView) findViewById(R.id.mwebview);

	mWebView.requestFocus();
	mWebView.requestFocusFromTouch();
	mWebView.setWebViewClient(new LoginWebViewClient());
	WebSettings webSettings = mWebView.getSettings();
	webSettings.setUseWideViewPort(true);
	webSettings.setAllowFileAccess(true);
	webSettings.setAllowFileAccessFromFileURLs(true);
	webSettings.setSupportZoom(false);
	webSettings.setBuiltInZoomControls(true);
	webSettings.setJavaScriptEnabled(true);
	webSettings.setLoadWithOverviewMode(true);
	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	webSettings.setDatabaseEnabled(true);
	webSettings.setDomStorageEnabled(true);
	webSettings.setAppCacheEnabled(true);
	// Below JELLY_BEAN_MR1 the bridge object is supplied through InjectedChromeClient; from that
	// level on it is registered with addJavascriptInterface. In both cases the page sees it under
	// the name "android".
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    Android_Js android_js = new Android_Js(SearchWebViewActivity.this,
		    mWebView, null);
	    InjectedChromeClient ChromeClient = new InjectedChromeClient(
		    "android", android_js);
	    mWebView.setWebChromeClient(ChromeClient);
	} else {
	    mWebView.addJavascriptInterface(new Android_Js(
		    SearchWebViewActivity.this, mWebView, null), "android");
	}
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
	    mWebView.removeJavascriptInterface("accessibility");
	    mWebView.removeJavascriptInterface("accessibilityTraversal");
	}
	// Below KITKAT, image loading stays off until onPageFinished turns it back on.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    webSettings.setLoadsImagesAutomatically(true);
	} else {
	    webSettings.setLoadsImagesAutomatically(false);
	}

	search_et = (EditText) findViewById(R.id.search_et);
	search_et.setHint(hint);
	search_et.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		// Fires for any edit that leaves the box empty, including setText("") from the delete
		// icon, and blanks the results.
		if (StringHelp.isEmpty("" + s)) {
		    clearSearchData();
		}

	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {

	    }

	});
	search_et.setOnKeyListener(new View.OnKeyListener() {
	    @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER
			&& event.getAction() == KeyEvent.ACTION_DOWN) {
		    // Kept in a field because the delayed runnables and onPageFinished read it after this
		    // handler returns.
		    newKey = search_et.getText().toString().trim();
		    // An empty key only shows the toast and returns false, so the key event is not
		    // consumed.
		    if (TextUtils.isEmpty(newKey)) {
			Toast.makeText(SearchWebViewActivity.this, "搜索内容不能为空！",
				Toast.LENGTH_SHORT).show();
		    } else {
			isSearch = true;
			Util.disableKeyBoard(search_et, SearchWebViewActivity.this);
			search_layout.setVisibility(View.GONE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("searchPage", hint);
			UmengUtil.umengEvent(SearchWebViewActivity.this,
				"SearchDataEventId", map);
			// Only this branch loads immediately, with the key encoded by Uri.encode. The other
			// branches wait 500 ms through the handler.
			if (url.contains("products/productShelves.html")) {
			    mWebView.loadUrl(url + "?productName=" + Uri.encode(newKey));
			} else if (url.contains("list/customerList4s.html")) {
			    handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				    // When type is empty nothing is loaded. isUnderCustorm is N for "person" and
				    // "company" and Y for any other type. For example, type "underPerson" with
				    // selectsTv 2 appends "&searchType=2&isUnderCustorm=Y&searchText=" and the
				    // key.
				    if (!StringHelp.isEmpty(type)) {
					if ("person".equals(type)
						|| "company".equals(type)) {
					    mWebView.loadUrl(url + "&searchType="
						    + selectsTv
						    + "&isUnderCustorm=N&searchText="
						    + Util.URLDecoder(newKey));
					} else {
					    String uww = url
						    + "&searchType="
						    + selectsTv
						    + "&isUnderCustorm=Y&searchText="
						    + Util.URLDecoder(newKey);
					    mWebView.loadUrl(uww);
					}
				    }
				}
			    }, 500);
			} else if (url.contains("ecpub/eProjectList4s.html")) {
			    handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				    try {
					mWebView.loadUrl(url
						+ "&searchType=1&searchText="
						+ Util.URLDecoder(newKey));
				    } catch (Exception e) {

				    }

				}
			    }, 500);
			} else if (url.contains("list/projectList")) {
			    // the search key is passed to the page's callback once it has loaded
			    handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				    mWebView.loadUrl(url);
				}
			    }, 500);

			}
			// Returned even when the url matches none of the branches, in which case nothing is
			// loaded.
			flag = true;
		    }
		}
		return flag;
	    }
	});
	search_tv1 = (TextView) findViewById(R.id.search_tv1);
	search_tv2 = (TextView) findViewById(R.id.search_tv2);
	imageview1 = (ImageView) findViewById(R.id.imageView1);
	imageview1.setOnClickListener(this);
	imageview2 = (ImageView) findViewById(R.id.imageView2);
	imageview2.setOnClickListener(this);
	search_layout = (RelativeLayout) findViewById(R.id.search_layout);
	cancel_btn = (Button) findViewById(R.id.cancel_btn);
	icon_delete = (ImageView) findViewById(R.id.icon_delete);
	cancel_btn.setOnClickListener(this);
	icon_delete.setOnClickListener(this);
	// Only the customer list shows the two toggles; every other page type hides them.
	if (url.contains("products/productShelves.html")) {
	    search_layout.setVisibility(View.GONE);
	} else if (url.contains("list/customerList4s.html")) {
	    search_layout.setVisibility(View.VISIBLE);
	    if (!StringHelp.isEmpty(type)) {
		// The type picks the initial toggle. "company" and any unrecognised non-empty type select
		// the first toggle (selectsTv 1). "person" and "underPerson" select the second (selectsTv
		// 2). The two "underPerson" and fallback branches also change the labels to the
		// subordinate wording.
		if ("company".equals(type)) {
		    search_tv1.setText("企业客户");
		    search_tv2.setText("个人客户");
		    imageview1.setImageResource(R.drawable.my_custom_select);
		    imageview2.setImageResource(R.drawable.follow_custom);
		    selectsTv = 1;
		} else if ("person".equals(type)) {
		    search_tv1.setText("企业客户");
		    search_tv2.setText("个人客户");
		    imageview1.setImageResource(R.drawable.my_custom);
		    imageview2
			    .setImageResource(R.drawable.follow_custom_select);
		    selectsTv = 2;
		} else if ("underPerson".equals(type)) {
		    search_tv1.setText("下属的企业客户");
		    search_tv2.setText("下属的个人客户");
		    imageview1.setImageResource(R.drawable.my_custom);
		    imageview2
			    .setImageResource(R.drawable.follow_custom_select);
		    selectsTv = 2;
		} else {
		    search_tv1.setText("下属的企业客户");
		    search_tv2.setText("下属的个人客户");
		    imageview1.setImageResource(R.drawable.my_custom_select);
		    imageview2.setImageResource(R.drawable.follow_custom);
		    selectsTv = 1;
		}
	    }
	} else if (url.contains("ecpub/eProjectList4s.html")) {
	    search_layout.setVisibility(View.GONE);
	} else if (url.contains("list/projectList")) {
	    search_layout.setVisibility(View.GONE);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Destroys the WebView after the base class has run its own teardown.
	mWebView.destroy();
    }

    @Override
    public void onClick(View v) {
	// Each toggle updates the hint, swaps both images so only the tapped one shows its selected
	// drawable, and sets selectsTv. The new value applies to the next search only; nothing is
	// reloaded here.
	switch (v.getId()) {
	case R.id.imageView1:
	    if (url.contains("list/customerList4s.html")) {
		if (!StringHelp.isEmpty(type)) {
		    if ("company".equals(type) || "person".equals(type)) {
			search_et.setHint("搜索企业客户");
		    } else {
			search_et.setHint("搜索下属的企业客户");
		    }
		}
		imageview1.setImageResource(R.drawable.my_custom_select);
		imageview2.setImageResource(R.drawable.follow_custom);
	    } else if (url.contains("ecpub/eProjectList4s.html")) {
		search_et.setHint("搜索我的项目");
		imageview1.setImageResource(R.drawable.my_project_select);
		imageview2.setImageResource(R.drawable.follow_project);
	    }
	    selectsTv = 1;
	    break;
	case R.id.imageView2:
	    if (url.contains("list/customerList4s.html")) {
		if (!StringHelp.isEmpty(type)) {
		    if ("company".equals(type) || "person".equals(type)) {
			search_et.setHint("搜索个人客户");
		    } else {
			search_et.setHint("搜索下属的个人客户");
		    }
		}
		imageview1.setImageResource(R.drawable.my_custom);
		imageview2
			.setImageResource(R.drawable.follow_custom_select);
	    } else if (url.contains("ecpub/eProjectList4s.html")) {
		search_et.setHint("搜索收藏的项目");
		imageview1.setImageResource(R.drawable.my_project);
		imageview2.setImageResource(R.drawable.follow_project_selecte);
	    }
	    selectsTv = 2;
	    break;
	case R.id.cancel_btn:
	    finish();
	    break;
	case R.id.icon_delete:
	    // setText("") already triggers the text watcher's clear, so clearSearchData runs twice
	    // here; each run only blanks the page and resets visibility.
	    search_et.setText("");
	    clearSearchData();
	    break;
	default:
	    break;
	}
    }

    /**
     * Both setters assume initView has already run, since search_et is assigned there.
     */
    public void setHint(String hint_str) {
	search_et.setHint(hint_str);
    }

    public void setText(String str) {
	search_et.setText(str);
    }

    private void clearSearchData() {
	// Loading an empty document removes the previous results from the WebView.
	mWebView.loadData("", null, "UTF-8");
	if (url.contains("products/productShelves.html")) {

	} else if (url.contains("list/customerList4s.html")) {
	    search_layout.setVisibility(View.VISIBLE);
	} else if (url.contains("ecpub/eProjectList4s.html")) {
	    search_layout.setVisibility(View.GONE);
	} else if (url.contains("list/projectList")) {

	}
    }

    /**
     * Every link the page follows opens a new WebViewActivity with that URL, and returning true
     * keeps the navigation out of this WebView.
     */
    private class LoginWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    Intent intent = new Intent(SearchWebViewActivity.this,
		    WebViewActivity.class);
	    intent.putExtra("url", url);
	    startActivity(intent);
	    return true;
	}

	@Override
	public void onPageFinished(WebView view, String loadUrl) {
	    if (!view.getSettings().getLoadsImagesAutomatically()) {
		view.getSettings().setLoadsImagesAutomatically(true);
	    }
	    try {
		String htmlTitle = mWebView.getTitle();
		// Builds a page name for the analytics call. If H5Url.BaseUrl is the URL's prefix,
		// ".../list/projectList.html" becomes "-list/projectList.html", and the text before the
		// first '.' gives "-list/projectList". A URL with no '.' makes substring throw, which the
		// catch swallows, so no page event is recorded.
		String H5Name = loadUrl.replace(H5Url.BaseUrl, "-");
		int dex = H5Name.indexOf(".");
		String lastString = H5Name.substring(0, dex);
		UmengUtil.umengPageStart(SearchWebViewActivity.this, htmlTitle
			+ lastString);
	    } catch (Exception e) {

	    }

	    // The project-list search loads the plain url, so the key reaches the page only through
	    // this callback after the load finishes. The script walks the dotted callBack name from
	    // window; for "app.search" it ends with o = window.app and f = window.app.search, then
	    // calls f with o as this and the key as its argument.
	    if (isSearch && loadUrl.contains("list/projectList")) {
		// pass the callback name and the key as JavaScript string literals;
		// the callback is looked up by its dotted name and called with the key
		mWebView.loadUrl("javascript:(function(p,k){var o=window,f=window,"
			+ "n=p.split('.');for(var i=0;i<n.length;i++){o=f;f=f[n[i]];}"
			+ "f.call(o,k);})(" + toJsStringLiteral(callBack) + ","
			+ toJsStringLiteral(newKey) + ")");
		isSearch = false;
	    }

	    super.onPageFinished(view, loadUrl);
	}
    }

    private static String toJsStringLiteral(String value) {
	StringBuilder sb = new StringBuilder("'");
	if (value != null) {
	    for (int i = 0; i < value.length(); i++) {
		char c = value.charAt(i);
		if (c < 128 && Character.isLetterOrDigit(c)) {
		    sb.append(c);
		} else {
		    sb.append(String.format("\\u%04x", (int) c));
		}
	    }
	}
	return sb.append("'").toString();
    }
}
