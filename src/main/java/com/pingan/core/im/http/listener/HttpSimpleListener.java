/*
 * The single callback that receives a request's response when it finishes.
 */
package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpResponse;

public interface HttpSimpleListener {

	void onHttpFinish(HttpResponse response);
}
