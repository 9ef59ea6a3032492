/*
 * Renders a voice message row: the bubble width grows with the clip length, the bubble and icon
 * are mirrored for sent versus received clips, and a red dot marks received clips not yet played.
 * The view also listens to the proximity sensor once turnONSensor has registered it. Unless the
 * user's general-mode preference is on, it turns the speaker on when nothing is near and off when
 * something is. createMenuList reads isShowMenu, which refreshMessageView sets, so a refresh must
 * come before the menu is built.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuDelete;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuForward;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.SpfUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音消息 View
 *
 */
public class ChatMessageItemAudioView extends ChatMessageItemView implements SensorEventListener {
    
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private RelativeLayout voiceContainer;
    private TextView durationView;
    private boolean isShowMenu = false;

    private SensorManager sensorManager;
    private Sensor proximiny;
    /**
     * Last proximity reading, taken from the first value of the sensor event.
     */
    private float f_proximiny;

    private AudioManager audioManager;

    private Boolean isSpeakerPhoneState;

    private final String TAG = ChatMessageItemAudioView.class.getSimpleName();

    /** 当前手机状态，是否是扬声器模式 **/
    private static Boolean isCurrentSpeakerPhone;

    private AbstractChatFragment mChatFragment;
    
    private Context mContext;

    public ChatMessageItemAudioView(Activity context ,AbstractChatFragment fragment) {
        super(context, fragment);
        this.mChatFragment = fragment;
        this.mContext = context;
        initView();
    }
    
    private void initView(){
        imageView = (ImageView) findViewById(R.id.voice_image);
        durationView = (TextView) findViewById(R.id.voice_duration);
        voiceContainer = (RelativeLayout) findViewById(R.id.voice_container);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }


    @Override
    public boolean isShowBackground() {
        return false;
    }
    
    /**
     * 开启传感器
     */
    private void turnONSensor() {
        // onSensorChanged compares readings against proximiny, so this registration is what sets
        // the sensor it relies on.
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        proximiny = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);// 获取距离传感器类型的Sensor对象
        sensorManager.registerListener(this, proximiny, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void turnOffSensor() {
        // Does nothing when turnONSensor never ran, since sensorManager is still null.
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The general-mode flag is read on every event from the current user's preferences, with
        // false as the default; when it is true, readings are ignored.
        boolean isGeneralMode = (Boolean) SpfUtil.getValue(mContext, SpfUtil.getGeneralModeKey(PMDataManager.getInstance().getUsername()),
                false);
        if (!isGeneralMode) {
            f_proximiny = event.values[0];

            // A reading at or above the sensor's maximum range means nothing is near. The speaker
            // is switched on only if the mode is not normal, and off only if it is, so repeated
            // readings do not switch it again.
            if (f_proximiny >= proximiny.getMaximumRange()) {
                // 监听器range最大值时为普通模型
                if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                    CommonUtils.setSpeakerphone(mContext, true);
                    PALog.i("ChatMessageItemVoiceView", "onSensorChanged MODE_NORMAL");
                }
            } else {
                if (audioManager.getMode() == AudioManager.MODE_NORMAL) {
                    CommonUtils.setSpeakerphone(mContext, false);
                    PALog.i("ChatMessageItemVoiceView", "onSensorChanged MODE_IN_CALL");
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Maps clip seconds to bubble width in dp. For example, 1 s gives 60, 5 s gives 90, 13 s gives
     * 138, and from 14 s upward the result is capped at 140. A length of 0 gives 60, and negative
     * values give less.
     */
    private int getWidthByTotalTime(int totalTime) {
        if (1 == totalTime) {
            return 60;
        }else if(totalTime > 15){
            return 140;
        }else{
            return Math.min(60+totalTime*6, 140);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_audioview;
    }

    @Override
    protected void refreshMessageView(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            ChatMessageAudio audioMessage = (ChatMessageAudio) newUiMessage;
            audioMessage.encode();
            int totalTime = audioMessage.getmTotalTime();
            int uploadState = audioMessage.getIsUpload();
            // A sent clip still in message state 0 hides Forward from the long-press menu; every
            // other clip shows it.
            if (audioMessage.isSendMessage() && audioMessage.getMsgState() == 0) {
                isShowMenu = false;
            } else {
                isShowMenu = true;
            }
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams durationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The width is converted from dp to pixels for the screen density; the height wraps
            // the content.
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(Tools.dip2px(getContext(), getWidthByTotalTime(totalTime)),
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // Sent clips put the icon on the right and the duration on the left; received clips
            // mirror that, and only they can show the unplayed dot.
            if (newUiMessage.isSendMessage()) {
                voiceContainer.setBackgroundResource(R.drawable.chat_content_right_content_bg);
                imageView.setBackgroundResource(R.drawable.chat_content_right_voice3_bg);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                durationParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                UiUtilities.setVisibilitySafe(mNoPlayRedPoint, View.GONE);
            } else  {
                voiceContainer.setBackgroundResource(R.drawable.chat_content_left_content_bg);
                imageView.setBackgroundResource(R.drawable.chat_content_left_voice3_bg);
                imageView.clearAnimation();
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                durationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // 3: 已接收未播放
                if (uploadState == 3) {
                    UiUtilities.setVisibilitySafe(mNoPlayRedPoint, View.VISIBLE);
                } else {
                    UiUtilities.setVisibilitySafe(mNoPlayRedPoint, View.GONE);
                }
            }
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            durationParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // New params objects are applied on every refresh, so no alignment rule from a
            // previously shown message carries over.
            voiceContainer.setLayoutParams(containerParams);
            imageView.setLayoutParams(imageParams);
            durationView.setLayoutParams(durationParams);

            // The duration is shown as seconds followed by a double-quote mark.
            durationView.setText(totalTime + "\"");
        }else{
            PALog.e(TAG, "refreshMessageView error newUiMessage is null!");
        }
    }

    @Override
    protected void onMessageClick(BaseChatMessage newUiMessage) {
        PALog.i("ChatMessageItemAudioView", "onMessageClick");
        // Only records whether the phone is in speakerphone mode at click time, in the static
        // shared by all audio rows.
        isCurrentSpeakerPhone = CommonUtils.isSpeakerPhoneMode(mContext);
    }

    @Override
    protected List<LongClickMenu> createMenuList() {

        // Delete is always present. Forward comes first only when the last refresh set isShowMenu.
        List<LongClickMenu> menuList = new ArrayList<LongClickMenu>();

        if (isShowMenu) {
            menuList.add(new LongClickMenuForward());
        }

        menuList.add(new LongClickMenuDelete());

        return menuList;
    }


}
