/*
 * A base screen that registers each page in Activitymanager under its "url" intent extra and
 * closes a page whose url is already open. It also checks for updates when the app comes back from
 * the background. When the whole app leaves the foreground, onStop starts a timer thread that
 * counts up to 10 seconds. On return, onRestart stops that timer, and initVersion either takes the
 * gesture-lock path or calls checkUpdate. checkUpdate fetches version JSON on a worker thread and
 * posts it to uphandler, which chooses between a silent H5 file update and an APK update prompt.
 * The APK download reports to apkHandler, which shows progress and installs the file only if its
 * package name and signatures match this app.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.gesturelock.GestureLockActivity;
import com.pingan.eztpro.dto.UpdateDatas;
import com.pingan.eztpro.dto.UpdateResult;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.LocationUtils;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.DownloadFile;
import com.pingan.eztpro.util.UpdateUtil;
import com.pingan.eztpro.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * activity基类
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Read from the "url" intent extra in onCreate. Activitymanager finds, keeps unique and closes
     * pages by this value, ignoring its query string.
     */
    public String url;
    /**
     * isleave is set in onStop when the app has left the foreground, and onRestart turns it into
     * ischeck, which decides whether initVersion runs.
     */
    public boolean isleave = false;
    public boolean ischeck = false;
    private UpdateUtil updateUtil = null;
    private UpdateResult result;
    private Dialog apkUpdateDialog;
    private Dialog h5UpdateDialog;
    private Dialog updateInfoDialog;
    private TextView protext;
    private ProgressBar pb;
    /**
     * Every download writes to this same file and overwrites the one before it; installApk reads
     * from the same path.
     */
    private static final String savePath = AppState.STORAGE_PATH
            + File.separator;
    private static final String saveFileName = savePath + "yizhangtong.apk";
    /**
     * CHECK_VERSION and INATALL are codes for uphandler, while SET_MAX_POSITION, SET_POSITION,
     * CANCEL_PROGRESS and DOWN_ERROR go to apkHandler. Values are shared only across the two sets
     * (INATALL and CANCEL_PROGRESS are both 3), so each switch sees each value once.
     */
    private static final int CHECK_VERSION = 1;
    private static final int DOWNLOAD = 2;
    private static final int INATALL = 3;
    private static final int DOWN_ERROR = 4;
    private static final int CANCEL_PROGRESS = 3;
    /**
     * The last byte count sent to apkHandler. The download loop posts progress only once the count
     * has grown past this value.
     */
    private int lastRate = 0;
    /**
     * The server's forced-update flag. When it is true, cancelling or a failed download finishes
     * the page, and the prompt hides its skip buttons.
     */
    private boolean updateModel;

    private static final int SET_MAX_POSITION = 1;
    private static final int SET_POSITION = 2;
    private static final int STATUS_LOGIN = 4;

    /**
     * Ends the download loop. It is set by dialog cancel and at end of stream, and cleared before
     * each download and after install.
     */
    private boolean canceled;
    private boolean isUpdate = true;
    /**
     * Compared with result.getUpdateType() in checkResult; UPDATE_H5 is also handed to UpdateUtil.
     */
    public static final String UPDATE_APP = "1";
    public static final String UPDATE_H5 = "0";
    public static final String UPDATE_NONE = "2";
    /**
     * canRun and gusetTime are shared between the UI thread and the timer thread, which is why
     * both are volatile. gusetTime is the number of seconds counted so far and is 0 when no timer
     * is running. Setting canRun to false asks the timer to stop, and the timer sets it back to
     * true when it ends.
     */
    private volatile boolean canRun = true;
    private volatile int gusetTime = 0;
    private Activitymanager instance;
    private android.support.v7.app.AlertDialog closeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏actionBar
        getSupportActionBar().hide();
        if (instance == null) {

            instance = Activitymanager.getInstance();
        }

        updateUtil = new UpdateUtil(this, UPDATE_H5);
        url = getIntent().getStringExtra("url");
        // A page goes ahead only if no page with the same url is already stacked; the customer
        // list page is the exception and may open again. A null url also goes ahead, because
        // getActivityByUrl returns null for it.
        if (instance.getActivityByUrl(url) == null || url.contains("customerList.html")) {
            // Pages with no url are shown but never pushed, so lookups and the popping loops never
            // see them.
            if (!TextUtils.isEmpty(url)) {
                instance.pushActivity(this);
            }

            h5UpdateDialog = Util.getLoadingDialog(BaseActivity.this, "正在更新文件");
            apkUpdateDialog = new Dialog(this, R.style.dialog);
            apkUpdateDialog.setContentView(R.layout.progress_dialog);
            apkUpdateDialog.setCancelable(false);

            Window window = apkUpdateDialog.getWindow();
            //  按屏幕宽度设置宽度
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width; a 1080-px-wide screen gives 864.
            lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8);
            protext = (TextView) apkUpdateDialog
                    .findViewById(R.id.submit_btn);
            pb = (ProgressBar) apkUpdateDialog
                    .findViewById(R.id.jindu);
            apkUpdateDialog.setCanceledOnTouchOutside(false);

            apkUpdateDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            onCanceledUpdate();

                        }
                    });

        } else {
            // Duplicate page: it closes at once. The update dialogs are never built for it.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the page was closed, which keeps the shared stack limited to pages that are
        // still alive.
        instance.popActivity(this);
    }

    public void singleTask(String url) {
        // Closes every tracked page above the nearest page whose url matches, leaving that page on
        // top. If no page matches, every tracked page closes.
        instance.popAllActivityExceptOne(url);
    }


    public boolean goToActivityByUrl(String url) {
        return instance.goToActivityByUrl(url);
    }

    public boolean isFirstActivity(String url) {
        return instance.isFirstActivity(url);
    }


    @Override
    protected void onUserLeaveHint() {

        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        // Every pause closes the update dialogs, so none of them stays attached to a page that has
        // left the screen.
        Util.dismissDialog(apkUpdateDialog);
        Util.dismissDialog(updateInfoDialog);

        Util.dismissDialog(h5UpdateDialog);

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (AppState.result == null) {
        }

        // Each resume copies a fresh location into the shared AppState strings. A null location
        // leaves the earlier values in place.
        Location lo = LocationUtils.getInstance(BaseActivity.this)
                .showLocation();

        if (lo != null) {
            AppState.longitude = lo.getLongitude() + "";
            AppState.latitude = lo.getLatitude() + "";
            FcLog.d("tttt", "tttt:" + AppState.longitude + "|" + AppState.latitude);
        }


        super.onResume();
    }

    @Override
    protected void onStop() {
        try {

            // The away timer starts only when no process of this package is in the foreground, so
            // moving to another page of this app does not start it. Exceptions are swallowed so
            // that the location cleanup and super.onStop still run.
            if (!isAppOnForeground()) {
                isleave = true;
                runGuestTime();


            }
        } catch (Exception e) {
        }

        // Location updates stay off until the next onResume asks for a location again.
        LocationUtils.getInstance(BaseActivity.this)
                .removeLocationUpdatesListener();

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Asks any running timer to stop. checkGestureLock below reads canRun as false together
        // with gusetTime to tell a timer that has finished from one that is still counting.
        canRun = false;

        if (isleave) {
            isleave = false;
            ischeck = true;
        } else {
            ischeck = false;
        }
        if (ischeck) {
            initVersion();
        }
    }


    //手势失效计时线程
    private void runGuestTime() {
        // Waits until an earlier timer thread has reset gusetTime to 0, so the new timer counts
        // from zero.
        while (gusetTime != 0){
            //等待线程结束
        }
        canRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Adds one per second. The timer stops on its own at 10, or sooner once onRestart
                // sets canRun to false. Either way it resets gusetTime to 0 and canRun to true,
                // which lets the next runGuestTime begin.
                while (true) {
                    gusetTime++;
                    Log.d("tttt", gusetTime + "");
                    if (gusetTime >= 10) {
                        gusetTime = 0;
                        canRun = true;
                        break;
                    }
                    if (!canRun) {
                        gusetTime = 0;
                        canRun = true;
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /*
   * 判断是否锁定
   */
    public boolean isLock() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the screen is locked.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        // A null process list counts as background. A match needs both this exact package name as
        // the process name and foreground importance.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached when the APK dialog is cancelled or the download fails. It stops the download loop,
     * and for a forced update it also closes the page.
     */
    private void onCanceledUpdate() {
        canceled = true;
        if (updateModel) {
            finish();
        }
    }


    private void installApk() {
        File apkfile = new File(saveFileName);
        // A file that is missing, or that fails the signature check, is skipped with no message.
        if (!apkfile.exists() || !isSignedLikeThisApp(apkfile)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * Accepts the archive only if it parses as a package, names this app's package, carries at
     * least one signature, and has a signature array equal element by element to the installed
     * app's. Any exception, such as an unreadable file, gives false.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private void initVersion() {

        // checkUpdate runs only when checkGestureLock says the lock path was not taken.
        if (!checkGestureLock() && isUpdate) {
            checkUpdate();
        }
    }

    public void checkUpdate() {
        // Closes any open update dialog first, so a repeated check does not leave an old one on
        // screen.
        Util.dismissDialog(apkUpdateDialog);
        Util.dismissDialog(updateInfoDialog);

        Util.dismissDialog(h5UpdateDialog);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
                // checkVersion may return null. Its JSON goes to uphandler so that parsing and
                // dialogs happen on the main thread.
                Message msg = new Message();
                JSONObject data = updateUtil.checkVersion();
                msg.obj = data;
                msg.what = CHECK_VERSION;
                uphandler.sendMessage(msg);
            }
        }).start();
    }

    private boolean checkGestureLock() {

        try {
            // gusetTime 0 with canRun false means the timer had already counted its 10 seconds
            // before onRestart set canRun to false. For example, after 12 s away this takes the
            // lock path and returns true, so no update check runs. After 4 s away gusetTime is 4,
            // so it returns false and checkUpdate runs.
            if (gusetTime == 0 && !canRun) {
                // The lock screen opens only when the saved GESTURELOCK_KEY is "1" and the user's
                // role code is "1". If AppState.result is null the call throws, the exception is
                // caught and the method returns false.
                if ("1".equals(SpUtils.getValueFromSP(getApplicationContext(), "GESTURELOCK_KEY"))) {
                    if ("1".equals(AppState.result.getUserExtend().getUserRoleCode())) {
                        Intent intent = new Intent(BaseActivity.this, GestureLockActivity.class);
                        intent.putExtra("lock_type", 3);
                        startActivity(intent);

                    }
                }
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Built while the activity is constructed, so its messages are handled on the main thread.
     */
    private Handler uphandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case CHECK_VERSION:


                    // A null JSON from checkVersion ends handling here, leaving result and the
                    // dialogs untouched.
                    if (msg.obj != null) {
                        try {

                            JSONObject json = (JSONObject) msg.obj;
                            // If parsing fails, result is cleared, so checkResult shows
                            // nothing.
                            result = new Gson().fromJson(json.getJSONObject("resultBody").toString(), UpdateResult.class);
                        } catch (Exception e) {
                            result = null;
                        }
                        checkResult();
                        isUpdate = true;
                    } else {
                        return;
                    }
                    break;

                // Sent by the H5 update thread after the files are applied; only the loading
                // dialog closes.
                case INATALL:
                    Util.dismissDialog(h5UpdateDialog);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private void checkResult() {
        // An H5 update starts with no prompt. An app update shows the prompt unless the user
        // skipped a version at least as new. For example, saved "5" against server "6" shows it
        // because 5 < 6, while saved "6" skips it. Any other update type does nothing.
        if (result != null && result.getUpdateType() != null) {
            // Set before any dialog is built, because getUpdateInfoDialog and onCanceledUpdate
            // both read it.
            updateModel = result.getUpdateModeFlag();
            if (UPDATE_H5.equals(result.getUpdateType())) {
                showUpdateToast(true);

            } else if (UPDATE_APP.equals(result.getUpdateType())) {
                String noupdate = SpUtils.getValueFromSP(BaseActivity.this, "noUpdateVersion");
                if (StringHelp.isEmpty(noupdate)) {
                    showUpdateToast(false);
                } else if (Integer.parseInt(noupdate) < Integer.parseInt(result.getUpdateList()[0].getH5Version())) {
                    showUpdateToast(false);
                }
            }
        }
    }

    private void showUpdateToast(boolean mode) {

        // Nothing starts once the page is finishing. mode true means the H5 update and false means
        // the version prompt.
        if (!isFinishing()) {
            if (mode) {
                executeUpdate(mode);
            } else {
                updateInfoDialog = getUpdateInfoDialog();
                updateInfoDialog.show();
            }
        }
    }

    private void executeUpdate(boolean mode) {
        if (mode) {
            if (!isFinishing()) {
                h5UpdateDialog.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = new Message();
                        // downHtml fetches the files listed in result and UpdateHtml applies them;
                        // INATALL then closes the loading dialog on the main thread.
                        List<UpdateDatas> datalist = updateUtil.downHtml(result);
                        msg.what = INATALL;
                        updateUtil.UpdateHtml(datalist);
                        uphandler.sendMessage(msg);
                    }
                }).start();
            }
        } else {
            if (!isFinishing()) {
                canceled = false;
                apkUpdateDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Messages to apkHandler come in order: SET_MAX_POSITION with the content
                        // length, then SET_POSITION with the running byte count, then
                        // CANCEL_PROGRESS at end of stream. Any exception sends DOWN_ERROR
                        // instead.
                        Message msg = apkHandler.obtainMessage();
                        HttpURLConnection conn = null;
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            URL url = new URL(result.getUpdateList()[0].getUrl());
                            conn = (HttpURLConnection) url
                                    .openConnection();
                            // Connecting or reading that stalls for more than 3 seconds throws,
                            // which ends in DOWN_ERROR.
                            conn.setConnectTimeout(3000);
                            conn.setReadTimeout(3000);
                            // getContentLength gives -1 when the server sends no length.
                            int length = conn.getContentLength();
                            msg.what = SET_MAX_POSITION;
                            msg.obj = length;
                            apkHandler.sendMessage(msg);
                            is = conn.getInputStream();
                            File file = new File(savePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String apkFile = saveFileName;
                            File ApkFile = new File(apkFile);
                            fos = new FileOutputStream(ApkFile);
                            int count = 0;
                            byte[] buf = new byte[1024];
                            // Each pass reads up to 1024 bytes into count and posts SET_POSITION
                            // once count has passed lastRate. read returns -1 at end of stream,
                            // and that path sends CANCEL_PROGRESS. If the dialog sets canceled,
                            // the loop stops after the current chunk without CANCEL_PROGRESS, so
                            // nothing is installed.
                            do {
                                int numread = is.read(buf);
                                count += numread;
                                int progress = count;
                                msg = apkHandler.obtainMessage();
                                msg.what = SET_POSITION;
                                msg.obj = progress;
                                if (progress >= lastRate + 1) {
                                    apkHandler.sendMessage(msg);
                                    lastRate = progress;
                                }
                                if (numread <= 0) {
                                    // End of stream: apkHandler will close the dialog and try to
                                    // install.
                                    msg.what = CANCEL_PROGRESS;
                                    apkHandler.sendMessage(msg);
                                    canceled = true;
                                    break;
                                }
                                fos.write(buf, 0, numread);
                            } while (!canceled);
                            fos.close();
                            is.close();
                        } catch (Exception e) {
                            Message msg1 = new Message();
                            msg1.what = DOWN_ERROR;
                            apkHandler.sendMessage(msg1);
                            FcLog.e(TAG, "updateaPK:" + e.toString());
                        } finally {
                            // Closes the streams again quietly on every path, including after an
                            // exception, and drops the connection.
                            DownloadFile.closeQuietly(fos);
                            DownloadFile.closeQuietly(is);
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    private Handler apkHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_POSITION:
                    pb.setProgress(Integer.parseInt(msg.obj.toString()));
                    // A zero maximum would make the percentage division fail, so the text stays
                    // unchanged until SET_MAX_POSITION has arrived.
                    if (pb.getMax() != 0) {
                        // progress * 100 is long arithmetic, so large files stay exact. For
                        // example, 512000 of 2048000 shows 25%.
                        int c = (int) ((long) pb.getProgress() * 100 / pb.getMax());
                        protext.setText(c + "%");
                    }
                    break;

                case SET_MAX_POSITION:

                    pb.setMax(Integer.parseInt(msg.obj.toString()));
                    break;

                // The download finished. It resets lastRate, canceled and the bar for any later
                // download, installs the file if its signature check passes, and then closes this
                // page.
                case CANCEL_PROGRESS:
                    apkUpdateDialog.dismiss();
                    lastRate = 0;
                    canceled = false;
                    pb.setProgress(0);
                    installApk();
                    finish();
                    break;
                // Shows a toast; for a forced update, onCanceledUpdate also closes the page.
                case DOWN_ERROR:
                    apkUpdateDialog.dismiss();
                    Toast.makeText(BaseActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    onCanceledUpdate();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Builds the version prompt from the first entry of result's update list. "Next" only closes
     * it, so a later check shows it again. "Update" starts the APK download. "No update" saves
     * that entry's H5 version as noUpdateVersion, which checkResult compares against. For a forced
     * update only the update button stays.
     */
    private Dialog getUpdateInfoDialog() {
        Dialog versionDialog = new Dialog(this, R.style.dialog);
        versionDialog.setContentView(R.layout.update_dialog);
        versionDialog.setCancelable(false);
        Window window = versionDialog.getWindow();
        //  按屏幕宽度设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8);
        versionDialog.setCanceledOnTouchOutside(false);
        TextView tv1 = (TextView) versionDialog
                .findViewById(R.id.versionInfo);
        TextView tv2 = (TextView) versionDialog
                .findViewById(R.id.version_des);
        TextView tv3 = (TextView) versionDialog
                .findViewById(R.id.last_date);
        Button nextButton = (Button) versionDialog
                .findViewById(R.id.nextButton);
        Button updateButton = (Button) versionDialog
                .findViewById(R.id.updateButton);
        Button noupdateButton = (Button) versionDialog
                .findViewById(R.id.noupdateButton);
        tv1.setText("发现新版本" + result.getUpdateList()[0].getShowVersion());

        tv2.setText(result.getUpdateList()[0].getVersionDescription());

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                updateInfoDialog.dismiss();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                updateInfoDialog.dismiss();
                executeUpdate(false);
            }
        });

        noupdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                updateInfoDialog.dismiss();
                SpUtils.setValueToSP(BaseActivity.this, "noUpdateVersion", result.getUpdateList()[0].getH5Version());
            }
        });
        if (updateModel) {
            tv3.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            noupdateButton.setVisibility(View.GONE);
        }
        return versionDialog;
    }

    /**
     * 编辑页面返回时确认是否取消编辑
     */
    public void editBack(final AlertDialogCallBack alertDialogCallBack) {
        // The confirm button dismisses the dialog and waits 300 ms on the UI thread before calling
        // onPositive. The cancel button calls onNegative.
        closeDialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle("提示").setMessage("确认取消编辑吗?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeDialog.dismiss();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {

                }
                alertDialogCallBack.onPositive();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                alertDialogCallBack.onNegative();
            }
        }).create();
        // The dialog is built every time but shown only while the page is not finishing.
        if (!isFinishing()) {
            closeDialog.show();
        }

    }

    /**
     * Receives the result of the editBack confirm dialog, one method for each button.
     */
    public interface AlertDialogCallBack {

        void onPositive();

        void onNegative();
    }
}
