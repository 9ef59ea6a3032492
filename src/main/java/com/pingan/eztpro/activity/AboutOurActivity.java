/*
 * Shows the app's version label and three setting rows: update check, QR-code screen and guide
 * screen. On creation a background thread asks UpdateUtil for version data, and `handler` turns
 * its `resultBody` into an UpdateResult on the main thread. If the update type is not "1", the
 * update row is disabled; otherwise tapping it shows a dialog describing the first update entry.
 * Confirming starts a second thread that streams the APK from that entry's URL into a fixed file
 * and posts progress to `apkHandler`. That handler drives the progress dialog and, at end of
 * stream, installs the file only if its package name and signatures match the running app.
 */
package com.pingan.eztpro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.UpdateResult;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.UpdateUtil;
import com.pingan.eztpro.view.SettingItem;
import com.pingan.imui.utils.CheckVersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AboutOurActivity extends FcBaseFragmentActivity implements View.OnClickListener {

    /**
     * Shares the value 1 with SET_MAX_POSITION without clashing, because it goes to `handler` and
     * `handler` never reads `msg.what`.
     */
    private static final int CHECK_VERSION = 1;
    private static final int SET_MAX_POSITION = 1;
    private static final int SET_POSITION = 2;
    private static final int CANCEL_PROGRESS = 3;
    /**
     * Ends with a separator so that appending the file name yields a path inside the storage
     * directory; every download overwrites the same file.
     */
    private static final String savePath = AppState.STORAGE_PATH + File.separator;
    private static final String saveFileName = savePath + "yizhangtong.apk";
    private static final int DOWN_ERROR = 4;

    private ImageButton mAboutBack;
    private TextView mVersionTV;
    private SettingItem mUpdateItem;
    private SettingItem mQcodeItem;
    private SettingItem mGuideItem;
    private Dialog mUpdateDialog;

    private TextView version;

    private TextView versionDesTv;
    private String versionCode;

    private UpdateResult result;
    private UpdateUtil uputil;

    private String TAG = AboutOurActivity.class.getSimpleName();
    private Dialog apkUpdateDialog;
    private TextView protext;
    private ProgressBar pb;
    /**
     * Set by the download thread when the stream ends, and reset to false on the main thread in
     * CANCEL_PROGRESS.
     */
    private boolean canceled;
    /**
     * Byte count last sent as SET_POSITION, used to throttle progress messages; it is reset to 0
     * once a download completes.
     */
    private int lastRate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_our_activity);
        mAboutBack = (ImageButton) findViewById(R.id.about_title_back_btn);
        mVersionTV = (TextView) findViewById(R.id.about_version);
        mUpdateItem = (SettingItem) findViewById(R.id.about_update_item);
        mGuideItem = (SettingItem) findViewById(R.id.about_guide_item);
        mQcodeItem = (SettingItem) findViewById(R.id.about_qrcode_item);
        // Built once and made non-cancelable, so the user cannot dismiss it while the download
        // runs.
        apkUpdateDialog = new Dialog(this, R.style.dialog);
        apkUpdateDialog.setContentView(R.layout.progress_dialog);
        apkUpdateDialog.setCancelable(false);

        Window window2 = apkUpdateDialog.getWindow();
        WindowManager.LayoutParams lp2 = window2.getAttributes();
        // Width is 80% of the screen, e.g. 1080 px gives 864 px.
        lp2.width = (int) (0.8 * ScreenUtils.getScreenWidth(getApplicationContext()));

        protext = (TextView) apkUpdateDialog.findViewById(R.id.submit_btn);
        pb = (ProgressBar) apkUpdateDialog.findViewById(R.id.jindu);

        apkUpdateDialog.setCanceledOnTouchOutside(false);
        // Needs AppState.result to already hold the user-extend data, since the role code is read
        // here and again in the guide branch of onClick.
        uputil = new UpdateUtil(this, AppState.result.getUserExtend().getUserRoleCode());
        // Starts as the local version name and is replaced by the server's show version when an
        // update is offered; it is also handed to the QR-code screen.
        versionCode = CheckVersionUtil.getLocalVersionName(this);
        String label = CheckVersionUtil.getApplicationLabel(this);
        mVersionTV.setText(label + versionCode);

        mUpdateItem.mLeftTv.setText("更新版本");
        mQcodeItem.mLeftTv.setText("下载二维码");
        mGuideItem.mLeftTv.setText("欢迎页");
        mAboutBack.setOnClickListener(this);
        mUpdateItem.setOnClickListener(this);
        mGuideItem.setOnClickListener(this);
        mQcodeItem.setOnClickListener(this);

        // `result` stays null until this asynchronous check returns.
        initVersion();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_title_back_btn:
                finish();
                break;
            case R.id.about_update_item:
                // If the check has not returned or has failed, a tap retries it instead of showing
                // the dialog.
                if (result != null) {
                    mUpdateDialog = getUpdateInfoDialog();
                    mUpdateDialog.show();
                } else {
                    initVersion();
                }
                break;
            case R.id.about_qrcode_item:
                Intent intent1 = new Intent(this, QRcodeActivity.class);
                intent1.putExtra("versionCode", versionCode);
                startActivity(intent1);
                break;
            case R.id.about_guide_item:
                Intent intent = new Intent(this, GuideActivity2.class);
                intent.putExtra("isFrom", "2");
                intent.putExtra("role", AppState.result.getUserExtend().getUserRoleCode());
                startActivity(intent);
                break;
            // The update dialog's cancel and OK buttons share this listener; getUpdateInfoDialog
            // wires them up.
            case R.id.updata_cancel:
                mUpdateDialog.dismiss();
                break;
            case R.id.updata_ok:
                updateApp();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the network check off the main thread and hands the JSON to `handler`, so all view
     * changes happen on the main thread. A null response reaches the handler and is ignored.
     */
    private void initVersion() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                JSONObject object = uputil.checkVersion();
                msg.what = CHECK_VERSION;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        };
        new Thread(r).start();
    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            JSONObject object = (JSONObject) msg.obj;
            if (object != null) {
                try {
                    // Only `resultBody` is parsed; if it is missing, the JSONException is logged
                    // and `result` keeps its previous value.
                    result = gson.fromJson(object.getJSONObject("resultBody").toString(), UpdateResult.class);
                    String type = result.getUpdateType();
                    // Any type other than "1" shows the up-to-date text, hides the left icon and
                    // makes the row unclickable.
                    if (!"1".equals(type)) {
                        mUpdateItem.setClickable(false);
                        mUpdateItem.mRightTv.setVisibility(View.VISIBLE);
                        mUpdateItem.mRightTv.setText("已是最新版本");
                        mUpdateItem.mLeftIconImg.setVisibility(View.INVISIBLE);
                    } else {
                        // Takes the first entry of the update list, which must be non-empty here.
                        versionCode = result.getUpdateList()[0].getShowVersion();
                    }
                } catch (JSONException e) {
                    FcLog.e("TAG", e.toString());
                }
            }

        }
    };

    private void updateApp() {
        // Shown on the main thread before the worker starts.
        apkUpdateDialog.show();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // This first message carries the total content length, which is -1 when the server
                // sends none.
                Message msg = apkHandler.obtainMessage();
                try {
                    URL url = new URL(result.getUpdateList()[0].getUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    try {
                    // Connect or read stalls beyond 3 seconds throw into the outer catch, which
                    // reports DOWN_ERROR.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    int length = conn.getContentLength();
                    msg.what = SET_MAX_POSITION;
                    msg.obj = length;
                    apkHandler.sendMessage(msg);

                    InputStream is;
                    is = conn.getInputStream();
                    try {
                    FcLog.d(TAG, "savePath:" + savePath);
                    File file = new File(savePath);
                    if (!file.exists()) {
                        // Creates the storage directory on the first download.
                        file.mkdirs();
                    }
                    String apkFile = saveFileName;
                    File ApkFile = new File(apkFile);
                    // Opening the stream truncates any earlier copy of the APK.
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    try {
                    int count = 0;
                    byte buf[] = new byte[1024];

                    do {
                        // Reads 1 KB at a time; on end of stream `numread` is -1, so `count` drops
                        // by one, e.g. from 2048 to 2047.
                        int numread = is.read(buf);
                        count += numread;
                        int progress = count;

                        msg = apkHandler.obtainMessage();
                        msg.what = SET_POSITION;
                        msg.obj = progress;
                        // Sends progress only if it is at least one byte past the last value sent,
                        // e.g. with lastRate 1024 a full read gives 2048, which is sent. The final
                        // -1 read gives 2047, which is not.
                        if (progress >= lastRate + 1) {
                            apkHandler.sendMessage(msg);
                            lastRate = progress;
                        }
                        // The message reused for CANCEL_PROGRESS was never dispatched above,
                        // because a -1 read always leaves progress below lastRate + 1.
                        if (numread <= 0) {
                            msg.what = CANCEL_PROGRESS;
                            apkHandler.sendMessage(msg);
                            canceled = true;
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!canceled);
                    } finally {
                        fos.close();
                    }
                    } finally {
                        is.close();
                    }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // A fresh Message is used here; sendMessage sets apkHandler as its target.
                    Message msg1 = new Message();
                    msg1.what = DOWN_ERROR;
                    apkHandler.sendMessage(msg1);
                    FcLog.e(TAG, "updateaPK:" + e.toString());
                }

            }
        };
        new Thread(r).start();
    }

    /**
     * Runs on the main thread so it can update `pb` and `protext`, which the download thread must
     * not touch.
     */
    private Handler apkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_MAX_POSITION:
                    // `msg.obj` holds a boxed Integer; toString and parseInt recover the int.
                    pb.setMax(Integer.parseInt(msg.obj.toString()));
                    break;
                case SET_POSITION:
                    pb.setProgress(Integer.parseInt(msg.obj.toString()));
                    // Skips the percentage when the max is 0, avoiding division by zero.
                    if (pb.getMax() != 0) {
                        // The 100L forces long arithmetic, so files larger than about 21 MB don't
                        // overflow int; e.g. 3,000,000 of 12,000,000 bytes gives 25%.
                        int pro = (int) (pb.getProgress() * 100L / pb.getMax());
                        protext.setText(pro + "%");
                    }
                    break;
                case CANCEL_PROGRESS:
                    // Resets the shared download state so a later download starts clean, then
                    // installs and closes this screen.
                    apkUpdateDialog.dismiss();
                    lastRate = 0;
                    canceled = false;
                    pb.setProgress(0);
                    installApk();
                    finish();
                    break;
                case DOWN_ERROR:
                    apkUpdateDialog.dismiss();
                    Toast.makeText(AboutOurActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void installApk() {
        File apkfile = new File(saveFileName);
        // Returns quietly if nothing was saved.
        if (!apkfile.exists()) {
            return;
        }
        // A mismatching archive is deleted and never offered for installation.
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            FcLog.e(TAG, "installApk: package or signature mismatch");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Needed so the installer runs in its own task, since this activity finishes right after.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }

    private boolean isSignedLikeThisApp(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            // Parses the downloaded archive; a null result means it could not be read as a
            // package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares both signature arrays in order, element by element, so the
            // count and order of signatures must also match.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a new dialog on each call and needs a non-null `result` with a non-empty update list.
     * It also rebinds the `version` and `versionDesTv` fields to this dialog's views.
     */
    private Dialog getUpdateInfoDialog() {
        Dialog dlg = new Dialog(this, R.style.dialog);
        dlg.setContentView(R.layout.upload_dialog_layout);
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.8 * ScreenUtils.getScreenWidth(getApplicationContext()));
        dlg.setCanceledOnTouchOutside(false);
        versionDesTv = (TextView) dlg.findViewById(R.id.update_dis);
        version = (TextView) dlg.findViewById(R.id.update_version_message);
        TextView CancelBtn = (TextView) dlg.findViewById(R.id.updata_cancel);
        TextView OKBtn = (TextView) dlg.findViewById(R.id.updata_ok);
        version.setText("V" + result.getUpdateList()[0].getShowVersion() + "新特性:");
        versionDesTv.setText(result.getUpdateList()[0].getVersionDescription());
        // Both buttons lead back to onClick, which switches on their view ids.
        CancelBtn.setOnClickListener(this);
        OKBtn.setOnClickListener(this);
        return dlg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page-end call in onPause under the same page name.
        UmengUtil.umengPageStart(this, "关于我们");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtil.umengPageEnd(this, "关于我们");
    }

}
