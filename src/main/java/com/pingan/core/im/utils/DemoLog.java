/*
 * Sends verbose messages to Logcat and appends them to log files on external storage, and builds
 * timestamped status strings for the socket and ping flow. A message first passes through v, which
 * applies the static switches (silencing, tag override, position prefix) and writes to Logcat when
 * the level allows. It then goes through the saveLog overloads, which send it to each requested
 * file name. getLogFile resolves and creates the target file after checking that storage is
 * mounted and has more than 2 MiB free, and printLogLine appends the line. All configuration lives
 * in mutable public static fields shared by every caller.
 */
package com.pingan.core.im.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.packet.StatusPacket;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: DemoLog.java
 * @Description: Demo日志工具(配合socket逻辑的各种Log)
 */

public class DemoLog {

  /**
   * log文件夹名称
   */
  public static String LOG_DIR = "LogDir";
  /**
   * Logcat日志TAG前缀
   */
  public static String LOG_PRE = "";
  /**
   * 默认收集日志文件名（未指定文件名且 SAVE_MODE 不为 SAVE_MODE_2 时有效）
   */
  public static String LOG_FILE_NAME = "android";
  /**
   * 文件名字默认为空，可通过 v方法 输入 fileName数组 输出多个日志文件
   */
  public static final String FILE_NAME_DEFAULT = null;
  /**
   * Passing this as a file name to v writes to socket_demo.log in the log directory instead of the
   * default file.
   */
  public static final String FILE_NAME_SOCKET = "socket_demo";

  /**
   * 为true时不输出到控制台也不保存log文件，用作关闭log
   */
  public static boolean IS_SECURITY_LOG = false;

  /**
   * 默认开启log记录、debug调试开关
   */
  public static boolean IS_DEBUG = true;

  /**
   * 日志等级控制开关,默认到VERBOSE 开放 （用来控制日志输出logcat显示）
   */
  public static int DEBUG_LEVEL = DemoLog.LEVEL_V;
  /**
   * log输出非标准格式，可以输出log文件打印位置
   */
  public static boolean IS_LOG_POSITION = false;

  /**
   * 日志等级控制开关,默认到VERBOSE 开放
   */
  public static final int LEVEL_V = 1;
  /**
   * A higher number is more severe. v prints to Logcat only while DEBUG_LEVEL <= LEVEL_V. For
   * example, DEBUG_LEVEL = LEVEL_D gives 2 <= 1, which is false, so verbose lines vanish from
   * Logcat but are still saved when IS_SAVE_LOG_V is true.
   */
  public static final int LEVEL_D = 2;
  public static final int LEVEL_I = 3;
  public static final int LEVEL_W = 4;
  public static final int LEVEL_E = 5;

  /** 默认保存log到文件开关,可以对log类型进行过滤 */
  public static boolean IS_SAVE_LOG_E = true;
  public static boolean IS_SAVE_LOG_W = true;
  public static boolean IS_SAVE_LOG_I = true;
  public static boolean IS_SAVE_LOG_D = true;
  public static boolean IS_SAVE_LOG_V = true;

  /** 不为空时替代所有日志的tag */
  public static String LOG_TAG = null;

  /** 默认生成log文件方式id;mode=1 所有日志写入以LOG_FILE_NAME变量命名的文件 */
  public static final int SAVE_MODE_1 = 1;
  /**
   * 默认生成log文件方式id;mode=2
   * 每天生成一个文件，以日期(year-month-date)命名
   */
  public static final int SAVE_MODE_2 = 2;
  /** 默认生成日志文件方式 */
  public static int SAVE_MODE = SAVE_MODE_1;

  /** 用于输出Logcat控制台的TAG标识 */
  private static final String TAG = DemoLog.class.getSimpleName();

  /** Log文件后缀 */
  public static String LOG_FILE_SUFFIX = ".log";

  /** 预先分割方式 */
  private static final String LOG_SPLIT = "  \t<||>  ";

  /** Log绝对根文件夹前缀 */
  private static String LOG_ABS_PATH_PRE = null;

  /** Log绝对路径 */
  private static String LOG_ABS_PATH = null;

  /** VERBOSE */
  public static void v(String tag, String msg) {
    // FILE_NAME_DEFAULT is typed String, so the varargs become a one-element array holding null,
    // and that null entry later falls back to default file naming in getLogFile.
    v(tag, msg, DemoLog.FILE_NAME_DEFAULT);
  }

  /**
   * 
   * @param tag
   * @param msg
   * @param fileNameArray 同时可以输出多个log文件
   */
  public static void v(String tag, String msg, String... fileNameArray) {
    // Returns before any other step, so neither Logcat nor the file receives anything.
    if (DemoLog.IS_SECURITY_LOG) {
      return;
    }

    // The override applies to both the Logcat tag and the tag written into the file line.
    if (DemoLog.LOG_TAG != null) {
      tag = DemoLog.LOG_TAG;
    }

    // Needed because saveLog calls msg.contains, which would throw on null.
    if (msg == null) {
      msg = "";
    }

    // The prefix is part of msg from here on, so it appears in both Logcat and the file.
    if (DemoLog.IS_LOG_POSITION) {
      msg = getPositionInfo() + LOG_SPLIT + msg;
    }

    // LOG_PRE is added only to the Logcat tag; the file line uses the bare tag.
    if (DemoLog.IS_DEBUG) {
      if (DemoLog.DEBUG_LEVEL <= DemoLog.LEVEL_V) {
        Log.v(DemoLog.LOG_PRE + tag, msg);
      }
    }

    // File saving does not depend on IS_DEBUG or DEBUG_LEVEL, only on this flag.
    if (DemoLog.IS_SAVE_LOG_V) {
      saveLog(tag, msg, "V", fileNameArray);
    }

  }

  /**
   * 打印日志位置
   * @return
   */
  private static String getPositionInfo() {
    // Skips the frames of this class (this method and the v overloads) to reach the code that called it.
    StackTraceElement[] stack = new Throwable().getStackTrace();
    // Falls back to the outermost frame if every frame belongs to DemoLog; the loop starts at 1 to
    // skip this method's own frame.
    StackTraceElement ste = stack[stack.length - 1];
    for (int i = 1; i < stack.length; i++) {
      if (!DemoLog.class.getName().equals(stack[i].getClassName())) {
        ste = stack[i];
        break;
      }
    }
    return ste.getFileName() + " : Line " + ste.getLineNumber();
  }

  /**
   * 将log记录到文件中
   * @param tag log标签
   * @param msg log记录消息
   * @param priority log等级(见 verbose/debug/info/warm/error)
   * @param fileNameArray 文件名称数组
   */
  private synchronized static void saveLog(String tag, String msg, String priority,
      String[] fileNameArray) {
    // A null array writes once to the default file, while an empty array writes nothing.
    if (fileNameArray != null) {
      for (int i = 0; i < fileNameArray.length; i++) {
        // Each name is written separately, so duplicate names append the same line twice.
        saveLog(tag, msg, priority, fileNameArray[i]);
      }
    } else {
      saveLog(tag, msg, priority, DemoLog.FILE_NAME_DEFAULT);
    }
  }

  /**
   * 将log记录到文件中
   * @param tag log标签
   * @param msg log记录消息
   * @param priority log等级(见 verbose/debug/info/warm/error)
   * @param fileName 文件名
   */
  private synchronized static void saveLog(String tag, String msg, String priority,
      String fileName) {
    // Such messages are kept out of files only; Logcat has already received them.
    if (msg.contains("LoadImageResource")) {
      return;
    }

    // 记录日期(用于显示于log文件中，显示log所打印的)
    Date date = new Date(System.currentTimeMillis());
    // Both formats come from one Date, so a SAVE_MODE_2 file name and the line's timestamp always
    // agree. The shared formatters are used only inside these synchronized methods.
    String curTime = LOG_TIME_FORMAT.format(date);
    String curDayTime = LOG_FILE_FORMAT.format(date);

    File logFile = getLogFile(curDayTime, fileName);

    if (logFile == null) {
      return;
    }

    if (!logFile.isFile()) {
      return;
    }

    // Line layout is time, " : ", priority, " / ", tag, LOG_SPLIT, message, then CRLF.
    String logMessage = curTime + " : " + priority + " / " + tag + LOG_SPLIT + msg + "\r\n";

    printLogLine(new LogLine(logFile.getPath(), logMessage));
  }

  /**
   * Pairs the resolved file path with the fully formatted line for printLogLine.
   */
  private static class LogLine {
    private String mFilePath = null;
    private String mPrintMessage = null;

    private LogLine(String filePath, String printMessage) {
      mFilePath = filePath;
      mPrintMessage = printMessage;
    }

    public String getFilePath() {
      return mFilePath;
    }

    public String getPrintMessage() {
      return mPrintMessage;
    }
  }

  /**
   * 根据是否SAVE_MODE_2格式生成log文件，如果fileName不为空，则优先使用fileName
   * @param curDayTime SAVE_MODE == 2 时候会使用到
   * @param fileName log文件名
   * @return 没有权限或者无sdcard则返回null
   */
  private synchronized static File getLogFile(String curDayTime, String fileName) {
    // A null return tells saveLog to skip writing.
    File logFile = null;
    try {
      // If StatFs throws inside isEnoughFreeSize, that check passes, so a failed free-space query
      // never blocks logging on its own.
      if (!isSDCardEnable() || !isEnoughFreeSize()) {
        Log.e(DemoLog.LOG_PRE + TAG, "SDCard 不可用 或者 SDCard 空间不足2MB");
        return logFile;
      }

      String logDirectory = getLogPath();
      if (logDirectory == null || logDirectory.trim().equals("")) {
        return logFile;
      }
      String tempLogFilePath = null; // 临时文件路径

      // Precedence is explicit name, then date name in SAVE_MODE_2, then LOG_FILE_NAME. For
      // example, fileName "socket_demo" gives <dir>/socket_demo.log, and null in mode 1 gives
      // <dir>/android.log.
      if (fileName != null && !fileName.trim().equals("")) {
        // 使用指定文件名
        tempLogFilePath = logDirectory + File.separator + fileName + DemoLog.LOG_FILE_SUFFIX;
      } else {
        // 使用预先规定文件名
        if (SAVE_MODE == SAVE_MODE_2) {
          tempLogFilePath = logDirectory + File.separator + curDayTime + DemoLog.LOG_FILE_SUFFIX;
        } else {
          // 使用默认名文件
          if (LOG_FILE_NAME != null && !LOG_FILE_NAME.trim().equals("")) {
            tempLogFilePath = logDirectory + File.separator + LOG_FILE_NAME + DemoLog.LOG_FILE_SUFFIX;
          }
        }
      }

      // Reached when mode 1 is active and LOG_FILE_NAME is null or blank.
      if (tempLogFilePath == null) {
        return logFile;
      }

      logFile = new File(tempLogFilePath);

      if (logFile == null || !logFile.exists()) {
        // If the file cannot be created, the result is null.
        if (!logFile.createNewFile()) {
          logFile = null;
        }
      }
      // A path held by a directory is rejected here.
      if (logFile != null && !logFile.isFile()) {
        logFile = null;
      }
    } catch (IOException e) {
      Log.e(DemoLog.LOG_PRE + TAG, e.toString());
      logFile = null;
    }
    return logFile;
  }

  /* ************************ Log文件路径获取 ************************ */

  /**
   * 获取Log所需文件夹路径
   * @return 无法创建文件夹时返回null
   */
  private static String getLogPath() {
    // LOG_ABS_PATH is recomputed on every call, so changes to LOG_DIR take effect on the next
    // write.
    String dir = null;
    if (LOG_ABS_PATH_PRE == null) {
      LOG_ABS_PATH = getSDCardDir() + File.separator + LOG_DIR;
    } else {
      LOG_ABS_PATH = LOG_ABS_PATH_PRE + File.separator + LOG_DIR;
    }

    File tempFile = new File(LOG_ABS_PATH);

    // A plain file sitting at the directory path is deleted and replaced by a directory.
    if (tempFile != null && tempFile.exists() && !tempFile.isDirectory()) {
      tempFile.delete();

      tempFile = new File(LOG_ABS_PATH);

      // A failed mkdirs returns null, and getLogFile then skips writing.
      if (!tempFile.mkdirs()) {
        return dir;
      }
    } else if (tempFile != null && !tempFile.exists()) {
      if (!tempFile.mkdirs()) {
        return dir;
      }
    }

    dir = LOG_ABS_PATH;
    return dir;
  }

  /**
   * 日志文件名日期格式（SAVE_MODE_2 时使用）
   */
  public static SimpleDateFormat LOG_FILE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  /** 显示时间列表格式,时间单位 到秒，如需要毫秒到 .SSS ,分秒  :mm:ss , 到小时 HH */
  private static SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

  /**
   * 判断是否有Sdcard卡
   * @return
   */
  private static boolean isSDCardEnable() {
    // A read-only mount does not equal MEDIA_MOUNTED, so it counts as unavailable.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * 获取SDCard目录（外部存储同级目录中可写且剩余空间最大的一个）
   * @return
   */
  private static String getSDCardDir() {
    // Scans the siblings of the external storage directory and keeps the writable one with the
    // most free bytes. For example, writable siblings with 1 GB and 4 GB free give the 4 GB one.
    String pathDir = null;
    // 得到当前外部存储设备的目录
    File sdfile = Environment.getExternalStorageDirectory();
    // 得到上级目录
    File parentFile = sdfile.getParentFile();
    File[] listFiles = parentFile.listFiles();

    String tempPathDir = null;
    long tempSize = 0;
    long freeSizeMax = 0;
    if (listFiles == null) {
      return pathDir;
    }
    for (int i = 0; i < listFiles.length; i++) {
      if (listFiles[i].canWrite()) {
        tempPathDir = listFiles[i].getAbsolutePath();
        tempSize = getSDFreeSize(tempPathDir);
        // The strict comparison means ties keep the earlier entry, and directories with zero free
        // bytes are never chosen, so the result can stay null.
        if (tempSize > freeSizeMax) {
          freeSizeMax = tempSize;
          pathDir = tempPathDir;
        }
      }
    }
    return pathDir;

  }

  /**
   * 计算SDCard上剩余空间
   * @return
   */
  private static long getSDFreeSize(String filePath) {
    // 取得sdcard文件路径
    StatFs statfs = new StatFs(filePath);
    // 获取block的SIZE
    long nBlocSize = statfs.getBlockSize();
    // 队可用的Block的数量
    long nAvailaBlock = statfs.getAvailableBlocks();
    // 计算 SDCARD剩余大小(字节)
    long nSDFreeSize = nAvailaBlock * nBlocSize;
    // Computed in long. For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes.
    return nSDFreeSize;
  }

  /**
   * 判断SD是否还有2M以上空间
   * @return
   */
  private static boolean isEnoughFreeSize() {
    // Stays true unless the query succeeds and shows too little space.
    boolean rtn = true;
    if (LOG_ABS_PATH_PRE == null) {
      LOG_ABS_PATH = getSDCardDir() + File.separator + LOG_DIR;
    } else {
      LOG_ABS_PATH = LOG_ABS_PATH_PRE + File.separator + LOG_DIR;
    }

    try {
      // 取得sdcard文件路径
      StatFs statFs = new android.os.StatFs(LOG_ABS_PATH);
      // 获取block的SIZE
      long nBlocSize = statFs.getBlockSize();
      // 队可用的Block的数量
      long nAvailaBlock = statFs.getAvailableBlocks();
      // 计算 SDCARD剩余大小(字节)
      long nSDFreeSize = nAvailaBlock * nBlocSize;

      // The threshold is 2,097,152 bytes; exactly that amount still counts as too little.
      if (nSDFreeSize <= (1024 * 1024 * 2)) {
        rtn = false;
      }
    } catch (Exception e) {
    }

    return rtn;
  }

  /**
   * 输出日志到指定路径
   * @param printLog 日志文件路径与内容
   */
  private static void printLogLine(LogLine printLog) {
    // Opens, appends and closes the file for every line; all IO errors are swallowed so logging
    // never throws into the caller.
    FileWriter writer = null;
    File logFile = new File(printLog.getFilePath());

    if (logFile == null) {
      return;
    }
    if (!logFile.isFile()) {
      return;
    }

    try {
      // Append mode keeps earlier lines instead of truncating the file.
      writer = new FileWriter(logFile, true);
      writer.append(printLog.getPrintMessage());
      writer.flush();
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {

        }
      }
    }
  }

  /*************************** Demo独有的log ***************************/

  /** Socket Demo Log LOG */
  public static String getPingLog(PAPacket responsePacket) {
    // Any packet that is not a StatusPacket yields an empty string.
    String mLogText = "";
    if (responsePacket instanceof StatusPacket) {
      StatusPacket statusResponse = (StatusPacket) responsePacket;
      String event = statusResponse.getStatusValue("event");
      String max = statusResponse.getStatusValue("max");
      String count = statusResponse.getStatusValue("count");
      String time = statusResponse.getStatusValue("time");
      String result = statusResponse.getStatusValue("result");
      mLogText = getPingLog(event, max, count, time, result);
    }
    return mLogText;
  }

  /** Socket Demo ping Log LOG */
  public static String getPingLog(String event, String max, String count, String time,
      String result) {
    String mLogText = "";
    // An empty max yields an empty string. "start" is checked before result, and a result that is
    // neither ok nor fail also yields empty. For example, event "start", max "3", count "1" gives
    // "<time> 正在发送ping包  当前次数:1".
    if (!TextUtils.isEmpty(max)) {
      if ("start".equals(event)) {
        mLogText = DemoLog.getDateToString() + " 正在发送ping包" + "  当前次数:" + count;
      } else if (result != null && "ok".equals(result)) {
        mLogText =
            DemoLog.getDateToString() + " ping发交互成功" + "  当前次数:" + count + "  消耗时间:" + time;
      } else if (result != null && "fail".equals(result)) {
        mLogText =
            DemoLog.getDateToString() + " ping发交互失败" + "  当前次数:" + count + "  消耗时间:" + time;
      }
    }
    return mLogText;
  }

  /** Socket Demo Log LOG */
  public static String getSocketLog(int serviceStatus, int status) {
    // Codes without a case, such as 1 or 11, return an empty string; status is read only for codes
    // 7 and 10.
    String mLogText = "";
    switch (serviceStatus) {
      case 2:
        mLogText = DemoLog.getDateToString() + " 正在创建Socket";
        break;
      case 3:
        mLogText = DemoLog.getDateToString() + " 创建Socket成功";
        break;
      case 4:
        mLogText = DemoLog.getDateToString() + " 创建Socket失败";
        break;
      case 5:
        mLogText = DemoLog.getDateToString() + " 正在执行loginSession登陆";
        break;
      case 6:
        mLogText = DemoLog.getDateToString() + " 执行loginSession登陆成功";
        break;
      case 7:
        // Under code 7, status 5 means expired, 6 means missing, and anything else is treated as a
        // timeout.
        if (status == 5) {
          mLogText = DemoLog.getDateToString() + " loginSession失效";
        } else if (status == 6) {
          mLogText = DemoLog.getDateToString() + " loginSession不存在";
        } else {
          mLogText = DemoLog.getDateToString() + " 执行loginSession登陆超时";
        }
        break;
      case 8:
        mLogText = DemoLog.getDateToString() + " 正在执行持续登陆";
        break;
      case 9:
        mLogText = DemoLog.getDateToString() + " 执行持续登陆成功";
        break;
      case 10:
        // Under code 10, status 8 means the token is missing, 7 means it expired, and anything
        // else is treated as a timeout.
        if (status == 8) {
          mLogText = DemoLog.getDateToString() + " 持续登陆token不存在";
        } else if (status == 7) {
          mLogText = DemoLog.getDateToString() + " 持续登陆token失效";
        } else {
          mLogText = DemoLog.getDateToString() + " 执行持续登陆token超时";
        }
        break;
      case 12:
        mLogText = DemoLog.getDateToString() + " socket被断开";
        break;
      default:
        break;
    }
    return mLogText;
  }

  public static String getDateToString() {
    // Builds a new formatter on each call, so it needs no locking; the output carries month, day
    // and time but no year.
    return new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()).toString();
  }
}
