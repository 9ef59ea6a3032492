/*
 * Displays a crash stack trace that arrives in the TRACE_INFO intent extra and lets the user copy
 * it to the clipboard. The trace is read again on each use through getTraceInfo, so the view and
 * the clipboard always get the same text. The send-mail button is wired to onSendLog but hidden,
 * and both CrashCatchable callbacks do nothing here.
 */
package com.pingan.org.netcook.android.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.org.netcook.android.tools.ClipboardManager;
import com.pingan.org.netcook.android.tools.CrashCatchable;

public class LogCrashShowActivity extends FragmentActivity implements CrashCatchable {
    private final static String TAG = "LogCrashShowActivity";

    private TextView etCrashShow;
    private Button btCrashCopy;
    private Button btCrashSendMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logcrash_show_activity);
        etCrashShow = (TextView) findViewById(R.id.crash_show_et);
        // getTraceInfo returns an empty string when the extra is absent, so the view never
        // receives null.
        etCrashShow.setText(getTraceInfo());
        btCrashCopy = (Button) findViewById(R.id.log_crash_copy_bt);
        btCrashCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newInstance stores the application in the wrapper's static field before building
                // the clipboard wrapper that matches the running SDK level.
                ClipboardManager clipboardManager = ClipboardManager
                        .newInstance(getApplication());
                clipboardManager.setText(getTraceInfo());
                Toast.makeText(LogCrashShowActivity.this, "已经复制到剪切板！",
                        Toast.LENGTH_LONG).show();

            }
        });

        btCrashSendMail = (Button) findViewById(R.id.log_crash_sendmail_bt);
        // The button stays hidden, so its listener below only runs if something makes it visible
        // again.
        btCrashSendMail.setVisibility(View.GONE);
        btCrashSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LogCrashShowActivity.this, "正在准备！",
                        Toast.LENGTH_LONG).show();
                onSendLog();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity explicitly, and the event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReportReady() {

    }

    @Override
    public void onSendLog() {

    }

    protected String getTraceInfo() {
        String retString = getIntent().getStringExtra(TRACE_INFO);
        if (retString == null) {
            retString = "";
        }
        return retString;
    }

}
