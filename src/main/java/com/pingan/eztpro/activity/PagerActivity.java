/*
 * Hosts a WebView that either shows a URL or HTML fragment passed in the intent, or, when a urlTag
 * extra is present, fetches the page content from the server on a background thread and renders it
 * in webOperatorHandler. A JavaScript bridge named "android" (Page_js) is attached through
 * InjectedChromeClient below API 17, and through addJavascriptInterface otherwise. The
 * WebViewClient routes every navigation. Bind-finish pages trigger sendToken, whose POST result
 * reaches handler and updates the user's point status. URLs on other hosts are handed to an
 * external viewer. Background threads return results to the main thread through Handlers, and
 * click statistics are fire-and-forget POSTs.
 */
package com.pingan.eztpro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.Page_js;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.base.InjectedChromeClient;
import com.pingan.eztpro.base.MWebView;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.view.TitlePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页浏览类
 */
public class PagerActivity extends FcBaseFragmentActivity {

	private ImageButton imageButton;
	private MWebView webView;
	private TextView pageTitle;
	private TitlePopup titlePopup;
	/**
	 * Holds either an address or, in "content" mode, an HTML body that is wrapped with HTML_HEAD
	 * and HTML_END.
	 */
	private String url;//打开页面拼装的url地址
	/**
	 * A missing or empty value selects the direct-open path in onCreate; "statisticsByG" and
	 * "statisticsByN" select which statistics endpoint and status rule apply.
	 */
	private String urlTag = "";//广告首页url标记
	private String urlType = "url";//内容类型标记
	private MyHttpFactory factory;
	private Dialog mDialog;
	private BaseDao bd;
	
	/**
	 * Wraps HTML fragments with a device-width viewport and caps image width at 100%, so pictures
	 * in the content fit the screen.
	 */
	private final String HTML_HEAD = "<!DOCTYPE html><html><meta name='viewport' content='width=device-width initial-scale=1.0 maximum-scale=1.0 user-scalable=0'></head><style type='text/css'>img{display:block;height:auto;max-width:100%;}</style><body>";
	private final String HTML_END  = "</body></html>";
	private String TAG = PagerActivity.class.getSimpleName();
	/**
	 * Sent as msg.what by sendToken; handler does not inspect what.
	 */
	private int updata_token =0;
	private String isMessageInfo = "";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_activity);
		factory = new MyHttpFactory(PagerActivity.this);
		imageButton = (ImageButton) findViewById(R.id.page_title_back_btn);
		pageTitle = (TextView) findViewById(R.id.page_title_tv);
		webView = (MWebView) findViewById(R.id.page_webview);
		WebSettings webSettings = webView.getSettings();
		webView.requestFocus();
        webView.requestFocusFromTouch();
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setSupportZoom(false);// 设置是否支持缩放
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		webSettings.setUseWideViewPort(true);// 充满页面
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true); // 设置允许执行JS脚本
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);//设置可以使用数据库存储
        webSettings.setDomStorageEnabled(true); //h5的缓存
        webSettings.setAppCacheEnabled(true); //h5的缓存

		// JELLY_BEAN_MR1 is API 17; on older versions the bridge is injected through the chrome
		// client instead of addJavascriptInterface, under the same "android" name.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			InjectedChromeClient webChromeClient = new InjectedChromeClient("android", new Page_js(this, webView));
			webView.setWebChromeClient(webChromeClient);
		}else{
			webView.addJavascriptInterface(new Page_js(this, webView), "android");
		}
		webView.setWebViewClient(new pageWebvieClient());
        // Returning true consumes the long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override

                        public boolean onLongClick(View v) { return true;}

                });
		
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button closes the activity whether or not the page has history.
				if(webView.canGoBack()){
					finish();
				}else{
					finish();
				}
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		// Below KitKat, image loading stays off until onPageFinished turns it on, so the page text
		// renders before images.
		if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);

		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		
		url = getIntent().getStringExtra("url");
		urlTag = getIntent().getStringExtra("urlTag");
		urlType = getIntent().getStringExtra("urlType");
		
		// Direct-open path: totalTag picks the statistics tag, editModel "1" forces content mode,
		// and the intent's url is rendered at once.
		if(StringHelp.isEmpty(urlTag)){
			String BannerActivityEventId = getIntent().getStringExtra("BannerActivityEventId");
			String idContentManager = getIntent().getStringExtra("idContentManager");
			String editModel =getIntent().getStringExtra("editModel");
			String bannerName = getIntent().getStringExtra("bannerName");
			String totalTag = getIntent().getStringExtra("totalTag");
			if("statisticsByG".equals(totalTag)){
				urlTag = "statisticsByG";
			}else{
				urlTag = "statisticsByN";
				
			}
			if("1".equals(editModel)){
				urlType = "content";
			}
			if("content".equals(urlType)){
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				// A null base URL means relative links in the fragment have no base to resolve
				// against.
				webView.loadDataWithBaseURL(null,HTML_HEAD+ url +HTML_END, "text/html", "utf-8", null);
			}else{
				webView.loadUrl(url);
			}
			if(!StringHelp.isEmpty(bannerName)){
				pageTitle.setText(bannerName);
			}
			// Ad id and content id are posted separately; each is sent only when it is non-empty.
			statistics2(BannerActivityEventId,idContentManager);
		}else{
			// Server path: the message id goes out as idMsgPushLog with type "0" for statisticsByN
			// and "1" for statisticsByG, and the reply is rendered on the main thread by
			// webOperatorHandler.
			isMessageInfo = getIntent().getStringExtra("isMessageInfo");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map<String,Object> map =new HashMap<String, Object>();
					if("statisticsByN".equals(urlTag)){
						map.put("type", "0");
					}else if("statisticsByG".equals(urlTag)){
						map.put("type", "1");
					}
					map.put("idMsgPushLog",isMessageInfo);
					JSONObject object = factory.getResultByPOST(AppState.Base_url+"do/app/message/listWebOperatorMessage.do", map);
					Message msg = Message.obtain();
					msg.obj = object;
					webOperatorHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * token发送
	 * @param token
	 */
	private void sendToken(String token){
		// The token is posted as memberId together with the current session id; the reply is
		// handled by handler.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", token);
		map.put("appSession", AppState.result.getsId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message =Message.obtain();
				JSONObject object =factory.getResultByPOST(
						AppState.WANGLITONG, map);
				message.obj = object;
				message.what = updata_token;
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * A resultCode of "000" marks the point status "Y". After that, shouldOverrideUrlLoading no
	 * longer re-sends on the plain bind-finish URL. A null reply is ignored without a toast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject object=(JSONObject) msg.obj;
			if(object !=null){
				try {
					String code =object.getString("resultCode");
					if("000".equals(code)){
						AppState.result.getUserExtend().setPointStatus("Y");
						Toast.makeText(PagerActivity.this,"保存成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PagerActivity.this,"保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					FcLog.e(TAG, "handler"+e.toString());
				}
			}
			
		}
		
	};

  @Override

  public boolean onKeyDown(int keyCode, KeyEvent event) {
     // With history, back goes one page back and shows a hint; without history it closes the
     // activity, so two presses exit from a page that has one earlier entry.
     if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
		    	Toast.makeText(getApplicationContext(), "连续点击两次回退，可退出本页面", Toast.LENGTH_LONG).show(); 
		    	return true;
     }else if (keyCode == KeyEvent.KEYCODE_BACK) {
    	 finish();
     }
     return super.onKeyDown(keyCode, event);
       }
  
	public class pageWebvieClient extends WebViewClient{

		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Matches by substring in a fixed order, so a URL containing several markers is only
			// counted under the first match; onPageFinished uses the same order to end the period.
			if(url.contains(AppState.WANGLITONGURL)){
				UmengUtil.umengPageStart(PagerActivity.this,
						"积分联盟");
			}else if(url.contains(AppState.WANGLITONGBINDFINISH)){
				UmengUtil.umengPageStart(PagerActivity.this,
						"万里通绑定成功页");
			}else if(url.contains(AppState.WANLITONGLIST)){
				UmengUtil.umengPageStart(PagerActivity.this,
						"积分明细");	
			}
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String newurl) {
			String state = AppState.result.getUserExtend().getPointStatus();
			if(newurl.contains("wanlitongBindFinishUrl.html?token=")){
				// Takes everything after the first "=": "x/wanlitongBindFinishUrl.html?token=abc"
				// yields "abc". An empty token skips the POST but the page still loads.
				int index = newurl.indexOf("=");
				if(index >0){
					String token = newurl.substring(index+1);
					if (!TextUtils.isEmpty(token)){
						sendToken(token);
					}
				}
				view.loadUrl(newurl);
			}else if(newurl.equals(AppState.WANGLITONGBINDFINISH)&&"N".equals(state)){
				sendToken(AppState.result.getUserExtend().getIdUserInfo());
				view.loadUrl(newurl);
			}else if(!Uri.parse(AppState.Base_url).getHost().equalsIgnoreCase(Uri.parse(newurl).getHost())){
				// 外部页面交给浏览器打开，不带本页的 JS 接口
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newurl)));
				} catch (Exception e) {
					FcLog.e(TAG, e.toString());
				}
			}else{
				view.loadUrl(newurl);
			}
			return true;
        }

		@Override
        public void onPageFinished(WebView view, String url) {
			// Re-enables image loading that is switched off below KitKat.
			view.getSettings().setLoadsImagesAutomatically(true);
			// A title from the intent or the server is kept; the document title is used only when
			// the header is still empty.
			if(StringHelp.isEmpty(pageTitle.getText().toString())){
				String title = view.getTitle();
				pageTitle.setText(title);
			}
			
			// goback不允许执行
			 if(url.contains(AppState.WANGLITONGBINDFINISH)||url.equals(AppState.WANLITONGLIST)){
				 // With history cleared, canGoBack is false, so the next back press in onKeyDown
				 // closes the activity.
				 webView.clearHistory();  
			}
			if(url.contains(AppState.WANGLITONGURL)){
				UmengUtil.umengPageEnd(PagerActivity.this,
						"积分联盟");
			}else if(url.contains(AppState.WANGLITONGBINDFINISH)){
				UmengUtil.umengPageEnd(PagerActivity.this,
						"万里通绑定成功页");
			}else if(url.contains(AppState.WANLITONGLIST)){
				UmengUtil.umengPageEnd(PagerActivity.this,
						"积分明细");	
			}
			super.onPageFinished(view, url);
        }
		@Override
        public void onReceivedSslError(WebView view,
                        SslErrorHandler handler, SslError error) {
                // The load stops with no prompt to the user.
                handler.cancel(); // 拒绝无效证书
        }
	}
	
	/*
	 * 获取内容点击统计
	 */
	public  void statistics(String BannerActivityEventId){
		// The endpoint depends on urlTag; any other tag sends nothing, and the response is
		// discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("operateContentId", BannerActivityEventId);
					if("statisticsByG".equals(urlTag)){
						factory.getResultByPOST(AppState.Base_url +"do/app/statistics/advertClickStatistics.do",map);
					}else if("statisticsByN".equals(urlTag)){
						factory.getResultByPOST(AppState.Base_url +"do/app/statistics/pushContentClickStatistics.do",map);
					}
				}
			}).start();
	}
	public  void statistics2(final String BannerActivityEventId, final String idContentManager){
		new Thread(new Runnable() {
			@Override
			public void run() {
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("operateContentId", BannerActivityEventId);
					// Both posts can run in one call when both ids are non-empty.
					if(BannerActivityEventId != null && BannerActivityEventId.length() > 0){
						//广告
						factory.getResultByPOST(AppState.Base_url +"do/app/statistics/advertClickStatistics.do",map);
					}
					
					Map<String,Object> map2 = new HashMap<String, Object>();
					map2.put("operateContentId", idContentManager);
					if(idContentManager != null && idContentManager.length() > 0){
						//内容
						factory.getResultByPOST(AppState.Base_url +"do/app/statistics/pushContentClickStatistics.do",map2);
					}
				}
			}).start();
	}
	
	/**
	 * Expects resultBody.webOperator with id, title, status and content. The title is shown before
	 * the status check. statisticsByG with status "true" or statisticsByN with status "false"
	 * shows a toast and loads nothing. A null reply or a missing key throws, is caught and logged,
	 * and leaves the page blank.
	 */
	private Handler webOperatorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject obj = (JSONObject) msg.obj;
			try {
				JSONObject body = obj.getJSONObject("resultBody");
				JSONObject object =body.getJSONObject("webOperator");
				String id =object.getString("id");
				String title =object.getString("title");
				String status =object.getString("status");
				pageTitle.setText(title);
				String content =object.getString("content");
				if("statisticsByG".equals(urlTag)){
					if("true".equals(status)){
						Toast.makeText(PagerActivity.this, "广告已删除",Toast.LENGTH_SHORT).show();
						return;
					}
				}else if("statisticsByN".equals(urlTag)){
					if("false".equals(status)){
						Toast.makeText(PagerActivity.this, "内容未发布",Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if("content".equals(urlType)){
					webView.getSettings().setDefaultTextEncodingName("UTF-8");
					webView.loadDataWithBaseURL(null,HTML_HEAD+ content +HTML_END, "text/html", "utf-8", null);
				}else{
					webView.loadUrl(content);
				}
				// The click is recorded with the server's id, not with the intent extras.
				statistics(id);
			} catch (Exception e) {
				FcLog.e(TAG, e.toString());
			}
		}
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView releases its resources; it must not be used after this point.
		webView.clearHistory(); 
		webView.destroy();
	}
}
