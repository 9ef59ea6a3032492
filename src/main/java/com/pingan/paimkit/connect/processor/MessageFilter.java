/*
 * Drops any message whose packet id was already seen and forwards the rest to a listener. Offline
 * messages are forwarded with isUpdate true, and each one restarts a single 300 ms debounce timer,
 * so onUpdate fires once, 300 ms after the last message of a burst. The id set keeps growing until
 * resetCache clears it; resetCache also cancels any pending onUpdate.
 */
package com.pingan.paimkit.connect.processor;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息过滤：同一packetId只处理一次；离线消息批量到达时逐条以isUpdate=true交出，
 * 最后一条到达300毫秒后再通知一次onUpdate刷新界面。
 */
public class MessageFilter {

	private static final long UPDATE_DELAY = 300;

	private static MessageFilter sInstance;

	private final Set<String> mCache = new HashSet<String>();
	private Timer mTimer;
	private TimerTask mUpdateTask;

	public interface NotifyListener {

		/**
		 * @param isExcuteService 是否要执行该消息对应的业务（修改本地数据）
		 * @param isUpdate 离线消息为true，只刷新不逐条提示
		 */
		void onSuccess(BaseChatMessage message, boolean isExcuteService, boolean isUpdate);

		/** 一批离线消息处理完 */
		void onUpdate();
	}

	public static synchronized MessageFilter getInstance() {
		if (sInstance == null) {
			sInstance = new MessageFilter();
		}
		return sInstance;
	}

	public void filterOffLineMessage(BaseChatMessage message, final NotifyListener listener) {
		synchronized (mCache) {
			// add returns false for a duplicate id, so a repeated delivery stops here; the id set
			// has its own lock, separate from the timer state.
			if (!mCache.add(message.getMsgPacketId())) {
				return;
			}
		}
		if (!message.isoffLineMessage()) {
			listener.onSuccess(message, true, false);
			return;
		}
		listener.onSuccess(message, true, true);
		// Example: offline messages arriving at 0, 100 and 250 ms cancel the first two tasks in
		// turn, so onUpdate runs once, at 550 ms, using the last message's listener.
		synchronized (this) {
			if (mUpdateTask != null) {
				mUpdateTask.cancel();
			}
			if (mTimer == null) {
				// A daemon timer thread is created once and reused for every later burst.
				mTimer = new Timer("MessageFilter", true);
			}
			mUpdateTask = new TimerTask() {

				@Override
				public void run() {
					listener.onUpdate();
				}
			};
			mTimer.schedule(mUpdateTask, UPDATE_DELAY);
		}
	}

	/**
	 * 登出时清空
	 */
	public void resetCache() {
		synchronized (mCache) {
			mCache.clear();
		}
		synchronized (this) {
			if (mUpdateTask != null) {
				mUpdateTask.cancel();
				mUpdateTask = null;
			}
		}
	}
}
