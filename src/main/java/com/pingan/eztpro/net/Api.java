/*
 * Lazily builds one shared Api object, taking the application's context and Volley request queue
 * on first access, and declares a generic success/error listener for results.
 */
package com.pingan.eztpro.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.pingan.eztpro.FcApplication2;

public class Api {

	private static RequestQueue queue;
	private static Api instance;
	private static Context context;

	public static Api getInstance() {
		// There is no lock, so two threads calling at the same moment could each build an
		// instance.
		if (null == instance) {
			context = FcApplication2.getInstance();
			instance = new Api();
			queue = FcApplication2.getInstance().queue;
		}

		return instance;
	}

	public interface RequestListener {
		<T> void onSuccess(T t);
		void onError();
	}

	public static void requestPost() {
	}

	public static void reuqestGet() {
	}
}
