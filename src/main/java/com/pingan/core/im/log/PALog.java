/*
 * Static logging facade: every level method funnels into log, which applies the global switches,
 * writes to logcat when debugging is on, and appends to a file when the level reaches the save
 * level. File output needs initLog to set the root directory and setLogSaveLevel to set a positive
 * level; until both happen nothing is saved. The public static fields are read on every call, so
 * changing them takes effect at once.
 */
package com.pingan.core.im.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IM 日志工具：输出到 logcat，并按保存等级写入日志文件
 */
public class PALog {

	/** 调试开关，为false时不输出到logcat */
	public static boolean IS_DEBUG = true;

	/** logcat输出等级 1:v 2:d 3:i 4:w 5:e */
	public static int DEBUG_LEVEL = 1;

	/** 不为空时替代所有日志的tag */
	public static String LOG_TAG = null;

	/** 为true时不输出也不保存任何日志 */
	public static boolean IS_SECURITY_LOG = false;

	/** 日志文件夹名称 */
	public static String LOG_DIR = "pa_im_log";

	/** 1: 所有日志写入同一文件  2: 每天一个文件 */
	public static int SAVE_MODE = 1;

	/** 是否在日志前加上打印位置 */
	public static boolean IS_LOG_POSITION = false;

	/** 会话(loginsession)相关日志文件名 */
	public static final String FILE_NAME_SESSION_AND_DEFAULT = "session";

	/**
	 * File name used when no explicit name is given and SAVE_MODE is not 2.
	 */
	private static final String LOG_FILE_NAME = "android";
	private static final String LOG_FILE_SUFFIX = ".log";

	/** 保存到文件的最低等级，0 表示不保存 */
	private static int sLogSaveLevel = 0;

	/** 日志根目录（应用文件目录） */
	private static String sLogRoot = null;

	/**
	 * SimpleDateFormat is not thread-safe; both formats are used only inside the synchronized
	 * saveLog.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public static void initLog(Context context) {
		if (context == null) {
			return;
		}
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// App-specific external storage is preferred; the internal files dir is the fallback when
		// external storage is unavailable.
		sLogRoot = dir.getAbsolutePath();
	}

	public static void setLogSaveLevel(int level) {
		sLogSaveLevel = level;
	}

	public static void v(String tag, String msg) {
		// Level numbers 1 to 5 match DEBUG_LEVEL and index the VDIWE letters in saveLog.
		log(1, tag, msg, null);
	}

	public static void v(String tag, String msg, String fileName) {
		log(1, tag, msg, fileName);
	}

	public static void d(String tag, String msg) {
		log(2, tag, msg, null);
	}

	public static void d(String tag, String msg, String fileName) {
		log(2, tag, msg, fileName);
	}

	public static void i(String tag, String msg) {
		log(3, tag, msg, null);
	}

	public static void i(String tag, String msg, String fileName) {
		log(3, tag, msg, fileName);
	}

	public static void w(String tag, String msg) {
		log(4, tag, msg, null);
	}

	public static void w(String tag, String msg, String fileName) {
		log(4, tag, msg, fileName);
	}

	public static void e(String tag, String msg) {
		log(5, tag, msg, null);
	}

	public static void e(String tag, String msg, String fileName) {
		log(5, tag, msg, fileName);
	}

	/**
	 * 异常的完整堆栈信息
	 */
	public static String getExceptionAllinformation(Exception ex) {
		if (ex == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	private static void log(int level, String tag, String msg, String fileName) {
		if (IS_SECURITY_LOG) {
			return;
		}
		if (LOG_TAG != null) {
			tag = LOG_TAG;
		}
		if (msg == null) {
			msg = "";
		}
		if (IS_LOG_POSITION) {
			// Index 2 skips log and the public level method, so the position is that of the code
			// calling PALog.
			StackTraceElement ste = new Throwable().getStackTrace()[2];
			msg = ste.getFileName() + " : Line " + ste.getLineNumber() + "  " + msg;
		}
		// The logcat and file checks are independent: with IS_DEBUG false, messages still reach
		// the file when the save level allows.
		if (IS_DEBUG && level >= DEBUG_LEVEL) {
			switch (level) {
			case 1:
				Log.v(tag, msg);
				break;
			case 2:
				Log.d(tag, msg);
				break;
			case 3:
				Log.i(tag, msg);
				break;
			case 4:
				Log.w(tag, msg);
				break;
			// Level 5, and any value outside 1 to 4, goes to Log.e.
			default:
				Log.e(tag, msg);
				break;
			}
		}
		// E.g. save level 4 keeps w and e; 0 turns file saving off entirely.
		if (sLogSaveLevel > 0 && level >= sLogSaveLevel) {
			saveLog(level, tag, msg, fileName);
		}
	}

	/**
	 * Synchronized so concurrent writes don't interleave in a file and the shared date formats are
	 * used by one thread at a time.
	 */
	private static synchronized void saveLog(int level, String tag, String msg, String fileName) {
		if (sLogRoot == null) {
			return;
		}
		File dir = new File(sLogRoot, LOG_DIR);
		// A directory that cannot be created silently drops the message.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return;
		}
		Date now = new Date();
		String name;
		// An explicit file name wins over SAVE_MODE; a blank name falls back to the mode.
		if (fileName != null && fileName.trim().length() > 0) {
			name = fileName;
		} else if (SAVE_MODE == 2) {
			name = DAY_FORMAT.format(now);
		} else {
			name = LOG_FILE_NAME;
		}
		// Maps level 1 to 5 to one letter, e.g. 4 gives W.
		String priority = "VDIWE".substring(level - 1, level);
		FileWriter writer = null;
		try {
			// Append mode; the file is opened and closed for each message.
			writer = new FileWriter(new File(dir, name + LOG_FILE_SUFFIX), true);
			writer.write(TIME_FORMAT.format(now) + " : " + priority + " / " + tag + "  " + msg + "\r\n");
		} catch (IOException e) {
			// Logged straight to logcat, not through log, so a failing file write cannot recurse
			// into saveLog.
			Log.e("PALog", e.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
