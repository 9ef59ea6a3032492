/*
 * Turns each push broadcast into a status-bar notification. It parses the msg JSON, builds a
 * PendingIntent to the start activity that carries the message id and action type, picks a
 * sounding or silent channel from a saved setting, and posts the notification. Any exception along
 * the way is only logged, so a malformed message shows nothing.
 */
package com.pingan.eztpro.broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.pingan.eztpro.activity.FirstActivity;
import com.pingan.eztpro.dto.push.PushMessageExDto;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.SpUtils;

import org.json.JSONObject;

/**
 * 推送消息接收：把推送（extra msg = {"title","content","ex":{actionType,actionValue,...}}）
 * 显示为通知栏通知，点击后从启动页进入并处理该消息（actionValue 为消息 id）。
 * 开启“消息免打扰”（isOpenRecivedMessage 为 "true"）时通知不响铃、不振动。
 */
public class FcPushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = FcPushMessageReceiver.class.getSimpleName();
	private static final String CHANNEL_ID = "push";
	private static final String QUIET_CHANNEL_ID = "push_quiet";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject msg = new JSONObject(intent.getStringExtra("msg"));
			String title = msg.optString("title");
			String content = msg.optString("content");
			// A missing ex object is replaced by "{}", so Gson returns an empty DTO with null
			// fields instead of null, and the getters below don't throw.
			PushMessageExDto ex = new Gson().fromJson(msg.optJSONObject("ex") == null ? "{}"
					: msg.optJSONObject("ex").toString(), PushMessageExDto.class);

			Intent notiIntent = new Intent(context, FirstActivity.class);
			notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notiIntent.putExtra("isFromNoti", true);
			notiIntent.putExtra("messageIdFromNoti", ex.getActionValue());
			notiIntent.putExtra("messageId", ex.getActionValue());
			notiIntent.putExtra("actionType", ex.getActiontype());
			// A distinct request code per push stops FLAG_UPDATE_CURRENT from overwriting the
			// extras of earlier notifications' pending intents. The same value serves as the
			// notification id, so each push gets its own entry.
			int notifyId = (int) System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, notiIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Putting the literal first means a missing setting reads as not quiet.
			boolean quiet = "true".equals(SpUtils.getValueFromSP(context, "isOpenRecivedMessage"));
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= 26) {
				// 渠道上 setDefaults 不起作用：通知走振动的渠道，免打扰的走无声、不振动的渠道
				NotificationChannel channel = new NotificationChannel(quiet ? QUIET_CHANNEL_ID : CHANNEL_ID,
						quiet ? "免打扰消息" : "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
				channel.enableVibration(true);
				// The app can't change a channel's sound or vibration once the channel exists, so
				// quiet mode uses its own channel id instead of editing one channel.
				if (quiet) {
					channel.setSound(null, null);
					channel.enableVibration(false);
				}
				nm.createNotificationChannel(channel);
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, quiet ? QUIET_CHANNEL_ID : CHANNEL_ID)
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(title)
					.setContentText(content)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent);
			if (!quiet) {
				// Before API 26, sound and vibration come from these defaults, so quiet
				// notifications leave them out.
				builder.setDefaults(NotificationCompat.DEFAULT_ALL);
			}
			nm.notify(notifyId, builder.build());
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
	}
}
