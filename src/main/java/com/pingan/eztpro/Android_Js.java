/*
 * Bridges script running in an MWebView to native Android code. Page script calls each
 * @JavascriptInterface method, which WebView runs on its own bridge thread rather than the UI
 * thread. A method answers by changing title-bar views, starting activities, writing the static
 * AppState, or calling a named page function through webView.loadUrl("javascript:..."). Login,
 * registration, captcha, banner, image-cache and generic HTTP work runs on new threads that post a
 * Message to the private handler. The handler dismisses the host's loading dialog and turns each
 * result into a page callback or a navigation. The title-bar view fields are filled only by the
 * six-argument constructor, and loadNav stores the chosen button labels in the final* fields that
 * later calls such as share and goBack read.
 */
package com.pingan.eztpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.jeremyfeinstein.slidingmenu.lib.app.BaseActivity;
import com.mrocker.push.PushManager;
import com.pingan.eztpro.activity.AppointmentActivity;
import com.pingan.eztpro.activity.CalendarActivity;
import com.pingan.eztpro.activity.ContactsActivity;
import com.pingan.eztpro.activity.CreateActivitiesActivity;
import com.pingan.eztpro.activity.CreateProjectActivity;
import com.pingan.eztpro.activity.OrderManagerActivity;
import com.pingan.eztpro.activity.OrgScreenActivity;
import com.pingan.eztpro.activity.PagerActivity;
import com.pingan.eztpro.activity.PersonalCustomActivity;
import com.pingan.eztpro.activity.SearchActivity;
import com.pingan.eztpro.activity.SearchProjectActivity;
import com.pingan.eztpro.activity.SearchWebViewActivity;
import com.pingan.eztpro.activity.SearchcustomerActivity;
import com.pingan.eztpro.activity.ShowPicActivity;
import com.pingan.eztpro.activity.SuggestionActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.activity.gesturelock.GestureLockActivity;
import com.pingan.eztpro.activity.ocr.Camera3Activity;
import com.pingan.eztpro.activity.ocr.CameraActivity;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.base.MWebView;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.dto.AlertView;
import com.pingan.eztpro.dto.NetWork;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.dto.userdto.UserExtend;
import com.pingan.eztpro.dto.view.NavButton;
import com.pingan.eztpro.dto.view.Navigation;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.eztpro.util.MessageUtil;
import com.pingan.eztpro.util.NetStateUtil;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.ActionItem;
import com.pingan.eztpro.view.MRelativeLayout;
import com.pingan.eztpro.view.PhotoPop;
import com.pingan.eztpro.view.PopWindow;
import com.pingan.eztpro.view.TitlePopup;
import com.pingan.eztpro.wxapi.Wx;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js类 1.content部分使用的所有方法
 */

public class Android_Js {
    /** 上下文对象 */
    public Context context;
    /**
     * Same object as context, cast to Activity in both constructors. It supplies runOnUiThread,
     * finish, setResult and startActivityForResult, so a context that is not an Activity fails
     * with ClassCastException at construction.
     */
    public Activity activity;
    public MWebView webView;
    public BaseDao db;

    /**
     * Shared parser for Navigation, AlertView and the login or registration Result in the handler.
     * A few methods create their own local Gson instead.
     */
    public Gson gson;
    /**
     * Network check used by getNetState and by requestHttpData before it sends anything.
     */
    public NetStateUtil netutil;

    /**
     * Popup handed in by the six-argument constructor. readQCode shows it when rightButton2 is
     * clicked, so it is null when the short constructor was used.
     */
    public TitlePopup titlePopup;
    /** 标题栏变化对象 */
    public HashMap<String, String> map;
    /**
     * Sliding side menu, null-checked before use. loadNav and initLeftArea allow full-screen
     * dragging only for the user or sidebar left button and turn dragging off for every other
     * label.
     */
    public SlidingMenu sm;
    public static final String TAG = Android_Js.class.getSimpleName();
    /**
     * Title-bar container taken from the map under the key "layout". Every title-bar view below is
     * found inside it, and OnH5DialogShow and OnH5DialogDismiss change its background and child
     * clickability.
     */
    public MRelativeLayout relativeLayout;

    public LinearLayout leftLayout;
    public ImageButton leftButton;
    public TextView leftNameTv;
    public TextView titleTv;

    public LinearLayout rightLayout;
    public ImageButton rightButton1;
    public ImageButton rightButton2;
    public TextView rigthTv1;
    public TextView rigthTv2;

    /**
     * Search box that loadNav shows in place of the title text for a fixed set of titles. Its text
     * reaches the page through getSearchCallBack, getSearchValue and getSearchLatestVal, and
     * setNavVal and clearSearchName overwrite it.
     */
    public EditText searchedit;
    /** 标题栏图标 */
    public HashMap<String, Integer> imgs = new HashMap<String, Integer>();
    // 登录
    public static final int STATUS_LOGIN = 101;
    /** 注册 */
    public static final int STATUS_REGISTER = 102;
    /** 图片获取 */
    public static final int STATUS_IMAGE = 103;
    /** 网络数据 */
    public static final int STATUS_DATA = 104;
    /** banner获取 */
    public static final int MSG_BANNER = 105;
    // 回调 function
    public String requestCallback;
    /**
     * Name of the page function for the banner reply. outBannerArray sets it and the MSG_BANNER
     * branch reads it, so a second outBannerArray call before the first reply arrives makes both
     * replies go to the newer name.
     */
    public String bannerCallback;
    /**
     * Written by requestHttpData's worker threads. The handler reads the copy packed inside each
     * message, not this field.
     */
    public String netWorkTimestamp;
    public String netWorkTimestamp2;
    /**
     * Taken from the NetWork config on every requestHttpData call. When it is true and there is no
     * network, requestHttpData shows the no-network layout and sends no request.
     */
    public boolean showRefalse;

    /**
     * Query string built for GET requests in requestHttpData, for example
     * "appSession=<sid>&jsonKey=<param>".
     */
    public String params = null;
    /**
     * Left-hand label chosen by loadNav (first part of the left string). goBack's click handler
     * checks it for "用户".
     */
    public String finalLeftBtn;
    /**
     * First right-hand label from loadNav. share checks it for "分享" to decide which text view gets
     * the share callback.
     */
    public String finalRightBtn;
    /**
     * Second right-hand label from loadNav. share falls back to it when the first slot is not
     * "分享".
     */
    public String finalRightBtn1;
    /**
     * Second part of loadNav's left string, for example "b" from "a:b". It is stored but not read
     * in these methods.
     */
    public String finalLeftBtn1;
    /**
     * Filled by initNavigationView from a freshly inflated layout that is given no parent.
     */
    public FrameLayout leftFLayout;
    public FrameLayout rightFLayout1;
    public FrameLayout rightFLayout2;
    public TextView title_tv;
    public EditText titleEt;
    /**
     * Username from the last getCount or getRegister call. After a successful login or
     * registration the handler stores it encrypted in shared preferences and compares it with the
     * stored name to decide on the gesture lock.
     */
    public String mUserName;
    public String mPassword;

    /**
     * Short constructor that looks up no title-bar views. relativeLayout, map, sm, titlePopup and
     * every view field stay null, so loadNav returns at once and methods that touch the views need
     * the six-argument constructor.
     */
    public Android_Js(Context context, MWebView webview, BaseDao db) {

        this.context = context;
        this.webView = webview;
        // Throws ClassCastException when the context is not an Activity. Callers must pass the
        // hosting activity itself, not an application context.
        this.activity = (Activity) context;
        gson = new Gson();
        netutil = new NetStateUtil(context);
        this.db = db;

    }

    /**
     * Full constructor. The map must hold an MRelativeLayout under "layout", because the view
     * lookups below dereference it straight away. It also builds the label-to-icon table that
     * loadNav uses.
     */
    public Android_Js(Context context, MWebView webview, HashMap map, SlidingMenu sm, TitlePopup titlePopup,
                      BaseDao db) {
        this.context = context;
        this.titlePopup = titlePopup;
        this.webView = webview;
        this.map = map;
        this.sm = sm;

        // The icon table is keyed by the exact label strings a page passes to loadNav. A left
        // label missing from the table keeps the previous image, while the right-button branches
        // look up their fixed labels directly.
        imgs.put("用户", R.drawable.header);
        imgs.put("返回", R.drawable.back);
        imgs.put("搜索", R.drawable.search);
        imgs.put("功能", R.drawable.add);
        imgs.put("收藏", R.drawable.collection_close);
        imgs.put("取消收藏", R.drawable.collection_open);
        imgs.put("问题反馈", R.drawable.problem);
        imgs.put("新增", R.drawable.add);
        imgs.put("更多操作", R.drawable.more);
        this.activity = (Activity) context;

        // The map is a raw HashMap, so this cast trusts the caller. A missing "layout" entry
        // leaves relativeLayout null, and the findViewById calls below then throw
        // NullPointerException.
        relativeLayout = (MRelativeLayout) map.get("layout");
        leftLayout = (LinearLayout) relativeLayout.findViewById(R.id.left_layout);
        leftButton = (ImageButton) relativeLayout.findViewById(R.id.title_back_btn);
        leftNameTv = (TextView) relativeLayout.findViewById(R.id.title_back_tv);
        titleTv = (TextView) relativeLayout.findViewById(R.id.biaoti_title);
        rightLayout = (LinearLayout) relativeLayout.findViewById(R.id.right_layout);
        rightButton1 = (ImageButton) relativeLayout.findViewById(R.id.right_button1);
        rightButton2 = (ImageButton) relativeLayout.findViewById(R.id.right_button2);
        rigthTv1 = (TextView) relativeLayout.findViewById(R.id.rightText1);
        rigthTv2 = (TextView) relativeLayout.findViewById(R.id.rightText2);
        searchedit = (EditText) relativeLayout.findViewById(R.id.searchedit);

        // The keyboard's send or Enter key passes the current search text to the page's
        // getSearchCallBack. JSONObject.quote makes it a JavaScript string literal with escapes,
        // so ab"c becomes "ab\"c".
        searchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, which is why event is checked before
                // getKeyCode. Returning true consumes the key; returning false leaves default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 处理事件
                    webView.loadUrl("javascript:getSearchCallBack(" + JSONObject.quote(searchedit.getText().toString()) + ")");
                    return true;
                }
                return false;
            }
        });

        gson = new Gson();
        netutil = new NetStateUtil(context);
        this.db = db;
    }

    /** 页面登录调用的方法 */
    @JavascriptInterface
    public void getCount(final String userName, final String password, final String codeValue) {

        // Login with a captcha value. The credentials are kept for the handler, a loading dialog
        // is shown on the host WebViewActivity, and the network login runs on a new thread. The
        // JSON result comes back to the handler as STATUS_LOGIN, where a null object means a
        // network error.
        mUserName = userName;
        mPassword = password;
        ((WebViewActivity) context).dialog = Util.getLoadingDialog(context, "登录中...");
        ((WebViewActivity) context).dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // checkCodeId is the captcha id last fetched by getCheckCode. It is still an empty
                // string if getCheckCode has not succeeded yet.
                JSONObject object = LoginUtil.login(context, userName, password, checkCodeId, codeValue);
                Message msg = new Message();
                msg.what = STATUS_LOGIN;
                msg.obj = object;
                handler.sendMessage(msg);
            }

        }).start();

    }

    /** 页面登录调用的方法 */
    @JavascriptInterface
    public void getCount(final String userName, final String password) {
        // Login without a captcha. It follows the same path as the three-argument overload: store
        // the credentials, show the loading dialog, log in on a worker thread and hand the result
        // to the handler as STATUS_LOGIN.
        mUserName = userName;
        mPassword = password;
        ((WebViewActivity) context).dialog = Util.getLoadingDialog(context, "登录中...");
        ((WebViewActivity) context).dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = LoginUtil.login(context, userName, password);
                Message msg = new Message();
                msg.what = STATUS_LOGIN;
                msg.obj = object;
                handler.sendMessage(msg);
            }

        }).start();

    }

    /** 获取注册 */
    @JavascriptInterface
    public void getRegister(final String userName, final String validateCode, final String password, final String time) {
        // Registration. It stores the username and password for the handler, runs
        // LoginUtil.register on a worker thread and posts STATUS_REGISTER, where success stores
        // the login data and opens the name-editing page.
        mUserName = userName;
        mPassword = password;
        ((WebViewActivity) context).dialog = Util.getLoadingDialog(context, "注册中...");
        ((WebViewActivity) context).dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = LoginUtil.register(context, userName, password, validateCode, time);
                Message msg = new Message();
                msg.what = STATUS_REGISTER;
                msg.obj = object;
                handler.sendMessage(msg);
            }

        }).start();

    }

    /** 页面调用普通方法 */
    @JavascriptInterface
    public void loadNav(final String title, final String left, String right) {
        // Returns silently when the short constructor was used, since no title-bar views exist
        // then.
        if (relativeLayout == null) {
            return;
        }
        // The left string is split on ':'. "返回:x" gives "返回" and "x", "返回" gives "返回" and "", and
        // null or empty gives "" and "". Three or more parts, such as "a:b:c", leave both null.
        // Trailing empty parts are dropped by split, so "a:" counts as one part.
        String leftBtn1 = null;
        String leftBtn2 = null;
        if (!StringHelp.isEmpty(left)) {
            String[] lefts = left.split(":");
            if (lefts.length == 1) {
                leftBtn1 = lefts[0];
                leftBtn2 = "";
            } else if (lefts.length == 2) {
                leftBtn1 = lefts[0];
                leftBtn2 = lefts[1];
            }
        } else {
            leftBtn1 = "";
            leftBtn2 = "";
        }

        // The right string follows the same splitting rule, giving the first and second right-hand
        // labels.
        String rightBtn1 = null;
        String rightBtn2 = null;
        if (!StringHelp.isEmpty(right)) {
            String[] rights = right.split(":");
            if (rights.length == 1) {
                rightBtn1 = rights[0];
                rightBtn2 = "";
            } else if (rights.length == 2) {
                rightBtn1 = rights[0];
                rightBtn2 = rights[1];
            }
        } else {
            rightBtn1 = "";
            rightBtn2 = "";
        }

        // Only the "用户" label lets the side menu be dragged open from anywhere on screen. Every
        // other label disables dragging, so a previous page's setting never carries over.
        if (sm != null) {

            if (leftBtn1.equals("用户")) {
                sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }
        // The labels are copied into fields because the UI runnable below and later bridge calls
        // such as share and goBack read them. Each loadNav call replaces all four.
        finalLeftBtn = leftBtn1;
        finalLeftBtn1 = leftBtn2;
        finalRightBtn = rightBtn1;
        finalRightBtn1 = rightBtn2;
        // Every view change happens inside runOnUiThread, because this bridge method runs on
        // WebView's own thread and Android views may only be changed on the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The listed titles hide the title text and show the search box with a
                    // matching hint instead. Any other non-empty title hides the search box and
                    // shows the title.
                    if (!StringHelp.isEmpty(title)) {

                        if ("活动查询".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索活动名称");
                            searchedit.setVisibility(View.VISIBLE);

                        } else if ("搜索产品名称".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索产品名称");
                            searchedit.setVisibility(View.VISIBLE);

                        } else if ("选择责任人".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索责任人");
                            searchedit.setVisibility(View.VISIBLE);
                        } else if ("选择陪访人".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索陪访人");
                            searchedit.setVisibility(View.VISIBLE);
                        } else if ("选择陪访人".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索陪访人");
                            searchedit.setVisibility(View.VISIBLE);
                        } else if ("选择联系人".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索联系人");
                            searchedit.setVisibility(View.VISIBLE);
                        } else if ("搜索企业".equals(title)) {

                            // "搜索企业" also focuses the box and asks the input method service to
                            // show the soft keyboard straight away.
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索企业");
                            searchedit.setVisibility(View.VISIBLE);
                            searchedit.setFocusable(true);
                            searchedit.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(searchedit, 0);

                        } else if ("搜索客户".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索客户");
                            searchedit.setVisibility(View.VISIBLE);
                        } else if ("选择客户经理B".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("选择客户经理B");
                            searchedit.setVisibility(View.VISIBLE);
                        } else if ("选择下一步责任人".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("选择下一步责任人");
                            searchedit.setVisibility(View.VISIBLE);
                        } else if ("我的项目2".equals(title)) {
                            titleTv.setVisibility(View.GONE);
                            searchedit.setHint("搜索我的项目");
                            searchedit.setVisibility(View.VISIBLE);

                        } else {
                            searchedit.setVisibility(View.GONE);
                            titleTv.setVisibility(View.VISIBLE);
                            String newTitle = title;

                            // Long titles are shortened. A 12-character title shows its first 10
                            // characters plus "...", and a title of 10 or fewer characters is
                            // shown whole.
                            if (title.length() > 10) {
                                newTitle = title.substring(0, 10) + "...";
                            }

                            titleTv.setText(newTitle);
                        }

                    } else {

                        // An empty title only hides the title text. The search box keeps whatever
                        // visibility an earlier call gave it.
                        titleTv.setVisibility(View.GONE);
                    }

                    if (!StringHelp.isEmpty(finalLeftBtn)) {
                        // "切换到外客" is shown as text. Clicking the title opens the shop dialog, and
                        // clicking the left area switches the host's role with changeRole(2), but
                        // only while AppState.UserState is "1".
                        if (finalLeftBtn.equals("切换到外客")) {

                            leftButton.setVisibility(View.GONE);
                            leftNameTv.setVisibility(View.VISIBLE);
                            leftNameTv.setText(finalLeftBtn);
                            titleTv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    showShopDialog();
                                }
                            });
                            leftLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if ("1".equals(AppState.UserState)) {
                                        ((WebViewActivity) context).changeRole(2);
                                    }

                                }
                            });

                        } else {
                            leftNameTv.setVisibility(View.GONE);
                            leftButton.setVisibility(View.VISIBLE);
                            // An icon label replaces the previous image only when the table knows
                            // the label. The title's click listener is replaced with an empty one,
                            // so a shop-dialog listener from an earlier "切换到外客" call stops
                            // working.
                            if (imgs.get(finalLeftBtn) != null) {
                                leftButton.setImageResource(imgs.get(finalLeftBtn));
                            }
                            titleTv.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                }
                            });
                        }
                    } else {
                        leftButton.setVisibility(View.GONE);
                    }
                    // Handles the first right slot. Each branch sets which of rightButton1 and
                    // rigthTv1 is visible, and some also attach a click listener.
                    if (!StringHelp.isEmpty(finalRightBtn)) {
                        if ("取消".equals(finalRightBtn)) {
                            // "取消" is shown as text that finishes the hosting activity when
                            // clicked.
                            rightButton1.setVisibility(View.GONE);
                            rigthTv1.setVisibility(View.VISIBLE);
                            rigthTv1.setText(finalRightBtn);
                            rigthTv1.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    activity.finish();
                                }
                            });
                        } else if ("搜索".equals(finalRightBtn)) {
                            // "搜索" listens on the whole right area. A click sends an analytics
                            // event whose searchPage value depends on the title, passes the search
                            // text to getSearchCallBack, and then empties the box on every page
                            // except "搜索企业" and "搜索客户".
                            rigthTv1.setVisibility(View.GONE);
                            rightButton1.setVisibility(View.VISIBLE);
                            rightButton1.setImageResource(imgs.get(finalRightBtn));
                            rightLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    if ("客户查询".equals(title)) {
                                        map.put("searchPage", "搜索客户");
                                    } else if ("项目查询".equals(title)) {
                                        map.put("searchPage", "搜索项目-内客");
                                    } else if ("线索管理".equals(title)) {
                                        map.put("searchPage", "搜索线索");
                                    }
                                    // For titles other than the three listed above, the analytics
                                    // map is empty but the event is still sent.
                                    UmengUtil.umengEvent(context, "SearchDataEventId", map);
                                    webView.loadUrl("javascript:getSearchCallBack(" + JSONObject.quote(searchedit.getText().toString()) + ")");
                                    if(!"搜索企业".equals(title) && 
                                    		!"搜索客户".equals(title)){
                                    	searchedit.setText("");
                                    }
                                }
                            });
                            // On the page titled "首页", the search icon itself gets a listener that
                            // opens the native SearchActivity.
                            if (title.equals("首页")) {
                                rightButton1.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        context.startActivity(new Intent(context, SearchActivity.class));
                                    }
                                });
                            }
                        } else if ("收藏".equals(finalRightBtn)) {
                            // "收藏", "取消收藏" and "新增" only set the icon here. Their click behaviour
                            // comes from other bridge calls, for example collectList, and
                            // favoriteCallback later switches the favorite icon.
                            rigthTv1.setVisibility(View.GONE);
                            rightButton1.setVisibility(View.VISIBLE);
                            rightButton1.setImageResource(imgs.get(finalRightBtn));
                        } else if ("取消收藏".equals(finalRightBtn)) {
                            rigthTv1.setVisibility(View.GONE);
                            rightButton1.setVisibility(View.VISIBLE);
                            rightButton1.setImageResource(imgs.get(finalRightBtn));
                        } else if ("新增".equals(finalRightBtn)) {
                            rigthTv1.setVisibility(View.GONE);
                            rightButton1.setVisibility(View.VISIBLE);
                            rightButton1.setImageResource(imgs.get(finalRightBtn));
                        } else if ("店铺预览".equals(finalRightBtn)) {
                            // "店铺预览" opens the store page in a new WebViewActivity, adding the
                            // current user's id from AppState.result as the userId query
                            // parameter.
                            rigthTv1.setVisibility(View.VISIBLE);
                            rigthTv1.setText(finalRightBtn);
                            rightButton1.setVisibility(View.GONE);
                            rightLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    String uuu = H5Url.storePage + "?userId=" + AppState.result.getUserExtend().getIdUserInfo();
                                    intent.putExtra("url", uuu);
                                    context.startActivity(intent);
                                }
                            });
                        } else if ("筛选".equals(finalRightBtn)) {
                            // "筛选" is shown as text, and clicking the right area calls the page
                            // function sendSearchType().
                            rightButton1.setVisibility(View.GONE);
                            rigthTv1.setVisibility(View.VISIBLE);
                            rigthTv1.setText(finalRightBtn);

                            rightLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    webView.loadUrl("javascript:sendSearchType()");
                                }
                            });
                        } else if ("问题反馈".equals(finalRightBtn)) {
                            // "问题反馈" shows an icon whose click calls the page function
                            // toQuestionBack().
                            rigthTv1.setVisibility(View.GONE);
                            rightButton1.setVisibility(View.VISIBLE);
                            rightButton1.setImageResource(imgs.get(finalRightBtn));

                            rightButton1.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    webView.loadUrl("javascript:toQuestionBack()");
                                }
                            });
                        } else if ("转发处理/征求意见".equals(finalRightBtn)) {
                            // This label shows the "更多操作" icon. Every click builds a new two-item
                            // popup, and each item calls its own page function.
                            rigthTv1.setVisibility(View.GONE);
                            rightButton1.setVisibility(View.VISIBLE);
                            rightButton1.setImageResource(imgs.get("更多操作"));
                            rightLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    TitlePopup titlePopup = new TitlePopup(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                                    titlePopup.addAction(new ActionItem("转发处理"));
                                    titlePopup.addAction(new ActionItem("征求意见"));

                                    titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                                        @Override
                                        public void onItemClick(ActionItem item, int position) {
                                            if ("转发处理".equals(item.mTitle)) {

                                                webView.loadUrl("javascript:tranferOpCallBack()");

                                            } else if ("征求意见".equals(item.mTitle)) {

                                                webView.loadUrl("javascript:issueOpinionCallBack()");
                                            }
                                        }
                                    });

                                    titlePopup.show(arg0);

                                }
                            });

                        } else {
                            // Any other label is shown as plain text with no listener from this
                            // method. Pages attach behaviour later through calls such as
                            // setPersonEdit, share, navRightButtonClick or jsCallBack.
                            rightButton1.setVisibility(View.GONE);
                            rigthTv1.setVisibility(View.VISIBLE);
                            rigthTv1.setText(finalRightBtn);
                        }
                    } else {
                        // An empty first right label hides both views of that slot.
                        rightButton1.setVisibility(View.GONE);
                        rigthTv1.setVisibility(View.GONE);
                    }
                    // Second right slot. "功能" shows an icon and gives rightLayout an empty
                    // listener. Because this runs after the first-slot branch, it replaces any
                    // rightLayout listener set there, so "搜索:功能" leaves a click on the area doing
                    // nothing. The icon's own click comes from readQCode.
                    if (!StringHelp.isEmpty(finalRightBtn1)) {
                        if ("功能".equals(finalRightBtn1)) {
                            rigthTv2.setVisibility(View.GONE);
                            rightButton2.setVisibility(View.VISIBLE);
                            rightButton2.setImageResource(imgs.get(finalRightBtn1));
                            rightLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                }
                            });
                        } else {
                            rightButton2.setVisibility(View.GONE);
                            rigthTv2.setVisibility(View.VISIBLE);
                            rigthTv2.setText(finalRightBtn1);
                        }
                    } else {
                        rightButton2.setVisibility(View.GONE);
                        rigthTv2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                    // Any exception while updating the views is logged, and the updates after the
                    // failing line are skipped for this call.
                    FcLog.e(TAG, "loadNav" + e.toString());
                }
            }
        });
    }

    /**
     * Records the page to return to and installs the left button's click handler. A url containing
     * "firstPageList" clears the fragment stack and points lastPage at the role's home page;
     * another non-empty url becomes BaseUrl + url + ".html"; an empty url is stored unchanged.
     */
    @JavascriptInterface
    public void goBack(final String url, final String type) {
        if (!StringHelper.isEmpty(url)) {
            if (url.contains("firstPageList")) {
                if (AppState.UserState.equals("1")) {
                    MFragmentActivitymanager.getInstance().removeAll();
                    ((WebViewActivity) activity).lastPage = H5Url.ShopManagIndexUrl;
                } else {
                    MFragmentActivitymanager.getInstance().removeAll();
                    ((WebViewActivity) activity).lastPage = H5Url.FirstPageListUrl;
                }

            } else {
                ((WebViewActivity) activity).lastPage = H5Url.BaseUrl + url + ".html";
            }
        } else {
            ((WebViewActivity) activity).lastPage = url;
        }
        // The reload flag is false only for "0". Any other type, null included, sets it to true.
        if ("0".equals(type)) {
            AppState.isreload = false;
        } else {
            AppState.isreload = true;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is attached on the UI thread, and each goBack call replaces the
                // previous handler. backController replaces it the same way.
                leftButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With a url, the handler returns to that page through singleTask and adds
                        // ".html" when missing, so "list/a" becomes BaseUrl + "list/a.html".
                        if (!StringHelp.isEmpty(url)) {

                            if (url.contains(".html")) {
                                ((WebViewActivity) context).singleTask(H5Url.BaseUrl + url);
                            } else {
                                ((WebViewActivity) context).singleTask(H5Url.BaseUrl + url + ".html");
                            }

                        } else {
                            // Without a url, "用户" opens the side menu. The add-contacts page asks
                            // for confirmation before going back, the new-business page first
                            // calls the page's cancelMethod(), and every other page simply goes
                            // back.
                            if (finalLeftBtn.equals("用户") && (sm != null)) {
                                sm.showMenu();
                            } else if (((WebViewActivity) context).url.contains("ecpub/addContacts.html")) {

                                ((BaseActivity) context).editBack(new BaseActivity.AlertDialogCallBack() {
                                    @Override
                                    public void onPositive() {

                                        ((WebViewActivity) activity).back();
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                            } else {
                                if (((WebViewActivity) context).url.contains("ecpub/newBusiness.html")) {
                                    webView.loadUrl("javascript:cancelMethod()");
                                }
                                ((WebViewActivity) activity).back();
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Asks for confirmation and then opens the phone number with ACTION_VIEW and a tel: URI. That
     * opens the dialer with the number filled in; it does not place the call.
     */
    @JavascriptInterface
    public void getCall(final String phoneNumStr) {
        new AlertDialog.Builder(context).setTitle("拨打" + phoneNumStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + phoneNumStr));
                context.startActivity(intent);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Shows a short toast. It is posted to the UI thread because bridge calls arrive on another
     * thread.
     */
    @JavascriptInterface
    public void alert(final String str) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Makes a click on the first right text view call the named page function with no arguments. A
     * later call, or another method that sets rigthTv1's listener, replaces it.
     */
    @JavascriptInterface
    public void setPersonEdit(final String callback) {
        rigthTv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.loadUrl("javascript:" + callback + "()");

            }
        });

    }

    /**
     * Same wiring as setPersonEdit: a click on rigthTv1 calls the given function with no
     * arguments.
     */
    @JavascriptInterface
    public void closeProject(final String callback) {
        rigthTv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.loadUrl("javascript:" + callback + "()");

            }
        });

    }

    /**
     * Same wiring as setPersonEdit, using the given callback name.
     */
    @JavascriptInterface
    public void nextToEdit(final String callback) {
        rigthTv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.loadUrl("javascript:" + callback + "()");

            }
        });

    }

    /**
     * Same wiring as setPersonEdit. The parameter is the name of the page function to call.
     */
    @JavascriptInterface
    public void savePersonInfo(final String loadPersonInfo) {
        rigthTv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.loadUrl("javascript:" + loadPersonInfo + "()");

            }
        });

    }

    /**
     * Returns the current session id as a double-quoted argument, for example cb("abc"). A session
     * id containing a double quote would break the call.
     */
    @JavascriptInterface
    public void loadSID(final String callBack) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String js = "javascript:" + callBack + "(\"" + AppState.result.getsId() + "\")";
                webView.loadUrl(js);
            }
        });

    }

    /**
     * Stores the session id and real-name flag that the page supplies. Later authenticated
     * requests append this id as appSession.
     */
    @JavascriptInterface
    public void setSession(String session, String realName, String type) {

        AppState.result.setsId(session);

        AppState.isRealName = realName;

    }

    /**
     * 改变userName
     * 
     * @param isReaLName
     */
    @JavascriptInterface
    public void setRealName(String isReaLName) {

        // Does nothing when there is no UserExtend. Otherwise it marks the real name as checked
        // with "true" and stores the given value as the user's name.
        if (AppState.result.getUserExtend() != null) {
            AppState.result.getUserExtend().setCheckRealName("true");

            AppState.result.getUserInfoDto().setUserName(isReaLName);
        }

    }

    /**
     * Attaches the constructor's title popup to rightButton2's clicks. It relies on the
     * six-argument constructor, since titlePopup is null otherwise.
     */
    @JavascriptInterface
    public void readQCode() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rightButton2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        titlePopup.show(arg0);
                    }
                });
            }
        });

    }

    /** h5调用的去商机首页( 或者 去客经 或者去推广员首页) */
    @JavascriptInterface
    public void toHomePage() {

        // Role "1" finishes this screen, marks UserState "1", calls singleTask with the literal
        // string "null" and opens the gesture lock with lock_type 0. Any other role calls the same
        // singleTask, opens the first-page list and marks UserState "2".
        if ("1".equals(AppState.result.getUserExtend().getUserRoleCode())) {

            activity.finish();
            AppState.UserState = "1";
            ((WebViewActivity) context).singleTask("null");
            Intent intent = new Intent(context, GestureLockActivity.class);
            intent.putExtra("lock_type", 0);
            context.startActivity(intent);
        } else {

            ((WebViewActivity) context).singleTask("null");
            ((WebViewActivity) context).startView(H5Url.FirstPageListUrl);
            AppState.UserState = "2";
        }

    }

    /**
     * Expects {"name":...}. A non-empty name goes into AppState's UserExtend and into shared
     * preferences under NICK_NAME_KEY, which the login handler also writes. A missing key throws
     * JSONException, which is only logged.
     */
    @JavascriptInterface
    public void cacheNickName(String str) {
        try {

            JSONObject object = new JSONObject(str);
            String nickName = object.getString("name");
            if (!StringHelp.isEmpty(nickName) && AppState.result.getUserExtend() != null) {
                AppState.result.getUserExtend().setNickname(object.getString("name"));
                SpUtils.setValueToSP(context, "NICK_NAME_KEY", object.getString("name"));
            }
        } catch (JSONException e) {

            FcLog.e(TAG, "cacheNickName" + e.toString());
        }

    }

    /**
     * Goes back on the UI thread and then sets the reload flag: true only for "1", false for
     * anything else.
     */
    @JavascriptInterface
    public void nativeGoBack(final String type) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ((WebViewActivity) activity).back();

                if ("1".equals(type)) {
                    AppState.isreload = true;
                } else {
                    AppState.isreload = false;
                }

            }
        });
    }

    /**
     * Reads the share fields from the JSON and passes them to the Wx constructor, which does the
     * sharing. A missing key simply becomes a null argument.
     */
    @JavascriptInterface
    public void SocialShare(String data) {
        Map<String, Object> shareText = StringHelp.getMapForJson(data);

        String title = (String) shareText.get("shareTitle");
        String text = (String) shareText.get("shareText");
        String type = (String) shareText.get("shareType");
        String shareImgUrl = (String) shareText.get("shareImgUrl");
        String url = (String) shareText.get("shareUrl");

        new Wx(context, type, title, text, url, shareImgUrl);
    }

    /** 分享...js */
    @JavascriptInterface
    public void share(final String shareManager) {
        // Attaches the share callback to whichever right text slot loadNav labelled "分享",
        // preferring the first slot. loadNav must run first, because finalRightBtn is null before
        // then.
        if (finalRightBtn.equals("分享")) {
            rigthTv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    webView.loadUrl("javascript:" + shareManager + "()");

                }
            });
        } else if (finalRightBtn1.equals("分享")) {
            rigthTv2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    webView.loadUrl("javascript:" + shareManager + "()");
                }
            });
        }
    }

    /**
     * Each call inflates a new copy of the layout and points the five fields at its views.
     */
    public void initNavigationView() {
        View view = LayoutInflater.from(context).inflate(R.layout.biaotilan2, null);
        leftFLayout = (FrameLayout) view.findViewById(R.id.leftLayout);
        rightFLayout1 = (FrameLayout) view.findViewById(R.id.rightLayout1);
        rightFLayout2 = (FrameLayout) view.findViewById(R.id.rightLayout2);
        title_tv = (TextView) view.findViewById(R.id.titleText);
        titleEt = (EditText) view.findViewById(R.id.searchText);
    }

    /**
     * Parses a Navigation description and sets up the right area, then the left area, then the
     * centre. Any parse or null error stops the remaining steps and is only logged.
     */
    @JavascriptInterface
    public void initNavigation(String obj) {

        try {
            initNavigationView();
            Navigation navigation = gson.fromJson(obj, Navigation.class);
            initRightArea(navigation.getRightArea());
            initLeftArea(navigation.getLeftArea());

            initCenterArea(navigation.getCenterArea());

        } catch (Exception e) {
            FcLog.e("PingAn", e.toString());
        }
    }

    /**
     * Every right-area button goes through initButton as type 2. initButton acts only on type 1,
     * so these calls change nothing.
     */
    public void initRightArea(NavButton[] navButtons) {

        for (int i = 0; i < navButtons.length; i++) {
            initButton(navButtons[i], 2);
        }

    }

    /**
     * Allows full-screen menu dragging only for a "sidebarBtnImg" left button, then passes the
     * button to initButton as type 1.
     */
    public void initLeftArea(NavButton navButton) {
        if (sm != null) {
            if (navButton.getButtonType().equals("sidebarBtnImg")) {
                sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }
        initButton(navButton, 1);

    }

    /**
     * Passes the centre button to initButton as type 3, which the switch does not handle.
     */
    public void initCenterArea(NavButton navButton) {
        initButton(navButton, 3);
    }

    /**
     * Type 1 (the left button) is styled on leftButton and gets its click wiring on leftFLayout.
     * Every other type falls to default and does nothing.
     */
    public void initButton(NavButton navButton, int type) {
        switch (type) {
            case 1:

                initButtonStyle(leftButton, navButton.getButtonType());
                initButtonOnclick(leftFLayout, navButton.getButtonCallBackType(), navButton.getButtonCallBack());
                break;
            default:
                break;
        }
    }

    // 按钮样式尚未实现
    public void initButtonStyle(View view, String buttonType) {
        if ("backBtnImg".equals(buttonType)) {

        } else if ("backBtnImg".equals(buttonType)) {

        } else if ("backBtnText".equals(buttonType)) {

        } else if ("collectBtnImg".equals(buttonType)) {

        } else if ("collectBtnText".equals(buttonType)) {

        } else if ("completeBtnImg".equals(buttonType)) {

        } else if ("completeBtnText".equals(buttonType)) {

        } else if ("contentBtnText".equals(buttonType)) {

        } else if ("editBtnImg".equals(buttonType)) {

        } else if ("editBtnText".equals(buttonType)) {

        } else if ("inputBtnText".equals(buttonType)) {

        } else if ("releaseClueBtnImg".equals(buttonType)) {

        } else if ("releaseClueBtnText".equals(buttonType)) {

        } else if ("saveBtnImg".equals(buttonType)) {

        } else if ("saveBtnText".equals(buttonType)) {

        } else if ("scanBtnImg".equals(buttonType)) {

        } else if ("scanBtnText".equals(buttonType)) {

        } else if ("searchBtnText".equals(buttonType)) {

        } else if ("selectBtnText".equals(buttonType)) {

        } else if ("shareBtnImg".equals(buttonType)) {

        } else if ("shareBtnText".equals(buttonType)) {

        } else if ("sidebarBtnImg".equals(buttonType)) {

        } else if ("sidebarBtnText".equals(buttonType)) {

        } else if ("switchIdeBtnImg".equals(buttonType)) {

        } else if ("switchIdeBtnText".equals(buttonType)) {

        }
    }

    public void initButtonOnclick(View view, String buttonCallBackType, String buttonCallBack) {
    }

    /** 改变商铺模式 */
    @JavascriptInterface
    public void showShopDialog() {
        // Shows a dialog with two buttons. Each one calls the page's editState with '1' or '2' and
        // then closes the dialog. Besides direct page calls, the title click set up by loadNav for
        // "切换到外客" opens it.
        View view = LayoutInflater.from(context).inflate(R.layout.shop_status_title, null);

        Button openBtn = (Button) view.findViewById(R.id.sub_btn);
        Button closeBtn = (Button) view.findViewById(R.id.button2);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();

        openBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.loadUrl("javascript:editState('1')");
                dialog.dismiss();
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.loadUrl("javascript:editState('2')");
                dialog.dismiss();
            }
        });

    }

    /**
     * Checks connectivity on the calling thread and then calls back with 1 when connected and 0
     * otherwise, for example cb(1).
     */
    @JavascriptInterface
    public void getNetState(final String callBack) {
        final boolean flag = netutil.checkNetworkState();

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int result = 0;
                if (flag) {
                    result = 1;
                }
                webView.loadUrl("javascript:" + callBack + "(" + result + ")");
            }
        });

    }

    /** 设置收藏回调.需要回调后重新加载 */
    @JavascriptInterface
    public void favoriteCallback(final String paramJSON) {

        // State 1 shows the "collected" icon and any other number shows the plain one; the first
        // page is then marked for reload. A missing favoriteState throws before either step, so
        // the icon and the flag stay unchanged.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(paramJSON);
                    // 1 为已收藏状态
                    int favoriteState = object.getInt("favoriteState");
                    if (1 == favoriteState) {
                        rightButton1.setImageResource(R.drawable.collection_open);
                    } else {
                        rightButton1.setImageResource(R.drawable.collection_close);
                    }
                    AppState.isReloadFirstPage = true;
                } catch (JSONException e) {

                    FcLog.e(TAG, e.toString());
                }

            }

        });

    }

    /** 收藏按钮点击回调 */
    @JavascriptInterface
    public void collectList(final String callBack) {
        // Makes rightButton1's click call the named page function. loadNav's "收藏" branches set
        // only the icon, so this supplies the action.
        rightButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl("javascript:" + callBack + "()");
            }
        });

    }

    /** js调用拍照. */
    @JavascriptInterface
    public void accessPhoto(String callback) {
        // The callback name goes into the static AppState.CALL_BACK, so it outlives this call.
        // Then the photo popup is shown at the bottom of the window with an x offset of 20.
        AppState.CALL_BACK = callback;

        if (0 == 0) {
            PhotoPop popupWindow = new PhotoPop(activity);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 20, 0);
        }
    }

    /** alertview */
    @JavascriptInterface
    public void confirmAlertView(final String paramJSON) {
        // Builds an alert from AlertView JSON. It has a cancel button only when cancel text is
        // present, an OK button labelled "确定" unless text is given, and it cannot be dismissed by
        // back or by touching outside it.
        final AlertView view = gson.fromJson(paramJSON, AlertView.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(view.getText());
        if (!StringHelp.isEmpty(view.getCancelButtonText())) {
            builder.setNegativeButton(view.getCancelButtonText(), null);
        }
        builder.setPositiveButton(view.getOkButtonText() == null ? "确定" : view.getOkButtonText(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // On OK, calls the named function with the parameter's toString() wrapped in
                // single quotes, or with no argument when it is absent. With functionName f, the
                // call becomes javascript:f('...').
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String paramJSON = "";
                        if (view.getFunctionParamJSON() != null) {
                            paramJSON = "'" + view.getFunctionParamJSON().toString() + "'";
                        }
                        webView.loadUrl("javascript:" + view.getFunctionName() + "(" + paramJSON + ")");
                    }
                });

            }
        });

        builder.setCancelable(false).create().show();

    }

    /** 获取推送ID. */
    @JavascriptInterface
    public void getDeviceID(final String callBack) {

        // Reads the push id and returns it as a single-quoted argument, for example cb('id').
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = PushManager.getPushId(context);
                webView.loadUrl("javascript:" + callBack + "('" + deviceId + "')");

            }
        });
    }

    /**
     * Expects {"tags":[{"tagName":..,"updateType":n}]}. Type 0 removes the tag and any other
     * number ensures it. A bad entry stops the loop there, and tags handled before it stay
     * changed.
     */
    @JavascriptInterface
    public void UpdatePushTag(String paramJSON) {
        try {
            JSONArray tagArray = new JSONObject(paramJSON).getJSONArray("tags");
            for (int i = 0; i < tagArray.length(); i++) {
                String tagName = tagArray.getJSONObject(i).getString("tagName");
                int updateType = tagArray.getJSONObject(i).getInt("updateType");
                if (updateType == 0) {
                    PushManager.tag(false, tagName);
                } else {
                    PushManager.ensureTag(tagName);
                }
            }
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }

    }

    /**
     * Opens ShowPicActivity for the "bigImageUrl" value. A missing key passes null on.
     */
    @JavascriptInterface
    public void showBigImage(String data) {

        Map<String, Object> shareImg = StringHelp.getMapForJson(data);
        String imageURL = (String) shareImg.get("bigImageUrl");
        ShowPicActivity.startActivity(context, imageURL);
    }

    /** 友盟事件统计. */
    @JavascriptInterface
    public void Analytics(String data) {
        // The cast assumes StringHelp.getMapForJson keeps the nested params object as a
        // JSONObject. Gson then turns it into string pairs: an empty object sends the event
        // without attributes, and any other object sends them. The event id comes from "eventId".
        Map<String, Object> analytics = StringHelp.getMapForJson(data);
        String s = (String) analytics.get("type");
        String eventID = (String) analytics.get("eventId");
        JSONObject params = (JSONObject) analytics.get("params");
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(params.toString(), new TypeToken<Map<String, String>>() {
        }.getType());
        if (map.size() > 0) {
            MobclickAgent.onEvent(context, eventID, map);
        } else {
            MobclickAgent.onEvent(context, eventID);
        }

    }

    /**
     * Only shows a toast asking the user to try again later; no chat screen is opened.
     */
    @JavascriptInterface
    public void toChatPage(String data) {
        Toast.makeText(context, "初始化聊天中，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Captcha id shared between threads. getCheckCode's worker writes it and the three-argument
     * getCount's login thread reads it.
     */
    private String checkCodeId = "";

    /**
     * Fetches a captcha in two requests on a worker thread: a POST for a new code id, then a GET
     * of the image for that id. The bytes go to the page as Base64 together with the id, as
     * cb('<base64>','<codeId>'). Any failure is logged and the page gets no callback.
     */
    @JavascriptInterface
    public void getCheckCode(final String callBack) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    MyHttpFactory mf = new MyHttpFactory(context);
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject object = mf.getResultByPOST(AppState.Base_url + "do/app/user/getVerificationCode.do", map);

                    // Only requires that "isOk" exists; getString throws when it is missing, which
                    // aborts the fetch. Its value is not used.
                    object.getString("isOk");

                    checkCodeId = object.getString("codeId");

                    String imageurl = AppState.Base_url + "do/web/validateCode/getValidateCodePic.do?codeId=" + checkCodeId;
                    URL uri = new URL(imageurl);
                    HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    try {
                        // Both the connect and read timeouts are 30 seconds.
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);

                        InputStream is = conn.getInputStream();
                        try {
                            byte[] buffer = new byte[4096]; // 4K
                            int n;
                            // Copies the response in chunks of at most 4096 bytes until read
                            // returns -1. A 10,000-byte image needs at least three reads, for
                            // example 4096, 4096 and 1808.
                            while ((n = is.read(buffer)) != -1) {
                                output.write(buffer, 0, n);
                            }
                        } finally {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }

                    // NO_WRAP leaves out line breaks. Base64 text then contains only letters,
                    // digits, '+', '/' and '=', so it fits inside the single-quoted JavaScript
                    // argument below.
                    final String base64 = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
                    output.close();

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + callBack + "('" + base64 + "','" + checkCodeId + "')");
                        }
                    });

                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }

            }
        }).start();

    }

    /** 从缓存加载图片 */
    @JavascriptInterface
    public void getImageFromCache(final String paramJSON) {
        // Parses imageUrl, callBack and imageId, then lets BitmapUtils fetch the image from the
        // cache or database. On success it posts STATUS_IMAGE with the array [callBack, base64,
        // imageId]. On failure it only logs, so the page gets no callback.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject object = new JSONObject(paramJSON);
                    String url = object.getString("imageUrl");
                    final String callBack = object.getString("callBack");
                    final String imageId = object.getString("imageId");

                    BitmapUtils.getImageFromCacheNew(url, context, db, new BitmapUtils.ImageFromCacheCallBack() {
                        @Override
                        public void onImageSuccessed(String base64) {

                            String[] result = new String[3];
                            Message msg = new Message();
                            result[0] = callBack;
                            // When base64 is null, slots 1 and 2 stay null, and the handler's
                            // string concatenation turns them into the text 'null' in the page
                            // call.
                            if (base64 != null) {
                                result[2] = imageId;
                                result[1] = base64;
                            }
                            msg.obj = result;
                            msg.what = STATUS_IMAGE;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onImageFailed() {
                            FcLog.e(TAG, "图片获取失败");
                        }
                    });

                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }
            }
        }).start();

    }

    /**
     * Calls the named page function with no arguments on the UI thread.
     */
    @JavascriptInterface
    public void getHeadImage(final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.loadUrl("javascript:" + callback + "()");

            }
        });
    }

    // 消息更新

    @JavascriptInterface
    public void reduceUnreadCount() {
        // Decrements the unread count but never below zero, so 3 becomes 2 and 0 stays 0. Then the
        // host refreshes its badge.
        int unReadCount = AppState.result.getOutCount();
        if (unReadCount > 0) {
            AppState.result.setOutCount(unReadCount - 1);
        }
        ((WebViewActivity) context).updateHongdian();
    }

    /**
     * Sets the unread count to zero and refreshes the host's badge.
     */
    @JavascriptInterface
    public void clearUnreadCount() {
        AppState.result.setOutCount(0);
        ((WebViewActivity) context).updateHongdian();
    }

    /**
     * Sets the count from "unreadCount" and refreshes the badge on the UI thread. A missing key
     * throws before anything changes.
     */
    @JavascriptInterface
    public void updateUnreadCount(String paramJSON) {
        try {

            JSONObject object = new JSONObject(paramJSON);
            int count = object.getInt("unreadCount");

            AppState.result.setOutCount(count);

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((WebViewActivity) context).updateHongdian();

                }
            });

        } catch (JSONException e) {
            FcLog.e(TAG, e.toString());
        }

    }

    // 设置第一页是否刷新
    @JavascriptInterface
    public void setFirstPageReload() {
        // Marks the first page for reload. favoriteCallback sets the same flag.
        AppState.isReloadFirstPage = true;
    }

    // loading
    @JavascriptInterface
    public void ShowLoadingUI(String paramsJson) {
        // showType 1 shows a loading dialog, 2 an error dialog and 3 a toast; other values do
        // nothing. For 1 and 2 an existing dialog object is reused, so showText and the dialog
        // kind matter only when the host has no dialog yet.
        try {

            JSONObject object = new JSONObject(paramsJson);
            String showText = object.getString("showText");
            int showType = object.getInt("showType");
            switch (showType) {
                case 1: {

                    if (((WebViewActivity) context).dialog == null) {
                        ((WebViewActivity) context).dialog = Util.getLoadingDialog(context, showText);
                    }
                    if (!((WebViewActivity) context).dialog.isShowing()) {
                        ((WebViewActivity) context).dialog.show();
                    }

                }
                break;
                case 2: {

                    if (((WebViewActivity) context).dialog == null) {
                        ((WebViewActivity) context).dialog = Util.getErrorDialog(context, showText);
                    }
                    if (!((WebViewActivity) context).dialog.isShowing()) {
                        ((WebViewActivity) context).dialog.show();
                    }

                }

                break;
                case 3: {

                    Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();

                }
                break;
            }
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());

        }
    }

    /**
     * Closes the host's dialog. Errors, including a host that is not a WebViewActivity, are
     * ignored.
     */
    @JavascriptInterface
    public void HideLoadingUI() {
        try {
            Util.dismissDialog(((WebViewActivity) context).dialog);
        } catch (Exception e) {

        }

    }

    // h5Cache
    @JavascriptInterface
    public void saveWebViewData(String paramJSON) {
        // Copies each top-level key into the static AppState.h5Cache as a string; nested objects
        // are stored as their JSON text. A later save under the same key overwrites the earlier
        // value, and every page sees the same cache.
        try {
            JSONObject object = new JSONObject(paramJSON);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);
                AppState.h5Cache.put(key, value);
            }
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());

        }
    }

    /**
     * Reads the value saved under "key" and passes it to "callBack" in single quotes, for example
     * cb('v'). A value containing a quote would break the call.
     */
    @JavascriptInterface
    public void selectWebViewData(String paramJSON) {
        try {
            JSONObject object = new JSONObject(paramJSON);
            String key = object.getString("key");
            final String callBack = object.getString("callBack");
            final String value = AppState.h5Cache.get(key);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callBack + "('" + value + "')");
                }
            });

        } catch (Exception e) {
            FcLog.e(TAG, e.toString());

        }
    }

    /**
     * Removes one key from the shared cache.
     */
    @JavascriptInterface
    public void deleteWebViewData(String paramJSON) {
        try {
            JSONObject object = new JSONObject(paramJSON);
            String key = object.getString("key");
            AppState.h5Cache.remove(key);
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());

        }
    }

    /**
     * Asks the host to change role with argument 1. The loadNav left-text click uses 2.
     */
    @JavascriptInterface
    public void changeUserRole() {
        ((WebViewActivity) context).changeRole(1);

    }

    /** 需要退出 */
    @JavascriptInterface
    public void pageLogout(final String jsonParam) {
        // Shows a dialog that cannot be dismissed with the page's text. OK clears both activity
        // stacks, blanks the saved time, password and role, and opens the login page in a new
        // WebViewActivity. The stored username is kept, so getHeadAndPhone can still read it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(jsonParam);
                    String text = object.getString("text");

                    new AlertDialog.Builder(context).setCancelable(false).setTitle("提示信息").setMessage(text).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (AppState.isLoginPAIM == 0) {
                            }
                            try {
                                MFragmentActivitymanager.getInstance().removeAll();
                                SpUtils.setValueToSP(context, "time", "");

                                SpUtils.setValueToSP(context, "password", "");
                                SpUtils.setValueToSP(context, "role", "");
                                Activitymanager.getInstance().removeAll();
                                Intent intent = new Intent(context, WebViewActivity.class);

                                intent.putExtra("url", H5Url.LoginUrl);
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    }).create().show();
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Clears the back history and the cache, disk files included, and then reloads. A reload that
     * follows a history clear leaves nothing to go back to.
     */
    @JavascriptInterface
    public void reLoadPage() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.clearHistory();
                webView.clearCache(true);
                webView.reload();
            }
        });

    }

    /**
     * Looks through the installed packages for one fixed package name. If it is installed, its
     * launch intent is started in a new task; otherwise a dialog offers to open the given url with
     * ACTION_VIEW.
     */
    @JavascriptInterface
    public void jumpToKuaiLePingAn(final String url) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                boolean isInstall = false;
                for (int i = 0; i < packages.size(); i++) {
                    if ("com.paic.mo.client".equals(packages.get(i).packageName)) {
                        isInstall = true;
                    }
                }

                if (isInstall) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.paic.mo.client");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    new AlertDialog.Builder(context).setTitle("提示").setMessage("点击\"确定\"安装最新版快乐平安方可发起语音/视频会议").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    }).setNegativeButton("取消", null).setCancelable(false).create().show();
                }
            }
        });

    }

    /**
     * Stores the page callback in the static callBack and opens the system contact picker with
     * request code 1411. The picked contact arrives in the host activity's onActivityResult.
     */
    @JavascriptInterface
    public void addContacts(final String callBack2) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callBack = callBack2;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                ((WebViewActivity) context).startActivityForResult(intent, 1411);
            }
        });
    }

    /**
     * Same as addContacts: the callback goes into the static field and the contact picker opens
     * with request code 1411.
     */
    @JavascriptInterface
    public void importAddressBook(final String callBack2) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callBack = callBack2;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                ((WebViewActivity) context).startActivityForResult(intent, 1411);
            }
        });

    }

    /**
     * Returns the search box text as a quoted JavaScript string, or "" when the box does not
     * exist.
     */
    @JavascriptInterface
    public void getSearchValue(final String callBack) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String searchValue = "";

                if (searchedit != null) {
                    searchValue = searchedit.getText() + "";
                }

                webView.loadUrl("javascript:" + callBack + "(" + JSONObject.quote(searchValue) + ")");
            }
        });
    }

    /**
     * Static, so it is shared by every instance; the last addContacts or importAddressBook call
     * decides which function receives the picked contact.
     */
    public static String callBack;
    /**
     * Callback for the sendSearchType popup, overwritten by each sendSearchType call.
     */
    public String searchCallBack;

    /** 跳转活动日历 */
    @JavascriptInterface
    public void goActivityInquire(String umID) {

        // Reads "umId" from the JSON and opens the calendar activity with it under the extra "um".
        Map<String, Object> goActivity = StringHelp.getMapForJson(umID);

        String userId = (String) goActivity.get("umId");
        Intent intent = new Intent(context, CalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("um", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * An empty toPagePath just finishes this screen. Otherwise, when the host says the check page
     * exists, the code returns there with singleTask, opens the requested page and finishes the
     * activity registered for that url. A missing key is logged and nothing else happens.
     */
    @JavascriptInterface
    public void checkUserNameEnd(String jsonParam) {
        try {
            final JSONObject object = new JSONObject(jsonParam);
            if (TextUtils.isEmpty(object.getString("toPagePath"))) {
                activity.finish();
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (((WebViewActivity) context).goToActivityByUrl(H5Url.CheckIndexUrl)) {

                        ((WebViewActivity) context).singleTask(H5Url.CheckIndexUrl);

                        try {
                            ((WebViewActivity) context).startView(H5Url.BaseUrl + object.getString("toPagePath"));
                        } catch (JSONException e) {

                            FcLog.e(TAG, "clearUserCheck:" + e.toString());
                        }
                        WebViewActivity webViewActivity = (WebViewActivity) Activitymanager.getInstance().getActivityByUrl(H5Url.CheckIndexUrl);
                        webViewActivity.finish();
                    }
                }
            });
        } catch (JSONException e) {
            FcLog.e(TAG, "checkUserNameEnd" + e.toString());
        }

    }

    @JavascriptInterface
    public void requestHttpData(String jsonParam, final String htmlParam) {
        // jsonParam describes the request through the NetWork fields; htmlParam is sent as the
        // single field "jsonKey". An empty htmlParam makes the method do nothing, so the page gets
        // no callback. The reply reaches the handler as STATUS_DATA with the callback name and
        // timestamp attached.
        Gson gson = new Gson();
        // 新网络请求
        final NetWork netWork = gson.fromJson(jsonParam, new TypeToken<NetWork>() {
        }.getType());
        String loadingText = netWork.getShowLoadingText();

        boolean isShowLoading = netWork.isShowLoading();
        showRefalse = netWork.isShowRefalse();
        boolean isAuth = netWork.isAuth();
        String httpMethod = netWork.getHttpMethod();
        final Map<String, Object> map = new HashMap<String, Object>();

        String param = htmlParam;

        try {
            FcLog.d("Android_Js", "htmlParam:" + URLDecoder.decode(htmlParam, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            FcLog.e(TAG, e1.toString());
        }
        if (!StringUtils.isEmpty(param)) {
            map.put("jsonKey", param);

            final String url = netWork.getUrlPath();

            Log.d("MyHttpFactory", "url:" + url);

            // When offline and showRefalse is set, the method shows the no-network layout and
            // sends no request and no callback. When offline and the flag is false, the request is
            // attempted anyway.
            if (!netutil.checkNetworkState() && showRefalse) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        netWorkError();

                    }
                });

            } else {
                final MyHttpFactory factory = new MyHttpFactory(context);

                // Any existing dialog is dismissed before a new one is created, so at most one
                // loading dialog is showing. Errors, for example a host that is not a
                // WebViewActivity, are ignored.
                if (isShowLoading) {
                    try {
                        Util.dismissDialog(((WebViewActivity) context).dialog);
                        ((WebViewActivity) context).dialog = Util.getLoadingDialog(activity, loadingText);
                        ((WebViewActivity) context).dialog.show();
                    } catch (Exception e) {

                    }
                }

                // Only "GET" and "get" select GET. Anything else, including "Get" or null, takes
                // the POST branch.
                if ("GET".equals(httpMethod) || "get".equals(httpMethod)) {

                    // The map holds only jsonKey, so the query is
                    // "appSession=<sid>&jsonKey=<param>" with auth, or "&jsonKey=<param>" without.
                    // The parameter is appended exactly as given, with no encoding here.
                    StringBuffer stringBuffer = new StringBuffer();

                    Iterator<String> itr = map.keySet().iterator();
                    String t = "";
                    while (itr.hasNext()) {

                        t = itr.next();

                        stringBuffer.append("&" + t + "=" + map.get(t));
                    }
                    if (isAuth) {

                        params = "appSession=" + AppState.result.getsId() + stringBuffer;
                    } else {

                        params = "" + stringBuffer;
                    }
                    // The shared params field is copied into a final local, so a later
                    // requestHttpData call that reassigns params cannot change this request.
                    final String requestParams = params;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            JSONObject object = factory.getResult(AppState.Base_url + url, "GET", "UTF-8", requestParams);
                            JSONObject objectfinal = new JSONObject();
                            try {

                                // Each message carries its own timestamp and callback name.
                                // Overlapping requests are therefore answered separately, even
                                // though the shared fields are overwritten.
                                netWorkTimestamp = netWork.getTimestamp();
                                requestCallback = netWork.getRequestCallback();
                                // A null response removes the "data" key, because org.json's put
                                // with a null value removes the mapping. The handler then finds no
                                // data and reports code 1.
                                objectfinal.put("data", object);
                                objectfinal.put("netWorkTimestamp", netWorkTimestamp);
                                objectfinal.put("requestCallback", requestCallback);
                            } catch (JSONException e) {

                                FcLog.e(TAG, e.toString());
                            }
                            message.obj = objectfinal;
                            message.what = STATUS_DATA;
                            handler.sendMessage(message);

                        }
                    }).start();

                } else {

                    // For POST, the session id goes into the URL as a query parameter, and the
                    // jsonKey map is sent by getResultByPOSTH5.
                    final String postUrl;
                    if (isAuth) {
                        postUrl = url + "?appSession=" + AppState.result.getsId();
                    } else {
                        postUrl = url;
                    }

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            JSONObject object = factory.getResultByPOSTH5(AppState.Base_url + postUrl, map);

                            JSONObject objectfinal = new JSONObject();
                            try {

                                requestCallback = netWork.getRequestCallback();
                                netWorkTimestamp = netWork.getTimestamp();

                                objectfinal.put("data", object);
                                objectfinal.put("netWorkTimestamp", netWorkTimestamp);
                                objectfinal.put("requestCallback", requestCallback);
                            } catch (JSONException e) {

                                FcLog.e(TAG, e.toString());
                            }

                            message.obj = objectfinal;
                            message.what = STATUS_DATA;
                            handler.sendMessage(message);

                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs this Android_Js, and worker
     * threads post here. Every message first closes the host's loading dialog, ignoring errors.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            try {
            	Util.dismissDialog(((WebViewActivity) context).dialog);
            } catch (Exception e) {
            }
            
            switch (msg.what) {

                // Passes the reply's resultBody object to the stored banner callback as a
                // JavaScript object literal, without quotes. A null reply is skipped and a missing
                // resultBody is logged.
                case MSG_BANNER:
                    JSONObject banner = (JSONObject) msg.obj;

                    if (banner != null) {
                        try {

                            JSONObject jsonObject = banner.getJSONObject("resultBody");

                            webView.loadUrl("javascript:" + bannerCallback + "(" + jsonObject.toString() + ")");

                        } catch (JSONException e) {
                            FcLog.e(TAG, e.toString());
                        }

                    }
                    break;

                // A null reply shows a network-error toast. Otherwise resultBody replaces
                // AppState.result before any check, so a failed registration also replaces the
                // global result.
                case STATUS_REGISTER: {

                    JSONObject registerResult = (JSONObject) msg.obj;

                    if (registerResult == null) {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();

                        return;
                    }

                    /** 解析Json */
                    try {
                        String registerResultBody = registerResult.getString("resultBody");
                        if (registerResultBody == null)
                        {
                            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppState.result = gson.fromJson(registerResultBody, Result.class);

                        // "N" shows the server's "Message" text and stops, and "TokenLocked" shows
                        // a fixed message and stops.
                        if ("N".equals(AppState.result.getIdentifyingCond())) {
                        	JSONObject error = new JSONObject(registerResultBody);
                            Toast.makeText(context, error.getString("Message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        
                        if ("TokenLocked".equals(AppState.result.getIdentifyingCond())) {
                            Toast.makeText(context, R.string.register_tokenlocked, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // On success, stores the current time, the encrypted username (only when
                        // non-empty) and the encrypted password, clears the saved head image, and
                        // opens the name-editing page with the new user's id.
                        long time = System.currentTimeMillis();

                        SpUtils.setValueToSP(context, "time", String.valueOf(time));

                    if (mUserName != null && mUserName.length() > 0)
                    {
        				String mUserNameEncrypt = MyHttpFactory.dataEncrypt2(mUserName);
        				SpUtils.setValueToSP(context, "username", mUserNameEncrypt);
                    }

                    	SpUtils.setValueToSP(context, "password", MyHttpFactory.dataEncrypt2(mPassword));
                        SpUtils.setValueToSP(context, "headBase64", "");

                        ((WebViewActivity) context).startView(H5Url.EditPersonNameUrl + "?idInfo=" + AppState.result.getIdUserInfo());
                    } catch (Exception e) {

                        FcLog.e(TAG, e.toString());
                    }

                }

                break;

                // A null reply shows a network-error toast. The parsed Result goes into
                // AppState.result and into preferences under "userInfo" before the status checks,
                // so the saved object is replaced even when login is refused.
                case STATUS_LOGIN: {
                    JSONObject obj = (JSONObject) msg.obj;

                    if (obj == null) {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    /** 解析Json */
                    try {
                        String result = obj.getString("resultBody");
                        if (result == null)
                        {
                            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppState.result = gson.fromJson(result, Result.class);

                        SpUtils.setObject(context, "userInfo", AppState.result);

                        // "UN", "RN" and "PN" show their fixed messages and stop. "PN" also shows
                        // the captcha when callVerificationCode is "Y", and any other result with
                        // "Y" shows the server message, if any, and the captcha.
                        if ("UN".equals(AppState.result.getIdentifyingCond())) {
                            Toast.makeText(context, R.string.login_un, Toast.LENGTH_SHORT).show();
                            return;
                        } else if ("RN".equals(AppState.result.getIdentifyingCond())) {
                            Toast.makeText(context, R.string.login_rn, Toast.LENGTH_SHORT).show();
                            return;
                        } else if ("PN".equals(AppState.result.getIdentifyingCond())) {
                            Toast.makeText(context, R.string.login_pn, Toast.LENGTH_SHORT).show();
                            if ("Y".equals(AppState.result.getCallVerificationCode())) {
                                webView.loadUrl("javascript:showCheckCode()");
                            }
                            return;
                        } else if ("Y".equals(AppState.result.getCallVerificationCode())) {
                            if (!StringHelper.isEmpty(AppState.result.getMsg()))
                                Toast.makeText(context, AppState.result.getMsg(), Toast.LENGTH_SHORT).show();
                            webView.loadUrl("javascript:showCheckCode()");

                            return;
                        }

                        String isGestureLock = ((WebViewActivity) context).isGestureLock;

                        // Role "1" decides between the gesture lock and going straight to the
                        // inside activity. Every other role opens the first-page list and becomes
                        // UserState "2".
                        if ("1".equals(AppState.result.getUserExtend().getUserRoleCode())) {

                            String gestureCode = SpUtils.getValueFromSP(context, "GESTURELOCK_KEY");

		                        // The stored username may be plain or encrypted. An empty value,
		                        // or one that is exactly 11 digits such as 12345678901, is used as
		                        // it is; any other value is decrypted, and a decrypt failure
		                        // leaves "".
		                        String sharedUserName = "";
		                        String phoneEncrypt = "";
		                        if(SpUtils.getValueFromSP(context, "username") == null) {
		                        	phoneEncrypt = "";
		                        } else {
		                        	phoneEncrypt = SpUtils.getValueFromSP(context, "username");
		                        }
				                String reg="^[0-9]{11}$";   
				                Pattern pattern = Pattern.compile(reg);   
				                Matcher matcher = pattern.matcher(phoneEncrypt);   

				                // 本地保存的用户名为空或是明文手机号时直接使用，否则先解密
				                if(phoneEncrypt.length() == 0 || matcher.matches()) {
				                    sharedUserName = phoneEncrypt;
				                }
				                else {
				            		try {
				                        sharedUserName = MyHttpFactory.dataDecrypt(phoneEncrypt);
				            		} catch (Exception e) {
				            			
				            		}
				                }
		                        
                            // The gesture lock opens when no gesture code is saved, when the
                            // stored user matches the one logging in, or when the host's flag is
                            // "true". Otherwise the screen finishes and the inside activity opens,
                            // so a different user on a device with a saved gesture code skips the
                            // lock.
                            if (StringHelp.isEmpty(gestureCode) || sharedUserName.equals(mUserName) || "true".equals(isGestureLock)) {

                                Intent intent = new Intent(context, GestureLockActivity.class);
                                intent.putExtra("lock_type", 0);
                                context.startActivity(intent);
                                activity.finish();
                                AppState.UserState = "1";
                            } else {

                                activity.finish();

                                ((WebViewActivity) context).gotoInsideActivity();
                            }
                        } else {
                            ((WebViewActivity) context).startView(H5Url.FirstPageListUrl);
                            AppState.UserState = "2";
                        }
                        // Push tags are cleared first and then set from the new result's list, so
                        // tags from a previous user on this device do not remain.
                        Util.cleagTag(context);

                        // 设置标签
                        if (AppState.result.getPushMarkList() != null) {

                            Util.setTag(context, AppState.result.getPushMarkList());
                        }

                        // Stores the login time, the encrypted username (only when non-empty) and
                        // password, the nickname and the role, and clears the cached head image
                        // for the new session.
                        long time = System.currentTimeMillis();

                        SpUtils.setValueToSP(context, "time", String.valueOf(time));

                        if (mUserName != null && mUserName.length() > 0) 
                        {
            				String mUserNameEncrypt = MyHttpFactory.dataEncrypt2(mUserName);
            				SpUtils.setValueToSP(context, "username", mUserNameEncrypt);
                        }
                        SpUtils.setValueToSP(context, "password", MyHttpFactory.dataEncrypt2(mPassword));

                        SpUtils.setValueToSP(context, "NICK_NAME_KEY", AppState.result.getUserExtend().getNickname());

                        SpUtils.setValueToSP(context, "headBase64", "");
                        SpUtils.setValueToSP(context, "role", AppState.result.getUserExtend().getUserRoleCode());

                    } catch (Exception e) {
                        FcLog.e(TAG, e.toString());
                    }
                }

                break;
                case STATUS_IMAGE: {

                    final String[] object = (String[]) msg.obj;

                    // Sends cb('<imageId>','data:image/png;base64,<data>'). The handler already
                    // runs on the main thread, so runOnUiThread runs this at once.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + object[0] + "('" + object[2] + "','data:image/png;base64," + object[1] + "')");
                        }

                    });

                }

                break;

                case STATUS_DATA: {

                	// Closes the dialog again for data replies. The start of handleMessage does
                	// the same, and closing twice only repeats that step.
                	try {
                		Util.dismissDialog(((WebViewActivity) context).dialog);
                	} catch (Exception e) {
                	}
                	
                    JSONObject resultString = (JSONObject) msg.obj;

                    JSONObject resultstr = null;
                    String relust = "";
                    String netWorkTimestampNew = "";
                    String requestCallbackNew = "";
                    try {
                        // A missing netWorkTimestamp or requestCallback is logged and leaves "" in
                        // its place, so the page call below goes to an empty function name.
                        resultstr = resultString.optJSONObject("data");

                        netWorkTimestampNew = resultString.getString("netWorkTimestamp");
                        requestCallbackNew = resultString.getString("requestCallback");

                        Log.d("MyHttpFactory", netWorkTimestampNew);

                    } catch (JSONException e1) {

                        FcLog.e(TAG, e1.toString());
                    }

                    // Failure becomes three arguments, cb('<ts>','1',''). Success becomes
                    // cb('<ts>','0','<json>'), where the JSON text first passes through
                    // StringHelp.string2Json.
                    if (resultstr == null) {

                        relust = netWorkTimestampNew + "','" + "1" + "','" + "";
                        webView.loadUrl("javascript:" + requestCallbackNew + "('" + relust + "')");

                    } else {
                        String string = StringHelp.string2Json(resultstr.toString());

                        relust = netWorkTimestampNew + "','" + "0" + "','" + string;
                        webView.loadUrl("javascript:" + requestCallbackNew + "('" + relust + "')");
                    }

                }
                break;

            }
        }
    };

    /**
     * Shows the host's no-network layout and hides its WebView. Failures are logged.
     */
    public void netWorkError() {
        try {
            ((WebViewActivity) context).no_net_layout.setVisibility(View.VISIBLE);
            ((WebViewActivity) context).mWebView.setVisibility(View.GONE);
        } catch (Exception e) {
            FcLog.e(TAG, "netWorkError:" + e.toString());
        }
    }

    /**
     * Reverses netWorkError. Unlike netWorkError it has no try block, so a host that is not a
     * WebViewActivity throws.
     */
    public void netWorkOk() {

        ((WebViewActivity) context).no_net_layout.setVisibility(View.GONE);
        ((WebViewActivity) context).mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Pops the activity registered for this url and the error page, then opens the url again
     * through startView.
     */
    @JavascriptInterface
    public void removePage(final String url) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Activitymanager activitymanager = Activitymanager
                        .getInstance();
                activitymanager.popActivity(activitymanager.getActivityByUrl(url));
                activitymanager.popActivity(activitymanager.getActivityByUrl(H5Url.ErrorPage));
                ((WebViewActivity) context).startView(url);
            }
        });

    }

    @JavascriptInterface
    public void getPhoneModel(final String callBack) {
        // Reads Build.BRAND, which is the device brand rather than the model string, and returns
        // it in single quotes.
        final String xinghao = android.os.Build.BRAND;

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView
                        .loadUrl("javascript:" + callBack + "('" + xinghao + "')");
            }
        });
    }

    /** 通用页面跳转. */
    @JavascriptInterface
    public void toGeneralWebPage(final String jsonParam) {

        // URL-decodes the whole parameter and then parses it. webUrl is required; the other keys
        // default to "". With no webUrl nothing opens.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                String ddd = URLDecoder.decode(jsonParam);
                String url = "";
                String idBanner = "";
                String idContentManager = "";
                String editModel = "";
                String bannerName = "";
                try {
                    JSONObject object = new JSONObject(ddd);
                    try {
                        url = object.getString("webUrl");
                        try {
                            idBanner = object.getString("idBanner");
                        } catch (Exception e) {

                        }

                        try {
                            idContentManager = object.getString("idContentManager");
                        } catch (Exception e) {

                        }

                        try {
                            editModel = object.getString("editModel");
                        } catch (Exception e) {

                        }

                        try {
                            bannerName = object.getString("bannerName");

                        } catch (Exception e) {

                        }
                    } catch (Exception e) {
                        FcLog.e(TAG, "toGeneralWebPage:" + e.toString());
                    }

                } catch (Exception e) {
                    FcLog.e(TAG, "toGeneralWebPage:" + e.toString());

                }

                if (!StringHelp.isEmpty(url)) {
                    Intent intent = new Intent(context, PagerActivity.class);
                    intent.putExtra("editModel", editModel);
                    intent.putExtra("bannerName", bannerName);
                    // totalTag is "statisticsByG" when idContentManager is empty and
                    // "statisticsByN" otherwise.
                    if (StringHelp.isEmpty(idContentManager)) {

                        intent.putExtra("totalTag", "statisticsByG");
                    } else {

                        intent.putExtra("totalTag", "statisticsByN");
                    }
                    intent.putExtra("BannerActivityEventId", idBanner);
                    intent.putExtra("idContentManager", idContentManager);
                    intent.putExtra("url", url);

                    context.startActivity(intent);

                }
            }
        });

    }

    /**
     * Replaces the static AppState.tempMap with the parsed JSON, adds the marker pair
     * "client"="client" and finishes, leaving the map for whatever screen reads tempMap next.
     */
    @JavascriptInterface
    public void activityClientCallBack(String jsonParam) {

        AppState.tempMap = StringHelp.getMapForJson(jsonParam);
        AppState.tempMap.put("client", "client");
        activity.finish();
    }

    /**
     * Stores the raw JSON text under searchResultVal in a new tempMap, turns reload off and
     * finishes.
     */
    @JavascriptInterface
    public void resultCallBack(String jsonParam) {
        AppState.tempMap = new HashMap<String, Object>();
        AppState.tempMap.put("searchResultVal", jsonParam);
        AppState.isreload = false;
        activity.finish();

    }

    /**
     * Like activityClientCallBack, but the marker key and value are "project".
     */
    @JavascriptInterface
    public void activityProjectCallBack(String jsonParam) {

        AppState.tempMap = StringHelp.getMapForJson(jsonParam);
        AppState.tempMap.put("project", "project");
        activity.finish();
    }

    /** 完善信息绑定成功. */
    @JavascriptInterface
    public void wanlitongBindFinish(String jsonParam) {
        String.valueOf(Base64.decode(jsonParam, Base64.DEFAULT));

    }

    /** 修改用户角色 */
    @JavascriptInterface
    public void updateUserRole(String jsonParam) {
        // The first four keys are read before any change, so a missing one changes nothing. A
        // missing umId is read only after the name, roleCode and saved role are written, which
        // leaves a partial update.
        try {
            JSONObject object = new JSONObject(jsonParam);
            String role = object.getString("userRoleCode");
            String ishowProduct = object.getString("isShowProductOrder");
            String roleCode = object.getString("roleCode");
            String username = object.getString("username");

            AppState.result.getUserInfoDto().setUserName(username);

            // Only roleCode "clientManager" turns on IsShowAgreement, and only "1" turns on
            // IsShowProductOrder. Neither flag is ever turned off here.
            if ("clientManager".equals(roleCode)) {
                AppState.result.getUserExtend().setIsShowAgreement("true");
            }

            AppState.result.getUserExtend().setRoleCode(roleCode);

            SpUtils.setValueToSP(context, "role", role);
            AppState.result.getUserExtend().setUmId(object.getString("umId"));
            if ("1".equals(ishowProduct)) {
                AppState.result.getUserExtend().setIsShowProductOrder("true");
            }

            AppState.result.getUserExtend().setUserRoleCode(role);

        } catch (JSONException e) {
            FcLog.e(TAG, e.toString());
        }

    }

    /**
     * Like activityClientCallBack, but the marker is "contact". It also logs the raw JSON.
     */
    @JavascriptInterface
    public void activityContactCallBack(String jsonParam) {

        AppState.tempMap = StringHelp.getMapForJson(jsonParam);

        FcLog.d(TAG, "jsonParam" + jsonParam);
        AppState.tempMap.put("contact", "contact");

        activity.finish();

    }

    /**
     * Same tempMap pattern, with the marker "accompanyPerson".
     */
    @JavascriptInterface
    public void selectAccompanyPeople(String jsonParam) {
        AppState.tempMap = StringHelp.getMapForJson(jsonParam);
        AppState.tempMap.put("accompanyPerson", "accompanyPerson");
        activity.finish();
    }

    /**
     * Same tempMap pattern, with the marker "ResponsiblePerson".
     */
    @JavascriptInterface
    public void activityResponsiblePersonCallBack(String jsonParam) {

        AppState.tempMap = StringHelp.getMapForJson(jsonParam);
        AppState.tempMap.put("ResponsiblePerson", "ResponsiblePerson");
        activity.finish();
    }

    /** 产品预约 */
    @JavascriptInterface
    public void products(final String jsonParam) {
        // A null parameter shows a toast. Otherwise the appointment screen opens with the raw JSON
        // as "data" and request code 2005, so its result returns to the host activity.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (jsonParam == null) {
                    Toast.makeText(context, "无法预约", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, AppointmentActivity.class);
                intent.putExtra("data", jsonParam);
                activity.startActivityForResult(intent, 2005);

            }
        });

    }

    /** 问题反馈 */
    @JavascriptInterface
    public void toQuestionFeedback() {

        // Opens the feedback screen with type "setting". pushNativeViewController's feedback
        // branch opens the same screen without that extra.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(context, SuggestionActivity.class);
                intent.putExtra("type", "setting");
                context.startActivity(intent);

            }
        });

    }

    /** 首页banner获取 */
    @JavascriptInterface
    public void outBannerArray(String jsonparam) {
        // Stores the callback and POSTs userRoleCode "2" with the session id to the banner URL on
        // a worker thread. The reply reaches the MSG_BANNER branch of the handler.
        try {
            JSONObject jsonObject = new JSONObject(jsonparam);
            bannerCallback = jsonObject.getString("callback");
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("userRoleCode", "2");
            params.put("appSession", AppState.result.getsId());

            final MyHttpFactory factory = new MyHttpFactory(context);
            new Thread(new Runnable() {

                @Override
                public void run() {

                    JSONObject json = factory.getResultByPOST(AppState.BANNERURL,
                            params);

                    Message msg = Message.obtain();
                    msg.what = MSG_BANNER;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }
            }).start();

        } catch (JSONException e) {
            FcLog.e(TAG, e.toString());

        }

    }

    /** 商机管理搜索 */
    @JavascriptInterface
    public void sendSearchType(String jsonparam) {
        // Expects {"para":[...],"callback":...}. An empty array shows nothing. Otherwise a bottom
        // popup lists the entries, and a non-empty pick is passed to the callback in single
        // quotes.
        try {
            JSONObject json = new JSONObject(jsonparam);
            JSONArray array = json.getJSONArray("para");
            searchCallBack = json.getString("callback");
            if (array.length() > 0) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                final PopWindow mPopWindow = new PopWindow(activity, "", list);
                mPopWindow.setResultcallback(new PopWindow.Resultcallback() {

                    @Override
                    public void onResult(String result) {
                        mPopWindow.dismiss();
                        if (!TextUtils.isEmpty(result)) {
                            webView.loadUrl("javascript:" + searchCallBack + "('" + result + "')");
                        }
                    }
                });
                mPopWindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }

        } catch (JSONException e) {
            FcLog.e("TAG", e.toString());

        }
    }

    /**
     * rightButton1 opens a search page for products. rightButton2 builds a popup from the JSON
     * object's values on every click and re-parses each time, so bad JSON gives an empty popup.
     * Only the two known titles navigate.
     */
    @JavascriptInterface
    public void initProduct(final String JSONParam) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (rightButton1 != null) {
                    rightButton1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(context, SearchWebViewActivity.class);
                            intent.putExtra("hint", "搜索产品");
                            intent.putExtra("url", H5Url.BaseUrl + "products/productShelves.html");
                            context.startActivity(intent);
                        }
                    });
                }

                if (rightButton2 != null) {
                    rightButton2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            List<String> plist = new ArrayList<String>();
                            try {
                                JSONObject list = new JSONObject(JSONParam);
                                Iterator<String> iterator = list.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = list.getString(key);
                                    plist.add(value);
                                }
                            } catch (Exception e) {
                            }
                            TitlePopup titlePopup = new TitlePopup(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            for (int i = 0; i < plist.size(); i++) {
                                titlePopup.addAction(new ActionItem(plist.get(i)));
                            }
                            titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                                @Override
                                public void onItemClick(ActionItem item, int position) {
                                    if ("我的销售".equals(item.mTitle)) {
                                        ((WebViewActivity) context).startView(H5Url.BaseUrl + "products/productOrderQuery.html");
                                    } else if ("产品管理".equals(item.mTitle)) {
                                        ((WebViewActivity) context).startView(H5Url.BaseUrl + "ecpub/productManagement.html");
                                    }
                                }
                            });
                            titlePopup.show(arg0);
                        }
                    });
                }
            }
        });

    }

    /**
     * The JSON is parsed once, but the fields are read at click time, each defaulting to "". The
     * url picks the screen: the customer list opens the customer search, the project list opens
     * the project search, and both get isLeader (default "false"). Other urls open the web search
     * page.
     */
    @JavascriptInterface
    public void gotoSearchPage(String JSONParam) {
        try {

            final JSONObject object = new JSONObject(JSONParam);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    rightButton1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String hint = "";
                            String callBack = "";
                            String url = "";
                            String type = "";
                            try {
                                hint = object.getString("hint");
                            } catch (Exception e) {
                            }

                            try {
                                callBack = object.getString("callBack");
                            } catch (Exception e) {
                            }

                            try {
                                url = object.getString("url");
                            } catch (Exception e) {
                            }

                            try {
                                type = object.getString("type");
                            } catch (Exception e) {
                            }

                            Intent intent;
                            if (url.contains("list/customerList4s.html")) {
                                String isLeader = "false";
                                try {
                                    isLeader = object.getString("isLeader");
                                } catch (Exception e) {
                                }
                                intent = new Intent(context, SearchcustomerActivity.class);
                                intent.putExtra("isLeader", isLeader);
                            } else if (url.contains("ecpub/eProjectList4s.html")) {
                                String isLeader = "false";
                                try {
                                    isLeader = object.getString("isLeader");
                                } catch (Exception e) {
                                }
                                intent = new Intent(context, SearchProjectActivity.class);
                                intent.putExtra("isLeader", isLeader);
                            } else {
                                intent = new Intent(context, SearchWebViewActivity.class);
                            }
                            intent.putExtra("url", H5Url.BaseUrl + url);
                            intent.putExtra("hint", hint);
                            intent.putExtra("type", type);
                            intent.putExtra("callBack", callBack);
                            context.startActivity(intent);
                        }
                    });
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Works only when the host is a SearchWebViewActivity. Any other host gives a
     * ClassCastException, which is logged.
     */
    @JavascriptInterface
    public void setSearchPageHint(final String hint) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ((SearchWebViewActivity) context).setHint(hint);
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Same restriction as setSearchPageHint; the text goes to the search page's input field.
     */
    @JavascriptInterface
    public void setSearchPageText(final String text) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    ((SearchWebViewActivity) context).setText(text);
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void orderManagement(final String JSONParam) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A missing key keeps "" for that value and for any read after it, so with prodId
                // present and isBondUnderwriting missing, prodId still arrives. The order screen
                // opens either way.
                String prodId = "";
                String isBondUnderwriting = "";
                try {
                    JSONObject obj = new JSONObject(JSONParam);
                    prodId = obj.getString("prodId");
                    isBondUnderwriting = obj.getString("isBondUnderwriting");
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }
                Intent intent = new Intent(context, OrderManagerActivity.class);
                intent.putExtra("prodId", prodId);
                intent.putExtra("isBondUnderwriting", isBondUnderwriting);
                context.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void createProject() {
        // Starts the create-project screen straight from the bridge thread.
        Intent intent = new Intent(context, CreateProjectActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void cluesAlertView(final String paramJson) {
        // The toast is shown before the JSON is parsed, so it appears even if the dialog then
        // fails. okButtonText, cancelButtonText and text are all required; a missing one means no
        // dialog and no error.
        Toast.makeText(context, "确认线索成功", Toast.LENGTH_SHORT).show();
        activity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    final String okButtonText = jsonObject.getString("okButtonText");
                    final String cancelButtonText = jsonObject.getString("cancelButtonText");
                    final String text = jsonObject.getString("text");
                    // Any cancel text other than "留在此页" also needs clueId. Cancel opens the
                    // project detail page, and OK opens create-project with clueId and isByClue
                    // "Y".
                    if (!"留在此页".equals(cancelButtonText)) {
                        final String clueId = jsonObject.getString("clueId");
                        AlertDialog alertdialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(text).setNegativeButton(cancelButtonText == null ? "取消" : cancelButtonText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ((WebViewActivity) context).startView(H5Url.BaseUrl + "list/projectDetail.html");
                                    }
                                });
                            }
                        }).setPositiveButton(okButtonText == null ? "确定" : okButtonText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(context, CreateProjectActivity.class);
                                intent.putExtra("clueId", clueId);
                                intent.putExtra("isByClue", "Y");
                                activity.startActivity(intent);
                            }
                        }).setCancelable(false).create();
                        alertdialog.show();
                    } else {
                        // For "留在此页", cancel points lastPage at the shop home and sets
                        // isGotoProjectList. OK pops every activity except the clue detail page.
                        AlertDialog alertdialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(text).setNegativeButton(cancelButtonText == null ? "取消" : cancelButtonText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                ((WebViewActivity) context).lastPage = H5Url.ShopManagIndexUrl;
                                AppState.isGotoProjectList = true;
                            }
                        }).setPositiveButton(okButtonText == null ? "确定" : okButtonText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                Activitymanager activitymanager = Activitymanager
                                        .getInstance();
                                activitymanager
                                        .popAllActivityExceptOne(H5Url.ClueDetail);
                            }
                        }).setCancelable(false).create();
                        alertdialog.show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @JavascriptInterface
    public void jumpToSelection(final String paramJson) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // For jumpType "customer", the JSON key is spelled "custormType" while the extra
                // is named "customType". Any error silently opens nothing.
                try {
                    Intent intent = new Intent(context, OrgScreenActivity.class);
                    JSONObject jsonObject = new JSONObject(paramJson);
                    final String jumpType = jsonObject.getString("jumpType");
                    if ("customer".equals(jumpType)) {
                        String customType = jsonObject.getString("custormType");
                        intent.putExtra("customType", customType);
                    }
                    intent.putExtra("jumpType", jumpType);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void getSearchLatestVal(final String jsonParams) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The callback name comes from the key "setSearchVal". If the key is missing, the
                // name stays empty and the call is made to an empty name.
                if (searchedit != null) {

                    String callBack = "";

                    try {

                        JSONObject object = new JSONObject(jsonParams);

                        callBack = object.getString("setSearchVal");
                    } catch (Exception e) {
                    }

                    webView.loadUrl("javascript:" + callBack + "(" + JSONObject.quote(searchedit.getText().toString()) + ")");
                }

            }
        });
    }

    @JavascriptInterface
    public void setNavVal(final String param) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Puts the page's value into the search box. Nothing happens without the
                // six-argument constructor, because searchedit is null then.
                if (searchedit != null) {
                    searchedit.setText(param);
                }

            }
        });
    }

    // 控制backController
    @JavascriptInterface
    public void backController(final String callBack) {
        // Replaces the left button's listener, including one set by goBack, with a call to the
        // page's function. Whichever of the two runs last wins.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("javascript:" + callBack + "()");
                    }
                });
            }
        });
    }

    // 需要清栈
    @JavascriptInterface
    public void toHomePageByRole() {

        // Clears the fragment stack and returns to the home page for the current UserState: the
        // shop home for "1", the first-page list otherwise.
        if ("1".equals(AppState.UserState)) {

            MFragmentActivitymanager.getInstance().removeAll();
            ((WebViewActivity) context).singleTask(H5Url.ShopManagIndexUrl);
        } else {
            MFragmentActivitymanager.getInstance().removeAll();
            ((WebViewActivity) context).singleTask(H5Url.FirstPageListUrl);
        }
    }

    /**
     * Uses the same plain-or-encrypted username rule as the login handler, then sends
     * {"phone":..,"base64":..} as a single-quoted JSON string.
     */
    @JavascriptInterface
    public void getHeadAndPhone(final String callBack) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, String> map = new Hashtable<String, String>();
            	String phone = "";
                String phoneEncrypt;
                if(SpUtils.getValueFromSP(context, "username") == null) {
                	phoneEncrypt = "";
                } else {
                	phoneEncrypt = SpUtils.getValueFromSP(context, "username");
                }
                String reg="^[0-9]{11}$";   
                Pattern pattern = Pattern.compile(reg);   
                Matcher matcher = pattern.matcher(phoneEncrypt);   

                if(phoneEncrypt.length() == 0 || matcher.matches()) {
                    phone = phoneEncrypt;
                }
                else {
            		try {
                        phone = MyHttpFactory.dataDecrypt(phoneEncrypt);
            		} catch (Exception e) {
            			
            		}
                }
            
                String base64 = SpUtils.getValueFromSP(context, "headBase64");
                map.put("phone", phone);
                map.put("base64", base64);
                JSONObject json = new JSONObject(map);
                webView.loadUrl("javascript:" + callBack + "('" + json + "')");
            }
        });
    }

    /**
     * h5检查消息状态，关闭h5收件箱
     * 
     * checkMessageReceived
     */
    @JavascriptInterface
    public void checkMessageRecived() {
        // Checks received messages through MessageUtil with the argument 1.
        MessageUtil.checkMessageReceived(context, 1);
    }

    /**
     * Logs the guide analytics event, sets result code 114 on the activity and finishes it, so the
     * result returns to whoever started this screen for a result.
     */
    @JavascriptInterface
    public void OnPublishCreated() {
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("tagName", "从操作指引发布商机完成");
        UmengUtil.umengEvent(context, "InsideGuideEventId", map2);
        activity.setResult(114);
        activity.finish();
    }

    @JavascriptInterface
    public void OnH5DialogShow() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // While a page dialog is open, switches the bar to a second color and blocks its
                // children's clicks. OnH5DialogDismiss sets the other color back and re-enables
                // clicks.
                relativeLayout.setBackgroundColor(Color.parseColor("#1F70A3"));
                relativeLayout.setChildClickable(false);
            }
        });
    }

    @JavascriptInterface
    public void OnH5DialogDismiss() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Undoes OnH5DialogShow: restores the bar color and lets its children receive
                // clicks again.
                relativeLayout.setBackgroundColor(Color.parseColor("#369BD8"));
                relativeLayout.setChildClickable(true);
            }
        });
    }

    @JavascriptInterface
    public void toCreateProject() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Opens CreateActivitiesActivity with no extras.
                Intent intent = new Intent(context, CreateActivitiesActivity.class);
                context.startActivity(intent);
            }
        });
    }

 
	 /**
	    *  新建和更新个人客户
	    */
    @JavascriptInterface
    public void addOrUpdatePersonalCustomer(final String params) {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				try {

					// type "0" opens the customer screen in create mode 0. Any other type uses
					// mode 1 and needs customerId; without it the exception is logged and nothing
					// opens.
					JSONObject object = new JSONObject(params);

					String type = object.getString("type");
					int editModle;
					Intent intent = new Intent(context,
							PersonalCustomActivity.class);
					if ("0".equals(type)) {
						editModle = 0;
						intent.putExtra("editModle", editModle);
					} else {
						editModle = 1;
						String customerId = object.getString("customerId");
						intent.putExtra("editModle", editModle);
						intent.putExtra("customerId", customerId);
					}
					context.startActivity(intent);

				} catch (Exception e) {
					FcLog.e(TAG, e.toString());
				}

			}
		});

    }



	 /**
	  *  native控制跳转
	  */
    @JavascriptInterface
	public void pushNativeViewController(String params) {
    		try {
    			// The JSON is parsed on the bridge thread, and each branch does its UI work in
    			// runOnUiThread. An unknown nativeView does nothing.
    			final JSONObject object = new JSONObject(params);
    			final String nativePage = object.getString("nativeView");
    			// 新建个人
    			if ("personCustomer".equals(nativePage)) {
    				activity.runOnUiThread(new Runnable() {
    					public void run() {
    						int editModle = 0;
    						try {

    							// Only "update" selects edit mode 1. Any other type, or a missing
    							// one, keeps mode 0. customerId defaults to "".
    							String type = object.getString("type");

    							if ("update".equals(type)) {

    								editModle = 1;

    							} else {
    								editModle = 0;

    							}
    						} catch (Exception e) {

    						}
    							String customerId = "";
    							try {
    								customerId = object
    										.getString("customerId");
    							} catch (Exception e) {

    							}
    							final Intent intent = new Intent(context,
    									PersonalCustomActivity.class);
    							intent.putExtra("editModle", editModle);
    							intent.putExtra("customerId", customerId);
    							// Create mode lets the user choose how to add the customer. Manual
    							// entry opens the customer screen with from=fromManual, the
    							// contacts option opens ContactsActivity with jumpType native, and
    							// card scanning opens a camera screen; all three use request code
    							// 2002. The chosen method is sent to analytics.
    							if (editModle == 0) {

    								List<String> typeList = new ArrayList<String>();
    								typeList.add("手动添加");
    								typeList.add("从通讯录添加");
    								typeList.add("名片扫描添加");
    								final PopWindow pw = new PopWindow(
    										activity, "", typeList);
    								pw.setResultcallback(new PopWindow.Resultcallback() {

    									@Override
    									public void onResult(String result) {
    										Map<String, String> ummap = new HashMap<String, String>();
    										if ("手动添加".equals(result)) {
    											intent.putExtra(
    													"from",
    													"fromManual");
    											activity.startActivityForResult(
    													intent,
    													2002);
    											ummap.put("AddLinkmanType",
    													"手动添加");

    										} else if ("从通讯录添加"
    												.equals(result)) {
    											Intent intent = new Intent(
    													context,
    													ContactsActivity.class);

    											intent.putExtra(
    													"jumpType",
    													"native");
    											activity.startActivityForResult(
    													intent,
    													2002);
    											ummap.put("AddLinkmanType",
    													"从通讯录添加");

    										} else if ("名片扫描添加"
    												.equals(result)) {
    											Intent intent;
    											// Camera3Activity is used on Lollipop and later
    											// unless the CAMERA_STATUS preference is "1";
    											// otherwise the code falls back to CameraActivity.
    											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    													&& !"1".equals(SpUtils
    															.getValueFromSP(
    																	context,
    																	"CAMERA_STATUS"))) {

    												intent = new Intent(
    														context,
    														Camera3Activity.class);

    											} else {

    												intent = new Intent(
    														context,
    														CameraActivity.class);

    											}
    											intent.putExtra("jumpType",
    													"native");
    											activity.startActivityForResult(
    													intent,
    													2002);
    											ummap.put("AddLinkmanType",
    													"扫描名片添加");
    										}
    										UmengUtil
    												.umengEvent(
    														context,
    														"CustomerModularEventId",
    														ummap);
    										pw.dismiss();
    									}
    								});
    								pw.showAtLocation(
    										activity.getWindow()
    												.getDecorView(),
    										Gravity.BOTTOM, 0, 0);
    							} else {

    								// Edit mode skips the chooser and opens the customer screen
    								// with request code 2003.
    								activity.startActivityForResult(intent,
    										2003);
    							}

    					}
    				});
    			} else if ("createActivity".equals(nativePage)) { // 新增商机
    				activity.runOnUiThread(new Runnable() {

    					@Override
    					public void run() {
    						// customerType, customerId and customerName each default to "".
    						// "person" sets isFromPerson; every other value, "" included, sets
    						// isFromCompany.
    						String customerType = "";
    						String customerId = "";
    						String customerName = "";
    						try {
    							customerType = object
    									.getString("customerType");
    						} catch (Exception e) {

    						}
    						try {
    							customerId = object.getString("customerId");
    						} catch (Exception e) {

    						}

    						try {
    							customerName = object
    									.getString("customerName");
    						} catch (Exception e) {

    						}

    						Intent intent = new Intent(context,
    								CreateActivitiesActivity.class);
    						intent.putExtra("customerType", customerType);
    						intent.putExtra("customerId", customerId);
    						intent.putExtra("customerName", customerName);
    						if ("person".equals(customerType)) {
    							intent.putExtra("isFromPerson", true);
    						} else {
    							intent.putExtra("isFromCompany", true);
    						}
    						context.startActivity(intent);
    						// The new screen is started before the stack is trimmed to the shop
    						// home and the fragments are cleared, so the trimming runs after the
    						// start request.
    						Activitymanager activitymanager = Activitymanager
    								.getInstance();
    						activitymanager
    								.popAllActivityExceptOne(H5Url.ShopManagIndexUrl);
    						MFragmentActivitymanager.getInstance()
    								.removeAll();

    					}
    				});

    			} else if ("feedback".equals(nativePage)) {
    				// 问题反馈
    				Intent intent = new Intent(context,
    						SuggestionActivity.class);
    				// Opens the feedback screen straight from the bridge thread, without the
    				// "type" extra that toQuestionFeedback sends.
    				context.startActivity(intent);
    			}

    		} catch (Exception e) {
    			FcLog.e(TAG, e.toString());
    		}
	}

    /** 给右上角当前可见的按钮设置js回调 */
	@JavascriptInterface
	public void jsCallBack(final String callBack) {
		 try {
	            // Blocks the bridge thread for 300 ms before checking visibility, so UI updates
	            // posted earlier, for example by loadNav, usually apply first. The delay does not
	            // guarantee that they have.
	            Thread.sleep(300);
	        } catch (Exception e) {

	        }
		// The first visible right-hand view gets the callback, checked in the order rightButton1,
		// rightButton2, rigthTv1, rigthTv2. If none is visible, nothing is attached.
		View rightView = null;
		if (rightButton1.getVisibility() == View.VISIBLE) {
			rightView = rightButton1;
		} else if (rightButton2.getVisibility() == View.VISIBLE) {
			rightView = rightButton2;
		} else if (rigthTv1.getVisibility() == View.VISIBLE) {
			rightView = rigthTv1;
		} else if (rigthTv2.getVisibility() == View.VISIBLE) {
			rightView = rigthTv2;
		}

		if (rightView != null) {
			rightView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript:" + callBack + "()");
						}
					});

				}
			});
		}
	}
	 /**
	  * 添加联系人
	  */
	 @JavascriptInterface
	public void toContactPage(final String params) {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						// url and accountId are both required; without them the exception is
						// logged and no chooser appears.
						JSONObject object = new JSONObject(params);
						final String url = object.getString("url");
						final String accountId = object.getString("accountId");

						final PopWindow pw;
						List<String> typeList = new ArrayList<String>();
						typeList.add("手动添加");
						typeList.add("从通讯录添加");
						typeList.add("名片扫描添加");
						pw = new PopWindow(activity, "", typeList);
						pw.setResultcallback(new PopWindow.Resultcallback() {
							@Override
							public void onResult(String result) {
								Map<String, String> ummap = new HashMap<String, String>();
								if ("手动添加".equals(result)) {

									Intent intent = new Intent(context,
											WebViewActivity.class);
									// The manual option adds from=fromManual with '?' or '&' as
									// needed: "a.html" becomes "a.html?from=fromManual", and
									// "a.html?x=1" becomes "a.html?x=1&from=fromManual".
									if (!url.contains("?")) {
										intent.putExtra("url", H5Url.BaseUrl
												+ url + "?from=fromManual");
									} else {
										intent.putExtra("url", H5Url.BaseUrl
												+ url + "&from=fromManual");
									}
									context.startActivity(intent);

									ummap.put("AddLinkmanType", "手动添加");

								} else if ("从通讯录添加".equals(result)) {
									Intent intent = new Intent(context,
											ContactsActivity.class);
									intent.putExtra("accountId", accountId);
									context.startActivity(intent);
									ummap.put("AddLinkmanType", "从通讯录添加");

								} else if ("名片扫描添加".equals(result)) {
									Intent intent;
									// Uses the same camera choice as pushNativeViewController, but
									// passes accountId and starts the camera screen without
									// waiting for a result.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
											&& !"1".equals(SpUtils
													.getValueFromSP(context,
															"CAMERA_STATUS"))) {
										intent = new Intent(context,
												Camera3Activity.class);
									} else {
										intent = new Intent(context,
												CameraActivity.class);
									}
									intent.putExtra("accountId", accountId);
									context.startActivity(intent);
									ummap.put("AddLinkmanType", "扫描名片添加");

								}
								UmengUtil.umengEvent(context,
										"CustomerModularEventId", ummap);
								pw.dismiss();
							}
						});
						pw.showAtLocation(activity.getWindow().getDecorView(),
								Gravity.BOTTOM, 0, 0);

					} catch (Exception e) {
						FcLog.e(TAG, e.toString());
					}
				}
			});
	    }
	 /**
	 	 * 添加企业客户 跳转
	 	 */
	 @JavascriptInterface
	public void setCustomer(final String params) {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						// Returns accountName and orgCode to the caller with result code 1008 and
						// finishes. A missing key silently skips both steps.
						JSONObject object = new JSONObject(params);
						Intent intent = new Intent();
						intent.putExtra("accountName",
								object.getString("accountName"));
						intent.putExtra("orgCode",
								object.getString("orgCode"));
						activity.setResult(1008, intent);
						activity.finish();
					} catch (Exception e) {

					}
				}
			});
	    }
	 /**
	     * 显示商机思考
	     */
	 @JavascriptInterface
	public void showContent(final String params) {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject object = new JSONObject(params);
						// Shows a cancellable dialog titled with perName followed by "的商机思考" and
						// the content below it. Both keys are required.
						String pername = object.getString("perName");

						String content = object.getString("content");

						View view = LayoutInflater.from(context).inflate(
								R.layout.dialog_shangjisikao, null);
						TextView title_tv = (TextView) view
								.findViewById(R.id.title_tv);
						TextView content_tv = (TextView) view
								.findViewById(R.id.content_tv);
						title_tv.setText(pername + "的商机思考");
						content_tv.setText(content);
						Dialog dialog = new Dialog(context, R.style.dialog);
						dialog.setContentView(view);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						window.setGravity(Gravity.CENTER);
						WindowManager.LayoutParams lp = window
								.getAttributes();
						// The width is 80% of the screen, so a 1080-pixel screen gives 864.
						lp.width = (int) (0.8 * ScreenUtils
								.getScreenWidth(context
										.getApplicationContext()));
						dialog.setCanceledOnTouchOutside(true);

						dialog.show();
					} catch (Exception e) {
                    }
				}
			});
	    }

	 /**
	     * pop
	     */
	 @JavascriptInterface
	public void nativeSelect(final String nativeSelectCallBack, final String actionButnTitleArr) {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Lists the array's titles in a bottom popup. A non-empty pick is sent to
						// the callback in single quotes, for example cb('x'); bad JSON silently
						// shows nothing.
						JSONArray jsonArray = new JSONArray(actionButnTitleArr);
						List<String> typeList = new ArrayList<String>();

						for (int i = 0; i < jsonArray.length(); i++) {
							typeList.add(jsonArray.getString(i));
						}
						final PopWindow popWindow;
						popWindow = new PopWindow(activity, "", typeList);
						popWindow
								.setResultcallback(new PopWindow.Resultcallback() {
									@Override
									public void onResult(String result) {
										popWindow.dismiss();
										if (StringUtils.isNotEmpty(result)) {
											webView.loadUrl("javascript:"
													+ nativeSelectCallBack + "('"
													+ result + "')");
										}
									}
								});
						popWindow.showAtLocation(activity.getWindow()
								.getDecorView(), Gravity.BOTTOM, 0, 0);

					} catch (Exception e) {}
				}
			});
	    }

	 /**
	     * 右上角 下一步
	     */
	 @JavascriptInterface
	public void nextOperation() {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Replaces the right area's listener with a call to the page's fixed
					// nextOperation().
					rightLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							webView.loadUrl("javascript:nextOperation()");
						}
					});
				}
			});
	    }

	 @JavascriptInterface
	public void OperationEnd() {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Replaces the right area's listener with a call to the page's fixed
					// OperationEnd().
					rightLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							webView.loadUrl("javascript:OperationEnd()");
						}
					});
				}
			});
	    }

	@JavascriptInterface
	public void navRightButtonClick(final String navRightButtonClickCB) {
		// Makes a click on the first right text view call the given page function, replacing any
		// earlier listener on that view.
		rigthTv1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				webView.loadUrl("javascript:" + navRightButtonClickCB + "()");
			}
		});
	}

	@JavascriptInterface
	public void getUserInfo(final String getUserInfoCallBack) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Serializes the current UserExtend with Gson and passes it as an object literal
				// without quotes. A null UserExtend becomes the JavaScript value null.
				Gson gs = new Gson();
				UserExtend userExtend = AppState.result.getUserExtend();
				String objectStr = gs.toJson(userExtend);
				webView.loadUrl("javascript:" + getUserInfoCallBack + "(" + objectStr + ")");// 发送给前端调用
			}
		});
	}

	@JavascriptInterface
	public void clearSearchName() {
		// Empties the search box directly from the calling thread.
		searchedit.setText("");
	}

}
