/*
 * Builds a javascript: URL once, in the constructor, and loads it on every progress update, so
 * each loaded page gets an object whose methods forward their calls through prompt.
 */
package com.pingan.eztpro.base;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * 低版本系统（API 17 以下）的 JS 桥：页面加载时注入 window.&lt;name&gt;，
 * 其方法通过 prompt("call://方法名(\"参数1≡≠参数2\")") 调用 jsObject 的同名方法
 */
public class InjectedChromeClient extends BaseWebChromeClient {

	private String injectJs;

	public InjectedChromeClient(String name, Object jsObject) {
		super(null, null);
		addJavascriptInterfaceSafe(jsObject);
		StringBuilder names = new StringBuilder();
		for (Method method : jsObject.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				// getDeclaredMethods skips inherited methods, so only annotated methods of
				// jsObject's own class are listed; annotated foo and bar give 'foo','bar'.
				names.append(names.length() == 0 ? "'" : ",'").append(method.getName()).append("'");
			}
		}
		injectJs = "javascript:(function(){var o=window." + name + "=window." + name + "||{};"
				+ "[" + names + "].forEach(function(m){o[m]=function(){"
				+ "return prompt('call://'+m+(arguments.length?'(\"'+Array.prototype.join.call(arguments,'\u2261\u2260')+'\")':'()'));};});})()";
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		view.loadUrl(injectJs);
		super.onProgressChanged(view, newProgress);
	}
}
