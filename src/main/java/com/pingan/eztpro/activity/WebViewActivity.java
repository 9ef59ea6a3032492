/*
 * An Android activity that shows one H5 page in a WebView and exposes a JavaScript bridge named
 * "android" to it. When the page is the first-page list, it also adds a left sliding menu built
 * from an XML file, a product dialog and a pop-up ad. Background threads make network calls
 * through factory and LoginUtil and post JSONObject results to handelr, which runs on the UI
 * thread and routes them by message code. Most navigation opens a new activity per URL through
 * startView rather than navigating inside the WebView. Static AppState fields carry shared state:
 * role state, counters, the product list, the cached avatar, and one-shot reload flags that this
 * class reads and then resets.
 */
package com.pingan.eztpro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.jeremyfeinstein.slidingmenu.lib.app.BaseActivity;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.pingan.eztpro.Android_Js;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.gesturelock.GestureLockActivity;
import com.pingan.eztpro.activity.worktime.WorkTimeActivity;
import com.pingan.eztpro.adapter.SelectProductAdapter;
import com.pingan.eztpro.base.InjectedChromeClient;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.base.MWebView;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.dto.GuideDto;
import com.pingan.eztpro.dto.ProductDto;
import com.pingan.eztpro.dto.RoleBannerData;
import com.pingan.eztpro.dto.SlidingMenuXml;
import com.pingan.eztpro.dto.userdto.UserExtend;
import com.pingan.eztpro.dto.userdto.UserInfoDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.thirdParty.CaptureActivity;
import com.pingan.eztpro.ui.metting.MeetingActivity;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.Blur;
import com.pingan.eztpro.util.DomXMLReader;
import com.pingan.eztpro.util.DownloadFile;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.GuideUtil;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.HttpClient;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.eztpro.util.NetStateUtil;
import com.pingan.eztpro.util.PictureUtils;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.ActionItem;
import com.pingan.eztpro.view.GuideDialog;
import com.pingan.eztpro.view.MRelativeLayout;
import com.pingan.eztpro.view.RoundImageView;
import com.pingan.eztpro.view.TitlePopup;
import com.pingan.eztpro.view.TitlePopup.OnItemOnClickListener;
import com.pingan.iobs.storage.DownStreamCompletionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends SlidingActivity implements OnClickListener, OnItemOnClickListener {
	private final String TAG = WebViewActivity.class.getSimpleName();
	/**
	 * Request and result codes matched in onActivityResult; CHANGE_OK is the result code the crop
	 * step must return before the upload starts.
	 */
	public static final int PHOTO_CHANGE = 344;
	public static final int CHANGE_OK = 345;
	public static final int CHANGE_CANCEL = 346;
	public static final int PHOTO_PICK = 1334;
	public static final int PHOTO_CHOOSE = 2234;
	public static final int PERSONAL_CUSTOMER_CREATE = 2002;
	public static final int PERSONAL_CUSTOMER_EDIT = 2003;
	public static final int PERSONAL_CUSTOMER_INFO = 2004;
	public static final int APPOINTMENT_BACK = 2005;
	public static final int JID = 346;
	public static final int GETCONTACT = 1411;
	/**
	 * Message codes posted to handelr, whose handleMessage switches on msg.what with these values.
	 */
	public static final int MSG_SEARCH_ROLE = 0;
	public static final int MSG_CHANGE_ROLE = 1;
	public static final int LOADING_DIALOG_DISMISS = 2001;
	public static final int SHOW_PRODUCT_DIALOG = 1412;
	public static final int MESSAGE_LOGINED = 1234;
	public static final int MESSAGE_HONGDIAN_ID = 1111;
	public static final int MESSAGE_UNLOGINED = 1235;
	public static final int CHAT_HONGDIAN_ID = 1112;
	public static final int MESSAGE_UPDATE_HONGDIAN = 1114;
	public static final int REQUEST_POPUPADLIST_OK = 2006;
	public static final int REQUEST_POPUPADLIST_ERROR = 4006;

	private String userId;
	public Dialog dialog;
	private Dialog product_dialog;
	private UserInfoDto userInfo;
	private SlidingMenu sm;
	public MWebView mWebView;
	private TextView mTitle;
	private MRelativeLayout layout;
	private WebSettings webSettings;
	private RoundImageView mMenuHeadImg;
	private TextView mChangeTv;
	private TextView mNickNameTv;
	private ListView plv;
	public RelativeLayout no_net_layout;
	/**
	 * Static, so the message-center badge view from the latest sliding-menu build is shared by
	 * every instance and redrawn by updateHongdian on any of them.
	 */
	public static TextView hongdianTv;
	private String PAIMName;
	private TextView titleHongdianTV;
	public MyHttpFactory factory;
	private TextView appVersion;
	private TextView h5Version;
	public String messageId;
	public String actionType;
	/**
	 * Built in initHeadImg as the user image directory plus "/" + userId + ".png".
	 */
	private String mLocalFile = null;
	private GestureDetector detector;

	private JSONObject object = null;

	private BaseDao bd;
	private String path;
	/**
	 * Assigned by initNickName; initMenuView and initHeadImg read it afterwards.
	 */
	private UserExtend extend;
	// Handles results of background requests posted back to the UI thread
	private Handler handelr = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses the shared loading dialog, so changeRole and the
			// no-network retry in onClick depend on a reply arriving here to close it.
			Util.dismissDialog(dialog);
			// Holds the JSONObject from the background call, or null for empty messages or failed
			// calls; each case has to cope with null on its own.
			final JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case MSG_CHANGE_ROLE:
				try {
					// A true resultFlag swaps UserState between "1" and "2" and restarts the UI
					// for the new role. Moving to "1" opens InsideIndexActivity unless the current
					// page is one of the two success pages, which open the gesture lock screen
					// with lock_type 0 instead.
					boolean resultFlag = object.getJSONObject("resultBody").getBoolean("resultFlag");
					if (resultFlag) {
						if (AppState.UserState == "1") {
							AppState.UserState = "2";
							singleTask("null");
							finish();
							startView(H5Url.FirstPageListUrl);
						} else if (AppState.UserState == "2") {
							AppState.UserState = "1";
							finish();
							singleTask("null");
							if (!url.contains("successfulApplication.html")
									&& !url.contains("successfulApplication1.html")) {
								Intent intent = new Intent(WebViewActivity.this, InsideIndexActivity.class);
								intent.putExtra("url", H5Url.ShopManagIndexUrl);
								startActivity(intent);
								singleTask(H5Url.ShopManagIndexUrl);
							} else {
								Intent intent = new Intent(WebViewActivity.this, GestureLockActivity.class);
								intent.putExtra("lock_type", 0);
								startActivity(intent);
							}
						}
					} else {
						Toast.makeText(WebViewActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(WebViewActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					FcLog.e(TAG, e.toString());
				}
				break;
			case MESSAGE_LOGINED:
				try {
					// Lowers the counter by one but never below zero: 3 becomes 2 and 0 stays 0.
					// updateHongdian then redraws the badges with the new sum.
					if (AppState.result.getOutCount() - 1 >= 0) {
						AppState.result.setOutCount(AppState.result.getOutCount() - 1);
					}
					updateHongdian();
					if (object == null) {
						finish();
					}
					try {
						// A missing "url" key becomes "", which ends in the empty-url branch below
						// and finishes the activity, unless actionType picks an earlier branch.
						url = object.getString("url");
					} catch (Exception e) {
						url = "";
					}
					String role = object.getString("messageUserRole");
					String messageType = "";
					try {
						messageType = object.getString("messageType");

					} catch (Exception e1) {

					}
					if (!StringHelp.isEmpty(role)) {
						// The role is read again as an int. Role 1 while in state "2", or role 2
						// while in "1", switches role first and stops here. Role 1 in state "1"
						// hands the message extras to InsideIndexActivity and finishes this
						// activity.
						if (object.getInt("messageUserRole") == 1 && "2".equals(AppState.UserState)) {
							changeRole(1);
							return;
						} else if (object.getInt("messageUserRole") == 2 && "1".equals(AppState.UserState)) {
							changeRole(2);
							return;
						} else if (object.getInt("messageUserRole") == 1 && "1".equals(AppState.UserState)) {
							singleTask("null");
							MFragmentActivitymanager.getInstance().removeAll();
							Intent intent = new Intent(WebViewActivity.this, InsideIndexActivity.class);
							intent.putExtra("url", H5Url.ShopManagIndexUrl);
							intent.putExtra("actionType", actionType);
							intent.putExtra("messageUrl", url);
							intent.putExtra("messageType", messageType);
							intent.putExtra("messageId", messageId);
							startActivity(intent);
							messageId = null;
							actionType = null;
							finish();
							return;
						}
					}
					// actionType "2" only closes the activity. "3" and "4" open PagerActivity with
					// urlType "url" or "content". The banner_list and content_list message types
					// also add a statistics tag and the message id.
					if ("2".equals(actionType)) {
						finish();
						return;
					} else if ("3".equals(actionType)) {
						Intent intent = new Intent(WebViewActivity.this, PagerActivity.class);
						if ("banner_list".equals(messageType)) {
							intent.putExtra("urlTag", "statisticsByG");
							intent.putExtra("isMessageInfo", messageId);
						} else if ("content_list".equals(messageType)) {
							intent.putExtra("urlTag", "statisticsByN");
							intent.putExtra("isMessageInfo", messageId);
						}
						intent.putExtra("urlType", "url");
						try {
							intent.putExtra("url", object.getString("url"));
						} catch (Exception e) {
						}
						startActivity(intent);
						messageId = null;
						actionType = null;
						finish();
						return;
					} else if ("4".equals(actionType)) {
						Intent intent = new Intent(WebViewActivity.this, PagerActivity.class);
						if ("banner_list".equals(messageType)) {
							intent.putExtra("urlTag", "statisticsByG");
							intent.putExtra("isMessageInfo", messageId);
						} else if ("content_list".equals(messageType)) {
							intent.putExtra("urlTag", "statisticsByN");
							intent.putExtra("isMessageInfo", messageId);
						}
						intent.putExtra("urlType", "content");
						try {
							intent.putExtra("url", object.getString("url"));
						} catch (Exception e) {
						}
						startActivity(intent);
						messageId = null;
						actionType = null;
						finish();
						return;
					}else if(url.contains("manhourReturn")){
						// Takes the text after the first "=" as the period id:
						// "x.html?periodId=42" splits into "x.html?periodId" and "42", so the id
						// is "42".
						String[] str = url.split("=");
						if(str != null && str.length > 0 && str[1].length() > 0){
							String periodId = str[1];
							Intent intent = new Intent(WebViewActivity.this, WorkTimeActivity.class);
							intent.putExtra("periodId", periodId);
							startActivity(intent);
							finish();
						}
					}else if (url.contains("phoneMeeting")) {
						openMeeting(1);
					}else if (StringHelp.isEmpty(url)) {
						finish();						
					} else {
						// Any other non-empty url is relative, so BaseUrl is prefixed before it is
						// loaded below.
						url = H5Url.BaseUrl + url;
					}
					// Only the first-page list gets the sliding menu; every other page turns off
					// touch-opening of the menu.
					if (url.contains("firstPageList.html")) {
						initSlidingMenu();
						initMenuView();
					} else {
						getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					}
					initView();
					mWebView.loadUrl(url);
					Activitymanager.getInstance().pushActivity(WebViewActivity.this);
				} catch (Exception e) {
					FcLog.e(TAG, e.toString());
				}
				break;
			case MESSAGE_UNLOGINED:
				if (AppState.result.getOutCount() - 1 >= 0) {
					AppState.result.setOutCount(AppState.result.getOutCount() - 1);
				}
				// The fetched message decides the next screen through startViewByNotification, and
				// the current page is still set up and loaded afterwards.
				if (object != null) {
					startViewByNotification(object);
				}
				
				if (url.contains("firstPageList.html")) {
					initSlidingMenu();
					initMenuView();
				} else {
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				}
				initView();

				mWebView.loadUrl(url);
				break;
			case MESSAGE_UPDATE_HONGDIAN:
				updateHongdian();
				break;
			case SHOW_PRODUCT_DIALOG:
				showProductDialog();
				break;
			case LOADING_DIALOG_DISMISS:
				// Retry path from the no-network view. Only when the network check passes are the
				// WebView restored, the products refetched and the page reloaded; otherwise the
				// no-network view stays.
				if (new NetStateUtil(WebViewActivity.this).checkNetworkState()) {
					no_net_layout.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					getProductList();
					mWebView.reload();
				}
				break;
			case REQUEST_POPUPADLIST_OK:
				if (object != null) {
					try {
						JSONObject resultBody = object.getJSONObject("resultBody");
						JSONArray bannerShowList = resultBody.getJSONArray("bannerShowList");
						Gson gson = new Gson();
						// Gson maps each element of bannerShowList to RoleBannerData and only the
						// first entry is shown. A missing key ends in the caught JSONException,
						// and then nothing is shown.
						List<RoleBannerData> popUpAdlist = gson.fromJson(bannerShowList.toString(),
								new TypeToken<List<RoleBannerData>>() {
								}.getType());
						if (popUpAdlist.size() > 0) {
							showPopUpAdAlertView(popUpAdlist.get(0));
						}
					} catch (JSONException e) {

					}
				}
				break;
			case JID:
				try {
					String resultCode = (String) object.get("resultCode");
				} catch (JSONException e) {
					FcLog.e(TAG, e.toString());
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	private TitlePopup titlePopup;
	/**
	 * Page that backLastPage returns to through singleTask; when it is empty, backLastPage
	 * finishes instead.
	 */
	public String lastPage;
	private int mUnreadCount;
	/**
	 * Overwritten from the launch intent in onCreate, so it becomes null when that extra is
	 * absent, despite the "false" default.
	 */
	public String isGestureLock = "false";
	/**
	 * True while the product dialog's blur has not yet been applied for the current showing. It is
	 * reset on dismiss and when a product is chosen.
	 */
	private boolean isDraw = true;

	/**
	 * A messageId extra means the activity was opened for a message and takes the routing branches
	 * below. Without one, a non-null url is simply loaded, with the sliding menu only on the
	 * first-page list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setBehindContentView supplies the sliding menu's layout, which initSlidingMenu later
		// searches for the version labels and menu rows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setBehindContentView(R.layout.sliding);

		// Turns off automatic activity tracking in the analytics library, so page timing comes
		// only from the umengPageStart and umengPageEnd calls in onPageFinished and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		factory = new MyHttpFactory(this);
		SpUtils.getValueFromSP(this, "role");
		messageId = getIntent().getStringExtra("messageId");
		actionType = getIntent().getStringExtra("actionType");
		isGestureLock = getIntent().getStringExtra("isGestureLock");
		// Opening this activity clears every notification the app has posted.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		// With no url, a user who is not logged in sees the login page first. A logged-in user
		// fetches the message on a background thread, and handling continues in MESSAGE_LOGINED.
		if (!TextUtils.isEmpty(messageId)) {
			if (TextUtils.isEmpty(url)) {
				if (AppState.result.getUserInfoDto() == null) {
					url = H5Url.LoginUrl;
					initView();
					mWebView.loadUrl(url);
				} else {
					// Relaxes the StrictMode thread policy of the UI thread; the message fetch
					// itself runs on the new thread.
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = MESSAGE_LOGINED;
							msg.obj = LoginUtil.getMessageInfo(WebViewActivity.this,
									AppState.result.getUserInfoDto().getIdUserInfo(), messageId);
							handelr.sendMessage(msg);
						}
					}).start();
				}
			} else if (url.contains("firstPageList.html")) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = MESSAGE_UNLOGINED;
						msg.obj = LoginUtil.getMessageInfo(WebViewActivity.this,
								AppState.result.getUserInfoDto().getIdUserInfo(), messageId);
						handelr.sendMessage(msg);
					}
				}).start();
			} else if (url.contains("user/login.html")) {
				initView();
				mWebView.loadUrl(url);
			}
		} else {
			// With no message and no url there is nothing to show, so the activity closes at once.
			if (url == null) {
				finish();
				return;
			}
			if (url.contains("firstPageList.html")) {
				initSlidingMenu();
				initMenuView();
			} else {
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
			initView();

			mWebView.loadUrl(url);
		}
		if (AppState.isLoginPAIM == 0) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start of the first-page list may fetch the pop-up ad; showPopView skips the request
		// once this user has already seen it.
		if (url != null && url.contains("firstPageList")) {
			showPopView();
		}
	}

	/**
	 * Switches to role state "1" and opens InsideIndexActivity on the shop-management index. The
	 * pending message id and action type are forwarded so that activity can keep routing the
	 * message.
	 */
	public void gotoInsideActivity() {
		AppState.UserState = "1";
		singleTask("null");
		Intent intent = new Intent(WebViewActivity.this, InsideIndexActivity.class);
		intent.putExtra("url", H5Url.ShopManagIndexUrl);
		if (messageId != null) {
			intent.putExtra("messageId", messageId);
			intent.putExtra("actionType", actionType);
		}
		startActivity(intent);
	}

	/**
	 * URLs accepted by goToActivityByUrl are passed to singleTask. Any other url opens a fresh
	 * WebViewActivity that carries the pending message extras. For the first-page list,
	 * singleTask("null") is called before the new instance starts.
	 */
	public void startView(String url) {
		if (super.goToActivityByUrl(url)) {
			super.singleTask(url);
		} else {
			if (url.contains("list/firstPageList.html")) {
				super.singleTask("null");
			}
			Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
			intent.putExtra("url", url);
			if (messageId != null) {
				intent.putExtra("messageId", messageId);
				intent.putExtra("actionType", actionType);
			}
			startActivity(intent);
		}

	}

	private Bitmap geiImageByName(String imgName) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inDensity = 288;
		option.inTargetDensity = (int) (this.getResources().getDisplayMetrics().densityDpi * 1.8);
		return BitmapFactory.decodeFile(H5Url.BaseImgUrl + imgName + "@2x.png", option);
	}

	/**
	 * Returns the "h5version" value from private preferences, or "" when none is stored.
	 */
	public String getH5Version() {
		String version = "";
		SharedPreferences sharepPreferences = this.getSharedPreferences("h5version", this.MODE_PRIVATE);
		if (sharepPreferences.getString("h5version", null) != null) {
			version = sharepPreferences.getString("h5version", null);
		}
		return version;
	}

	/**
	 * Returns the app's versionName, or "" when the lookup throws. If versionName is null the
	 * result is the text "null", because it is appended to a string.
	 */
	public String getVersion(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version += info.versionName;
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		return version;
	}

	/**
	 * Sets the version labels, inflates one row per entry of the XML menu file and installs open
	 * and close listeners. Sliding starts disabled and is enabled only while the menu is open;
	 * publishClub(0) relies on this to detect that the menu has closed.
	 */
	private void initSlidingMenu() {
		sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		appVersion = (TextView) sm.findViewById(R.id.msg_str);
		h5Version = (TextView) sm.findViewById(R.id.submit_btn);
		appVersion.setText("app:" + getVersion(this));
		h5Version.setText("h5:" + getH5Version());
		sm.setSlidingEnabled(false);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		try {
			// Any failure while reading the file or inflating stops adding rows and is logged; the
			// rows built so far stay in the menu.
			List<SlidingMenuXml> slidings = DomXMLReader.getSliding(new FileInputStream(H5Url.BaseSlidingXml), "2");
			LinearLayout ll = (LinearLayout) findViewById(R.id.menu_linearlayout_id);
			for (int i = 0; i < slidings.size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.sliding_title, null);
				TextView tv = (TextView) view.findViewById(R.id.menu_text_id);
				ImageView im = (ImageView) view.findViewById(R.id.menu_img_id);
				TextView hongdian = (TextView) view.findViewById(R.id.round_text);
				tv.setText(slidings.get(i).getName());
				if (slidings.get(i).getIcon() != null) {
					Bitmap img = geiImageByName(slidings.get(i).getIcon());
					if (img != null) {
						im.setImageBitmap(img);
					}
				}
				// The row whose name equals this fixed text becomes the message badge. Its badge
				// view gets the id MESSAGE_HONGDIAN_ID and is stored in the static hongdianTv
				// before the count is drawn.
				if ("\u6d88\u606f\u4e2d\u5fc3".equals(slidings.get(i).getName())) {
					hongdian.setId(MESSAGE_HONGDIAN_ID);
					hongdianTv = hongdian;
					updateHongdian();
				}
				final String turl = slidings.get(i).getUrl();
				final String slidingPlug = slidings.get(i).getPlug();
				// Rows without a url get no click handler.
				if (turl != null) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							sm.toggle();
							// The url's form picks the action. A url with "/" is a page path
							// opened through startView. One with "()" runs as JavaScript in the
							// page. One ending in "[]" names a no-argument method of this class
							// run through runMethod; for example, "toSetting[]" runs toSetting.
							if (turl.contains("/")) {
								StringBuffer mparams = new StringBuffer();
								if (!StringHelp.isEmpty(slidingPlug)) {
									String[] params = slidingPlug.split(",");
									for (String string : params) {
										if (!StringHelp.isEmpty(string)) {
											// Each comma-separated name in the plug value becomes
											// "name=value&", with the value read from the field of
											// that name. For example, "messageId,actionType"
											// builds "messageId=…&actionType=…&". The trailing "&"
											// is dropped before the query is added after ".html?".
											mparams.append(string + "=" + getParamByName(string) + "&");
										}
									}
								}

								if (!StringHelp.isEmpty(mparams.toString())) {
									startView(H5Url.BaseUrl + turl + ".html?" + mparams.substring(0, mparams.length() - 1));
								} else {
									startView(H5Url.BaseUrl + turl + ".html");
								}
							} else if (turl.contains("()")) {
								mWebView.loadUrl("javascript:" + turl);
							} else if (turl.contains("[]")) {
								String method = turl.substring(0, turl.length() - 2);
								runMethod(method);
							}
						}
					});
				}
				ll.addView(view);
			}

		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}

		// Opening the menu enables sliding and refreshes the badge; closing it disables sliding
		// again.
		sm.setOnOpenListener(new OnOpenListener() {
			public void onOpen() {
				sm.setSlidingEnabled(true);
				updateHongdian();
			}
		});
		sm.setOnClosedListener(new OnClosedListener() {
			@Override
			public void onClosed() {
				sm.setSlidingEnabled(false);
			}
		});
	}

	/**
	 * Positions follow the order of the two actions added to titlePopup in inteData. Position 0
	 * starts CaptureActivity for a result with request code 0; position 1 shows the product dialog
	 * straight away.
	 */
	@Override
	public void onItemClick(ActionItem item, int position) {
		switch (position) {
		case 0:
			Intent intent = new Intent(WebViewActivity.this, CaptureActivity.class);
			startActivityForResult(intent, 0);
			break;
		case 1:
			publishClub(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The retry waits one second on a background thread. LOADING_DIALOG_DISMISS then closes
		// the dialog in the handler and reloads if the network is back.
		case R.id.no_net_layout:
			dialog = Util.getLoadingDialog(this, "\u52a0\u8f7d\u4e2d...");
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						handelr.sendEmptyMessage(LOADING_DIALOG_DISMISS);
					} catch (InterruptedException e) {
						FcLog.e(TAG, e.toString());
					}
				}
			}).start();
			break;
		case R.id.head:
			startView(H5Url.PersonalInformationUrl);
			sm.toggle();
			break;
		// In state "2", only users whose role code is "1" can switch to role 1; others get an
		// alert. In any other state the first-page list opens, the state becomes "2", and the
		// WebView clears its history on every key event.
		case R.id.changeTv:
			if (AppState.UserState == "2") {
				UserExtend userrole = AppState.result.getUserExtend();
				String role = "";
				if (userrole != null) {
					role = userrole.getUserRoleCode();
				}
				if ("1".equals(role)) {
					changeRole(1);
				} else {
					new AlertDialog.Builder(this).setTitle("\u63d0\u793a").setMessage(R.string.inside_fail)
							.setPositiveButton("\u786e\u5b9a", null).create().show();
				}
			} else {
				startView(H5Url.FirstPageListUrl);
				AppState.UserState = "2";
				mWebView.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						mWebView.clearHistory();
						return false;
					}
				});
			}
			// Both branches close the menu after acting.
			sm.toggle();
			break;
		}
	}

	/**
	 * Binds the menu header views, and role code "2" hides the switch button. initNickName has to
	 * run before extend is read here, because it is what assigns extend.
	 */
	private void initMenuView() {
		mMenuHeadImg = (RoundImageView) findViewById(R.id.head);
		mChangeTv = (TextView) findViewById(R.id.changeTv);
		mNickNameTv = (TextView) findViewById(R.id.userNickName);
		mChangeTv.setOnClickListener(this);
		mMenuHeadImg.setOnClickListener(this);
		if (AppState.result.getUserExtend() != null) {
			if (AppState.result.getUserExtend().getUserRoleCode().equals("2")) {
				mChangeTv.setVisibility(View.GONE);
			}

			initNickName();
			path = extend.getPortraitUrl();
			extend.getUserHeadFileName();
		}

	}

	/**
	 * Finds the title bar and the WebView and configures the WebView: JavaScript, DOM storage,
	 * database and file access on, zoom off, and no HTTP cache. The title bar is hidden on login
	 * pages.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		layout = (MRelativeLayout) findViewById(R.id.top_title);
		if (url.contains("login.html")) {
			layout.setVisibility(View.GONE);
		}
		mTitle = (TextView) layout.findViewById(R.id.biaoti_title);
		titleHongdianTV = (TextView) layout.findViewById(R.id.title_hongdian);
		titleHongdianTV.setVisibility(View.GONE);
		no_net_layout = (RelativeLayout) findViewById(R.id.no_net_layout);
		no_net_layout.setOnClickListener(this);

		mWebView = (MWebView) findViewById(R.id.webview);
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		mWebView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});

		webSettings = mWebView.getSettings();

		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();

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

		updateHongdian();
		// The title popup is created here and filled in inteData, which also installs the
		// JavaScript bridge. initView therefore has to run before mWebView or titlePopup is used,
		// as every branch of onCreate and the handler does.
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		inteData();

	}

	/**
	 * Adds the two popup actions, opens the BaseDao that onDestroy closes, and exposes Android_Js
	 * to the page under the name "android". Below API 17 the object goes through
	 * InjectedChromeClient rather than addJavascriptInterface.
	 */
	private void inteData() {
		titlePopup.addAction(new ActionItem("\u626b\u4e00\u626b"));
		titlePopup.addAction(new ActionItem("\u63d0\u4f9b\u5546\u673a"));
		titlePopup.setItemOnClickListener(this);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The map hands the title layout to Android_Js along with the menu, the popup and the
		// database.
		map.put("layout", layout);

		bd = new BaseDao(this);
		bd.open();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Android_Js android_js = new Android_Js(WebViewActivity.this, mWebView, map, sm, titlePopup, bd);
			InjectedChromeClient webChromeClient = new InjectedChromeClient("android", android_js);
			mWebView.setWebChromeClient(webChromeClient);
		} else {
			mWebView.addJavascriptInterface(new Android_Js(WebViewActivity.this, mWebView, map, sm, titlePopup, bd),
					"android");
		}
		// LoginWebViewClient keeps links under BaseUrl1 in the app through startView and passes
		// all other links to the system.
		mWebView.setWebViewClient(new LoginWebViewClient());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11, removes three interface names that the platform WebView can register on
			// its own, so the page reaches only the "android" bridge added above.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}

		// Before KitKat, images stay off while a page loads until onPageFinished turns them on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}

	}


	/**
	 * Asks for confirmation before leaving. Confirming finishes the activity and calls
	 * MobclickAgent.onKillProcess; cancelling only closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417?");

		builder.setTitle("\u63d0\u793a");

		builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (AppState.isLoginPAIM == 0) {
				}
				dialog.dismiss();
				finish();
				MobclickAgent.onKillProcess(WebViewActivity.this);
			}
		});

		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result-code check runs before, and separately from, the request-code switch. Any
		// activity returning result 1 passes userId and shopId to the page's followShop as quoted
		// strings and clears AppState.isreload, so onRestart skips the full reload.
		switch (resultCode) {
		case 1:
			String shopId = data.getStringExtra("shopId");
			String userId = data.getStringExtra("userId");
			AppState.isreload = false;
			mWebView.loadUrl("javascript:followShop(" + toJsString(userId) + "," + toJsString(shopId) + ")");
			break;
		default:
			break;
		}
		switch (requestCode) {
		// A chosen gallery image goes to the crop step with request code PHOTO_CHANGE; a cancelled
		// pick returns no data and stops here.
		case PHOTO_CHOOSE:
			if (data == null) {
				return;
			}
			PictureUtils.startPhotoZoom(data.getData(), this, PHOTO_CHANGE, false);
			break;
		// The cropped image is read from RESOURCE_TEMP_PATH and uploaded only when the crop
		// returned CHANGE_OK.
		case PHOTO_CHANGE:
			if (resultCode == CHANGE_OK) {
				HttpClient client = new HttpClient(mWebView, this);
				client.startUpload(AppState.RESOURCE_TEMP_PATH);
			}
			break;
		// The camera's shot is expected at RESOURCE_TEMP_PATH. If the file exists it goes to the
		// crop step; otherwise an error is logged.
		case PHOTO_PICK:
			File file = new File(AppState.RESOURCE_TEMP_PATH);
			if (file.exists()) {
				PictureUtils.startPhotoZoom(Uri.fromFile(file), this, PHOTO_CHANGE, true);
			} else {
				FcLog.e(TAG, "\u62cd\u6444\u7684\u7167\u7247\u4e0d\u5b58\u5728");
			}
			break;
		// 1111 is the success result code for these customer screens; the page callbacks then
		// refresh or update the customer in the page.
		case PERSONAL_CUSTOMER_CREATE:
			if (1111 == resultCode) {
				mWebView.loadUrl("javascript:nativeAddPerCustormCallback()");
			}
			break;
		case PERSONAL_CUSTOMER_EDIT:
			if (1111 == resultCode) {
				String cusomerName = data.getStringExtra("customerName");
				String customerId = data.getStringExtra("customerId");
				mWebView.loadUrl("javascript:UpdatePersonCustormCallback(" + toJsString(customerId) + ","
						+ toJsString(cusomerName) + ")");
				// Also flags the customer list, so onRestart calls nativeAddPerCustormCallback
				// once when that page comes back.
				AppState.isUpdatePersonalCustomer = true;
			}
			break;
		case APPOINTMENT_BACK:
			// A successful appointment closes this page and opens the product order query page.
			if (1111 == resultCode) {
				finish();
				startView(H5Url.BaseUrl + "products/productOrderQuery.html");
			}
			break;
		case GETCONTACT:
			try {
				// The callback name is read as JSON from the static Android_Js.callBack and
				// cleared at once, so a later result can't reuse it.
				String callBack = Android_Js.callBack;
				Map<String, Object> map = StringHelp.getMapForJson(callBack);
				Android_Js.callBack = "";
				Uri uri = data.getData();
				String contactInfo = "";
				String contact_id = "";
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				try {
					// Keeps the name_raw_contact_id of the last row. getContactInfo then gathers
					// that contact's data rows, and the JSON is passed to the page function named
					// by the "callBack" key.
					while (cursor.moveToNext()) {
						contact_id = cursor.getString(cursor.getColumnIndex("name_raw_contact_id"));
					}
				} finally {
					cursor.close();
				}
				contactInfo = getContactInfo(contact_id);
				String json = contactInfo;
				FcLog.d(TAG, "LIPjson:" + json + "callback:" + callBack);
				mWebView.loadUrl("javascript:" + map.get("callBack") + "(" + toJsString(json) + ")");
				FcLog.d(TAG, "LIPjavascript:" + "javascript:" + map.get("callBack") + "(" + toJsString(json) + ")");
			} catch (Exception e) {
				FcLog.e(TAG, "\u83b7\u53d6\u8054\u7cfb\u4eba\u4fe1\u606f:" + e.toString());
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns a value into a quoted JavaScript string literal for loadUrl. JSONObject.quote escapes
	 * quotes and backslashes, and the replace calls escape U+2028 and U+2029, which JSON allows
	 * but older JavaScript treats as line terminators. A null value is first turned into the text
	 * "null", so toJsString(null) yields "\"null\"".
	 */
	private static String toJsString(String value) {
		return JSONObject.quote(String.valueOf(value)).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * For every contact ID the uri returns, matches each Data row's MIME type by substring in a
	 * fixed order, from "/name" first to "/organization" last, and stores its data1 value under a
	 * key. Later rows of the same kind overwrite earlier ones, and the result is "{}" when nothing
	 * matches.
	 */
	public String fetchContactInformation(Uri uri) throws JSONException {
		JSONObject obj = new JSONObject();
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(uri, new String[] { ContactsContract.Contacts._ID }, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor infos = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 },
					ContactsContract.Data.CONTACT_ID + "=" + id, null, null);
			while (infos.moveToNext()) {
				String mimetype = infos.getString(infos.getColumnIndex(ContactsContract.Data.MIMETYPE));
				String value = infos.getString(infos.getColumnIndex(ContactsContract.Data.DATA1));
				if (mimetype.contains("/name")) {
					obj.put("name", value);
				} else if (mimetype.contains("/im")) {
					obj.put("im", value);
				} else if (mimetype.contains("/email")) {
					obj.put("workEmail", value);
				} else if (mimetype.contains("/phone")) {
					obj.put("mobilePhone", value);
				} else if (mimetype.contains("/postal")) {
					obj.put("postal", value);
				} else if (mimetype.contains("/photo")) {
					obj.put("photo", value);
				} else if (mimetype.contains("/group")) {
					obj.put("group", value);
				} else if (mimetype.contains("/organization")) {
					obj.put("department", value);
				}
			}
			infos.close();
		}
		cursor.close();

		return obj.toString();
	}

	/**
	 * Reads one contact's data rows, sorted by raw_contact_id, into four fields that default to
	 * "". These are the name row's data1, data1 of phone rows whose data2 type is 2, and data1 and
	 * data4 of organization rows whose type is 0; the last matching row of each kind wins.
	 */
	public String getContactInfo(String contact_id) throws JSONException {

		JSONObject obj = new JSONObject();

		String phoneNumber = "";
		String phoneName = "";
		String phoneCompany = "";
		String phoneAddress = "";

		ContentResolver cr = getContentResolver();
		Cursor data = cr.query(ContactsContract.Data.CONTENT_URI, null, "name_raw_contact_id=?",
				new String[] { contact_id }, "raw_contact_id");
		while (data.moveToNext()) {
			data.getInt(data.getColumnIndex("raw_contact_id"));
			String mimetype = data.getString(data.getColumnIndex("mimetype"));
			if ("vnd.android.cursor.item/name".equals(mimetype))
				phoneName = data.getString(data.getColumnIndex("data1"));
			if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
				int type = data.getInt(data.getColumnIndex("data2"));
				if (type == 2) {
					phoneNumber = data.getString(data.getColumnIndex("data1"));
				}
			}
			if ("vnd.android.cursor.item/organization".equals(mimetype)) {
				int type = data.getInt(data.getColumnIndex("data2"));
				if (type == 0) {
					phoneCompany = data.getString(data.getColumnIndex("data1"));
					phoneAddress = data.getString(data.getColumnIndex("data4"));
				}
			}
		}
		data.close();
		obj.put("name", phoneName);
		obj.put("mobilePhone", phoneNumber);
		obj.put("company", phoneCompany);
		obj.put("department", phoneAddress);

		return obj.toString();

	}

	/**
	 * Runs when the activity comes back from the stopped state, before onResume refreshes badges
	 * and products.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// When ischeck is set and a session id exists, the session is posted to SAVESYSTELOG on a
		// background thread and the reply is ignored.
		if (ischeck) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appSession", AppState.result.getsId());
			if (!StringHelp.isEmpty(AppState.result.getsId())) {
				new Thread(new Runnable() {
					public void run() {
						factory.getResultByPOST(AppState.SAVESYSTELOG, map);
					}
				}).start();
			}

		}
		// The message center and project detail pages always reload on return. Other pages consume
		// one-shot flags: the customer-list flag, the global isreload flag, the first-page reload
		// flag and a pending search result. Each is reset after use so it fires only once.
		if (!url.contains("list/messageCenter.html") && !url.contains("list/projectDetail.html")) {
			if (url.contains("list/customerList.html") && true == AppState.isUpdatePersonalCustomer) {
				AppState.isUpdatePersonalCustomer = false;
				mWebView.loadUrl("javascript:nativeAddPerCustormCallback()");
			}

			if (AppState.isreload) {
				mWebView.reload();
				AppState.isreload = false;
			} else {
				if (url.contains("firstPageList.html") && AppState.isReloadFirstPage) {
					mWebView.reload();
					AppState.isReloadFirstPage = false;
				}
				if (AppState.tempMap != null && !AppState.tempMap.isEmpty()) {
					// Only the "searchResultVal" entry is used; it is passed quoted to
					// setSearchResultVal, and then the whole map is dropped.
					String data = AppState.tempMap.get("searchResultVal").toString();
					mWebView.loadUrl("javascript:setSearchResultVal(" + toJsString(data) + ")");
					AppState.tempMap = null;
				}
			}
		} else {
			mWebView.reload();
		}

	}

	/**
	 * On the success-application page, back does nothing. Otherwise the first activity asks before
	 * exiting, and any other goes back through backLastPage.
	 */
	public void back() {
		if (StringHelp.isEmpty(url) || !url.contains("successfulApplication.html")) {
			if (super.isFirstActivity(url)) {
				dialog();
			} else {
				backLastPage();
			}

		}

	}

	/**
	 * Returns to lastPage through singleTask when one is set; otherwise it just finishes.
	 */
	public void backLastPage() {
		if (!StringHelper.isEmpty(lastPage)) {
			super.singleTask(lastPage);
		} else {
			finish();
		}
	}

	/**
	 * On three pages, back is handed to the page's JavaScript or to a confirm dialog instead of
	 * back(). Keys other than back go to the superclass, and its result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (url != null) {
				if (url.contains("newCustomers.html")) {
					mWebView.loadUrl("javascript:checkIsValue()");
					return true;
				} else if (url.contains("ecpub/addContacts.html")) {
					super.editBack(new BaseActivity.AlertDialogCallBack() {
						@Override
						public void onPositive() {
							finish();
						}

						@Override
						public void onNegative() {
						}
					});
					return true;
				} else if (url.contains("ecpub/newBusiness.html")) {
					mWebView.loadUrl("javascript:cancelMethod()");
					return true;
				}
			}
			back();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Posts the session to QUERYUSERROLECODE on a background thread and sends the reply to handelr
	 * as MSG_SEARCH_ROLE.
	 */
	public void queryRole() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appSession", AppState.result.getsId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = factory.getResultByPOST(AppState.QUERYUSERROLECODE, map);
				Message msg = new Message();
				msg.what = MSG_SEARCH_ROLE;
				msg.obj = obj;
				handelr.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows a loading dialog held in the dialog field and requests the role switch in the
	 * background. The handler closes the dialog and, on a true resultFlag, restarts the UI in the
	 * other role.
	 */
	public void changeRole(int userRoleCode) {
		dialog = Util.getLoadingDialog(this, "\u6b63\u5728\u5207\u6362...");
		dialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appSession", AppState.result.getsId());
		map.put("userRoleCode", userRoleCode);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = factory.getResultByPOST(AppState.CHANGEUERROLECODE, map);
				Message msg = new Message();
				msg.what = MSG_CHANGE_ROLE;
				msg.obj = obj;
				handelr.sendMessage(msg);
			}
		}).start();
	}

	// Downloads the avatar when its remote path changed or no local copy can be shown
	private void initHeadImg() {
		// Stores the avatar as "<userId>.png" under the user image directory and compares the
		// stored "path" preference with the current remote path to decide whether to download.
		userId = extend.getIdUserInfo();
		mLocalFile = AppState.RESOURCE_USER_IMAGE_TEMP_PATH + "/" + userId + ".png";
		String oldPath = SpUtils.getValueFromSP(this, "path");
		path = extend.getPortraitUrl();
		try {
			// Keeps the text between the last "url=" and the last "&": "a?url=img/p.png&t=1" gives
			// "img/p.png". When there is no "&", substring throws and path keeps the full portrait
			// URL.
			path = path.substring(path.lastIndexOf("url=") + 4, path.lastIndexOf("&"));
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(path)) {
			if (!path.equals(oldPath)) {
				getBitmapByIntent(path, userId);
			} else {
				if (setBitmapByLocal(mLocalFile)) {
					getBitmapByIntent(path, userId);
				}
			}
		} else {
			if (setBitmapByLocal(mLocalFile)) {
				getBitmapByIntent(path, userId);
			}
		}
	}

	/**
	 * Resolves a download URL for path and downloads it. On code 200, a new thread writes the
	 * stream to "<userId>.png", saves path so initHeadImg treats it as current, caches the bitmap
	 * in AppState.headBitmap and as Base64 in preferences, and sets the menu image on the UI
	 * thread.
	 */
	private void getBitmapByIntent(final String path, final String userId) {
		HttpClient.getDownloadUrl(path, new HttpClient.GetImageUrlCallBack() {
			@Override
			public void OnUrlCallBack(String url) {
				HttpClient.downLoadFromYun(url, new DownStreamCompletionHandler() {
					@Override
					public void complete(int code, String msg, InputStream stream) {
						if (200 == code) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
											.build();
									StrictMode.setThreadPolicy(policy);
									String savePath = AppState.RESOURCE_USER_IMAGE_TEMP_PATH;
									File saveDir = new File(savePath);
									if (!saveDir.exists()) {
										saveDir.mkdir();
									}
									File saveFile = new File(savePath, userId + ".png");
									FileOutputStream fos = null;
									try {
										fos = new FileOutputStream(saveFile);
										DownloadFile.copyStream(stream, fos);
										fos.flush();
										fos.close();
										fos = null;
										stream.close();
										SpUtils.setValueToSP(WebViewActivity.this, "path", path);
										final Bitmap bitmap = BitmapFactory.decodeFile(savePath + "/" + userId + ".png");
										AppState.headBitmap = bitmap;
										String headBase64 = BitmapUtils.getBase64(bitmap);
										SpUtils.setValueToSP(WebViewActivity.this, "headBase64", headBase64);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mMenuHeadImg.setImageBitmap(bitmap);
											}
										});
									} catch (Exception e) {
										if (fos != null) {
											DownloadFile.closeQuietly(fos);
											// A failure before the output stream is closed deletes
											// the partial file. After the close, fos is null and
											// the written file is kept.
											saveFile.delete();
										}
										FcLog.e(TAG, e.toString());
									} finally {
										DownloadFile.closeQuietly(stream);
									}
								}
							}).start();
						} else {
							// Any other code clears the saved path, so the next initHeadImg
							// downloads again, and shows the default photo drawable.
							Bitmap saveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_set);
							SpUtils.setValueToSP(WebViewActivity.this, "path", "");
							mMenuHeadImg.setImageBitmap(saveBitmap);
						}
					}
				});
			}
		}, this);
	}

	/**
	 * If the local file decodes, it is shown and cached like a download, and the method returns
	 * false. Otherwise the saved path is cleared and it returns true, which tells initHeadImg to
	 * download.
	 */
	private boolean setBitmapByLocal(String mLocalFile) {
		boolean boolen;
		Bitmap bitmap = BitmapFactory.decodeFile(mLocalFile);
		if (bitmap != null) {
			AppState.headBitmap = bitmap;
			mMenuHeadImg.setImageBitmap(bitmap);
			String headBase64 = BitmapUtils.getBase64(bitmap);
			SpUtils.setValueToSP(WebViewActivity.this, "headBase64", headBase64);
			boolen = false;
		} else {
			SpUtils.setValueToSP(this, "path", "");
			boolen = true;

		}
		return boolen;
	}

	/**
	 * Badges and the product list refresh on every resume. sm is set only when the sliding menu
	 * was built, so the avatar and nickname refresh only on the first-page list, using the cached
	 * bitmap when there is one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateHongdian();
		getProductList();
		if (sm != null) {
			if (AppState.headBitmap != null) {
				mMenuHeadImg.setImageBitmap(AppState.headBitmap);
			} else {
				initHeadImg();
			}
			initNickName();
		}
	}

	/**
	 * Releases what this instance opened: the database from inteData, both dialogs and the
	 * WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bd != null) {
			bd.close();
			bd = null;
		}
		Util.dismissDialog(dialog);
		Util.dismissDialog(product_dialog);
		dialog = null;
		product_dialog = null;
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	@Override
	protected void onPause() {
		// Ends the analytics page started in onPageFinished, using the WebView title. Any failure,
		// such as a null url, is swallowed so that super.onPause always runs.
		try {
			String htmlTitle = mWebView.getTitle();
			String H5Name = url.replace(H5Url.BaseUrl, "-");
			int dex = H5Name.indexOf(".");
			H5Name.substring(0, dex);
			UmengUtil.umengPageEnd(this, htmlTitle);
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * A role mismatch switches role. A matching role with no url opens PagerActivity, tagged by
	 * messageType and actionType. With a url, the page opens with the session token appended. The
	 * branches that open a page clear messageId and actionType first, so startView doesn't forward
	 * them again.
	 */
	private void startViewByNotification(JSONObject jsonObject) {

		try {
			updateHongdian();
			String role = "";
			String messageType = "";
			String nextUrl = "";
			try {
				role = jsonObject.getString("messageUserRole");
			} catch (Exception e) {
			}
			try {
				messageType = jsonObject.getString("messageType");
			} catch (Exception e) {
			}
			try {
				nextUrl = jsonObject.getString("url");
			} catch (Exception e) {
			}
			if (role != null) {
				if ("1".equals(role) && "2".equals(AppState.UserState)) {
					changeRole(1);
				} else if ("2".equals(role) && "1".equals(AppState.UserState)) {
					changeRole(2);
				} else {
					if (StringHelp.isEmpty(nextUrl)) {
						Intent intent = new Intent(WebViewActivity.this, PagerActivity.class);
						if ("banner_list".equals(messageType)) {
							intent.putExtra("urlTag", "statisticsByG");
							intent.putExtra("isMessageInfo", messageId);
						} else if ("content_list".equals(messageType)) {
							intent.putExtra("urlTag", "statisticsByN");
							intent.putExtra("isMessageInfo", messageId);
						}
						if ("3".equals(actionType)) {
							intent.putExtra("urlType", "url");
						} else if ("4".equals(actionType)) {
							intent.putExtra("urlType", "content");
						}else if(nextUrl.contains("manhourReturn")){
							String[] str = url.split("=");
							if(str != null && str.length > 0 && str[1].length() > 0){
								String periodId = str[1];
								intent = new Intent(this, WorkTimeActivity.class);
								intent.putExtra("periodId", periodId);
								startActivity(intent);
								finish();
							}
						}else if (nextUrl.contains("phoneMeeting")) {
							openMeeting(1);
						}
						messageId = null;
						actionType = null;
						startActivity(intent);
					} else {

						messageId = null;
						actionType = null;
						// The token joins an existing query with "&" or starts one with "?":
						// "a/b.html?x=1" becomes BaseUrl + "a/b.html?x=1&appSession=<token>".
						if (nextUrl.contains("?")) {
							startView(H5Url.BaseUrl + nextUrl + "&appSession=" + AppState.result.getTokenData());
						} else {
							startView(H5Url.BaseUrl + nextUrl + "?appSession=" + AppState.result.getTokenData());
						}

					}

				}
			} else {
				messageId = null;
				actionType = null;
				if (nextUrl.contains("?")) {
					startView(H5Url.BaseUrl + nextUrl + "&appSession=" + AppState.result.getTokenData());
				} else {
					startView(H5Url.BaseUrl + nextUrl + "?appSession=" + AppState.result.getTokenData());
				}

			}
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
	}

	/**
	 * The badge count is outCount plus the unread count; for example, 2 and 3 give 5. The menu
	 * badge gets the number, and the title badge only changes visibility.
	 */
	public void updateHongdian() {
		int messageCount = AppState.result.getOutCount() + AppState.mUnreadCount;
		if (hongdianTv != null) {
			Util.changeHongdian(messageCount, hongdianTv);
		}
		titleHongdianChange();
	}

	/**
	 * The title badge shows only on the first-page list, and only while either count is above
	 * zero. Nothing changes until initView has found the badge and url is set.
	 */
	public void titleHongdianChange() {
		if (titleHongdianTV != null&&url!=null) {
			if (AppState.result.getOutCount() > 0 && url.contains("firstPageList.html")) {
				titleHongdianTV.setVisibility(View.VISIBLE);
			}
			else if (AppState.mUnreadCount > 0 && url.contains("firstPageList.html")) {
				titleHongdianTV.setVisibility(View.VISIBLE);
			}
			else {
				titleHongdianTV.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Value 0 waits on a background thread and then posts SHOW_PRODUCT_DIALOG, so the dialog is
	 * still created on the UI thread. Any other value shows the dialog straight away.
	 */
	public void publishClub(int params) {
		if (params == 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Wait until the sliding menu has closed before showing the dialog
						while (true) {
							if (!sm.isSlidingEnabled()) {
								break;
							}
						}
						handelr.sendEmptyMessage(SHOW_PRODUCT_DIALOG);
					} catch (Exception e) {
					}
				}

			}).start();
		} else {
			showProductDialog();
		}
	}

	/**
	 * With no products loaded, the no-network view replaces the WebView; tapping it retries,
	 * refetches the list and reloads.
	 */
	private void showProductDialog() {
		if (AppState.plist.size() == 0) {
			no_net_layout.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			return;
		}
		product_dialog = getProductDialog();
		product_dialog.show();

	}

	/**
	 * Builds a full-screen dialog anchored to the bottom that lists AppState.plist. The blur runs
	 * on the first pre-draw only, guarded by isDraw, which onDismiss resets so the next showing
	 * blurs again. A touch outside doesn't close the dialog, but back still cancels it.
	 */
	private Dialog getProductDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_product, null);
		plv = (ListView) view.findViewById(R.id.product_list);
		RelativeLayout closerl = (RelativeLayout) view.findViewById(R.id.imgll);
		SelectProductAdapter sadapter = new SelectProductAdapter(AppState.plist, this);
		plv.setAdapter(sadapter);
		plv.setVerticalScrollBarEnabled(true);
		plv.setScrollbarFadingEnabled(true);
		ViewTreeObserver vto = plv.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				if (isDraw) {
					try {
						Blur.applyBlur(WebViewActivity.this, view);
					} catch (Exception e) {

					}
					isDraw = false;
				}
				return true;
			}
		});

		closerl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				dismissDialog(product_dialog);
				UmengUtil.umengPageEnd(WebViewActivity.this, "\u63d0\u4f9b\u5546\u673a\u9875");
			}

		});
		plv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// arg2 is the list position and indexes AppState.plist directly, the same list the
				// adapter shows.
				checkRealName(AppState.plist.get(arg2));
			}
		});
		final Dialog dialog = new Dialog(this, R.style.product_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.product_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = ScreenUtils.getScreenWidth(getApplicationContext());
		lp.width = width;
		int height = ScreenUtils.getScreenHeight(getApplicationContext());
		lp.height = height;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				isDraw = true;
				getWindow().getDecorView().destroyDrawingCache();
			}
		});

		return dialog;
	}

	/**
	 * Logs the chosen product to analytics. Users who passed the real-name check, or have role
	 * code "1", go straight to the first step. Others must confirm an alert and are then sent to
	 * the check page. Both paths pass the product code as a query parameter.
	 */
	public void checkRealName(final ProductDto pd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("productName", pd.getProductName());
		UmengUtil.umengEvent(this, "ClueSubmitEventId", map);
		String isRealName = AppState.result.getUserExtend().getCheckRealName();
		String userRoleCode = AppState.result.getUserExtend().getUserRoleCode();
		if ("true".equals(isRealName) || "1".equals(userRoleCode)) {
			startView(H5Url.FirstStep + "?productCode=" + pd.getProductCode());
			isDraw = true;
			dismissDialog(product_dialog);
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.alert_realname).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							startView(H5Url.CheckIndexUrl + "?productCode=" + pd.getProductCode());
							isDraw = true;
							dismissDialog(product_dialog);
							UmengUtil.umengPageEnd(WebViewActivity.this, "\u63d0\u4f9b\u5546\u673a\u9875");
						}
					}).setNegativeButton("\u53d6\u6d88", null).setCancelable(false).create().show();
		}

	}

	/**
	 * Accepts null and dismisses the dialog only when it is showing.
	 */
	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * For role "1" users, shows the guide until its callback stores "false". The cast applies to
	 * density before multiplying: density 2.75 gives (int)2.75 = 2, so x is the switch view's x
	 * minus 16 and y is 2*4 - 4 = 4.
	 */
	private void showYinDaoDialog() {
		try {
			String isYindao = SpUtils.getValueFromSP(this, "isShowYindaoN");
			if (!"false".equals(isYindao) && "1".equals(AppState.result.getUserExtend().getUserRoleCode())) {
				int[] locationChange = getChangeLocation();
				GuideDto[] guideDto = new GuideDto[1];
				guideDto[0] = new GuideDto();
				guideDto[0].setLocationX(locationChange[0] - (int) ScreenUtils.getScreenDensity(getApplicationContext()) * 8);
				guideDto[0].setLocationY((int) ScreenUtils.getScreenDensity(getApplicationContext()) * 4 - 4);
				guideDto[0].setGravity(Gravity.BOTTOM | Gravity.LEFT);
				guideDto[0].setDrawable(R.drawable.zhiyin3);
				guideDto[0].setGcb(new GuideDialog.GuideCallBack() {
					@Override
					public void OnGuideCallBack() {
						SpUtils.setValueToSP(WebViewActivity.this, "isShowYindaoN", "false");
					}
				});
				GuideUtil.showGuideDialod(guideDto, this);
			}

		} catch (Exception e) {
			FcLog.e(TAG, "showYinDaoDialog:" + e.toString());
		}
	}

	/**
	 * Position of the switch view relative to its parent, truncated to int.
	 */
	private int[] getChangeLocation() {
		int[] locationChange = { (int) mChangeTv.getX(), (int) mChangeTv.getY() };
		return locationChange;
	}

	/**
	 * Only on the first-page list, fetches products for "releaseClue" in the background. The
	 * shared AppState.plist is replaced on the UI thread, and only when the reply holds at least
	 * one product, so a failed or empty reply keeps the old list. An open dialog's adapter is then
	 * notified.
	 */
	public void getProductList() {
		try {
			if (url.contains("firstPageList.html")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appSession", AppState.result.getsId());
				map.put("inquiryRange", "releaseClue");
				new Thread(new Runnable() {
					public void run() {
						JSONObject object = factory.getResultByPOST(AppState.INQUIRYPRODUCT, map);
						if (object != null) {
							try {
								Gson gson = new Gson();
								JSONObject resultBody = object.getJSONObject("resultBody");
								JSONArray jArray = resultBody.getJSONArray("productList");
								final List<ProductDto> fetched = new ArrayList<ProductDto>();
								for (int i = 0; i < jArray.length(); i++) {
									ProductDto pd = gson.fromJson(jArray.get(i).toString(), ProductDto.class);
									fetched.add(pd);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!fetched.isEmpty()) {
											AppState.plist.clear();
											AppState.plist.addAll(fetched);
											if (plv != null && plv.getAdapter() instanceof BaseAdapter) {
												((BaseAdapter) plv.getAdapter()).notifyDataSetChanged();
											}
										}
									}
								});
							} catch (JSONException e) {
								FcLog.e(TAG, e.toString());
							}
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FcLog.e(TAG, "onResume:" + e.toString());
		}

	}

	/**
	 * A point status of "N" asks the user to bind an account first and then opens the binding
	 * page; any other status opens WanLiTongActivity.
	 */
	public void toMyWanLiTong() {
		String state = AppState.result.getUserExtend().getPointStatus();
		if ("N".equals(state)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\u672a\u7ed1\u5b9a\u4e07\u91cc\u901a\u79ef\u5206\u8d26\u53f7\uff0c\u8bf7\u5148\u7ed1\u5b9a\u8d26\u53f7");
			builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					wanLiTongBind(AppState.WANGLITONGBINDFINISH);
				}
			});
			builder.create().show();
		} else {
			Intent intent = new Intent(this, WanLiTongActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Builds the binding URL from merId, openId (the user id), the callback and the user's phone
	 * number, and opens it in PagerActivity.
	 */
	private void wanLiTongBind(String callback) {
		Intent intent = new Intent(this, PagerActivity.class);
		String parem = "?merId=" + AppState.WANGLITONGAPPID + "&openId=" + AppState.result.getUserExtend().getIdUserInfo()
				+ "&callback=" + callback + "&mobile=" + AppState.result.getUserInfoDto().getTelPhone();
		intent.putExtra("url", AppState.WANGLITONGURL + parem);
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Links outside BaseUrl1, and null links, go to the system through ACTION_VIEW, and failures
	 * are only logged. Links inside it open through startView. Both paths return true, so the
	 * WebView itself never follows a link.
	 */
	private class LoginWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String newurl) {

			if (newurl == null || !newurl.startsWith(H5Url.BaseUrl1)) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newurl)));
				} catch (Exception e) {
					FcLog.e(TAG, e.toString());
				}
				return true;
			}
			startView(newurl);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Turns image loading on after every page, to match its being off before KitKat, and
			// then starts the analytics page named after the document title.
			view.getSettings().setLoadsImagesAutomatically(true);
			String htmlTitle;
			try {
				htmlTitle = mWebView.getTitle();

				String H5Name = url.replace(H5Url.BaseUrl, "-");
				int dex = H5Name.indexOf(".");
				H5Name.substring(0, dex);
				UmengUtil.umengPageStart(WebViewActivity.this, htmlTitle);
			} catch (Exception e) {
			}

			super.onPageFinished(view, url);

		}
	}

	// Reads a field of this activity by name, used to build menu URL parameters
	public String getParamByName(String param) {
		// Only fields declared in this class are found. A field holding null yields the text
		// "null"; a missing field returns null and logs the error.
		String resu = null;
		try {
			Class<WebViewActivity> ce = WebViewActivity.class;
			Field f = ce.getDeclaredField(param);
			resu = f.get(this) + "";
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		return resu;
	}

	// Invokes a no-argument method of this activity by name, used by menu entries ending in "[]"
	public void runMethod(String method) {
		// Only methods declared in this class that take no arguments can be found. Any failure,
		// including an exception thrown by the method itself, is logged and swallowed.
		Class<WebViewActivity> ce = WebViewActivity.class;
		Method mm;
		try {
			mm = ce.getDeclaredMethod(method);
			mm.invoke(this);
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
	}

	public void toInfoMainPage() {
		Intent intent = new Intent(WebViewActivity.this, MessageCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * Passes the user's role code and a fixed url marker to SettingActivity.
	 */
	public void toSetting() {
		Intent intent = new Intent(WebViewActivity.this, SettingActivity.class);
		intent.putExtra("role", AppState.result.getUserExtend().getUserRoleCode());
		intent.putExtra("url", "SettingActivity");
		startActivity(intent);
	}

	/**
	 * The product dialog appears only after the menu closes, but the analytics page for it starts
	 * at once.
	 */
	public void showPublishInfo() {
		publishClub(0);
		UmengUtil.umengPageStart(this, "\u63d0\u4f9b\u5546\u673a\u9875");
	}

	/**
	 * Also assigns extend and userInfo. Without a nickname, the phone number is masked from index
	 * 3 to 6: "12345678901" becomes "123xxxx8901". A number shorter than 7 characters makes
	 * substring throw.
	 */
	private void initNickName() {
		extend = AppState.result.getUserExtend();
		userInfo = AppState.result.getUserInfoDto();
		String nickName = "";
		if (extend.getNickname() != null) {
			nickName = extend.getNickname();
			mNickNameTv.setText(nickName);
		} else {
			String telPhone = userInfo.getTelPhone();
			String mStr1 = telPhone.substring(0, 3);
			String mStr2 = telPhone.substring(7, telPhone.length());
			nickName = mStr1 + "xxxx" + mStr2;
			mNickNameTv.setText(nickName);
		}

	}

	/**
	 * Index 1 adds type "1"; any other index opens MeetingActivity without it.
	 */
	private void openMeeting(int index) {
		Intent intent = new Intent(this, MeetingActivity.class);
		if (index == 1) {
			intent.putExtra("type", "1");
		}
		startActivity(intent);

	}

	/**
	 * Once the ad has been shown to a user, the preference key holds umId + "Y"; for example, umId
	 * "u1" stores "u1Y". While it matches, no request is made. Otherwise the reply is posted to
	 * handelr as REQUEST_POPUPADLIST_OK, or REQUEST_POPUPADLIST_ERROR on an exception.
	 */
	private void showPopView() {
		String umId = AppState.result.getUserExtend().getUmId() + "Y";
		String OpenPopUpAdKey = SpUtils.getValueFromSP(this, "kFCOutNotOpenPopUpAdKey");
		if (!umId.equals(OpenPopUpAdKey)) {
			Map<String, Object> mapx = new HashMap<String, Object>();
			mapx.put("userRoleCode", "2");
			mapx.put("bannerAdsType", "popupad");
			mapx.put("appSession", AppState.result.getsId());
			new Thread(new Runnable() {
				public void run() {
					try {
						JSONObject obj = factory.getResultByPOST(AppState.BANNERURL, mapx);
						Message msg = Message.obtain();
						msg.what = REQUEST_POPUPADLIST_OK;
						msg.obj = obj;
						handelr.sendMessage(msg);
					} catch (Exception e) {
						FcLog.e(TAG, e.toString());
						Message msg = Message.obtain();
						msg.what = REQUEST_POPUPADLIST_ERROR;
						handelr.sendMessage(msg);
					}
				}
			}).start();

		}
	}

	/**
	 * Checks the same key again and needs a non-empty banner image. The key is stored as soon as
	 * the dialog shows, so the ad appears at most once per user id. A tap on the ad opens it
	 * through jumpToVcWithModel.
	 */
	private void showPopUpAdAlertView(final RoleBannerData bannerOrpopUpAd) {
		String umId = AppState.result.getUserExtend().getUmId() + "Y";
		String OpenPopUpAdKey = SpUtils.getValueFromSP(this, "kFCOutNotOpenPopUpAdKey");
		if (bannerOrpopUpAd != null && bannerOrpopUpAd.getBannerImg().length() != 0
				&& !umId.equals(OpenPopUpAdKey)) {
			GuideDto[] guideDto = new GuideDto[1];
			guideDto[0] = new GuideDto();
			guideDto[0].setLocationX(0);
			guideDto[0].setLocationY(0);
			guideDto[0].setGravity(Gravity.CENTER);
			guideDto[0].setUrl(bannerOrpopUpAd.getBannerImg());
			guideDto[0].setGuideDtoType(1);
			guideDto[0].setObject(bannerOrpopUpAd);
			guideDto[0].setGcb(new GuideDialog.GuideCallBack() {
				@Override
				public void OnGuideCallBack() {
					SpUtils.setValueToSP(WebViewActivity.this, "kFCOutNotOpenPopUpAdKey", umId);
				}

				@Override
				public void OnGuideCallBack2(Object obj) {
					try {
						RoleBannerData bannerOrAdData = (RoleBannerData) obj;
						jumpToVcWithModel(bannerOrAdData);
						SpUtils.setValueToSP(WebViewActivity.this, "kFCOutNotOpenPopUpAdKey", umId);
					} catch (Exception e) {
					}
				}
			});
			GuideUtil.showGuideDialod(guideDto, this, false);
			SpUtils.setValueToSP(this, "kFCOutNotOpenPopUpAdKey", umId);
		}
	}

	/**
	 * Opens the banner in PagerActivity. The statistics tag is statisticsByG when there is no
	 * content-manager id and statisticsByN otherwise.
	 */
	private void jumpToVcWithModel(RoleBannerData bannerOrAdData) {
			Intent intent = new Intent(WebViewActivity.this, PagerActivity.class);
			intent.putExtra("editModel", bannerOrAdData.getEditModel());
			intent.putExtra("bannerName", bannerOrAdData.getBannerName());
			if (StringHelp.isEmpty(bannerOrAdData.getIdContentManager())) {
				intent.putExtra("totalTag", "statisticsByG");
			} else {
				intent.putExtra("totalTag", "statisticsByN");

			}
			intent.putExtra("BannerActivityEventId", bannerOrAdData.getIdBanner());
			intent.putExtra("idContentManager", bannerOrAdData.getIdContentManager());
			intent.putExtra("url", bannerOrAdData.getBannerUrl());
			startActivity(intent);

	}
}
