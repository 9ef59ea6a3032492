/*
 * Shows a gesture-pattern screen that either records a new pattern or checks a drawn pattern
 * against the one stored in shared preferences, chosen by the "lock_type" intent extra. For
 * setting, two SignaView listeners take turns: the first keeps the initial drawing, the second
 * compares the repeat and on a match saves the pattern and the on flag "1". For checking, the
 * title shows a nickname or a masked phone number, and a correct pattern finishes the screen. A
 * forgotten pattern clears the stored credentials and opens the login web page. Whether the home
 * page opens afterwards depends on lock_type and the "isResume" extra.
 */
package com.pingan.eztpro.activity.gesturelock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.view.SignaView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述： 手势设置类
 */
public class GestureLockActivity extends FcBaseFragmentActivity {
    private static final String TAG = GestureLockActivity.class.getSimpleName();
    //是否可以跳过
    private boolean isCanPass = true;
    //设置手势密码
    private static final int LOCK_TYPE_ADD = 0;
    //验证手势密码
    private static final int LOCK_TYPE_CHECK = 1;
    //重置手势密码
    private static final int LOCK_TYPE_ADD2 = 2;
    //进入后台后再进入
    private static final int LOCK_TYPE_RESUME = 3;
    /**
     * Request code paired with RESULT_FROM_LOGIN_SUCCESS: when both arrive together in
     * onActivityResult, this screen closes.
     */
    private static final int RESULT_FROM_LOGIN = 1111;
    public static final int RESULT_FROM_LOGIN_SUCCESS = 1112;

    /**
     * Taken from the "lock_type" extra with LOCK_TYPE_ADD as default; ADD and ADD2 take the
     * set-pattern branch of initView, and any other value (CHECK, RESUME) takes the check branch.
     */
    private int lock_type;
    private SignaView sv;
    /**
     * First drawing held between onDrawLineListener1 and onDrawLineListener2; reset to null after
     * a mismatch so setting starts over.
     */
    private String pwd1;
    /**
     * Stored pattern read once in onCreate; the check branch compares against this copy, so a
     * preference change made while the screen is open is not seen.
     */
    private String cachePwd;
    private String userName;

    private TextView title;
    private TextView promptTitleTv;
    private TextView gesture_info_tv;
    private Handler handler;

    /**
     * When true, finishing a set or skipping only closes this screen instead of also opening the
     * home page.
     */
    private boolean isResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        lock_type = getIntent().getIntExtra("lock_type", LOCK_TYPE_ADD);
        isCanPass = getIntent().getBooleanExtra("isCanPass", true);
        isResume = getIntent().getBooleanExtra("isResume",false);
        cachePwd = SpUtils.getValueFromSP(getApplicationContext(), "GESTURELOCK_PWD_KEY");
        initView();
        handler = new Handler(getMainLooper());
        // Only resume-type launches call the base class checkUpdate.
        if (LOCK_TYPE_RESUME == lock_type) {
            super.checkUpdate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_FROM_LOGIN request with the success code is acted on (the screen
        // finishes); every result is still passed to super afterwards.
        switch (requestCode) {
            case RESULT_FROM_LOGIN:
                if (resultCode == RESULT_FROM_LOGIN_SUCCESS) {
                    finish();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.gesture_title);
        promptTitleTv = (TextView) findViewById(R.id.prompt_title_tv);
        if (!isCanPass) {
            promptTitleTv.setVisibility(View.INVISIBLE);
        }
        gesture_info_tv = (TextView) findViewById(R.id.gesture_info);
        gesture_info_tv.setVisibility(View.INVISIBLE);
        sv = (SignaView) findViewById(R.id.signaview);
        // ADD and ADD2 share the whole setting flow and differ only afterwards: just ADD without
        // isResume continues to the home page.
        if (lock_type == LOCK_TYPE_ADD || LOCK_TYPE_ADD2 == lock_type) {
            gesture_info_tv.setText("请绘制手势密码");
            gesture_info_tv.setVisibility(View.VISIBLE);
            title.setText("设置手势密码");
            promptTitleTv.setText("暂不设置");
            sv.setOnDrawLineListener(onDrawLineListener1);
            promptTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置手势密码的控制位
                    SpUtils.setValueToSP(getApplicationContext(), "GESTURELOCK_KEY", "2");
                    // Skipping also stores "2" as the flag; a first-time setup (ADD, not resumed)
                    // still continues to the home page, while ADD2 or a resumed launch just
                    // returns.
                    if (lock_type == LOCK_TYPE_ADD && !isResume) {
                        toInsideIndexActivity();
                    }
                    finish();
                }
            });
        } else {
            gesture_info_tv.setText("请绘制手势密码");
            gesture_info_tv.setVisibility(View.VISIBLE);
            String titleStr = null;
            // Prefers the stored nickname; otherwise builds a masked phone number from the
            // "username" preference, which may be stored encrypted.
            if (!StringHelp.isEmpty(SpUtils.getValueFromSP(getApplicationContext(), "NICK_NAME_KEY"))) {
                titleStr = SpUtils.getValueFromSP(getApplicationContext(), "NICK_NAME_KEY");
            } else {
                String phoneEncrypt = "";
                if (SpUtils.getValueFromSP(getApplicationContext(), "username") == null) {
                    phoneEncrypt = "";
                } else {
                    phoneEncrypt = SpUtils.getValueFromSP(getApplicationContext(), "username");
                }
                String telPhone = "";
                Pattern pattern = Pattern.compile("^[0-9]{11}$");
                Matcher matcher = pattern.matcher(phoneEncrypt);
                // An exactly 11-digit value is taken as a plain phone number and an empty one is
                // kept as is; any other value goes through dataDecrypt, and a failed decrypt
                // leaves telPhone empty.
                if (phoneEncrypt.length() != 0 && !matcher.matches()) {
                    //进行解密操作
                    try {
                        telPhone = MyHttpFactory.dataDecrypt(phoneEncrypt);
                    } catch (Exception e) {
                    }
                } else {
                    telPhone = phoneEncrypt;
                }
                // Masking keeps the first 3 characters and everything from index 8: "13812345678"
                // becomes "138*****678". Anything shorter than 8 characters, or a null decrypt
                // result, gives an empty name, so the title reads just ",欢迎回来".
                if (telPhone != null && telPhone.length() >= 8) {
                    String first = telPhone.substring(0, 3);
                    String last = telPhone.substring(8, telPhone.length());
                    titleStr = first + "*****" + last;
                } else {
                    titleStr = "";
                }
            }

            title.setText(titleStr + ",欢迎回来");
            promptTitleTv.setText("忘记手势密码");
            promptTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(GestureLockActivity.this).setMessage("如果忘记手势密码，需重新登陆").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both activity managers drop their tracked activities before goLogin
                            // opens the login page.
                            Activitymanager.getInstance().popAllActivityExceptOne(" ");
                            MFragmentActivitymanager.getInstance().removeAll();
                            goLogin();
                        }
                    }).setNegativeButton("取消", null).create().show();
                }
            });
            sv.setOnDrawLineListener(new SignaView.OnDrawLineListener() {

                @Override
                public void success(String gesture) {
                    // Empty gestures are ignored. A wrong one shows the error state and blocks the
                    // view for 1500 ms before it is cleared for another try.
                    if (!StringHelp.isEmpty(gesture)) {
                        if (gesture.equals(cachePwd)) {
                            finish();
                            // The literal 3 is LOCK_TYPE_RESUME: a resume unlock only closes this
                            // screen, while a CHECK unlock also opens the home page.
                            if (lock_type != 3) {
                                toInsideIndexActivity();
                            }

                        } else {
                            sv.setIsError(true);
                            gesture_info_tv.setText("手势密码不正确");
                            gesture_info_tv.setVisibility(View.VISIBLE);
                            sv.setClickable(false);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sv.setClickable(true);
                                    sv.setIsError(false);
                                    sv.clearAllLine();
                                }
                            }, 1500);
                        }
                    }
                }

                @Override
                public void error() {
                }
            });
        }
    }

    /**
     * set and again set gesture lock
     */
    private SignaView.OnDrawLineListener onDrawLineListener1 = new SignaView.OnDrawLineListener() {
        @Override
        public void success(String gesture) {
            sv.clearAllLine();
            gesture_info_tv.setText("再次绘制解锁图案");
            gesture_info_tv.setVisibility(View.VISIBLE);
            // Keeps the first drawing and swaps the view to onDrawLineListener2, so the next
            // successful drawing is treated as the confirmation.
            pwd1 = gesture;
            sv.setOnDrawLineListener(onDrawLineListener2);
            sv.clearAllLine();
        }

        @Override
        public void error() {
            sv.clearAllLine();
        }
    };
    private SignaView.OnDrawLineListener onDrawLineListener2 = new SignaView.OnDrawLineListener() {
        @Override
        public void success(String gesture) {
            // A match saves the pattern; a mismatch shows the error for 1500 ms, then restores
            // onDrawLineListener1 and clears pwd1, so the user must draw both patterns again.
            if (gesture.equals(pwd1)) {
                gesture_info_tv.setVisibility(View.INVISIBLE);
                // "1" is the value GestureLockCheckActivity reads as the lock being switched on.
                SpUtils.setValueToSP(getApplicationContext(), "GESTURELOCK_KEY", "1");
                SpUtils.setValueToSP(getApplicationContext(), "GESTURELOCK_PWD_KEY", pwd1);
                Toast.makeText(GestureLockActivity.this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                sv.clearAllLine();
                if (lock_type == LOCK_TYPE_ADD && !isResume) {
                    toInsideIndexActivity();
                }
                finish();
            } else {
                sv.setIsError(true);
                gesture_info_tv.setText("两次输入不一致,请重新输入");
                gesture_info_tv.setVisibility(View.VISIBLE);
                sv.setClickable(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv.setClickable(true);
                        sv.setIsError(false);
                        sv.clearAllLine();
                        sv.setOnDrawLineListener(onDrawLineListener1);
                        pwd1 = null;
                    }
                }, 1500);
            }
        }

        @Override
        public void error() {
            sv.clearAllLine();
        }
    };

    /**
     * 跳转至首页
     */
    private void toInsideIndexActivity() {
        // The "actionType" and "messageId" extras this screen received are passed unchanged to the
        // home page, which loads H5Url.ShopManagIndexUrl.
        String actionType = getIntent().getStringExtra("actionType");
        String messageId = getIntent().getStringExtra("messageId");
        Intent intent = new Intent(this, InsideIndexActivity.class);
        intent.putExtra("url", H5Url.ShopManagIndexUrl);
        intent.putExtra("actionType", actionType);
        intent.putExtra("messageId", messageId);
        startActivity(intent);
    }

    private void goLogin() {
        // Saved password and stored pattern are blanked (empty strings) before the login web page
        // opens with isGestureLock "true"; this screen then finishes.
        SpUtils.setValueToSP(getApplicationContext(), "password", "");
        SpUtils.setValueToSP(getApplicationContext(), "GESTURELOCK_PWD_KEY", "");
        String actionType = getIntent().getStringExtra("actionType");
        String messageId = getIntent().getStringExtra("messageId");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", H5Url.LoginUrl);
        intent.putExtra("messageId", messageId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("isGestureLock", "true");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In resume mode every key, Back included, skips the Activity's default key handling, so
        // the lock cannot be left that way.
        if (lock_type == LOCK_TYPE_RESUME) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
