/*
 * Builds a settings screen of SettingItem rows. onCreate sets their labels and visibility, and
 * onClick dispatches each click by view id to a web page or another activity. The caller's role
 * extra decides whether the gesture-password row shows and whether the identity-check row accepts
 * clicks. onResume refreshes the real-name status from the shared login result each time the
 * screen returns. Logout clears stored credentials and the tracked activities, then opens the
 * login page while a background thread notifies the server, and a GestureDetector fed from
 * dispatchTouchEvent closes the screen on a left-to-right fling.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.gesturelock.GestureLockCheckActivity;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.SettingItem;

import java.util.HashMap;

public class SettingActivity extends FcBaseFragmentActivity implements  View.OnClickListener, GestureDetector.OnGestureListener {
    private ImageButton mBackBtn;
    private TextView mTitleTv;
    private SettingItem mChangePwd,mNotification,mSuggestion,mAboutOur,mRealName,mUpdataRole;

    private SettingItem setting_video;  //视频

    private View mUpdataLine;
    private Button mOutLogin;
    private String TAG=SettingActivity.class.getSimpleName();
    /**
     * Cached in onResume from the login result and read by onClick, so the real-name row acts on
     * the status as of the last resume.
     */
    private String isRealName;

    /**
     * Kept in a field so the delayed runnable in onActivityResult can dismiss it.
     */
    private Dialog changePwdDialog;
    private SettingItem gesture;

    private LinearLayout realNameItem;

    private GestureDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // The activity is its own gesture listener; only onFling acts, and the other callbacks
        // return false or do nothing.
        detector = new GestureDetector(this, this);

        // When the extra is absent, role is null and falls into the else branch below like any
        // value other than "2".
        String role = getIntent().getStringExtra("role");

        mRealName = (SettingItem) findViewById(R.id.setting_real_name);
        mChangePwd = (SettingItem)findViewById(R.id.setting_change_pwd);
        mNotification = (SettingItem) findViewById(R.id.setting_notification);
        mSuggestion = (SettingItem)findViewById(R.id.setting_suggestion);

        setting_video = (SettingItem) findViewById(R.id.setting_video);  //视频设置

        mAboutOur = (SettingItem)findViewById(R.id.setting_about_our);
        mUpdataRole = (SettingItem) findViewById(R.id.updata_role);

        gesture = (SettingItem) findViewById(R.id.setting_gesture);
        realNameItem = (LinearLayout) findViewById(R.id.setting_one_linearLayout);

        mOutLogin = (Button)findViewById(R.id.out_login);
        mBackBtn = (ImageButton)findViewById(R.id.setting_title_back_btn);
        mTitleTv = (TextView)findViewById(R.id.setting_title_tv);
        mUpdataLine = findViewById(R.id.updata_line);

        mRealName.mLeftTv.setText("实名认证");
        mChangePwd.mLeftTv.setText("修改密码");
        mNotification.mLeftTv.setText("消息免打扰");
        mSuggestion.mLeftTv.setText("意见反馈");
        mAboutOur.mLeftTv.setText("关于我们");
        mUpdataRole.mLeftTv.setText("身份校验");
        setting_video.mLeftTv.setText("视频会议监控");
        mUpdataRole.mHintTv.setVisibility(View.VISIBLE);
        gesture.mLeftTv.setText("手势密码");

        mUpdataRole.setOnClickListener(this);
        mRealName.setOnClickListener(this);
        mChangePwd.setOnClickListener(this);
        mNotification.setOnClickListener(this);
        mSuggestion.setOnClickListener(this);
        mAboutOur.setOnClickListener(this);
        mOutLogin.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        setting_video.setOnClickListener(this); //视频
        gesture.setOnClickListener(this);
        // Applies only when the app points at one particular base URL. There, the video monitoring
        // row is shown just for two fixed umIds and hidden for everyone else; for any other base
        // URL its visibility is left as the layout defines it.
        if("https://app.example/fc/".equals(AppState.Base_url)) {
            if(!"USERALPHA001".equals(AppState.result.getUserExtend().getUmId()) && !"USERBETA002".equals(AppState.result.getUserExtend().getUmId()) ) {
                setting_video.setVisibility(View.GONE);
            }
            else
                setting_video.setVisibility(View.VISIBLE);
        }

        //role为2时隐藏手势密码，身份校验可点击
        if ("2".equals(role)) {
            gesture.setVisibility(View.GONE);
            mUpdataRole.setClickable(true);

        } else {
            gesture.setVisibility(View.VISIBLE);
            mUpdataRole.mRightTv.setVisibility(View.VISIBLE);
            mUpdataRole.mLeftIconImg.setVisibility(View.INVISIBLE);
            mUpdataRole.mRightTv.setText("身份已校验");
            // Any role other than "2" marks identity as already checked, and with clickable turned
            // off, taps on this row are not handled as clicks.
            mUpdataRole.setClickable(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_title_back_btn:{
                finish();
                break;
            }
            case R.id.setting_real_name:{ //实名认证

                // The verified branch of onResume does not disable this row, so this test is what
                // keeps a verified user from reopening the verification page.
                if (!"true".equals(isRealName)) {
                    //只有未认证时才跳转
                    Intent i = new Intent(SettingActivity.this, WebViewActivity.class);
                    i.putExtra("url", H5Url.CHECKPERSON + "?type=3");
                    SettingActivity.this.startActivity(i);
                }
                break;

            }

            case R.id.updata_role:{ //身份校验
                Intent i = new Intent(SettingActivity.this, WebViewActivity.class);
                // Passes the user's idUserInfo from the shared login result as a query parameter.
                i.putExtra("url", H5Url.CHECKUM + "?idUserInfo=" + AppState.result.getUserExtend().getIdUserInfo());
                SettingActivity.this.startActivity(i);
                break;
            }
            case R.id.setting_change_pwd:{
                Intent i = new Intent(this,ChangePwdActivity.class);
                // Request code 100 is matched in onActivityResult together with result code 99 to
                // show the success dialog.
                startActivityForResult(i,100);
                break;
            }
            case R.id.setting_notification:{
                Intent i = new Intent(this,NotificationActivity.class);
                startActivity(i);
                break;
            }
            case R.id.setting_gesture:{
                Intent i = new Intent(this,GestureLockCheckActivity.class);
                startActivity(i);
                break;
            }
            case R.id.setting_video: {   //视频会议监控
                Intent intent = new Intent(SettingActivity.this ,WebViewActivity.class);
                // The page path is appended to H5Url.BaseUrl, not to AppState.Base_url.
                intent.putExtra("url", H5Url.BaseUrl + "user/videoControl.html");
                SettingActivity.this.startActivity(intent);
                break;
            }
            case R.id.setting_suggestion:{
                Intent i = new Intent(this,SuggestionActivity.class);
                i.putExtra("type", "setting");
                startActivity(i);
                break;
            }
            case R.id.setting_about_our:{
                Intent i = new Intent(this,AboutOurActivity.class);
                startActivity(i);
                break;
            }
            case R.id.out_login:{
                loginOutDialog(this);
                break;
            }
            default:
                break;
        }
    }


    /**
     * 退出客户端
     * @param context
     */
    private void loginOutDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");

        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(AppState.isLoginPAIM == 0) {
                        }

                        // Captures the current login result so the background thread clears
                        // AppState.result only if no new login has replaced it by the time the
                        // cancel request returns.
                        final Result oldResult = AppState.result;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final MyHttpFactory mHttp = new MyHttpFactory(SettingActivity.this);

                                // The response is ignored; the local sign-out below runs at once
                                // on the UI thread alongside this request, whether or not it
                                // succeeds.
                                mHttp.getResultByPOST(AppState.Base_url + "do/app/user/userCancel.do",new HashMap<String, Object>());
                                // 去除账户信息
                                if (AppState.result == oldResult) {
                                    AppState.result = new Result();
                                }
                            }
                        }).start();
                        // The cached avatar, the saved password and the saved role are cleared
                        // before the login page opens.
                        AppState.headBitmap = null;
                        //去除保存密码
                        SpUtils.setValueToSP(SettingActivity.this,"password","");
                        SpUtils.setValueToSP(SettingActivity.this, "role", "");

                        // Clears the activities tracked by both managers before launching the
                        // login page; finish then ends this screen as well.
                        Activitymanager.getInstance().popAllActivityExceptOne(" ");
                        MFragmentActivitymanager.getInstance().removeAll();
                        Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                        intent.putExtra("url", H5Url.LoginUrl);
                        SettingActivity.this.startActivity(intent);
                        finish();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });


        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair 100 and 99 from ChangePwdActivity shows the success dialog; every result
        // still reaches super below.
        if(requestCode==100&&resultCode==99){
                changePwdDialog = Util.getAlertDialog(this, R.drawable.change_pwd, "修改成功!");
                changePwdDialog.show();
                // A Handler on the main looper closes the dialog after 2000 ms without user
                // action.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changePwdDialog.dismiss();
                    }
                },2000);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a verification completed in the web view shows when the user
        // comes back.
        isRealName = AppState.result.getUserExtend().getCheckRealName();
        if ("true".equals(isRealName)) {
            mRealName.mRightTv.setVisibility(View.VISIBLE);
            mRealName.mLeftIconImg.setVisibility(View.INVISIBLE);
            mRealName.mRightTv.setText("已认证");
        } else {
            // When unverified, the icon is shown and the row kept clickable, so onClick can open
            // the verification page.
            mRealName.setClickable(true);
            mRealName.mLeftIconImg.setVisibility(View.VISIBLE);
        }
        // The analytics page-start and page-end calls are paired across onResume and onPause under
        // the same page name.
        UmengUtil.umengPageStart(this, "设置");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtil.umengPageEnd(this, "设置");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector first; its result is ignored so normal view dispatch
        // still happens.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the x coordinates are compared, with no check on velocity or distance. For e1.x 300
        // and e2.x 100 the fling is consumed and the screen stays; for e1.x 100 and e2.x 300 the
        // screen finishes; equal x returns false.
        if(e1.getX()>e2.getX()){
          return true;
        }
        else if(e1.getX()<e2.getX()){
            finish();
            return true;
        }
        return false;
    }
}
