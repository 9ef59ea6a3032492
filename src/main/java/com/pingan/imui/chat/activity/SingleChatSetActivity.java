/*
 * Settings screen for a one-to-one chat with the user named in the launch intent. A background
 * task loads the stored ChatSetting to set the pin toggle, and onStop writes the toggle state back
 * on every stop. The rows clear the chat history after a confirmation, open chat search, or set a
 * chat background. A background can come from a default picker, a camera capture saved to a
 * per-user cache file, or a gallery pick. A default pick is stored as its id, while a photo is
 * compressed to screen size and stored as a "file:" path. The destroyed flag keeps the compression
 * callback from touching the UI after onDestroy.
 */
package com.pingan.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.Utils;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.imui.views.dialog.PupDialog;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;

import java.io.File;

public class SingleChatSetActivity extends BaseActivity implements View.OnClickListener {

    // 好友聊天时传参
    private static final String INTENT_KEY_USERNAME = "intent_key_username";

    private static final String INTENT_KEY_TYPE = "intent_key_type";

    public static final int FORRESULT_CODE = 201;

    /**
     * Id returned by the default background picker and passed straight to setChatBackground.
     */
    private String backgroundId;

    /**
     * Set just before the camera is launched and read back when the camera returns, because the
     * result intent does not carry the path.
     */
    private String capturePath;

    /**
     * Request codes for the three background sources, matched in onActivityResult.
     */
    private static final int CHOOSE_DEFAULT = 1;

    private static final int CHOOSE_PHOTOTAKEN = 2;

    private static final int CHOOSE_TAKE_PICTURE = 3;

    private RelativeLayout moveToTopLayout;

    private RelativeLayout setBackgroundLayout;

    private RelativeLayout searchChatContentLayout;

    private TextView clearRecordLayout;

    private ToggleButton topChatToggleButton;

    private String userName;

    private Dialog commonImageDialog;

    /**
     * Set in onDestroy; the posted compression callback checks it before touching the dialog or
     * showing messages.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra(INTENT_KEY_USERNAME);
        // finish() only schedules closing, so the rest of onCreate still runs with the empty name.
        if (TextUtils.isEmpty(userName)) {
            finish();
        }
        getIntent().getStringExtra(INTENT_KEY_TYPE);
        initView();
        setListener();
        // Started after initView so topChatToggleButton exists when onPostExecute updates it.
        new LoadSettingTask().execute();
    }

    private void initView() {
        setContentView(R.layout.single_chatset_content);
        setTitle(R.string.chatset);
        moveToTopLayout = (RelativeLayout) findViewById(R.id.move_to_top);
        setBackgroundLayout = (RelativeLayout) findViewById(R.id.set_background);
        searchChatContentLayout = (RelativeLayout) findViewById(R.id.search_chat_content);
        clearRecordLayout = (TextView) findViewById(R.id.clear_record);
        topChatToggleButton = (ToggleButton) findViewById(R.id.cs_updatatoggle);
    }

    private void setListener() {
        moveToTopLayout.setOnClickListener(this);
        setBackgroundLayout.setOnClickListener(this);
        searchChatContentLayout.setOnClickListener(this);
        clearRecordLayout.setOnClickListener(this);
        topChatToggleButton.setOnClickListener(this);
    }

    public static void actionChatset(Activity activity, String username, String type) {
        Intent intent = new Intent(activity, SingleChatSetActivity.class);
        intent.putExtra(INTENT_KEY_USERNAME, username);
        intent.putExtra(INTENT_KEY_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Lets a caller learn through RESULT_OK that the history was cleared.
     */
    public static void actionChatsetForResult(Activity activity, String username, String type,
            int requestCode) {
        Intent intent = new Intent(activity, SingleChatSetActivity.class);
        intent.putExtra(INTENT_KEY_USERNAME, username);
        intent.putExtra(INTENT_KEY_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.cs_updatatoggle:
            // The ToggleButton has already flipped its checked state when onClick runs; updataTog
            // only matches the background drawable to it, and the value is saved later in onStop.
            updataTog(topChatToggleButton, topChatToggleButton.isChecked());
            break;
        case R.id.clear_record:
            // On confirm, every message for userName of type "friends" is deleted, and RESULT_OK
            // is set only when the delete reports true; cancel has no listener.
            DialogFactory.showConfirmDialog(SingleChatSetActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean result = PMChatBaseManager.getInstace().deleteAllChatMessage(userName,
                            "friends");
                    if (result) {
                        setResult(RESULT_OK);
                    }
                }
            }, null, getResources().getString(R.string.dialog_clear_msg_chat), getResources()
                    .getString(R.string.sure), getResources().getString(R.string.cancel));
            break;
        case R.id.set_background:

            showPup(

                    "5", new PupDialog.PupEvent() {

                        @Override
                        public void itemOnClick(PupDialog pupid, View item, int position) {
                            pupid.dismiss();
                            switch (position) {
                            case 0:
                                Intent intent = new Intent(SingleChatSetActivity.this,
                                        GeneralDefaultBgSettingActivity.class);
                                intent.putExtra("extra_username", userName);
                                startActivityForResult(intent, CHOOSE_DEFAULT);
                                break;
                            case 1:
                                /* 拍照 */
                                Intent newintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 获取时间戳
                                capturePath = FileUiUtil.getUserCaptureCacheFilePath(userName,
                                        String.valueOf(System.currentTimeMillis()));
                                File file = new File(capturePath);
                                // Makes sure the parent folder exists; a failure is only printed
                                // and the camera is still launched.
                                try {
                                    FileUiUtil.checkDirectory(file.getParentFile());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // With EXTRA_OUTPUT the camera writes the image to this file,
                                // which is why onActivityResult reads capturePath rather than the
                                // intent.
                                newintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                newintent.putExtra("android.intent.extra.screenOrientation",
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                startActivityForResult(newintent, CHOOSE_PHOTOTAKEN);
                                break;
                            case 2:

                                // Picks from external image media, limited to image MIME types;
                                // the result intent carries a content Uri.
                                Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                                intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent2, CHOOSE_TAKE_PICTURE);
                                break;
                            }
                        }
                    });

            break;
        case R.id.search_chat_content:
            serchChatContent();
            break;
        default:
            break;
        }
    }

    private void updataTog(ToggleButton tb, Boolean b) {
        if (b) {
            tb.setBackgroundResource(R.drawable.common_switch_on);

        } else {
            tb.setBackgroundResource(R.drawable.common_switch_off);
        }
        // Sets the checked state too, so a call from LoadSettingTask moves both the state and the
        // drawable to the stored value.
        topChatToggleButton.setChecked(b);
    }

    private void serchChatContent() {
        ChatSearchContentActivity.actionStart(SingleChatSetActivity.this, userName,
                "friends", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 保存置顶状态
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                PMChatManager.getInstance().setStick(userName,
                        topChatToggleButton.isChecked());
                return null;
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CHOOSE_DEFAULT:
                // A default background needs no compression, so its id is stored at once.
                backgroundId = data.getStringExtra("extra_background_id");
                PMChatManager.getInstance().setChatBackground(userName, backgroundId);
                break;
            case CHOOSE_PHOTOTAKEN:
                setBackground(capturePath);
                break;
            case CHOOSE_TAKE_PICTURE:
                // The content Uri is turned into a file path by reading the MediaStore DATA
                // column.
                Uri uri = data.getData();
                String[] stg = { MediaStore.Images.Media.DATA };
                String path = PictureUtil.getAbsoluteImageandVideoPath(uri, stg,
                        SingleChatSetActivity.this);
                setBackground(path);
                break;

            default:
                break;
            }
        }
    }

    private void setBackground(final String filePath) {
        // A new loading dialog is created on each call and replaces the field's previous value.
        commonImageDialog = DialogFactory.getLoadingDialog(this,
                R.string.common_image_compress_doing);
        commonImageDialog.show();
        // 压缩bitmap并保存在RESOURCE_USER_IMAGE_CACHE_PATH
        BitmapUtils.compressBitmap(FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH, filePath,
                Utils.getScreenWidth(this), Utils.getScreenHeight(this),
                new BitmapUtils.CompressBitmapCallback() {

                    @Override
                    public void compress(final String result) {
                        // Work is posted to mHandler, and the destroyed check skips the dialog and
                        // messages once the activity is gone.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) {
                                    if (commonImageDialog != null && commonImageDialog.isShowing()) {
                                        commonImageDialog.dismiss();
                                    }
                                    if (TextUtils.isEmpty(result)) {
                                        DialogFactory.warningDialog(SingleChatSetActivity.this,
                                                R.string.clip_error);
                                    } else {
                                        // 设置聊天背景
                                        PMChatManager.getInstance().setChatBackground(userName,
                                                "file:" + result);
                                        CommonUtils.ShowToastMsg(getApplicationContext(),
                                                getString(R.string.setting_set_background_success),
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        });

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Reads the stored setting off the main thread; a null result leaves the toggle at its layout
     * state.
     */
    class LoadSettingTask extends AsyncTask<Void, Void, ChatSetting> {
        @Override
        protected ChatSetting doInBackground(Void... params) {
            return PMChatManager.getInstance().getChatSetting(userName);
        }

        @Override
        protected void onPostExecute(ChatSetting result) {
            super.onPostExecute(result);
            if (result != null) {
                updataTog(topChatToggleButton, result.isStick());
            }
        }
    }
}
