/*
 * WebView subclass with no added behavior; its two constructors cover creation in code and
 * inflation from XML layouts.
 */
package com.pingan.eztpro.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面使用的 WebView
 */
public class MWebView extends WebView {

	public MWebView(Context context) {
		super(context);
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
