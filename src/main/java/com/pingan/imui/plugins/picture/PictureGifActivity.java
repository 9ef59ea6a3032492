/*
 * Plays one GIF from a file path given in the intent and offers a save option on long press.
 * actionStart puts the path and a save flag into the extras; onCreate reads them, initView wires
 * the title bar and the GifView, then initData decodes the file through AnimeUtils and starts the
 * animation. Saving copies the original file with FileUiUtil and reports the outcome with a toast.
 * Losing window focus, and leaving through the left button, both drop the references to the
 * animation helper and the view.
 */
package com.pingan.imui.plugins.picture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.AnimeUtils;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.views.GifView;
import com.pingan.imui.views.dialog.PupDialog;

/**
 * 显示GIF图片，动画传入的是文件路径
 */

public class PictureGifActivity extends BaseActivity implements View.OnClickListener , View.OnLongClickListener {

    protected GifView gifView;
    private String gifFilePath;// GIF图片文件路径
    /**
     * Cleared when the window loses focus and set again when it regains it; initData passes it to
     * startViewAnimation.
     */
    private boolean isPlayGif = true;// 是否播放GIF图片
    private AnimeUtils anime;
    public static final String GIFFILEPATH = "gifpath";
    /**
     * Extra key for the save flag; onCreate defaults it to true when the extra is absent.
     */
    private static final String GIFSAVE = "gifsave";
    private boolean isSavePicture = false;

    protected PupDialog menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_gif);
        gifFilePath = getIntent().getStringExtra(GIFFILEPATH);
        isSavePicture = getIntent().getBooleanExtra(GIFSAVE , true);
        // initView must run first, since initData uses the gifView it looks up.
        initView();
        initData();
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param filePath
     */
    public static void actionStart(Context context, String filePath , boolean isSave) {
        Intent intent = new Intent(context, PictureGifActivity.class);
        intent.putExtra(GIFFILEPATH, filePath);
        intent.putExtra(GIFSAVE, isSave);
        context.startActivity(intent);
    }

    /**
     * 界面初始化
     */
    private void initView() {
        setRightBtnBackground(R.drawable.show_larger_img_show_dailog);
        // The right title button is shown and wired only when saving is allowed.
        if (isSavePicture) {
            setRightBtnVisibility(View.VISIBLE);
            setRightBtnClickListener(this);
        } else {
            setRightBtnVisibility(View.GONE);
        }
        setLeftBtnClickListener(this);
        setTitle("  ");

        gifView = (GifView) findViewById(R.id.showgif);
        // A long press on the image opens the save menu, and a tap closes the screen.
        gifView.setOnLongClickListener(this);
        gifView.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void initData() {
        // Any failure while loading is only printed, leaving the screen without an image.
        try {
            // The software layer is forced unless CommonUtils.is233Version returns true.
            if(!CommonUtils.is233Version()){
                gifView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            anime = new AnimeUtils();
            Drawable d = anime.loadDrawableFromFile(this.getResources(),
                    gifFilePath);
            // The decoded GIF is shown as the view's background and animated by AnimeUtils.
            gifView.setBackgroundDrawable(d);
            // 设置控件开始展示动画
            anime.startViewAnimation(gifView, isPlayGif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_title:
                finishOrReturn();
                break;
            // Tapping the GIF itself closes the screen without clearing the references first.
            case R.id.showgif:
                finish();
            default:
                break;
        }
    }

    /**
     * 当前界面失去焦点时，停止播放并释放动画和控件引用
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            isPlayGif = true;
        } else {
            isPlayGif = false;
            if (anime != null) {
                anime = null;
            }
            if (gifView != null) {
                gifView = null;
            }
        }
    }

    /**
     * 返回/退出
     */
    private void finishOrReturn() {
        if (anime != null) {
            anime = null;
        }
        if (gifView != null) {
            gifView = null;
        }
        finish();
    }

    @Override
    public boolean onLongClick(View v) {
        if (isSavePicture) {
            // The menu is offered only when the launcher allowed saving.
            showPup("25" , pupEvent);
        }
        return false;
    }

    private PupDialog.PupEvent pupEvent = new PupDialog.PupEvent() {

        @Override
        public void itemOnClick(PupDialog dialog, View item, int position) {
            switch (position) {
                case 0:
                    saveGifToNative();
                    break;
                default:
                    break;
            }
            // The dialog is dismissed after any item, including ones that do nothing.
            dialog.dismiss();
        }
    };

    private void saveGifToNative() {
        // Copies the original GIF file unchanged; the result is either the new path or a
        // FileUiUtil status string, with null or empty treated as failure.
        String resultPath = FileUiUtil.copyImageFile2SdCard(gifFilePath, FileUiUtil.COPY_FILE_PATH);

        if (resultPath == null || "".equals(resultPath)
                || FileUiUtil.SAVE_FILE_STATUS_SYSTEM_ERROR.equals(resultPath)) {
            CommonUtils.ShowToastMsg(this, getString(R.string.show_larger_img_save_fail), Toast.LENGTH_LONG);
        } else if (FileUiUtil.SAVE_FILE_STATUS_SDCARD_ERROR.equals(resultPath)) {
            CommonUtils.ShowToastMsg(this, getString(R.string.show_larger_img_save_sdcard_isnull), Toast.LENGTH_LONG);
        } else if (FileUiUtil.SAVE_FILE_STATUS_MEMORY_ERROR.equals(resultPath)) {
            CommonUtils.ShowToastMsg(this, getString(R.string.show_larger_img_save_memorry_error), Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            try {
                Uri uri = Uri.parse("file://" + resultPath);
                intent.setData(uri);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CommonUtils.ShowToastMsg(this, getString(R.string.show_larger_img_save_finish), Toast.LENGTH_LONG);
            }
        }
    }

}
