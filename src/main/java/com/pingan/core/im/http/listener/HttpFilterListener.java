/*
 * Hooks around an HTTP request: called before it starts and after it ends, and asked through a
 * boolean whether a finished request should be sent again.
 */
package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

/**
 * http请求过滤：开始前、结束后，以及是否需要重发
 */
public interface HttpFilterListener {

	void onBeginFilter(HttpRequest httpRequest);

	void onFinishFilter(HttpRequest httpRequest);

	boolean onRepeatFilter(HttpRequest httpRequest, HttpResponse httpResponse);
}
