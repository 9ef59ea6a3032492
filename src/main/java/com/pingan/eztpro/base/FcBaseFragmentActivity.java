/*
 * A base activity for the app's screens that adds each instance to a shared activity manager and
 * removes it when destroyed. It also watches for the app going to the background, and on return
 * either opens a gesture lock screen or checks for updates. A worker thread fetches version JSON
 * and posts it to uphandler, which parses it into result; checkResult then either refreshes H5
 * files behind a loading dialog or offers an APK download. The download streams to a fixed file,
 * drives the progress dialog through apkHandler and installs only when the signatures match. The
 * fields result, updateModel, canceled and lastRate are shared between the UI thread and worker
 * threads, and the volatile gusetTime and canRun coordinate the background timer thread with
 * onRestart and checkGestureLock.
 */
package com.pingan.eztpro.base;

import android.app.ActivityManager;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.FirstActivity;
import com.pingan.eztpro.activity.gesturelock.GestureLockActivity;
import com.pingan.eztpro.dto.UpdateDatas;
import com.pingan.eztpro.dto.UpdateResult;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.LocationUtils;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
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

public class FcBaseFragmentActivity extends AppCompatActivity {

    private static final String TAG = FcBaseFragmentActivity.class.getSimpleName();
    /**
     * UPDATE_H5 is passed to the UpdateUtil constructor, while checkResult compares the server's
     * update type against the literals "0" and "1".
     */
    public static final String UPDATE_H5 = "0";
    public static final String UPDATE_APP = "1";
    public static final String UPDATE_NONE = "2";
    private Dialog h5UpdateDialog;
    private Dialog apkUpdateDialog;
    private Dialog updateInfoDialog;
    /**
     * Message codes reuse values (CHECK_VERSION and SET_MAX_POSITION are both 1, INATALL and
     * CANCEL_PROGRESS are both 3, and so on), which only works because each code is sent to its
     * own handler: uphandler reads CHECK_VERSION and CANCEL_PROGRESS, and apkHandler reads the
     * rest.
     */
    private static final int CHECK_VERSION = 1;
    private static final int DOWNLOAD = 2;
    private static final int SET_MAX_POSITION = 1;
    private static final int SET_POSITION = 2;
    private static final int INATALL = 3;
    private static final int CANCEL_PROGRESS = 3;
    private ProgressBar pb;
    private TextView protext;
    /**
     * Set by the cancel listener or when the download reaches end of stream; the download loop
     * tests it after each chunk, and executeUpdate clears it before starting.
     */
    private boolean canceled;
    private static final int STATUS_LOGIN = 4;
    private static final int DOWN_ERROR = 4;
    private static final String savePath = AppState.STORAGE_PATH + File.separator;
    /**
     * Every APK download overwrites this single file, and installApk reads it back from the same
     * path.
     */
    private static final String saveFileName = savePath + "yizhangtong.apk";
    /**
     * onStop sets isleave when the app is no longer in the foreground, and onRestart turns it into
     * ischeck so the return path runs once per absence.
     */
    public boolean isleave = false;
    public boolean ischeck = false;
    private UpdateUtil updateUtil = null;
    private UpdateResult result;
    /**
     * Holds the byte count last posted as SET_POSITION, so a chunk is posted only when the count
     * has risen by at least one byte; INATALL resets it to 0.
     */
    private int lastRate = 0;
    /**
     * Copied from the server result: when true, cancelling or a failed download finishes the
     * activity, and the info dialog hides its skip buttons.
     */
    private boolean updateModel;
    private boolean isUpdate = true;
    /**
     * canRun false tells the timer thread to stop at its next tick, and gusetTime counts its
     * ticks. Both go back to 0/true when the thread ends, and checkGestureLock reads the pair.
     */
    private volatile boolean canRun = true;
    private volatile int gusetTime = 0;
    public String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        // The manager reference is fetched once per activity and is needed by onDestroy, so
        // onCreate must run before any removal.
        if (null == instance) {
            instance = MFragmentActivitymanager.getInstance();
        }
        // 加入到管理起的容器中
        instance.put(this);
        // 初始化更新工具和更新对话框
        updateUtil = new UpdateUtil(this, UPDATE_H5);
        h5UpdateDialog = Util.getLoadingDialog(this, "正在更新文件");
        apkUpdateDialog = new Dialog(this, R.style.dialog);
        apkUpdateDialog.setContentView(R.layout.progress_dialog);
        apkUpdateDialog.setCancelable(false);
        Window window = apkUpdateDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The progress dialog is sized to 80% of the screen width; for a 1080 px screen that gives
        // 864 px.
        lp.width = (int) (0.8 * ScreenUtils.getScreenWidth(getApplicationContext()));
        protext = (TextView) apkUpdateDialog.findViewById(R.id.submit_btn);
        pb = (ProgressBar) apkUpdateDialog.findViewById(R.id.jindu);
        //点击空白不清除dialog
        apkUpdateDialog.setCanceledOnTouchOutside(false);
        // The cancel listener routes through onCanceledUpdate so the download thread stops and
        // forced updates close the activity.
        apkUpdateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                onCanceledUpdate();
            }
        });
    }

    // 从管理器中删除
    @Override
    protected void onDestroy() {
        instance.remove(this);
        super.onDestroy();
    }

    /**
     * Callback for editBack: onPositive runs after the user confirms abandoning the edit, and
     * onNegative runs when they keep editing.
     */
    public interface AlertDialogCallBack {
        public void onPositive();

        public void onNegative();
    }

    /**
     * Kept as a field so the positive button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog closeDialog;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While a view has focus, a touch only hides the soft keyboard and returns that result;
        // super.onTouchEvent runs only when nothing is focused.
        if (getCurrentFocus() != null) {
            /***
             * 点击空白位置 隐藏软键盘
             */
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public void editBack(final AlertDialogCallBack alertDialogCallBack) {
        closeDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认取消编辑吗?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialog.dismiss();
                        try {
                            // Pauses 300 ms after dismissing, before onPositive runs.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {}
                        alertDialogCallBack.onPositive();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogCallBack.onNegative();
                    }
                }).create();
        // The dialog is not shown once the activity is finishing, because its window would no
        // longer be valid.
        if (!isFinishing()) {
            closeDialog.show();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FirstActivity f = null;
        // For any activity that is not a FirstActivity, the cast throws and is swallowed, leaving
        // f null, so this block runs for every screen except FirstActivity.
        try {
            f = (FirstActivity) this;
        } catch (Exception e) {}
        if (f == null) {
            if (!isAppOnForeground()) {
                isleave = true;
                // The app has gone to the background, so the away timer starts.
                runGuestTime();
            }
            LocationUtils.getInstance(FcBaseFragmentActivity.this).removeLocationUpdatesListener();
        }
    }

    @Override
    protected void onResume() {
        if (AppState.result == null) {
            // User info is restored from SharedPreferences when the in-memory copy is gone, for
            // example after the process was recreated.
            AppState.result = (Result) SpUtils.getObject(this, "userInfo");
        }
        Location location = LocationUtils.getInstance(FcBaseFragmentActivity.this).showLocation();
        if (location != null) {
            // Coordinates are stored as strings for later use; a null location leaves the previous
            // values untouched.
            AppState.longitude = location.getLongitude() + "";
            AppState.latitude = location.getLatitude() + "";
            FcLog.d("tttt", "tttt:" + AppState.longitude + "|" + AppState.latitude);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FirstActivity f = null;
        try {
            // Same FirstActivity exclusion as in onStop.
            f = (FirstActivity) this;
        } catch (Exception e) {}
        if (f == null) {
            // Clearing canRun stops the away timer and marks the return for checkGestureLock,
            // which runs synchronously below through initVersion.
            canRun = false;
            if (isleave) {
                isleave = false;
                ischeck = true;
            } else {
                ischeck = false;
            }
            if (ischeck) {
                initVersion();// 系统更新检测
            }
        }

    }

    /**
     * Returns true while the keyguard restricts input, that is, while the device shows its lock
     * screen.
     */
    public boolean isLock() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Restarts the away timer: the timer thread ticks once per second and, after ten increments
     * (about nine seconds), resets gusetTime to 0 and exits on its own.
     */
    private void runGuestTime() {
        // Clearing canRun makes any timer thread still running break out. The empty loop then
        // blocks the caller until that thread has reset gusetTime to 0, so only one timer counts
        // at a time.
        canRun = false;
        while (gusetTime != 0) {
        }
        canRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    gusetTime += 1;
                    Log.d("tttt", gusetTime + "");
                    if (gusetTime >= 10) {
                        gusetTime = 0;
                        canRun = true;
                        return;
                    }
                    if (!canRun) {
                        // When the count is stopped early, the lines after the loop still reset
                        // gusetTime to 0 and canRun to true, the same end state as a full run.
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (true);
                gusetTime = 0;
                canRun = true;
            }
        }).start();

    }

    /**
     * Scans the running processes for one named after this package with IMPORTANCE_FOREGROUND; if
     * the list is null or no process matches, it returns false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks the download as cancelled so its loop exits after the current chunk. A forced update
     * (updateModel) also closes the activity, because the app may not continue without updating.
     */
    private void onCanceledUpdate() {
        canceled = true;
        if (updateModel) {
            finish();
        }
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkfile)) {
            FcLog.e(TAG, "updateaPK: signature mismatch");
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * Arrays.equals compares the signature arrays element by element and in order, so both the
     * count and the order must match. A null or empty archive result, or any exception, counts as
     * a mismatch.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on the thread that created the activity, so dialogs and checkResult are handled there,
     * not on the workers.
     */
    private Handler uphandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_VERSION:
                    // A null body means the version check returned nothing, and the message is
                    // dropped without calling super.
                    if (msg.obj == null) {
                        return;
                    } else {
                        try {
                            JSONObject object = (JSONObject) msg.obj;
                            // Only the resultBody object is mapped into UpdateResult. If that
                            // fails, result becomes null and checkResult returns at once.
                            result = new Gson().fromJson(object.getJSONObject("resultBody").toString(), UpdateResult.class);
                        } catch (Exception e) {
                            result = null;
                        }
                        checkResult();
                        break;
                    }
                case CANCEL_PROGRESS:
                    Util.dismissDialog(h5UpdateDialog);
                    break;

            }
            super.handleMessage(msg);
        }
    };
   /**
    * Receives progress and outcome messages from the APK download thread and applies them to the
    * dialog's views.
    */
   private Handler apkHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_MAX_POSITION:
                    // The content length is the total byte count; it is set as the bar's maximum
                    // so later positions are raw byte counts.
                    int max = Integer.parseInt(msg.obj.toString());
                    pb.setMax(max);
                    break;
                case SET_POSITION:
                    int position = Integer.parseInt(msg.obj.toString());
                    pb.setProgress(position);
                    if (pb.getMax() != 0) {
                        // The long cast keeps the product from overflowing int: 30,000,000 bytes ×
                        // 100 is above 2,147,483,647. With a max of 2,000,000 and a position of
                        // 500,000, the text shows 500000×100/2000000 = 25%.
                        int progress = (int) ((long) pb.getProgress() * 100 / pb.getMax());
                        protext.setText(progress + "%");
                    }
                    break;
                // Download finished: the dialog and its state are reset for a possible next run,
                // the installer starts, and this activity finishes.
                case INATALL:
                    apkUpdateDialog.dismiss();
                    lastRate = 0;
                    canceled = false;
                    pb.setProgress(0);
                    installApk();
                    finish();
                    break;
                case DOWN_ERROR:
                    apkUpdateDialog.dismiss();
                    Toast.makeText(FcBaseFragmentActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    onCanceledUpdate();
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };



    /**
     * The gesture lock check comes first; an update check runs only when it reports nothing
     * pending and isUpdate is true.
     */
    private void initVersion() {
        if (!checkGestureLock() && isUpdate) {
            checkUpdate();
        }
    }

    public void checkUpdate() {
        // Any update dialog still open is dismissed first, so a new check never stacks on an old
        // one.
        Util.dismissDialog(apkUpdateDialog);
        Util.dismissDialog(updateInfoDialog);
        Util.dismissDialog(h5UpdateDialog);
        new Thread(new Runnable() {
            JSONObject object;

            @Override
            public void run() {
                Message msg = new Message();
                // The version request runs on this worker thread; its JSON, which may be null,
                // goes to uphandler.
                object = updateUtil.checkVersion();
                msg.obj = object;
                msg.what = CHECK_VERSION;
                uphandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Example: the user leaves and returns after 15 s. The timer has already ended with gusetTime
     * at 0, and onRestart has cleared canRun, so the lock screen opens if both flags are "1". It
     * returns true either way, skipping the update check. Returning after 4 s finds gusetTime near
     * 5, and it returns false. Any exception, such as missing user info, also returns false.
     */
    private boolean checkGestureLock() {
        try {
            if (gusetTime == 0 && !canRun) {
                if ("1".equals(SpUtils.getValueFromSP(getApplicationContext(), "GESTURELOCK_KEY"))
                        && "1".equals(AppState.result.getUserExtend().getUserRoleCode())) {
                    Intent intent = new Intent(this, GestureLockActivity.class);
                    intent.putExtra("lock_type", 3);
                    startActivity(intent);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;

    }


    private void checkResult() {
        // Nothing happens without a parsed result that has an update type.
        if (result == null || result.getUpdateType() == null) {
            return;
        }
        updateModel = result.getUpdateModeFlag();
        // Type "0" refreshes H5 files at once without asking. Type "1" offers an app update unless
        // the user skipped an equal or newer version: with a stored "12", an offered "13" shows
        // the dialog and "12" does not.
        if ("0".equals(result.getUpdateType())) {
            showUpdateToast(true);
        } else if ("1".equals(result.getUpdateType())) {
            String noUpdateVersion = SpUtils.getValueFromSP(this, "noUpdateVersion");
            if (StringHelp.isEmpty(noUpdateVersion)) {
                showUpdateToast(false);
            } else if (Integer.parseInt(noUpdateVersion) < Integer.parseInt(result.getUpdateList()[0].getH5Version())) {
                showUpdateToast(false);
            }
        }
    }

    private void showUpdateToast(boolean isH5) {
        if (!isFinishing()) {
            if (isH5) {
                executeUpdate(isH5);
            } else {
                // A new info dialog is built on each call and replaces the field, so its button
                // listeners dismiss the current one.
                updateInfoDialog = getUpdateInfoDialog();
                updateInfoDialog.show();
            }
        }
    }

    private void executeUpdate(boolean isH5) {
        if (isH5) {
            if (!isFinishing()) {
                h5UpdateDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        // The download and apply steps run in order on the worker. CANCEL_PROGRESS
                        // is posted only after UpdateHtml returns, so the loading dialog covers
                        // both steps.
                        List<UpdateDatas> datalist = updateUtil.downHtml(result);
                        msg.what = CANCEL_PROGRESS;
                        updateUtil.UpdateHtml(datalist);
                        uphandler.sendMessage(msg);
                    }
                }).start();
            }
        } else {
            if (!isFinishing()) {
                // canceled is cleared before the thread starts, so an earlier cancel or finish
                // does not stop this run.
                canceled = false;
                apkUpdateDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = apkHandler.obtainMessage();
                        HttpURLConnection conn = null;
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            URL url = new URL(result.getUpdateList()[0].getUrl());
                            conn = (HttpURLConnection) url.openConnection();
                            // Connecting and each read are limited to 3 seconds; a timeout throws
                            // and is reported as DOWN_ERROR.
                            conn.setConnectTimeout(3000);
                            conn.setReadTimeout(3000);
                            int length = conn.getContentLength();
                            msg.what = SET_MAX_POSITION;
                            // Content length is sent first so the bar's maximum is set before any
                            // position arrives.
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
                            do {
                                int numread = is.read(buf);
                                count += numread;
                                int progress = count;
                                // A new message is obtained for each chunk because a sent message
                                // belongs to the handler's queue and cannot be reused.
                                msg = apkHandler.obtainMessage();
                                msg.what = SET_POSITION;
                                msg.obj = progress;
                                if (progress >= lastRate + 1) {
                                    apkHandler.sendMessage(msg);
                                    lastRate = progress;
                                }
                                // At end of stream, read returns -1. The freshly obtained message
                                // becomes INATALL, and canceled is set so the loop stops. A user
                                // cancel instead exits through the while test with a partial file
                                // and no install.
                                if (numread <= 0) {
                                    // 下载完成，安装
                                    msg.what = INATALL;
                                    apkHandler.sendMessage(msg);
                                    canceled = true;
                                    break;
                                }
                                fos.write(buf, 0, numread);
                            } while (!canceled);//点击取消时退出循环
                            fos.close();
                            is.close();
                        } catch (Exception e) {
                            // Any failure (bad URL, connection, read or write) becomes a
                            // DOWN_ERROR message, and that handler also applies onCanceledUpdate.
                            Message msg1 = new Message();
                            msg1.what = DOWN_ERROR;
                            apkHandler.sendMessage(msg1);
                            FcLog.e(TAG, "updateaPK:" + e.toString());
                        } finally {
                            // The streams and the connection are released here even when an
                            // exception stopped the loop before the explicit closes above.
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (Exception e) {
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * The info dialog is not cancellable; the user must pick one of its buttons.
     */
    private Dialog getUpdateInfoDialog() {
        Dialog dialog = new Dialog(FcBaseFragmentActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.update_dialog);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.8 * ScreenUtils.getScreenWidth(getApplicationContext()));
        dialog.setCanceledOnTouchOutside(false);
        TextView versionInfoTv = (TextView) dialog.findViewById(R.id.versionInfo);
        TextView versionDesTv = (TextView) dialog.findViewById(R.id.version_des);
        TextView tv3 = (TextView) dialog.findViewById(R.id.last_date);
        Button nextButton = (Button) dialog.findViewById(R.id.nextButton);
        Button updateButton = (Button) dialog.findViewById(R.id.updateButton);
        Button noupdateButton = (Button) dialog.findViewById(R.id.noupdateButton);
        // Text comes from the first entry of the update list, the same entry whose URL the
        // download uses.
        versionInfoTv.setText("发现新版本" + result.getUpdateList()[0].getShowVersion());
        versionDesTv.setText(result.getUpdateList()[0].getVersionDescription());
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Later only closes the dialog, so the next check asks again.
                updateInfoDialog.dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateInfoDialog.dismiss();
                executeUpdate(false);
            }
        });
        noupdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateInfoDialog.dismiss();
                // Stores the offered H5 version, which checkResult compares against to skip offers
                // up to that version.
                SpUtils.setValueToSP(FcBaseFragmentActivity.this, "noUpdateVersion", result.getUpdateList()[0].getH5Version());
            }
        });
        // A forced update hides the later and skip options, leaving update as the only choice.
        if (updateModel) {
            tv3.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            noupdateButton.setVisibility(View.GONE);
        }
        return dialog;
    }
    /**
     * 管理添加的每个activity的容器
     */
    private MFragmentActivitymanager instance;
}
