/*
 * Hooks around one message fetch, each given the process object. The HTTP hook returns a response,
 * so it may pass the given one through or replace it.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

/**
 * 离线/漫游消息拉取过程的回调
 */
public interface IMMessageDataListener {

	void onStartFetchMessage(IMDataProcessBase process);

	HttpResponse onHttpFetchMessage(IMDataProcessBase process, HttpResponse response);

	boolean onHandleFetchMessage(IMDataProcessBase process, MessageReult result);

	void onStopFetchMessage(IMDataProcessBase process);
}
