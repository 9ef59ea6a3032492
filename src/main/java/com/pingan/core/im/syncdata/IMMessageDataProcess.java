/*
 * Offers one process-wide offline-message fetcher: createOffline lazily builds an
 * IMOfflineMessageDataProcess, which plugs the offline fetch and receipt calls of
 * IMMessageDataSync into the fetch loop of IMDataProcessBase. The public methods delegate to the
 * base class: fetching starts its asynchronous send, and listeners are added to or removed from
 * its collectors.
 */
package com.pingan.core.im.syncdata;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.syncdata.message.IMDataProcessBase;
import com.pingan.core.im.syncdata.message.IMMessageDataProcessListener;
import com.pingan.core.im.syncdata.message.IMMessageDataSync;

/**
 * 离线消息拉取
 */
public interface IMMessageDataProcess {

	/**
	 * 后台循环拉取离线消息，拉完后回执
	 */
	void fetchNetworkMessage();

	void addMsgDataProcessListener(IMMessageDataProcessListener listener);

	void removeMsgDataProcessListener(IMMessageDataProcessListener listener);

	class Factory {

		private static IMOfflineMessageDataProcess offlineProcess;

		/**
		 * 进程内唯一的离线消息拉取
		 */
		public static synchronized IMMessageDataProcess createOffline() {
			// Created under the Factory class lock, so concurrent callers share one instance.
			if (offlineProcess == null) {
				offlineProcess = new IMOfflineMessageDataProcess();
			}
			return offlineProcess;
		}

		public static class IMOfflineMessageDataProcess extends IMDataProcessBase implements IMMessageDataProcess {

			/**
			 * One sync helper per fetcher, used for both the fetch and the receipt calls.
			 */
			private final IMMessageDataSync mMessageDataSync = new IMMessageDataSync();

			@Override
			protected HttpResponse fetcheMessageSync(String msgCount, String receiptMsgRandom) {
				return mMessageDataSync.fetchOfflineMessageSync(msgCount, receiptMsgRandom, false);
			}

			@Override
			protected HttpResponse receiptMessage(String random) {
				return mMessageDataSync.receiptOfflineMessageSync(random);
			}

			@Override
			public void fetchNetworkMessage() {
				sendNetworkASync();
			}

			@Override
			public void addMsgDataProcessListener(IMMessageDataProcessListener listener) {
				addMsgDataCollectors(listener);
			}

			@Override
			public void removeMsgDataProcessListener(IMMessageDataProcessListener listener) {
				removeMsgDataCollectors(listener);
			}
		}
	}
}
