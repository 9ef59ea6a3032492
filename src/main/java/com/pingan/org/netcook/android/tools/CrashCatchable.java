/*
 * Callbacks for crash reporting, plus the intent-extra keys used to pass the trace and crash flag.
 */
package com.pingan.org.netcook.android.tools;

public interface CrashCatchable {

	public void onReportReady();

	public void onSendLog();

	public final static String TRACE_INFO = "TRACE_INFO";
	public final static String RESULT_EXTRA_TEXT = "RESULT_EXTRA_TEXT";
	public final static String HAS_CRASHED = "HAS_CRASHED";
}
