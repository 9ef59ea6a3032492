/*
 * Shows the gesture lock settings page: a toggle that mirrors the on/off flag "GESTURELOCK_KEY"
 * and an edit row whose status text reflects whether a pattern is stored. Views and values are
 * re-read in onResume, so changes made in screens opened from here appear on return. Turning the
 * toggle on only stores "1". Turning it off opens GestureLockLoginActivity with "close" for a
 * result, and that result decides the stored flag.
 */
package com.pingan.eztpro.activity.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;

/**
 * 手势管理界面
 */
public class GestureLockCheckActivity extends FcBaseFragmentActivity implements View.OnClickListener {
    private ToggleButton tb;
    private ImageButton ib;
    private View layout_edit_view;
    private TextView setting_status_tv;

    /**
     * Refreshed on each initView; onClick uses this copy to choose between setting a first pattern
     * and changing the existing one.
     */
    String gestureLock = "";
    String settingStatus = "";
    //手势密码成功返回码
    public static final int CLOSE_RESULT_SUCCESS = 101;
    public static final int CLOSE_RESULT_ERROR = 102;
    /**
     * Request code for the close-confirm screen; any result other than CLOSE_RESULT_SUCCESS,
     * including backing out, keeps the lock on.
     */
    private static final int CLOSE_RESULT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
    }


    @Override
    protected void onResume() {
        // Runs on every resume rather than once in onCreate, so the toggle and status text reflect
        // preferences written by the pattern screens.
        initView();
        super.onResume();
    }

    private void initView() {
        ib = (ImageButton) findViewById(R.id.suggestion_title_back_btn);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb = (ToggleButton) findViewById(R.id.notification_switch);
        setting_status_tv = (TextView) findViewById(R.id.setting_status);
        layout_edit_view = findViewById(R.id.layout_edit);
        layout_edit_view.setOnClickListener(this);
        settingStatus = SpUtils.getValueFromSP(getApplicationContext(), "GESTURELOCK_KEY");
        gestureLock = SpUtils.getValueFromSP(getApplicationContext(), "GESTURELOCK_PWD_KEY");
        // An empty flag leaves the toggle and row in their layout state; "1" means on, and any
        // other value, such as the "2" written on skip or close, means off.
        if (!StringHelp.isEmpty(settingStatus)) {
            if ("1".equals(settingStatus)) {
                tb.setChecked(true);
                layout_edit_view.setVisibility(View.VISIBLE);
            } else {
                tb.setChecked(false);
                layout_edit_view.setVisibility(View.INVISIBLE);
            }
        }
        if (StringHelper.isEmpty(gestureLock)) {
            setting_status_tv.setText("(未设置)");
        } else {
            setting_status_tv.setText("(已设置)");
        }
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isPressed check reacts only to user taps, so the setChecked calls above
                // neither write preferences nor launch the close screen.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        layout_edit_view.setVisibility(View.VISIBLE);
                        //设置按钮开关
                        SpUtils.setValueToSP(getApplicationContext(), "GESTURELOCK_KEY", "1");
                    } else {
                        Intent intent = new Intent(GestureLockCheckActivity.this, GestureLockLoginActivity.class);
                        intent.putExtra("loginType", "close");
                        startActivityForResult(intent, CLOSE_RESULT);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //手势密码登陆
            case CLOSE_RESULT:
                if (CLOSE_RESULT_SUCCESS == resultCode) {
                    layout_edit_view.setVisibility(View.INVISIBLE);
                    //设置手势密码的控制位
                    SpUtils.setValueToSP(getApplicationContext(), "GESTURELOCK_KEY", "2");
                } else {
                    // Unconfirmed close: the flag is written back to "1".
                    tb.setSelected(true);
                    //设置手势密码的控制位
                    SpUtils.setValueToSP(getApplicationContext(), "GESTURELOCK_KEY", "1");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_edit:
                // With no stored pattern, GestureLockActivity opens in lock_type 2 (set again)
                // with skipping hidden; otherwise the current pattern is verified first through
                // GestureLockLoginActivity with "setting".
                if (StringHelp.isEmpty(gestureLock)) {
                    //弹出手势密码的设置和确定界面
                    Intent intent = new Intent(this,GestureLockActivity.class);
                    intent.putExtra("isCanPass", false);
                    intent.putExtra("lock_type",2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, GestureLockLoginActivity.class);
                    intent.putExtra("loginType", "setting");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
