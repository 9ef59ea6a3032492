/*
 * Adds a begin callback to the finish callback of HttpSimpleListener.
 */
package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

public interface HttpListener extends HttpSimpleListener {

	void onHttpBegin(HttpRequest request);
}
