/*
 * Vibrates through the system Vibrator service and skips devices where the service is missing or
 * reports no vibrator.
 */
package com.pingan.imui.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提醒
 */
public class ShockUtil {

    /**
     * 震动milliseconds毫秒，设备没有震动器时什么也不做
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null && vib.hasVibrator()) {
            vib.vibrate(milliseconds);
        }
    }
}
