/*
 * Activity base that catches uncaught exceptions for the whole process. On creation it installs a
 * default handler that turns the throwable into a stack trace string, logs it, and starts
 * LogCrashService through a PendingIntent carrying the trace and the crash flag. It then waits
 * briefly and ends the process. Subclasses inherit this behaviour, and onDestroy removes the
 * handler.
 */
package com.pingan.org.netcook.android.tools;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.org.netcook.android.activitys.LogCrashShowActivity;
import com.pingan.org.netcook.android.service.LogCrashService;

import java.util.UUID;

/**
 * 获取到异常信息，启动日志服务
 * 
 */
public class CrashCatcherActivity extends FragmentActivity implements
		CrashCatchable {
	private final static String TAG = "CrashCatcherActivity";
	/**
	 * Parsed once when the class loads, the same way as in LogCrashService. This is a separate
	 * field from that one, so setHasCrashed does not change the flag the service reads.
	 */
	private static boolean has_crashed = "true".equalsIgnoreCase(PAConfig
			.getConfig(HAS_CRASHED));
	private Thread.UncaughtExceptionHandler mCrashHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PALog.d(TAG, "onCreate :" + getClass().getSimpleName());
		
		// Installed before super.onCreate, so failures from the superclass setup onward are
		// already caught.
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				String stackTrace = StackTraceHelper.getStackTrace(e);
				PALog.e(TAG, "Error: " + stackTrace);
				PALog.e(TAG, " " + getClass().getSimpleName());
				
				// Send the stack trace to the log service
				Intent service = new Intent(getApplicationContext(),
						LogCrashService.class);
				service.putExtra(TRACE_INFO, stackTrace);
				service.putExtra(HAS_CRASHED, has_crashed);
				// A random request code makes it unlikely that this PendingIntent matches an
				// existing one, which FLAG_UPDATE_CURRENT would otherwise update in place.
				PendingIntent pending = PendingIntent.getService(
						getApplicationContext(), UUID.randomUUID().hashCode(),
						service, PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					pending.send();
					// The half-second pause gives the service start time to be delivered before
					// System.exit ends the process.
					Thread.sleep(500);
				} catch (PendingIntent.CanceledException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				System.exit(0);
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Clears the default handler only while it is still the one this activity installed; any
		// handler present before onCreate is not restored.
		if (Thread.getDefaultUncaughtExceptionHandler() == mCrashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		super.onDestroy();
	}

	@Override
	public void onReportReady() {

	}

	@Override
	public void onSendLog() {

	}

	protected Class<?> getStartActivityAfterCrached() {
		return LogCrashShowActivity.class;
	}

	public static void setHasCrashed(boolean has_crashed) {
		CrashCatcherActivity.has_crashed = has_crashed;
	}

	public static boolean getHasCrashed() {
		return has_crashed;
	}

}
