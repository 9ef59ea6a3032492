package com.mrocker.push.service;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the push SDK's message callback interface.
 */
public interface PushReceiverListener {

    boolean onMessage(Context context, String title, String content, Map<String, String> extras);
}
