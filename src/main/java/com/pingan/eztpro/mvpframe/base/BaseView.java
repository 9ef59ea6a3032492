/*
 * View callbacks that report when a request starts and ends, a server error message, and a lost
 * connection.
 */
package com.pingan.eztpro.mvpframe.base;

public interface BaseView {

	void onRequestStart();

	void onRequestError(final String errMsg);

	void onInternetError();

	void onRequestEnd();


}
