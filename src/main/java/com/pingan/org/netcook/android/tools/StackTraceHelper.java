/*
 * Renders a throwable's full printed stack trace, including its cause chain, as a String by
 * printing through a PrintWriter into a StringWriter.
 */
package com.pingan.org.netcook.android.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 把异常及其cause链转成文本
 */
public class StackTraceHelper {

	public static String getStackTrace(Throwable e) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}

}
