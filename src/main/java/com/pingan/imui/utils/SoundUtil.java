/*
 * A lazily created singleton that plays the default notification ringtone for MSGCOME. getInstance
 * is synchronized, so concurrent first calls create only one instance.
 */
package com.pingan.imui.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 提示音播放，单例
 */
public class SoundUtil {

    /** 新消息提示音：系统默认的通知铃声 */
    public static final int MSGCOME = 1;

    private static SoundUtil instance;

    private Context mContext;

    private SoundUtil(Context context) {
        // Keeps the application context, so the instance does not hold on to the activity that
        // first called getInstance.
        mContext = context.getApplicationContext();
    }

    public static synchronized SoundUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SoundUtil(context);
        }
        return instance;
    }

    /**
     * 播放指定的提示音，未知的类型或取不到铃声时不播放
     */
    public void playSound(int soundType) {
        if (soundType != MSGCOME) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            return;
        }
        // A new Ringtone is fetched on each call.
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
