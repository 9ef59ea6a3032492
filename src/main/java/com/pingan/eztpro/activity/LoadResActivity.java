/*
 * Shows a full-screen wait page while MultiDex is installed on a background thread. It then
 * reports completion to the application and ends the whole process.
 */
package com.pingan.eztpro.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.pingan.eztpro.FcApplication2;
import com.pingan.eztpro.R;

/**
 * 安装MultiDex期间显示的全屏等待页，完成后退出进程
 */
public class LoadResActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

        setContentView(R.layout.activity_loadres);

        new LoadDexTask().execute();
    }

    /**
     * Empty body, so back cannot close the page while installation runs.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 加载Dex类
     */
    class LoadDexTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            try {
                MultiDex.install(LoadResActivity.this.getApplication());
                ((FcApplication2) LoadResActivity.this.getApplication()).installFinish
                        (LoadResActivity.this.getApplication());
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns; System.exit(0) then ends the
         * process.
         */
        @Override
        protected void onPostExecute(Object result) {
            LoadResActivity.this.finish();
            System.exit(0);
        }
    }
}
