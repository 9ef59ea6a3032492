/*
 * Receives a crash stack trace in an intent extra and turns it into a log file on external
 * storage. Each start hands the trace to a pool thread, which first opens the crash display
 * activity when the class-level crash flag is false. Then, only when storage is mounted
 * read-write, it dumps the current logcat buffer, appends app, screen and system details and the
 * trace, and writes everything to a timestamped file. Paths, subjects and encryption settings come
 * from protected getters so that subclasses can replace them.
 */
package com.pingan.org.netcook.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.org.netcook.android.activitys.LogCrashShowActivity;
import com.pingan.org.netcook.android.security.Crypter;
import com.pingan.org.netcook.android.sysinfo.SystemInfoBuilder;
import com.pingan.org.netcook.android.tools.CrashCatchable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogCrashService extends Service implements CrashCatchable {
	private final static String TAG = LogCrashService.class.getSimpleName();

	/**
	 * These defaults are reached only through the protected getters further down, so a subclass
	 * changes them by overriding a getter.
	 */
	private final static String DEFAULT_EMAIL_FROM = "crash-reporter@mail.example";
	private final static String DEFAULT_PASSWORD = "PASSWORD_PLACEHOLDER";
	private final static String DEFAULT_SALT = "SALT_PLACEHOLDER";
	private final static String DEFAULT_SUBJECT = "Report";
	private final static String DEFAULT_CRASH_SUBJECT = "Crash report";

	/**
	 * Computed once when the class loads. PATH_TO_LOG and SETTINGS_DIR_LOG are the same directory,
	 * so initFolder creates exactly the folder that log files are written into.
	 */
	private final static String STORAGE_DIRECTORY = Environment
			.getExternalStorageDirectory().toString() + "/com.pingan.pawetalk";
	private final static String SETTINGS_DIR_PROJECT = STORAGE_DIRECTORY + "/.settings";
	private final static String SETTINGS_DIR_LOG = STORAGE_DIRECTORY + "/logcat";
	private final static String PATH_TO_LOG = SETTINGS_DIR_LOG;
	private final static String PATH_TO_RESULT = SETTINGS_DIR_PROJECT
			+ "/result.jpg";

    private static SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd_HH-mm-ss");

	/**
	 * Read once at class load: only a config value equal to "true" in any letter case sets it, and
	 * a null or any other value leaves it false.
	 */
	private static boolean has_crashed = "true".equalsIgnoreCase(PAConfig
			.getConfig(HAS_CRASHED));
	private Crypter nCrypter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "onStartCommand ---------------------");
		// A null intent is only logged by handleLogCreashString, and no file is written.
		handleLogCreashString(intent);

		return super.onStartCommand(intent, flags, startId);
	}

	protected Class<?> getStartActivityAfterCrached() {
		return LogCrashShowActivity.class;
	}

	public void handleLogCreashString(final Intent intent) {
		if (intent == null) {
			Log.e(TAG, "没有收到数据");
		} else {
			// The trace is read on the calling thread; when the extra is missing it is an empty
			// string, so the file still gets its error section.
			final String traceInfo = getTraceInfo(intent);
			// 独立线程做这些事情
			ThreadPools.execute(new Runnable() {
				@Override
				public void run() {
					if (!has_crashed) {
						// 如果没有Crash，需要立即显示异常
						startActivityShowCrash(traceInfo);
					}
					// In read-only or unmounted states the file is skipped, but the activity above
					// has already been started.
					if (updateExternalStorageState()) {
						if (isEncryptContent() && nCrypter == null) {
							nCrypter = new Crypter(getPassword(), getSalt());
						}
						// Gives a name such as logcat followed by the time in
						// year-month-day_hour-minute-second form plus .txt, inside the logcat
						// folder.
						String mPath = getPathLog() + "/logcat" + getDateTime()
								+ ".txt";
						captureLogSave(mPath, traceInfo);
					}
				}

				private void startActivityShowCrash(String traceInfo) {
					Intent intent2 = new Intent(getApplicationContext(),
							getStartActivityAfterCrached());
					// Starting an activity from a service context requires the new-task flag.
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.putExtra(CrashCatchable.TRACE_INFO, traceInfo);
					intent2.putExtra(CrashCatchable.HAS_CRASHED, false);
					startActivity(intent2);
				}
			});
		}
	}

	boolean updateExternalStorageState() {
		boolean ret = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			Log.d(TAG, "可用");
			ret = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Log.d(TAG, "只读");
			ret = false;
		} else {
			Log.d(TAG, "不可用");
			ret = false;
		}
		return ret;
	}

	private void initFolder() {
		File temp = new File(getPathDirLog());
		if (!temp.exists()) {
			temp.mkdirs();
		}
	}

	private void captureLogSave(String mPath, String traceInfo) {
		// The directory must exist before saveLogToFile opens the output stream in it.
		initFolder();
		StringBuilder log = captureLog(traceInfo);
		saveLogToFile(mPath, log);
	}

	private StringBuilder captureLog(String traceInfo) {
		StringBuilder log = new StringBuilder();
		BufferedReader bufferedReader = null;
		try {
			// With -d, logcat dumps its current buffer and exits, so the read loop ends; -v time
			// puts a timestamp on each line.
			java.lang.Process process = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d", "-v", "time" });
			bufferedReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			
			long time = System.currentTimeMillis();
			Log.d(TAG, "" + System.currentTimeMillis());
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line).append(
						System.getProperty("line.separator"));
			}
			Log.d(TAG, "" + (System.currentTimeMillis() - time));
			// The file layout is the logcat dump, then a version block with app, screen and system
			// info, then the error section holding the trace.
			log.append("\n-----------------Version-----------------\n");
			log.append(ApplicationUtil.getAppInfo());
			log.append("\n");
			log.append(DeviceUtil.getScreenResolution(getApplicationContext()));
			log.append("\n");
			log.append(new SystemInfoBuilder().build());
			log.append("\n----------------------error-------------\n");
			log.append(traceInfo);
		} catch (Exception e) {
			e.printStackTrace();
			// logcat 不能运行或取信息出错时，也要留下异常
			log.append("\n----------------------error-------------\n").append(traceInfo);
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {

			}
		}
		return log;
	}

	/**
	 * Overwrites any existing file at mPath with UTF-8 bytes; exceptions are printed, not thrown,
	 * so the caller continues either way.
	 */
	private void saveLogToFile(String mPath, StringBuilder builder) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mPath);
			out.write(builder.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * For example, manual mode with versionName 1.2 gives "[<package> v1.2] Report", and crash
	 * mode gives "[<package> v1.2] Crash report".
	 */
	private String getFinalSubject(boolean isMonuallyMode) {
		String finalSubject;
		try {
			String appVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;

			finalSubject = "[" + getPackageName() + " v" + appVersion + "] "
					+ (isMonuallyMode ? getSubject() : getCrashSubject())
					+ (isEncryptContent() ? "(ENCRYPTED)" : "");
		} catch (Exception e) {
			// If the package info lookup fails, the subject uses getSubject whichever mode was
			// asked for.
			finalSubject = "[" + getPackageName() + " NO VERSION] "
					+ getSubject();
		}
		return finalSubject;
	}

	protected String getTraceInfo(Intent intent) {
		String retString = intent.getStringExtra(TRACE_INFO);
		if (retString == null) {
			retString = "";
		}
		return retString;
	}

	protected String getSubject() {
		return DEFAULT_SUBJECT;
	}

	protected String getCrashSubject() {
		return DEFAULT_CRASH_SUBJECT;
	}

	protected String getPathDirLog() {
		return SETTINGS_DIR_LOG;
	}

	protected String getPathLog() {
		return PATH_TO_LOG;
	}

	protected String getSalt() {
		return DEFAULT_SALT;
	}

	protected String getPassword() {
		return DEFAULT_PASSWORD;
	}

	protected String getDateTime() {
		Date date = new Date(System.currentTimeMillis());
		return LOG_TIME_FORMAT.format(date);
	}

	/**
	 * Returns false, so no Crypter is built and the subject gets no encrypted suffix unless a
	 * subclass overrides this.
	 */
	protected boolean isEncryptContent() {
		return false;
	}

	@Override
	public void onReportReady() {

	}

	@Override
	public void onSendLog() {

	}

}
