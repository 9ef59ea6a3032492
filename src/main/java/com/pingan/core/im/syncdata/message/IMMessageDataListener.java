/*
 * Lets observers take part in the message fetch loop: told at start and stop, able to substitute
 * the HTTP response and to claim results so they are not saved or dispatched.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.http.HttpResponse;

/**
 * 拉取消息过程的监听，可接管http响应和结果处理
 */
public interface IMMessageDataListener {

	void onStartFetchMessage(IMDataProcessBase dataProcess);

	/**
	 * 返回非null时替换服务器的响应
	 */
	HttpResponse onHttpFetchMessage(IMDataProcessBase dataProcess, HttpResponse httpResponse);

	/**
	 * 返回true表示结果已由监听处理，不再保存和分发
	 */
	boolean onHandleFetchMessage(IMDataProcessBase dataProcess, MessageReult result);

	void onStopFetchMessage(IMDataProcessBase dataProcess);
}
