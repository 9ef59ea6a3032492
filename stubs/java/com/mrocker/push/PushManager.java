package com.mrocker.push;

import android.content.Context;

import com.mrocker.push.service.PushReceiverListener;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push SDK (com.mrocker.push.PushManager), a remote push service. It keeps the
 * listener the app registers and the tags the app sets; a test hands a push to the app with
 * deliver(), which calls that listener as the service would.
 */
public class PushManager {

    private static PushReceiverListener listener;
    private static final Set<String> tags = new LinkedHashSet<String>();
    private static boolean started;

    public static void setDebugMode(boolean debug) {
    }

    public static void startPushService(Context context) {
        started = true;
    }

    /** The device id this install has with the push service. */
    public static String getPushId(Context context) {
        return "push-" + context.getPackageName();
    }

    public static void setReceiverListener(PushReceiverListener receiverListener, boolean enable) {
        listener = enable ? receiverListener : null;
    }

    /** Sets (true) or removes (false) one tag. */
    public static void tag(boolean set, String tag) {
        if (set) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
    }

    public static void ensureTag(String tag) {
        tags.add(tag);
    }

    /** Hands one push message to the registered listener, as the service does. */
    public static boolean deliver(Context context, String title, String content, Map<String, String> extras) {
        return started && listener != null && listener.onMessage(context, title, content, extras);
    }
}
