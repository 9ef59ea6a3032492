package com.pingan.core.im.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * @ClassName: AlarmWaitUtil.java
 * @Description: 使用闹钟的等待和唤醒工具
 */

public class AlarmWaitUtil {
  /** 具体等待项具备的类型 */
  public static final String WAIT_TYPE_TOKEN = "request_token"; // 处于等待获取token状态
  public static final String WAIT_TYPE_SOCKET_CREATE = "socket_create"; // 等待创建socket
  public static final String WAIT_TYPE_LOGIN_SESSION = "socket_loginSession"; // 等待执行loginsession登陆过程
  public static final String WAIT_TYPE_PING_NEXT = "ping_next"; // 等待进行下一次Ping
  public static final String WAIT_TYPE_PING_SEND = "ping_send"; // 等待发送
  /** 闹钟唤醒所需要的一些属性key */
  public static final String INTENT_PARAM_WAIT_TYPE = "waitType"; // 等待项的类型
  public static final String INTENT_PARAM_WAIT_NUMBER = "waitNumber"; // 等待项的编号
  public static final String INTENT_PARAM_WAIT_SEQUENCE_NUMBER = "waitSequenceNumber"; // 等待项的序列号
  /**
   * Single instance; init must run before wait or requestWait, otherwise mInstance is null and
   * those calls throw a NullPointerException.
   */
  private static AlarmWaitUtil mInstance;
  private Context mContext;
  private AlarmWaitReceiver mAlarmWaitReceiver;
  private final String ACTION_ALARM_WAIT; // 唤醒等待action
  private int number = 0; // 等待编号
  /**
   * Keyed by each wait's sequence number (its type and number), so waits of one type pending at
   * once are held apart.
   */
  private HashMap<String, WaitObject> mLockedMap = new HashMap<String, WaitObject>(); // 用于存储未完成的等待项，key是序列号

  private AlarmWaitUtil(Context context) {
    mContext = context;
    mAlarmWaitReceiver = new AlarmWaitReceiver();
    IntentFilter mIntentFilter = new IntentFilter();
    // The action includes the package name, so only this app's alarm broadcasts match the filter.
    ACTION_ALARM_WAIT = "action.com.pingan.core.alarm." + context.getApplicationInfo().packageName;
    mIntentFilter.addAction(ACTION_ALARM_WAIT);
    context.registerReceiver(mAlarmWaitReceiver, mIntentFilter);
  }

  /**
   * Only the first call with a non-null context creates the instance. Later calls are ignored,
   * even with a different context.
   */
  public static void init(Context context) {
    if (context != null && mInstance == null) {
      mInstance = new AlarmWaitUtil(context);
    }
  }

  /**
   * Returns at once. The message is sent from a worker thread once the wait ends by alarm, by
   * notifyLock(), or by interruption.
   */
  public static void wait(String waitType, long delayed, Handler handler, Message msg) {
    mInstance.waitAlarm(waitType, delayed, handler, msg);
  }

  public static WaitObject requestWait(String waitType) {
    return mInstance.requestWaitAlarm(waitType);
  }

  /**
   * 创建一个等待
   * @param waitType
   * @return
   */
  private WaitObject requestWaitAlarm(String waitType) {
    WaitObject lockedObject = null;
    synchronized (mLockedMap) {
      for (WaitObject waiting : mLockedMap.values()) {
        if (waiting.mWaitType.equals(waitType)) {
          lockedObject = waiting;
        }
      }
    }
    // Both branches return a new object. A pending wait of the same type only causes a log line,
    // and socket_create is exempt even from that.
    if (lockedObject != null && !WAIT_TYPE_SOCKET_CREATE.equals(waitType)) { // 存在相同的等待项,且不是创建socket的等待项
      DemoLog.v("wait_alarm", "等待类型：" + waitType + "  已经存在相同的等待，为什么？");
      lockedObject = new WaitObject(waitType);
    } else {
      lockedObject = new WaitObject(waitType);
    }
    return lockedObject;
  }

  /**
   * 执行一次等待
   * @param waitType
   * @param delayed
   * @param handler
   * @param msg
   */
  private void waitAlarm(final String waitType, final long delayed, final Handler handler,
      final Message msg) {
    new Thread((new Runnable() {

      @Override
      public void run() {
        // Blocks this worker thread, not the caller. waitLock swallows InterruptedException, so
        // the message is still sent after an interrupt.
        requestWaitAlarm(waitType).waitLock(delayed);
        handler.sendMessage(msg);
      }

    })).start();
  }

  private WaitObject getWaitObject(String sequenceNumber) {
    synchronized (mLockedMap) {
      return mLockedMap.get(sequenceNumber);
    }
  }

  /**
   * 将未完成的任务保存起来（通过线程同步保证一致性）
   * @param sequenceNumber
   * @param waitObject
   */
  private void putWaitObject(String sequenceNumber, WaitObject waitObject) {
    synchronized (mLockedMap) {
      mLockedMap.put(sequenceNumber, waitObject);
    }
  }

  private void removeWaitObject(String sequenceNumber) {
    synchronized (mLockedMap) {
      mLockedMap.remove(sequenceNumber);
    }
  }

  public class WaitObject {
    private Object mLockObject;
    private String mWaitType;
    private long mDelayed;
    private int mWaitNumber;
    private PendingIntent mPendingIntent;

    public WaitObject(String waitType) {
      mWaitType = waitType;
      mLockObject = new Object();
      // Shared counter read and written under the outer instance's lock. Each instance takes the
      // next value, so the first object gets 1.
      synchronized (AlarmWaitUtil.this) {
        number++;
        mWaitNumber = number;
      }
    }

    /**
     * 获取项目序列号
     * @return
     */
    private String getSequenceNumber() {
      return mWaitType + "_" + mWaitNumber;
    }

    /**
     * 唤醒这个等待
     * @param isByAlarm 是否由闹钟唤醒
     */
    private void notifyLock(boolean isByAlarm) {
      // Taking the monitor waits until waitLock has reached wait(), so the notify cannot be lost.
      synchronized (mLockObject) {
        mLockObject.notify();
        removeWaitObject(getSequenceNumber());
        // An alarm that already fired needs no cancel. An early manual release must cancel it, or
        // it would still fire later.
        if (!isByAlarm) { // 当不通过闹钟唤醒时，释放等待必须释放闹钟
          //取消此等待
          AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
          am.cancel(mPendingIntent);
        }
        mPendingIntent = null;
        DemoLog.v("wait_alarm", "等待类型：" + mWaitType + "  延迟时间："
            + mDelayed + "  等待序号：" + mWaitNumber + "  是否通过闹钟唤醒：" + isByAlarm + "  已经释放等待");
      }
    }

    /**
     * 外部直接调用,唤醒等待
     */
    public void notifyLock() {
      notifyLock(false);
    }

    /**
     * 开始等待
     * @param delayed 此等待等待时长
     */
    public void waitLock(long delayed) {
      try {
        synchronized (mLockObject) {
          mDelayed = delayed;

          // 设置唤醒闹钟
          Intent intent = new Intent(ACTION_ALARM_WAIT);
          intent.putExtra(INTENT_PARAM_WAIT_TYPE, mWaitType);
          intent.putExtra(INTENT_PARAM_WAIT_NUMBER, mWaitNumber);
          intent.putExtra(INTENT_PARAM_WAIT_SEQUENCE_NUMBER, getSequenceNumber());
          // The extra, the request code and the logs all carry this wait's number, so each wait
          // has its own pending intent and its alarm finds it under its own sequence number.
          mPendingIntent = PendingIntent.getBroadcast(mContext, mWaitNumber, intent,
              PendingIntent.FLAG_UPDATE_CURRENT);
          AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
          // Elapsed time since boot, counting sleep; the device is woken when it is due. delayed
          // is in milliseconds.
          am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + mDelayed,
              mPendingIntent);
          // Registered while holding the monitor and before wait(), so a notifier finds the object
          // and then blocks until wait() releases the monitor.
          putWaitObject(getSequenceNumber(), this);
          DemoLog.v("wait_alarm", "等待类型：" + mWaitType + "  延迟时间："
              + mDelayed + "  等待序号：" + mWaitNumber + "  正在等待");
          // 等待开始
          mLockObject.wait();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 监听唤醒广播
   *
   */
  private class AlarmWaitReceiver extends BroadcastReceiver {
    // 只接受监听唤醒等待的action
    @Override
    public void onReceive(Context context, Intent intent) {
      String waitType = intent.getStringExtra(INTENT_PARAM_WAIT_TYPE);
      String sequenceNumber = intent.getStringExtra(INTENT_PARAM_WAIT_SEQUENCE_NUMBER);
      int waitNumber = intent.getIntExtra(INTENT_PARAM_WAIT_NUMBER, 0);
      // The lookup uses the sequence extra, the wait's type and number. waitNumber is used only
      // for logging.
      WaitObject lockedObject = getWaitObject(sequenceNumber);
      if (lockedObject != null) { // 是否有监听此项的对象
        // true skips am.cancel, since this alarm has already fired.
        lockedObject.notifyLock(true);
      } else {
        DemoLog.v("wait_alarm", "等待类型：" + waitType + "  等待序号："
            + waitNumber + "  闹钟无法找到想要唤醒的对象？");
      }
    }

  }

}
