package com.pingan.eztpro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.worktime.WorkTimeActivity;
import com.pingan.eztpro.adapter.EventAdapter;
import com.pingan.eztpro.adapter.inside_guide.InsideGuideAdapter;
import com.pingan.eztpro.dto.GuideDto;
import com.pingan.eztpro.dto.RoleBannerData;
import com.pingan.eztpro.dto.RoleList;
import com.pingan.eztpro.dto.SlidingMenuXml;
import com.pingan.eztpro.dto.userdto.UserExtend;
import com.pingan.eztpro.dto.view.Agreement;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.ui.metting.MeetingActivity;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.DomXMLReader;
import com.pingan.eztpro.util.DownloadFile;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.GuideUtil;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.HttpClient;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.eztpro.util.NetStateUtil;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.UpdateUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.GuideDialog;
import com.pingan.eztpro.view.MyViewPager;
import com.pingan.eztpro.view.PopWindow;
import com.pingan.eztpro.view.RoundImageView;
import com.pingan.iobs.storage.DownStreamCompletionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内部人员主界面
 */
public class InsideIndexActivity extends SlidingActivity implements
        AdapterView.OnItemClickListener {
    private final String TAG = InsideIndexActivity.class.getSimpleName();
    private static MyHttpFactory factory;
    private UpdateUtil upUtil;
    /**
     * Codes for handler. Cases 0, 1, 5, 6, 7, 110, 130, 2001 and 4001 share one switch, so their
     * values must stay distinct. MSG_ACTIVITY_NUM and MSG_CHANGE_HONGDIAN go to activityHandler
     * instead.
     */
    private final static int MESSAGE_result = 0;// 店铺信息返回
    public final static int MSG_CHANGE_ROLE = 1;// 切换角色
    public final static int MSG_ACTIVITY_NUM = 2;
    public final static int MSG_LOADING_DIALOG = 3;
    public final static int MSG_CHANGE_HONGDIAN = 4;
    public final static int MSG_BANNER = 5;
    public final static int MSG_ROLELIST = 6;
    public final static int MSG_ROLELIST_NEW = 7;

    // 右侧移动框主要内容
    private UserExtend extend;// 用户扩展信息
    private String userId;// 人员id
    private String path;// 头像路径
    // 按钮
    private TextView mChangeTv;// 切换到外客
    private ImageButton mTitleBack;
    private RoundImageView mInsideMenuHeadImg;
    private TextView mNickNameTv;

    private SlidingMenu sm;// 侧边菜单

    private EventAdapter mEventAdapter;// 角色事件Adapter
    private GridView mEventGridView;// 实体GridView
    private TypedArray mEventIcons;// 事件Icon

    private RelativeLayout top_title;

    private LinearLayout mButtonLinearLayout;
    private Dialog dialog;
    private Dialog agreementDialog;

    private LinearLayout mTopViewPager;
    private ImageView message_iv;
    private TextView message_count_tv;
    private int[] bannerImageId = null;
    private MyViewPager mViewPager;
    private List<RoleBannerData> bannerlist = new ArrayList<RoleBannerData>();
    private List<View> dotList;

    private String isDongjie;
    private String isFavor; // 企业管理时判断（客户维护）的跳转 用属性isFavor来判断 Y为有客户 N为没客户

    public final static int REQUEST_POPUPADLIST_OK = 2001;
    public final static int REQUEST_POPUPADLIST_ERROR = 4001;
    public final static int MESSAGE_ACTIVITY = 101;
    public final static int MESSAGE_PROJECT = 102;
    public final static int MESSAGE_PRODUCT = 103;
    public final static int MESSAGE_SALES = 104;
    public final static int MESSAGE_METTING = 105;

    public final static int MESSAGE_SHOWMHREDTIP = 110;
    public final static int MESSAGE_SHOWXMDBREDTIP = 130;

    public final static int REQUEST_CREATE_ACTIVITY = 111;
    public final static int REQUEST_CREATE_PUBLISH = 112;

    public final static int RESULT_CREATE_ACTIVITY_OK = 113;
    public final static int RESULT_CREATE_PUBLISH_OK = 114;

    public final static String SHARE_GUIDE_DIALOG = "share_guide_dialog";

    /**
     * Badge counts passed to EventAdapter with list. Callers write them with set(i, …) at a
     * position in list, never by menu code.
     */
    private List<Integer> redTipsNumList = new ArrayList<Integer>();

    private RelativeLayout no_net_layout;

    private boolean isShowYinDaoThis = true;

    /**
     * False while a shop lookup started from a grid tap is pending; MESSAGE_result sets it back to
     * true.
     */
    private boolean isCanGetshopById = true;

    private String shopState;

    private String shopId;

    private String returnSaveTotal;// 未提交工时总数

    public String umId;

    private String messageUrl = "";
    private String actionType = "";
    private String messageType;
    private String messageId;

    private String projDoingCountStr;

    private List<Integer> guideList = new ArrayList<Integer>();
    private Dialog guideDialog;
    private ViewPager vp;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private ViewGroup viewGroup;
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;

    private List<String> projectMenuList = new ArrayList<>();// 项目菜单
    private PopWindow projectMenuPopWindow;// 项目菜单
    private PopWindow.Resultcallback projectMenuCallback;

    private boolean isLeader = false;

    /**
     * Null until the first role list response is handled by initRoleList.
     */
    private List<RoleList> list;

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inside_index_activity);
        setBehindContentView(R.layout.sliding);
        // Opening the home screen clears every notification this app has posted.
        NotificationManager nm = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();
        this.getIntent();
        try {
            messageUrl = this.getIntent().getStringExtra("messageUrl");
            actionType = this.getIntent().getStringExtra("actionType");
            messageType = this.getIntent().getStringExtra("messageType");
            messageId = this.getIntent().getStringExtra("messageId");
            // A push launch that carries a URL goes straight to its target; otherwise the message
            // info is looked up for messageId.
            if (!StringHelp.isEmpty(messageUrl)) {
                gotoMessageDetail(messageUrl, actionType, messageType, messageId);
            } else {
                // getMessageInfo runs on a worker thread, and messageHandler gets the result
                // through the message queue.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                final String idUserInfo = AppState.result.getUserInfoDto()
                        .getIdUserInfo();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = Message.obtain();

                        msg.obj = LoginUtil
                                .getMessageInfo(
                                        InsideIndexActivity.this,
                                        idUserInfo, messageId);
                        messageHandler.sendMessage(msg);

                    }
                }).start();
            }
        } catch (Exception e2) {

        }

        // The field is static, so each onCreate replaces it with one bound to the newest activity.
        factory = new MyHttpFactory(this);
        // 升级标记
        upUtil = new UpdateUtil(this,
                AppState.result.getUserExtend().getUserRoleCode());
        userId = AppState.result.getUserExtend().getIdUserInfo();
        umId = AppState.result.getUserExtend().getUmId();

        message_iv = (ImageView) this.findViewById(R.id.message_iv);
        message_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(InsideIndexActivity.this,
                        MessageCenterActivity.class);
                startActivity(intent);
            }

        });
        message_count_tv = (TextView) this.findViewById(R.id.message_count_tv);

        mTopViewPager = (LinearLayout) this
                .findViewById(R.id.top_news_viewpager);
        top_title = (RelativeLayout) this.findViewById(R.id.top_title);
        mTitleBack = (ImageButton) this.findViewById(R.id.title_back_btn);
        mButtonLinearLayout = (LinearLayout) this.findViewById(R.id.dots_ll);
        mEventGridView = (GridView) this.findViewById(R.id.event_grid);
        no_net_layout = (RelativeLayout) this.findViewById(R.id.no_net_layout);
        initSliding();
        no_net_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadDialog();
            }
        });
        mEventGridView.setOnItemClickListener(this);
        mEventGridView.setVerticalScrollBarEnabled(false);
        mEventGridView.setScrollbarFadingEnabled(true);
        mTitleBack.setOnClickListener(listener);
        int flag = 0;

        // 获取登录标识 code
        if (AppState.isLoginPAIM == flag) {
        }
        showAgreement();
        getAllUnderName();// 启动时查询一遍客户

    }

    @Override
    protected void onStart() {

        super.onStart();

        // Runs on every return to the foreground; showPopView itself skips the request once the ad
        // has been shown to this user.
        showPopView();

    }

    private void initSliding() {
        sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setMode(SlidingMenu.LEFT);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Swiping stays off while the menu is closed, so the menu opens only from the title
        // button. Once it is open, swiping is allowed so it can be dragged shut, and the grid
        // ignores clicks.
        sm.setSlidingEnabled(false);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                sm.setSlidingEnabled(true);
                mEventGridView.setClickable(false);
                updateHongdian();
            }
        });
        sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                sm.setSlidingEnabled(false);

                mEventGridView.setClickable(true);
            }
        });

        mInsideMenuHeadImg = (RoundImageView) findViewById(R.id.head);
        mChangeTv = (TextView) findViewById(R.id.changeTv);
        mNickNameTv = (TextView) findViewById(R.id.userNickName);

        initNickName();

        mChangeTv.setText("切换到外客");
        mChangeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeRole(2);
                sm.toggle();
            }

        });

        mInsideMenuHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToH5(H5Url.PersonalInformationUrl);
                sm.toggle();
            }
        });
        try {
            FileInputStream fis = new FileInputStream(H5Url.BaseSlidingXml);
            final List<SlidingMenuXml> slidings = DomXMLReader.getSliding(fis,
                    "1");
            LinearLayout ll = (LinearLayout) findViewById(R.id.menu_linearlayout_id);
            for (int i = 0; i < slidings.size(); i++) {
                slidings.get(i).getIcon();
                final String slidingUrl = slidings.get(i).getUrl();
                final String slidingPlug = slidings.get(i).getPlug();
                View view = LayoutInflater.from(InsideIndexActivity.this)
                        .inflate(R.layout.sliding_title, null);
                TextView tv = (TextView) view.findViewById(R.id.menu_text_id);
                ImageView im = (ImageView) view.findViewById(R.id.menu_img_id);
                TextView roundText = (TextView) view
                        .findViewById(R.id.round_text);
                tv.setText(slidings.get(i).getName());
                if (slidings.get(i).getIcon() != null) {
                    Bitmap img = geiImageByName(slidings.get(i).getIcon());
                    if (img != null) {
                        im.setImageBitmap(img);
                    }
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Menu URL rules, shared with onItemClick. A null URL shows a "feature in
                        // development" toast. A URL containing "[]" runs the method named by
                        // everything but its last two characters, so "toSetting[]" calls
                        // toSetting() and the brackets must come last. A URL containing "()" does
                        // nothing. Any other URL opens as an H5 page only if it contains "/".
                        if (slidingUrl != null) {
                            if (slidingUrl.contains("[]")) {
                                String method = slidingUrl.substring(0,
                                        slidingUrl.length() - 2);
                                runMethod(method);
                            } else if (!slidingUrl.contains("()")) {
                                if (slidingUrl.contains("/")) {
                                    // Each comma-separated plug name becomes name=value plus a
                                    // trailing "&", and that last "&" is cut below. Plug
                                    // "umId,userId" gives "umId=<umId>&userId=<userId>". Empty
                                    // pieces, as in "umId,,userId", are skipped.
                                    final StringBuffer mparams = new StringBuffer();
                                    if (!StringHelp.isEmpty(slidingPlug)) {
                                        final String[] params = slidingPlug
                                                .split(",");
                                        for (String string : params) {
                                            if (!StringHelp.isEmpty(string)) {
                                                mparams.append(string
                                                        + "="
                                                        + getParamByName(string)
                                                        + "&");
                                            }
                                        }
                                    }
                                    if (!StringHelp.isEmpty(mparams.toString())) {
                                        goToH5(H5Url.BaseUrl
                                                + slidingUrl
                                                + ".html?"
                                                + mparams.substring(0,
                                                mparams.length() - 1));
                                    } else {
                                        goToH5(H5Url.BaseUrl + slidingUrl
                                                + ".html");
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(InsideIndexActivity.this, "功能开发中",
                                    Toast.LENGTH_SHORT).show();

                        }
                        // The menu closes after every tap, whether or not a page opened.
                        sm.toggle();
                    }
                });
                ll.addView(view);
            }
        } catch (FileNotFoundException e1) {
            FcLog.e(TAG, e1.toString());
        }
    }

    // 用户头像
    @SuppressWarnings("deprecation")
    private void initInsideHeadImage(final UserExtend extend) {
        userId = extend.getIdUserInfo();
        final String mLocalFile = AppState.RESOURCE_USER_IMAGE_TEMP_PATH + "/"
                + userId + ".png";
        String oldPath = SpUtils.getValueFromSP(InsideIndexActivity.this,
                "path");
        path = extend.getPortraitUrl();
        try {// 剪切
            // Keeps the text between the last "url=" and the last "&", so "…?url=a/b.png&t=1"
            // gives "a/b.png". If there is no "&", the call throws and path stays the full URL. If
            // there is no "url=", the cut starts at index 3. A null portrait URL is also caught,
            // and path stays null.
            path = path.substring(path.lastIndexOf("url=") + 4,
                    path.lastIndexOf("&"));
        } catch (Exception e) {
        }
        // True means the image must be downloaded. That happens when the stored "path" differs
        // from the current one, or when the local copy cannot be decoded.
        boolean getIntent;
        if (!TextUtils.isEmpty(path)) {
            if (!path.equals(oldPath)) {
                getIntent = true;
            } else {
                getIntent = setBitmapByLocal(mLocalFile);
            }
        } else {
            getIntent = setBitmapByLocal(mLocalFile);
        }
        if (getIntent) {
            getBitmapByIntent(path, userId);
        }
    }

    /**
     * 用本地图片设置头像
     *
     * @param mLocalFile
     * @return 本地没有图片时返回true
     */
    private boolean setBitmapByLocal(final String mLocalFile) {
        // Clearing the stored path on a miss makes the next comparison in initInsideHeadImage see
        // a change, so the image is fetched again.
        boolean result;
        Bitmap bitmap = BitmapFactory.decodeFile(mLocalFile);
        if (bitmap != null) {
            result = false;
            AppState.headBitmap = bitmap;
            mInsideMenuHeadImg.setImageBitmap(bitmap);
            String imageB64 = BitmapUtils.getBase64(bitmap);
            SpUtils.setValueToSP(InsideIndexActivity.this, "headBase64",
                    imageB64);
        } else {
            result = true;
            SpUtils.setValueToSP(InsideIndexActivity.this, "path", "");
        }
        return result;
    }

    /**
     * 获取图片
     *
     * @param path
     * @param userId
     */
    private void getBitmapByIntent(final String path, final String userId) {
        // Works in two steps: resolve the path to a download URL, then fetch it. Only code 200
        // saves the image. Any other code shows the default photo and clears the stored path, so
        // the next start retries.
        HttpClient.getDownloadUrl(path, new HttpClient.GetImageUrlCallBack() {
            @Override
            public void OnUrlCallBack(String url) {
                HttpClient.downLoadFromYun(url, new DownStreamCompletionHandler() {
                    @Override
                    public void complete(int code, String text, InputStream stream) {
                        if (200 == code) {
                            new Thread(new Runnable() {

                                @SuppressLint("NewApi")
                                @Override
                                public void run() {
                                    // This policy is set on the new worker thread, so it applies
                                    // only to this thread.
                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                            .permitAll().build();
                                    StrictMode.setThreadPolicy(policy);
                                    final String cachePath = AppState.RESOURCE_USER_IMAGE_TEMP_PATH;
                                    File dirFile = new File(cachePath);
                                    // mkdir creates only the last directory, so the parent of the
                                    // cache path must already exist.
                                    if (!dirFile.exists()) {
                                        dirFile.mkdir();
                                    }
                                    File imgFile = new File(cachePath, userId
                                            + ".png");
                                    FileOutputStream fos = null;
                                    boolean copied = false;
                                    try {
                                        fos = new FileOutputStream(
                                                imgFile);
                                        DownloadFile.copyStream(stream, fos);
                                        fos.flush();
                                        fos.close();
                                        copied = true;
                                        stream.close();
                                        // The "path" preference is written only after the copy
                                        // completes. A stored path that matches therefore means a
                                        // copy was fully written for it.
                                        SpUtils.setValueToSP(
                                                InsideIndexActivity.this,
                                                "path", path);
                                        final Bitmap bitmap = BitmapFactory
                                                .decodeFile(cachePath + "/"
                                                        + userId + ".png");
                                        AppState.headBitmap = bitmap;
                                        String imageB64 = BitmapUtils
                                                .getBase64(bitmap);
                                        SpUtils.setValueToSP(
                                                InsideIndexActivity.this,
                                                "headBase64", imageB64);
                                        // The bitmap is decoded on this worker thread; only
                                        // setting it on the view is posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mInsideMenuHeadImg
                                                        .setImageBitmap(bitmap);
                                            }
                                        });
                                    } catch (Exception e) {
                                        if (!copied) {
                                            DownloadFile.closeQuietly(fos);
                                            DownloadFile.closeQuietly(stream);
                                            imgFile.delete();
                                        }
                                    }
                                }
                            }).start();
                        } else {
                            final Bitmap saveBitmap = BitmapFactory
                                    .decodeResource(getResources(),
                                            R.drawable.photo_set);
                            SpUtils.setValueToSP(InsideIndexActivity.this,
                                    "path", "");
                            mInsideMenuHeadImg.setImageBitmap(saveBitmap);
                        }
                    }
                });
            }
        }, InsideIndexActivity.this);
    }

    /**
     * 设置对应用户的内部头像
     *
     * @param mLocalFile
     */
    private void setInsideBitmap(String mLocalFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(mLocalFile);
        if (bitmap != null) {
            String imageB64 = BitmapUtils.getBase64(bitmap);
            SpUtils.setValueToSP(InsideIndexActivity.this, "headBase64",
                    imageB64);
            AppState.headBitmap = bitmap;
            mInsideMenuHeadImg.setImageBitmap(bitmap);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads everything on each resume: leader flag, shop, freeze flag, role menu, banners,
        // message badge and pending-project badge.
        getProjectRole();

        getDate();
        getBanner();
        updateHongdian();
        UmengUtil.umengPageStart(this, "内客首页");
        // AppState.headBitmap is shared, so once any screen has cached it, no file or network
        // access happens here.
        if (AppState.headBitmap != null) {
            mInsideMenuHeadImg.setImageBitmap(AppState.headBitmap);
        } else {
            // extend was set by initNickName during onCreate, so it is non-null here on the first
            // resume.
            initInsideHeadImage(extend);
        }
        initNickName();
        searchVoteProj();

    }

    @Override
    protected void onPause() {
        UmengUtil.umengPageEnd(this, "内客首页");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // One-shot flag, cleared after the project list is opened.
        if (AppState.isGotoProjectList) {
            Util.gotoH5(this, H5Url.EprojectList);
            AppState.isGotoProjectList = false;
        } else if (ischeck) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("appSession", AppState.result.getsId());
            new Thread(new Runnable() {

                @Override
                public void run() {
                    JSONObject object = factory.getResultByPOST(
                            AppState.SAVESYSTELOG, map);
                    FcLog.d(TAG, "启动事件:" + object);
                }
            }).start();
        }

    }

    // 获取参数并请求数据
    private void getDate() {
        // The dialog is closed by whichever handler message arrives first, because handleMessage
        // always dismisses it.
        dialog = Util.getLoadingDialog(this, "正在加载...");
        dialog.setCancelable(true);
        dialog.show();

        getShopById();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appSession", AppState.result.getsId());
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = factory.getResultByPOST(
                        AppState.FREEZEINNER, map);
                try {

                    // isDongjie keeps its value if the response or freezeFlag is missing.
                    isDongjie = object.getJSONObject("resultBody").getString(
                            "freezeFlag");
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }
            }
        }).start();

        getRoleList();

    }

    private void getShopById() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appSession", AppState.result.getsId());
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = factory.getResultByPOST(
                        AppState.QUERYUSERSHOPBYID, map);
                Message msg = Message.obtain();
                msg.what = MESSAGE_result;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        }).start();

    }

    private void getRoleList() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appSession", AppState.result.getsId());
        map.put("telPhone", AppState.result.getUserInfoDto().getTelPhone());
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = factory.getResultByPOST(AppState.ROLELIST,
                        map);
                Message msg = Message.obtain();
                msg.what = MSG_ROLELIST_NEW;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void getBanner() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userRoleCode", "1");
        map.put("appSession", AppState.result.getsId());
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = factory.getResultByPOST(AppState.BANNERURL,
                        map);
                Message msg = Message.obtain();
                msg.what = MSG_BANNER;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void initViewPager() {
        mViewPager = new MyViewPager(InsideIndexActivity.this, bannerlist, new MyViewPager.MyOnPagerClickListener() {

            @Override
            public void OnPagerClickListener(int position) {
                // Banners with an empty URL, such as the placeholder, do nothing and are not
                // logged.
                String url = bannerlist.get(position).getBannerUrl();
                final String idBanner = bannerlist.get(position).getIdBanner();
                RoleBannerData data = bannerlist.get(position);
                if (!TextUtils.isEmpty(url)) {

                    // Checked before the jump type, so the local invest banner always opens
                    // WisdomStorageActivity.
                    if (url.contains("zhiku") && url.contains("invest")) {
                        Intent intent = new Intent();
                        intent.putExtra("enterType", "investWeekly");
                        intent.setClass(InsideIndexActivity.this,
                                WisdomStorageActivity.class);
                        startActivity(intent);
                    } else if ("02".equals(bannerlist.get(position).getBanner_jump_type())) {
                        // "&isOrder=N" is appended as is, so these banner URLs must already
                        // contain a query string. Click statistics are posted in the background.
                        goToH5(H5Url.BaseUrl + bannerlist.get(position).getBannerUrl() + "&isOrder=N");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("operateContentId", idBanner);
                                factory.getResultByPOST(AppState.Base_url + "do/app/statistics/advertClickStatistics.do", map);
                            }
                        }).start();
                    } else {
                        Intent intent = new Intent(InsideIndexActivity.this,
                                PagerActivity.class);
                        intent.putExtra("editModel", bannerlist.get(position).getEditModel());
                        intent.putExtra("bannerName", bannerlist.get(position).getBannerName());

                        if (StringHelp.isEmpty(bannerlist.get(position).getIdContentManager())) {
                            intent.putExtra("totalTag", "statisticsByG");
                        } else {
                            intent.putExtra("totalTag", "statisticsByN");
                        }
                        intent.putExtra("BannerActivityEventId", bannerlist.get(position).getIdBanner());
                        intent.putExtra("idContentManager", bannerlist.get(position).getIdContentManager());
                        intent.putExtra("url", bannerlist.get(position).getBannerUrl());
                        startActivity(intent);
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pageName", "内客首页");
                    map.put("activityName", bannerlist.get(position).getBannerName());
                    UmengUtil.umengEvent(InsideIndexActivity.this,
                            "BannerActivityEventId", map);
                }

            }
        });
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Dots appear only for two or more banners, and the first dot is passed in as the current
        // one.
        if (bannerlist.size() > 1) {
            mButtonLinearLayout.setVisibility(View.VISIBLE);
            initDot(bannerlist.size());
            mViewPager.setReadList(dotList);
            mViewPager.setPointList(dotList.get(0));
        } else {
            mButtonLinearLayout.setVisibility(View.GONE);
        }
        // Removes the previous pager so repeated loads do not stack banners.
        mTopViewPager.removeAllViews();
        mTopViewPager.addView(mViewPager);
    }

    /**
     * 根据获取的带有有无infos，更新roleList
     */
    private void initRoleList(JSONArray jArray,
                              JSONObject jsObject) {
        try {
            // Rebuilds list from the local menu XML, keeping XML order and only the codes present
            // in jArray. Each XML entry adds a zero to redTipsNumList, so it always has at least
            // as many slots as list; badge setters index it by list position.
            list = new ArrayList<RoleList>();

            FileInputStream fis = new FileInputStream(
                    H5Url.BASEInsideMenuXml);
            List<RoleList> lists = DomXMLReader.getRoleList(fis);
            for (int i = 0; i < lists.size(); i++) {
                redTipsNumList.add(0);
                String listName = lists.get(i).getMenuCode();
                for (int j = 0; j < jArray.length(); j++) {
                    String arrayName = (String) jArray.get(j);
                    if (listName.equals(arrayName)) {
                        RoleList r = lists.get(i);
                        if (jsObject != null)
                            // 里面有数据 获取 others字段
                            try {
                                // A menu's extra info is the object stored under its menu code in
                                // menuListOtherInfo; a missing one is ignored.
                                r.setOtherInfo(jsObject.getJSONObject(
                                        r.getMenuCode()).toString());
                            } catch (Exception e) {
                                // 并没有
                            }

                        list.add(r);
                    }
                }
            }
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }

        mEventAdapter = new EventAdapter(this, list, redTipsNumList);
        mEventGridView.setAdapter(mEventAdapter);
        no_net_layout.setVisibility(View.GONE);
        // Badge requests need list, so they start only after it is built.
        searchUnFinshActivity();
        searchVoteProj();
        no_net_layout.setVisibility(View.GONE);
    }

    /**
     * 重置活动管理的红点个数
     */
    private void searchUnFinshActivity() {
        // Sends no request; the message only makes activityHandler reset the HDGL badge to zero.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appSession", AppState.result.getsId());
        new Thread(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_ACTIVITY_NUM;
                activityHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获得未完成的工时列表个数
     */
    private void searchUnSubmitManHour() {

        new Thread(new Runnable() {
            public void run() {
                String urlName = "QUERY_PERIOD_RETURN_SAVE_COUNT";
                String url = "do/app/ipad/flow/commonFlow.do";
                Map<String, Object> params = new HashMap<String, Object>();
                try {
                    // org.json accepts single-quoted strings, so this parses to {"key":""}.
                    JSONObject jsonObject = new JSONObject("{'key':''}");
                    params.put("key", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("url", urlName);
                JSONObject object = factory.getResultByPOST(AppState.Base_url + url, params);
                if (object != null) {
                    try {
                        if(object.getJSONObject("resultBody")!=null){
                            JSONObject resultBodyJson = object.getJSONObject("resultBody");
                            JSONObject returnObj = resultBodyJson.getJSONObject("returnObj");
                            returnSaveTotal = "" + returnObj.getString("returnSaveTotal");
                            final String newestPeriodId = "" + returnObj.getString("newestPeriodId");

                            if (returnSaveTotal != null
                                    && returnSaveTotal.length() > 0) {
                                Bundle b = new Bundle();
                                b.putString("returnSaveTotal",
                                        returnSaveTotal);
                                Message returnSaveTotalMsg = new Message();
                                returnSaveTotalMsg.setData(b);
                                handler.sendEmptyMessage(MESSAGE_SHOWMHREDTIP);
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * 投研项目数目查询
     */
    private void searchVoteProj() {

        // Runs on every resume and again after the role list loads, because the badge can only be
        // placed once list exists.
        new Thread(new Runnable() {
            public void run() {
                String urlName = "QUERY_PENDING_OPTY_LIST_PHONE";
                Map<String, Object> params = new HashMap<String, Object>();

                // The project categories are sent as one semicolon-separated list.
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject
                            .put("dealProjListControl",
                                    "IPO;再融资;新三板挂牌;新三板定增;新三板做市;并购重组;债券承销;股票质押;其他财务顾问;ABS;结构化融资");
                    params.put("key", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("url", urlName);
                JSONObject object = factory.getResultByPOST(
                        AppState.UNIVERSALURL, params);
                if (object != null) {
                    try {
                        if (object.getJSONObject("resultBody") != null) {
                            JSONObject resultBodyJson = object
                                    .getJSONObject("resultBody");
                            projDoingCountStr = resultBodyJson
                                    .getString("pendCount");
                            handler.sendEmptyMessage(MESSAGE_SHOWXMDBREDTIP);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void initDot(int number) {
        dotList = new ArrayList<View>();
        mButtonLinearLayout.removeAllViews();
        for (int i = 0; i < number; i++) {
            // Dots are 6dp square, e.g. 18px at density 3; the 5px side margins are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (ScreenUtils
                            .getScreenDensity(getApplicationContext()) * 6),
                    (int) (ScreenUtils
                            .getScreenDensity(getApplicationContext()) * 6));
            params.setMargins(5, 0, 5, 0);
            View v = new View(this);
            v.setLayoutParams(params);
            if (i == 0) {
                v.setBackgroundResource(R.drawable.dot_focus);
            } else {
                v.setBackgroundResource(R.drawable.dot_normal);
            }
            dotList.add(v);
            mButtonLinearLayout.addView(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long id) {
        Map<String, String> map = new HashMap<String, String>();
        // Positions match the adapter, which is built from this same list.
        map.put("tagName", list.get(i).getName());
        UmengUtil.umengEvent(getApplicationContext(),
                "RoleHomeTagEventId", map);
        // Menus flagged role "true" are blocked while the freeze flag is "Y". isDongjie stays
        // null, so nothing is blocked, until the freeze request answers.
        if (("true").equals(list.get(i).getRole())
                && "Y".equals(isDongjie))
            Toast.makeText(InsideIndexActivity.this, R.string.dongjie_toast, Toast.LENGTH_SHORT)
                    .show();
        else if (list.get(i).getUrl() != null) {
            if (list.get(i).getUrl().contains("[]")) {
                String method = list.get(i).getUrl()
                        .substring(0, list.get(i).getUrl().length() - 2);
                runMethod(method);
            } else if (!list.get(i).getUrl().contains("()")) {
                if (list.get(i).getUrl().contains("/")) {
                    final StringBuffer mparams = new StringBuffer();
                    String menuCode = list.get(i).getMenuCode();
                    if (!StringHelp.isEmpty(list.get(i).getPlug())) {
                        final String[] params = list.get(i).getPlug()
                                .split(",");
                        for (String string : params) {
                            if (!StringHelp.isEmpty(string)) {
                                mparams.append(string + "="
                                        + getParamByName(string) + "&");
                            }
                        }
                    }
                    if ("menuCode_role_XMGL".equals(menuCode)) {
                        mparams.append("isCheckMessageReceived=1&");
                    }
                    if (!StringHelp.isEmpty(mparams.toString())) {
                        // While a shop lookup is pending, taps on items with parameters do
                        // nothing.
                        if (isCanGetshopById) {
                            // If isFavor is unknown for KHGL or XMGL, or both shop fields are
                            // empty for DPGL, the tap only starts the lookup and returns. The user
                            // has to tap again once the answer arrives.
                            if (menuCode.equals("menuCode_role_KHGL") || menuCode.equals("menuCode_role_XMGL")) {
                                if (TextUtils.isEmpty(isFavor)) {
                                    getShopById();
                                    isCanGetshopById = false;
                                    return;
                                }
                            } else if (menuCode.equals("menuCode_role_DPGL")) {
                                if (TextUtils.isEmpty(shopId) && TextUtils.isEmpty(shopState)) {
                                    getShopById();
                                    isCanGetshopById = false;
                                    return;
                                }
                            }
                            goToH5(H5Url.BaseUrl
                                    + list.get(i).getUrl()
                                    + ".html?"
                                    + mparams.substring(0,
                                    mparams.length() - 1));
                        }
                    } else {
                        goToH5(H5Url.BaseUrl + list.get(i).getUrl() + ".html");
                    }
                }
            }
        } else {
            Toast.makeText(this, "功能开发中", Toast.LENGTH_SHORT).show();
        }
    }


    private View.OnClickListener listener = new View.OnClickListener() {

        public void onClick(View v) {
            if (sm.isShown()) {
                sm.toggle();
            } else {
                sm.showMenu();
            }
        }
    };

    private void goToH5(String url) {
        Intent intent = new Intent(InsideIndexActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 切换角色
     */
    public void changeRole(final int userRoleCode) {
        // Closed by the handler when the answer arrives.
        dialog = Util.getLoadingDialog(this, "正在切换...");
        dialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appSession", AppState.result.getsId());
        map.put("userRoleCode", userRoleCode);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = factory.getResultByPOST(AppState.CHANGEROLE,
                        map);
                Message msg = Message.obtain();
                msg.what = MSG_CHANGE_ROLE;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键弹出退出确认
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never leaves directly. Returning true consumes the key, and only the dialog's
            // confirm button calls finish().
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出确认弹窗
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppState.isLoginPAIM == 0) {
                }
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * This handler is created while the activity is constructed on the main thread, so it posts to
     * the main looper. Worker threads send their responses here so that views are only touched on
     * the UI thread. Every message first closes the loading dialog, whatever its code. Exceptions
     * from any case, such as missing JSON keys or non-numeric counts, are caught at the end and
     * only close the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            dismissDialog();

            JSONObject object = (JSONObject) msg.obj;

            try {
                switch (msg.what) {
                    case MESSAGE_result:
                        if (object != null) {
                            isCanGetshopById = true;
                            dismissDialog();

                            // Both objects are required. Without them this throws to the outer
                            // catch after isCanGetshopById has already been reset.
                            JSONObject objectData = object.getJSONObject("resultBody").getJSONObject("shopInfo");
                            JSONObject roleJsonObject = object.getJSONObject("resultBody").getJSONObject("roleMap");


                            // Either field may be missing, and then its earlier value is kept.
                            // shopState can therefore update while shopId does not.
                            try {
                                shopState = objectData.getString("shopState");
                                shopId = objectData.getString("shopId");
                            } catch (Exception e) {

                            }
                            // resultBody={'roleMap':
                            // {'body':{'hasFavor':'Y','resultFlag':true},
                            // 'role':'menuCode_role_KHGL'},'shopInfo':
                            // {'shopId':'123','shopState':'01'}
                            try {
                                JSONObject body = roleJsonObject.getJSONObject("body");
                                isFavor = body.getString("hasFavor");
                            } catch (Exception e) {
                                FcLog.e(TAG, e.toString());
                                // A missing body counts as "no customers". isFavor is then
                                // non-empty, so onItemClick does not request the shop again.
                                isFavor = "N";

                            }
                        } else {
                            dismissDialog();

                            isCanGetshopById = true;
                        }
                        break;
                    case MSG_CHANGE_ROLE:
                        dismissDialog();
                        if (object != null) {
                            boolean resultFlag = object
                                    .getJSONObject("resultBody").getBoolean(
                                    "resultFlag");
                            // On success the role becomes "2", the value the side menu passes to
                            // changeRole. This screen then finishes and the H5 first page opens in
                            // its place.
                            if (resultFlag) {
                                AppState.UserState = "2";
                                finish();
                                goToH5(H5Url.FirstPageListUrl);
                            } else {

                                no_net_layout.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case MSG_BANNER:
                        dismissDialog();
                        if (object != null) {
                            JSONObject resultBodyObject = object.getJSONObject("resultBody");
                            JSONArray bannerShowList = resultBodyObject.getJSONArray("bannerShowList");
                            Gson gson = new Gson();
                            // Replaces the list with the server's banners, then adds the local
                            // ones.
                            bannerlist = gson
                                    .fromJson(
                                            bannerShowList.toString(),
                                            new TypeToken<List<RoleBannerData>>() {
                                            }.getType());
                            // 增加本地轮播图
                            bannerlist = addLocalBanner(bannerlist);
                            // The pager always gets at least one page. An empty RoleBannerData has
                            // no URL, so taps on it are ignored.
                            if (bannerlist.size() == 0) {
                                RoleBannerData roleBannerData = new RoleBannerData();
                                bannerlist.add(roleBannerData);
                            }
                            initViewPager();
                        } else {
                            // With no response, the placeholder is appended to the current list,
                            // which keeps any banners from an earlier load.
                            RoleBannerData roleBannerData = new RoleBannerData();
                            bannerlist.add(roleBannerData);
                            initViewPager();
                        }

                        break;

                    // 请求项目角色列表
                    case MSG_ROLELIST:
                        dismissDialog();
                        JSONArray jArray;
                        if (object != null) {
                            jArray = object.getJSONObject("resultBody")
                                    .getJSONArray("menuList");
                            if (jArray.length() > 0) {
                                initRoleList(jArray, null);
                            } else {
                                notNetWork();
                            }

                        }

                        break;
                    // 请求项目角色列表
                    case MSG_ROLELIST_NEW:

                        dismissDialog();
                        if (object != null) {
                            jArray = object.getJSONObject("resultBody")
                                    .getJSONArray("menuList");
                            // menuListOtherInfo is required here. Without it, getJSONObject throws
                            // and the grid is not rebuilt.
                            JSONObject jsObject = object.getJSONObject(
                                    "resultBody").getJSONObject(
                                    "menuListOtherInfo");
                            // An empty menu list is shown as the no-network state.
                            if (jArray.length() > 0) {
                                // 这里要获取带有数据的list 不对就不会显示其他的数据
                                initRoleList(jArray, jsObject);
                            } else {
                                notNetWork();
                            }

                        }
                        break;
                    // 刷新工时管理
                    case MESSAGE_SHOWMHREDTIP:

                        for (int i = 0; i < list.size(); i++) {
                            RoleList role = list.get(i);
                            if (role.getMenuCode().equals("menuCode_role_GSGL")) {

                                Integer tipsNum = 0;
                                if (returnSaveTotal != null
                                        && returnSaveTotal.length() > 0) {
                                    tipsNum =
                                            Integer.parseInt(returnSaveTotal);
                                }
                                mEventAdapter = new EventAdapter(
                                        InsideIndexActivity.this, list,
                                        redTipsNumList);
                                mEventGridView.setAdapter(mEventAdapter);
                                no_net_layout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case MESSAGE_SHOWXMDBREDTIP:
                        for (int i = 0; i < list.size(); i++) {
                            RoleList role = list.get(i);
                            if (role.getMenuCode().equals("menuCode_role_XMDB")) {

                                // pendCount must be an integer string; otherwise parseInt throws,
                                // the outer catch absorbs it, and the badge is unchanged. The same
                                // happens if list is still null, which is why initRoleList runs
                                // searchVoteProj again.
                                Integer tipsNum = Integer
                                        .parseInt(projDoingCountStr);
                                redTipsNumList.set(i, tipsNum);
                                mEventAdapter = new EventAdapter(
                                        InsideIndexActivity.this, list,
                                        redTipsNumList);
                                mEventGridView.setAdapter(mEventAdapter);
                                no_net_layout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case REQUEST_POPUPADLIST_OK:
                        // 弹窗广告
                        if (object != null) {
                            JSONObject resultBodyObject = object
                                    .getJSONObject("resultBody");
                            JSONArray bannerShowList = resultBodyObject
                                    .getJSONArray("bannerShowList");
                            Gson gson = new Gson();
                            List<RoleBannerData> popUpAdlist = gson
                                    .fromJson(
                                            bannerShowList.toString(),
                                            new TypeToken<List<RoleBannerData>>() {
                                            }.getType());
                            // Only the first pop-up ad is shown. With none, or with no response,
                            // the module introduction runs instead.
                            if (popUpAdlist.size() > 0) {
                                showPopUpAdAlertView(popUpAdlist.get(0));
                            } else {
                                showModuleIntroduce();
                            }
                        } else {
                            showModuleIntroduce();

                        }
                        break;
                    case REQUEST_POPUPADLIST_ERROR:
                        showModuleIntroduce();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                dismissDialog();

            }
            super.handleMessage(msg);
        }
    };

    private void notNetWork() {
        no_net_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 推送消息跳转
     */
    private Handler messageHandler = new Handler() {
        @SuppressLint("InlinedApi")
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each field is optional. A missing key, or a null response, leaves it "". The local
            // messageType hides the field of the same name, while actionType and messageId come
            // from the launching intent.
            JSONObject object = (JSONObject) msg.obj;

            String url = "";
            String messageUserRole = "";
            String messageType = "";
            try {
                url = object.getString("url");
            } catch (Exception e) {

            }

            try {
                messageUserRole = object.getString("messageUserRole");
            } catch (Exception e) {

            }

            try {
                messageType = object.getString("messageType");
            } catch (Exception e) {

            }
            // actionType "2" opens nothing. "3" and "4" open PagerActivity as a URL page or a
            // content page. Anything else treats url as a button target.
            if (!"2".equals(actionType)) {
                if ("3".equals(actionType)) {

                    Intent intent = new Intent(InsideIndexActivity.this, PagerActivity.class);
                    if ("banner_list".equals(messageType)) {

                        intent.putExtra("urlTag", "statisticsByG");

                    } else if ("content_list".equals(messageType)) {
                        intent.putExtra("urlTag", "statisticsByN");
                    }
                    intent.putExtra("isMessageInfo", messageId);
                    intent.putExtra("urlType", "url");
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("4".equals(actionType)) {
                    Intent intent = new Intent(InsideIndexActivity.this, PagerActivity.class);
                    if ("banner_list".equals(messageType)) {

                        intent.putExtra("urlTag", "statisticsByG");
                        intent.putExtra("isMessageInfo", messageId);
                    } else if ("content_list".equals(messageType)) {
                        intent.putExtra("urlTag", "statisticsByN");
                        intent.putExtra("isMessageInfo", messageId);
                    }
                    intent.putExtra("urlType", "content");
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    /**
                     *  按钮跳转部分
                     */
                    if (url.contains("manhourReturn")) {
                        // The period id is the text between the first and second "=", so
                        // "manhourReturn?periodId=42" gives "42".
                        String[] strArr = url.split("=");
                        if (strArr != null && strArr.length > 1 && strArr[1].length() > 0) {
                            String period = strArr[1];
                            Intent intent = new Intent(InsideIndexActivity.this, WorkTimeActivity.class);
                            intent.putExtra("periodId", period);
                            startActivity(intent);
                        }
                    } else if (url.contains("phoneMeeting")) {
                        openMeeting(1);
                    } else if (!StringHelp.isEmpty(url)) {
                        Intent intent = new Intent(InsideIndexActivity.this, WebViewActivity.class);
                        intent.putExtra("url", H5Url.BaseUrl + url);
                        startActivity(intent);
                    }
                }

            }

        }
    };

    /**
     * Calls a no-argument method of this class by name, for menu URLs ending in "[]".
     * getDeclaredMethod also finds private methods, and the call is allowed because it comes from
     * this same class. An unknown name, or a method that needs arguments, is only logged. Renaming
     * a no-argument method here therefore breaks, without any error, every menu entry that names
     * it.
     */
    public void runMethod(String methodName) {
        Class<InsideIndexActivity> classz = InsideIndexActivity.class;
        try {
            Method mm = classz.getDeclaredMethod(methodName);
            mm.invoke(this, new Object[]{});
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }
    }

    private void pushActivity() {
        Intent intent = new Intent(this, CalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("um", umId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void projectManage() {// 项目管理 是组长时弹窗选择我的项目或下属的项目
        // 否则跳转到项目管理
        if (!isLeader) {
            goToH5(H5Url.PROJECT_MANAGER + "?isFavor=" + isFavor + "&umId=" + umId);
            return;
        } else {
            if (projectMenuPopWindow == null) {

                // The popup and its list are built once and reused, so the two entries are added
                // only on first use.
                projectMenuList.add("我的项目");
                projectMenuList.add("下属的项目");

                projectMenuPopWindow = new PopWindow(InsideIndexActivity.this, "",
                        projectMenuList);
                projectMenuCallback = new PopWindow.Resultcallback() {

                    @Override
                    public void onResult(String result) {

                        projectMenuPopWindow.dismiss();

                        if ("我的项目".equals(result)) {
                            goToH5(H5Url.PROJECT_MANAGER + "?isFavor=" + isFavor
                                    + "&umId=" + umId);
                        } else if ("下属的项目".equals(result)) {
                            Intent intent = new Intent(InsideIndexActivity.this,
                                    OrgScreenActivity.class);
                            intent.putExtra("jumpType", "project");
                            startActivity(intent);
                        }
                    }
                };
                projectMenuPopWindow.setResultcallback(projectMenuCallback);
            }
            projectMenuPopWindow.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    private void openMeeting(int index) {
        Intent intent = new Intent(InsideIndexActivity.this, MeetingActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    private void openMeeting() {
        Intent intent = new Intent(InsideIndexActivity.this, MeetingActivity.class);
        startActivity(intent);
    }

    /**
     * 显示引导弹窗
     */
    private void showYinDaoDialog() {

        // The guide shows unless the preference holds exactly "false"; a missing value shows it.
        String isShowYindao = SpUtils.getValueFromSP(this,
                "isShowYindaoI");
        if (!"false".equals(isShowYindao)) {

            // getX/getY are relative to the label's parent and are 0 before layout.
            int[] location = getChangeLocation();

            GuideDto[] gds = {new GuideDto()};

            // The (int) cast applies to the density before multiplying. Density 2.75 therefore
            // gives 2, an x offset of 16px and y = 4. At density 3, x = label x − 24 and y = 8.
            gds[0].setLocationX(location[0] - (int) ScreenUtils
                    .getScreenDensity(getApplicationContext()) * 8);
            gds[0].setLocationY((int) ScreenUtils
                    .getScreenDensity(getApplicationContext()) * 4 - 4);
            gds[0].setGravity(Gravity.LEFT | Gravity.BOTTOM);

            gds[0].setDrawable(R.drawable.zhiyin5);

            gds[0].setGcb(new GuideDialog.GuideCallBack() {

                @Override
                public void OnGuideCallBack() {

                }
            });
            GuideUtil.showGuideDialod(gds, InsideIndexActivity.this);
        }

    }

    /**
     * @Description: 获取产品佣金的位置方法
     */
    public int[] getProductLocation() {
        // Needs a finished layout, because every getWidth and getHeight is 0 before it. Cells are
        // treated as square: width = grid width / role_list_row columns.
        int[] location = new int[2];
        int lie = getResources().getInteger(R.integer.role_list_row);
        int titleHeight = top_title.getHeight();
        int bannerHight = mTopViewPager.getHeight();

        int viewWeight = mEventGridView.getWidth() / lie;
        int viewHeight = viewWeight;

        int x = (int) (0.5 * viewWeight - 26 * ScreenUtils
                .getScreenDensity(getApplicationContext()));

        // The two 38dp terms cancel, leaving y = title + banner + a quarter cell. With a 1080px
        // grid, 4 columns and density 3: cell = 270, x = 135 − 78 = 57, y = title + banner + 67.
        int y = (int) (titleHeight + bannerHight
                + 38
                * ScreenUtils.getScreenDensity(getApplicationContext())
                + 0.25 * viewHeight - 38 * ScreenUtils
                .getScreenDensity(getApplicationContext()));

        location[0] = x;
        location[1] = y;
        return location;

    }

    /**
     * 按名称读取本地菜单图标
     */
    @SuppressWarnings("deprecation")
    private Bitmap geiImageByName(String imgName) {
        BitmapFactory.Options option = new BitmapFactory.Options();

        // The decoded size is scaled by inTargetDensity / inDensity. At 480 dpi that is 864 / 288
        // = 3, so a 40px file becomes 120px. A missing file gives null, and the caller leaves the
        // icon view unchanged.
        option.inDensity = 288;
        option.inTargetDensity = (int) (getResources().getDisplayMetrics().densityDpi * 1.8);
        return BitmapFactory.decodeFile(H5Url.BaseImgUrl + imgName + "@2x.png", option);
    }

    /**
     * 更改新消息红点的显示
     */
    public void updateHongdian() {
        // The badge shows the sum of AppState's two counters.
        int count = AppState.result.getInCount() + AppState.mUnreadCount;
        Util.changeHongdian(count, message_count_tv);
    }

    public void toInfoMainPage() {

        Intent intent = new Intent(InsideIndexActivity.this,
                MessageCenterActivity.class);
        startActivity(intent);

    }

    public void toSetting() {

        Intent intent = new Intent(InsideIndexActivity.this, SettingActivity.class);
        intent.putExtra("role", AppState.result.getUserExtend().getUserRoleCode());
        intent.putExtra("url", "SettingActivity");
        startActivity(intent);

    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * activityHandler
     */
    private Handler activityHandler = new Handler() {
        @SuppressLint("InlinedApi")
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Also bound to the main looper. MSG_ACTIVITY_NUM carries no payload, so msg.obj is
            // null for it.
            dismissDialog();

            JSONObject object = (JSONObject) msg.obj;
            switch (msg.what) {
                case MSG_ACTIVITY_NUM: // 更改活动个数
                    dismissDialog();
                    for (int i = 0; i < list.size(); i++) {
                        RoleList role = list.get(i);
                        if (role.getMenuCode().equals("menuCode_role_HDGL")) {
                            Integer tipsNum = 0;
                            redTipsNumList.set(i, tipsNum);
                            mEventAdapter = new EventAdapter(InsideIndexActivity.this,
                                    list, redTipsNumList);
                            mEventGridView.setAdapter(mEventAdapter);
                            no_net_layout.setVisibility(View.GONE);
                        }
                    }

                    break;

                case MSG_CHANGE_HONGDIAN:
                    updateHongdian();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private int[] getChangeLocation() {
        int[] location = {(int) mChangeTv.getX(), (int) mChangeTv.getY()};
        return location;
    }


    private void pushWisdomList() {
        Intent intent = new Intent(this, WisdomStorageActivity.class);
        startActivity(intent);
    }

    public void gotoMessageDetail(String messageUrl, String actionType,
                                  String messageType, String messageId) {
        // Same routing as messageHandler, but fed directly from the launch intent; "2" opens
        // nothing.
        if (!"2".equals(actionType)) {
            if ("3".equals(actionType)) {

                Intent intent = new Intent(this, PagerActivity.class);
                intent.putExtra("url", messageUrl);
                if ("banner_list".equals(messageType)) {

                    intent.putExtra("urlTag", "statisticsByG");

                } else if ("content_list".equals(messageType)) {
                    intent.putExtra("urlTag", "statisticsByN");
                }
                intent.putExtra("isMessageInfo", messageId);
                intent.putExtra("urlType", "url");
                startActivity(intent);
            } else if ("4".equals(actionType)) {
                Intent intent = new Intent(this, PagerActivity.class);
                intent.putExtra("url", messageUrl);
                if ("banner_list".equals(messageType)) {

                    intent.putExtra("urlTag", "statisticsByG");

                } else if ("content_list".equals(messageType)) {
                    intent.putExtra("urlTag", "statisticsByN");

                }
                intent.putExtra("isMessageInfo", messageId);
                intent.putExtra("urlType", "content");
                startActivity(intent);
            } else {
                // 按钮跳转部分
                if (messageUrl.contains("manhourReturn")) {
                    // "manhourReturn?periodId=42" opens the work-time screen for period "42"; an
                    // empty value opens nothing.
                    String[] strArr = messageUrl.split("=");
                    if (strArr != null && strArr.length > 1
                            && strArr[1].length() > 0) {
                        String period = strArr[1];
                        Intent intent = new Intent(this, WorkTimeActivity.class);
                        intent.putExtra("periodId", period);
                        startActivity(intent);
                    }

                } else if (messageUrl.contains("phoneMeeting")) {
                    openMeeting(1);
                } else if (!StringHelp.isEmpty(messageUrl)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", H5Url.BaseUrl + messageUrl);
                    startActivity(intent);

                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // vp and guideDialog are null until getGuideDialog has run, so these results apply only
        // while that guide exists.
        switch (requestCode) {
            case REQUEST_CREATE_ACTIVITY:

                if (RESULT_CREATE_ACTIVITY_OK == resultCode) {
                    // 创建活动成功回调刷新状态
                    vp.setCurrentItem(1);
                }

                break;
            case REQUEST_CREATE_PUBLISH:
                if (RESULT_CREATE_PUBLISH_OK == resultCode) {
                    // With the optional reminder page there is a third page to move to; otherwise
                    // publishing ends the guide.
                    if (3 == guideList.size()) {
                        vp.setCurrentItem(2);
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("tagName", "完成所有操作");
                        UmengUtil.umengEvent(InsideIndexActivity.this, "InsideGuideEventId",
                                map);
                        guideDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity is destroyed would leak their windows.
        Util.dismissDialog(dialog);
        Util.dismissDialog(agreementDialog);
        Util.dismissDialog(guideDialog);

    }

    /**
     * 首页引导
     */
    private void getGuideDialog() {
        // Both lists are cleared and rebuilt together so guideList and imageViews stay the same
        // size, which chageImage relies on.
        guideList.clear();
        imageViews.clear();
        guideList.add(R.layout.create_activity_fragment);
        guideList.add(R.layout.publish_club_fragment);

        String isOpenRecivedMessage = SpUtils.getValueFromSP(InsideIndexActivity.this, "isOpenRecivedMessage");
        // A third page is added only when the preference is exactly "true". onActivityResult
        // checks for three pages to decide whether to move on or close.
        if ("true".equals(isOpenRecivedMessage)) {
            guideList.add(R.layout.message_remind_fragment);
        }
        InsideGuideAdapter guideAdapter = new InsideGuideAdapter(this, guideList);
        View view = LayoutInflater.from(this).inflate(R.layout.inside_guide_dialog, null);
        vp = (ViewPager) view.findViewById(R.id.inside_viewpager);
        try {
            // getDeclaredField throws rather than returning null when a field is absent. On a
            // ViewPager without these private fields the catch runs, both edges stay null, and the
            // over-scroll close below never fires.
            Field leftEdgeField = vp.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = vp.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgeField.get(vp);
                rightEdge = (EdgeEffectCompat) rightEdgeField.get(vp);
            }

        } catch (Exception e1) {
            FcLog.e("TAG", e1.toString());
        }

        viewGroup = (ViewGroup) view.findViewById(R.id.welcomAct_LinearLayout);
        // One indicator per page; the first starts highlighted.
        for (int i = 0, length = guideList.size(); i < length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(15, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageDrawable(getResources().getDrawable(i == 0 ? R.drawable.guide_page_now : R.drawable.guide_page));
            imageViews.add(imageView);
            viewGroup.addView(imageView, i);
        }

        vp.setAdapter(guideAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                chageImage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The right edge effect is active only while the user drags past the last page.
                // That closes the guide and counts as finishing it. Dismissing also opens the
                // agreement through the listener below.
                if (rightEdge != null && (!rightEdge.isFinished()))
                {
                    guideDialog.dismiss();
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("tagName", "完成所有操作");

                    UmengUtil.umengEvent(InsideIndexActivity.this, "InsideGuideEventId",
                            map2);
                }
            }
        });
        guideDialog = new Dialog(this, R.style.product_style);
        guideDialog.setContentView(view);
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 显示隐私协议
                showAgreement();
            }
        });

        Window window = guideDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ScreenUtils.getScreenWidth(getApplicationContext());
        lp.width = width;
        int height = ScreenUtils.getScreenHeight(getApplicationContext());
        lp.height = height;
    }

    private void chageImage(int index) {
        for (int i = 0, length = guideList.size(); i < length; i++) {
            if (index == i) {
                imageViews.get(index).setImageDrawable(getResources().getDrawable(R.drawable.guide_page_now));
            } else {
                imageViews.get(i).setImageDrawable(getResources().getDrawable(R.drawable.guide_page));
            }
        }
    }

    /**
     * 关闭引导
     */
    public void closeGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    private Dialog getAgreementDialog() {
        Dialog dialog = null;
        try {
            FileInputStream fis = new FileInputStream(H5Url.BASEXieYiXml);
            Agreement agreement = DomXMLReader.getagreement(fis);
            View view = LayoutInflater.from(this).inflate(R.layout.agreement_dialog, null);
            TextView title = (TextView) view.findViewById(R.id.agreement_title);
            TextView submit_btn = (TextView) view.findViewById(R.id.submit_btn);
            TextView content = (TextView) view.findViewById(R.id.content);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server update runs in the background. The local flag is cleared right
                    // away, so showAgreement will not show the dialog again this session.
                    agreementDialog.dismiss();

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("appSession",
                            AppState.result.getsId());
                    map.put("userId", AppState.result.getIdUserInfo());

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            JSONObject jsonObject = factory.getResultByPOST(
                                    AppState.CHANGEUSERTOSHOPSTATUS, map);
                        }
                    }).start();
                    if (AppState.result.getUserExtend() != null)
                        AppState.result.getUserExtend().setIsShowAgreement("false");
                }
            });

            title.setText(agreement.getIntroduce());

            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (int i = 0; i < agreement.getAlist().size(); i++) {
                SpannableStringBuilder sb2 = new SpannableStringBuilder(agreement.getAlist().get(i).getName());
                // Colours the item number up to and including the first "、", so "1、xxx" colours
                // "1、". With no "、", indexOf returns −1 and the span is empty.
                sb2.setSpan(new ForegroundColorSpan(Color.parseColor("#0066ff")), 0, sb2.toString().indexOf("、") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sb.append(sb2);
                sb.append("\n\n");
            }

            content.setText(sb);

            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(view);
            // Back and outside taps cannot close it; only the submit button does.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();

            final WindowManager.LayoutParams lp = window.getAttributes();
            int width = ScreenUtils.getScreenWidth(getApplicationContext());
            // Uses 80% of screen width and 70% of screen height; 1080×1920 gives 864×1344.
            lp.width = (int) (0.8 * width);
            lp.height = (int) (0.7 * ScreenUtils.getScreenHeight(getApplicationContext()));
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e1) {
            FcLog.e(TAG, e1.toString());
        }

        // Returns null when the file cannot be read or parsed. showAgreement's catch then absorbs
        // the failed show().
        return dialog;
    }

    public void showAgreement() {
        try {

            // 根据值判断
            if (AppState.result.getUserExtend() != null) {
                // Shown only when the flag is exactly "true".
                if ("true".equals(AppState.result.getUserExtend()
                        .getIsShowAgreement())) {

                    agreementDialog = getAgreementDialog();
                    agreementDialog.show();
                }

            }

        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }

    }

    private void showLoadDialog() {
        dialog = Util.getLoadingDialog(this, "加载中...");
        dialog.setCancelable(true);
        dialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A short delay before the network check. The handler reloads only if the
                    // network is up; otherwise the no-network layout stays.
                    Thread.sleep(500);
                    loadHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    FcLog.e(TAG, e.toString());
                }
            }
        }).start();
    }

    private Handler loadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissDialog();
            if (new NetStateUtil(InsideIndexActivity.this).checkNetworkState()) {
                getDate();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @param pName
     * @return 得到对应的参数
     */
    public String getParamByName(String pName) {
        // Reads a field of this class by name for a menu "plug" entry. getDeclaredField reaches
        // private fields, and the read is allowed because the caller is this class. A field
        // holding null comes back as the text "null". An unknown name is logged and null is
        // returned, which the URL builders also write out as "null". Names listed in menu plugs
        // must match the field names here exactly.
        String value = null;
        try {
            Class<InsideIndexActivity> classz = InsideIndexActivity.class;
            Field field = classz.getDeclaredField(pName);
            value = "" + field.get(this);
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }
        return value;
    }

    private void initNickName() {
        extend = AppState.result.getUserExtend();
        if (extend.getNickname() != null) {
            mNickNameTv.setText(extend.getNickname());
        } else {
            // 昵称为空的情况
            String telPhone = AppState.result.getUserInfoDto().getTelPhone();
            // Masks the middle digits: "13812345678" becomes "138xxxx5678". The number needs at
            // least 7 characters, or substring throws.
            String first = telPhone.substring(0, 3);
            String last = telPhone.substring(7, telPhone.length());
            mNickNameTv.setText(first + "xxxx" + last);
        }
    }

    /**
     * @Description: 是否可以显示项目的菜单
     */
    private void getProjectRole() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("jumpType", "project");
                    JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/activity/selectUnderList.do", map);
                    JSONArray customerList = object.getJSONObject("resultBody").getJSONArray("underList");
                    // isLeader decides whether projectManage shows the popup. It stays false until
                    // this answer arrives, and a failed call keeps the previous value.
                    if (customerList.length() > 0) {
                        isLeader = true;
                    } else {
                        isLeader = false;
                    }
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }
            }
        }).start();
    }

    /**
     * @Description: 获取所有的客户Name
     */
    private void getAllUnderName() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsobject = new JSONObject();
                try {
                    jsobject.put("loginName", umId);
                    map.put("key", jsobject);
                    map.put("url", "QUERY_ALL_UNDER_NAME");
                    JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/ipad/flow/commonFlow.do", map);
                    JSONArray customerList = object.getJSONObject("resultBody").getJSONArray("underNameList");
                    // A failed request leaves the previously stored list under this key.
                    SpUtils.setValueToSP(getApplicationContext(), "UNDER_CUSTOMERS_KEY", customerList.toString());
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }
            }
        }).start();
    }

    private void setAndChangeRedTips(String code, int tipsNum) {
        // Sets the badge for every entry with this code and rebuilds the adapter so the grid
        // redraws.
        for (int i = 0; i < list.size(); i++) {
            RoleList role = list.get(i);
            if (role.getMenuCode().equals(code)) {
                redTipsNumList.set(i, tipsNum);
                mEventAdapter = new EventAdapter(InsideIndexActivity.this,
                        list, redTipsNumList);
                mEventGridView.setAdapter(mEventAdapter);
                no_net_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @Description: 打开工时系统
     */
    private void openLaborHour() {
        RoleList.GsglInfo gsglInfo = null;
        RoleList roleList = null;
        // 展示
        for (int i = 0; i < list.size(); i++) {
            // Takes the last GSGL entry. With none, roleList stays null and the next line throws,
            // so this must only be reached from a GSGL menu entry.
            if ("menuCode_role_GSGL".equals(list.get(i).getMenuCode())) {
                roleList = list.get(i);
            }
        }
        gsglInfo = roleList.getGsglInfo();
        // 首先判断有多少个权限，如果只有一个，直接进入，如果有多个就要跳转到popWindow
        if (gsglInfo != null) {
            // Approval alone opens the approval page, and input alone opens the submit page. Any
            // other combination lets the user pick from a popup of the options flagged "Y".
            if ("Y".equals(gsglInfo.approveButton)
                    && !"Y".equals(gsglInfo.taskTimeInput)) {
                goToH5(H5Url.WORKTIME_APPLY); // 如果只有审批按钮则直接进入工时审批
            } else if (!"Y".equals(gsglInfo.approveButton)
                    && "Y".equals(gsglInfo.taskTimeInput)) {
                goToH5(H5Url.WORKTIME_SUBMIT); // 如果只能填报 则直接进入工时填报
            } else {
                final List<String> popList = new ArrayList<String>();
                // 展示pop
                if ("Y".equals(gsglInfo.approveButton)) {
                    popList.add("工时审批");
                }
                if ("Y".equals(gsglInfo.taskTimeButton)) {
                    popList.add("工时填报");
                }
                if ("Y".equals(gsglInfo.suborTaskTime)) {
                    popList.add("下属工时");
                }
                PopWindow popWindow = new PopWindow(this, "", popList);
                popWindow.setResultcallback(new PopWindow.Resultcallback() {
                    @Override
                    public void onResult(String result) {
                        // 判断result 属性
                        popWindow.dismiss();
                        if (result != null) {
                            if ("工时填报".equals(result)) {
                                goToH5(H5Url.WORKTIME_SUBMIT);
                            } else if ("工时审批".equals(result)) {
                                goToH5(H5Url.WORKTIME_APPLY);
                            } else if ("下属工时".equals(result)) {
                                goToH5(H5Url.WORKTIME_SUBMIT + "?pageType=checkUnder");
                            }
                        }
                    }
                });
                // The popup is anchored to the window's decor view.
                popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } else {
            // 没有工时权限信息时进入工时页面
            Intent intent = new Intent(InsideIndexActivity.this, WorkTimeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * @Description: 添加本地轮播图
     */
    private List<RoleBannerData> addLocalBanner(
            List<RoleBannerData> list) {

        if (list == null) {
            list = new ArrayList<RoleBannerData>();
        }

        // Adds the local invest banner when isSecurity is "Y". Its URL contains both "zhiku" and
        // "invest", which the banner click handler routes to WisdomStorageActivity instead of a
        // web page.
        if (AppState.result.getIsSecurity().equals("Y")) {
            RoleBannerData bannerData = new RoleBannerData();
            bannerData.setBannerUrl("zhiku[invest]");
            bannerData
                    .setBannerImg("http://images.example/App-InvestWeekly-Banner-Banner-750%C3%97286.png");
            bannerData.setEditModel("0");
            bannerData
                    .setIdBanner("c2166059ce4b4d9eb902219f03b42898");
            list.add(bannerData);
        }
        return list;
    }

    /**
     * @Description: 展示对应的窗口
     */
    private void showPopView() {
        // The preference stores umId + "Y" once a pop-up ad has been shown for that user; umId
        // "u01" gives "u01Y". A match skips the request, while a different user fetches again.
        String keyStr = AppState.result.getUserExtend().getUmId() + "Y";
        String isNotOpenPopUpAdKey = SpUtils.getValueFromSP(this,
                "kFCRoleNotOpenPopUpAdKey");
        // 根据值判断
        if (keyStr.equals(isNotOpenPopUpAdKey)) {// key没有变化
            showModuleIntroduce();
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userRoleCode", "1");
            map.put("bannerAdsType", "popupad");
            map.put("appSession", AppState.result.getsId());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = factory.getResultByPOST(
                                AppState.BANNERURL, map);
                        Message msg = Message.obtain();
                        msg.what = REQUEST_POPUPADLIST_OK;
                        msg.obj = object;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        FcLog.e(TAG, e.toString());
                        Message msg = Message.obtain();
                        msg.what = REQUEST_POPUPADLIST_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }).start();

        }
    }

    /**
     * @Description: 显示弹窗广告
     */
    private void showPopUpAdAlertView(RoleBannerData bannerOrpopUpAd) {
        String keyStr = AppState.result.getUserExtend().getUmId() + "Y";

        String isNotOpenPopUpAdKey = SpUtils.getValueFromSP(this,
                "kFCRoleNotOpenPopUpAdKey");

        // Ads without an image are skipped.
        if (bannerOrpopUpAd != null && bannerOrpopUpAd.getBannerImg().length() != 0) {
            if (!keyStr.equals(isNotOpenPopUpAdKey)) {
                GuideDto[] gds = {new GuideDto()};
                gds[0].setLocationX(0);
                gds[0].setLocationY(0);
                gds[0].setGravity(Gravity.CENTER);
                gds[0].setUrl(bannerOrpopUpAd.getBannerImg());
                gds[0].setGuideDtoType(1);
                gds[0].setObject(bannerOrpopUpAd);
                gds[0].setGcb(new GuideDialog.GuideCallBack() {
                    @Override
                    public void OnGuideCallBack() {
                        // Closing records the key and continues to the module introduction;
                        // tapping opens the banner target instead.
                        SpUtils.setValueToSP(InsideIndexActivity.this,
                                "kFCRoleNotOpenPopUpAdKey", keyStr);
                        showModuleIntroduce();

                    }

                    @Override
                    public void OnGuideCallBack2(Object obj) {
                        try {
                            RoleBannerData bannerOrAdData = (RoleBannerData) obj;
                            jumpToVcWithModel(bannerOrAdData);
                            SpUtils.setValueToSP(InsideIndexActivity.this,
                                    "kFCRoleNotOpenPopUpAdKey", keyStr);
                        } catch (Exception e) {

                        }
                    }
                });
                GuideUtil.showGuideDialod(gds, InsideIndexActivity.this, false);
                // The key is stored as soon as the ad is shown, so it appears once per user even
                // if it is never closed or tapped.
                SpUtils.setValueToSP(InsideIndexActivity.this,
                        "kFCRoleNotOpenPopUpAdKey", keyStr);

            }
        }
    }

    /**
     * @Description: 模块介绍使用
     */
    private void showModuleIntroduce() {
    }

    private RoleBannerData makeRoleBannerData() {
        RoleBannerData model = new RoleBannerData();
        model.setBannerImg("http://images.example/Iphone-happyNewYear.jpg");
        model.setBannerUrl("http://www.baidu.com");
        return model;
    }

    private void jumpToVcWithModel(RoleBannerData bannerOrAdData) {
        Intent intent = new Intent(InsideIndexActivity.this,
                PagerActivity.class);
        intent.putExtra("editModel", bannerOrAdData.getEditModel());
        intent.putExtra("bannerName", bannerOrAdData.getBannerName());
        // Same statistics tag rule as banner taps: no content-manager id gives "statisticsByG",
        // otherwise "statisticsByN".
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
