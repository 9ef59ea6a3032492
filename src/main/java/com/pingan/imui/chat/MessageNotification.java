/*
 * Turns incoming chat messages into one status-bar notification through a single application-wide
 * instance. notification() drops messages during the do-not-disturb window and detects bursts of
 * offline messages. It then builds a Notice titled from the group, friend or public account, rings
 * and vibrates when allowed, and merges the Notice into noticeList so that repeated messages from
 * one conversation raise a counter. The summary text depends on how many conversations and
 * messages are pending, and sendnotification() posts under id 0, so each post replaces the last.
 * hideNotification() cancels the notification and empties noticeList; noShow and noShowUserName
 * suppress posting while a conversation is on screen.
 */
package com.pingan.imui.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.beans.Notice;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.ShockUtil;
import com.pingan.imui.utils.SoundUtil;
import com.pingan.imui.utils.SpfUtil;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MessageNotification implements PMChatBaseManager.MessageNotificationListener {
    private Context mContext;
    private AudioManager am;
    private NotificationManager notificationManager;
    private Notification notification;
    private static MessageNotification instance;
    private ActivityManager manager;
    /**
     * Pending conversations, one Notice per conversation as matched by Notice.equals; the list is
     * synchronized, and it is iterated only inside the synchronized notification method.
     */
    private List<Notice> noticeList = Collections.synchronizedList(new ArrayList<Notice>());
    private boolean noShow;
    private String noShowUserName;
    /**
     * Result codes returned by contrastTime: the first time is later than, earlier than or equal
     * to the second.
     */
    private static int CONTRAST_BIG = 1;
    private static int CONTRAST_SMALL = 2;
    private static int CONTRAST_SAME = -1;
    /**
     * Static flag set when the current offline message arrives within 3 seconds of the start of a
     * burst; notification() resets it after skipping sound and vibration.
     */
    public static boolean isOfflineMessage = false;
    /**
     * Start time in milliseconds of the current offline-message burst, the reference point for the
     * 3000 ms window.
     */
    private long time;

    private MessageNotification(Context context) {
        mContext = context;
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The instance is created lazily under the class lock. The application context is stored so
     * the singleton holds no Activity, and the context passed on later calls is ignored.
     */
    public static MessageNotification getInstance(Context context) {
        synchronized (MessageNotification.class) {
            if (instance == null) {
                instance = new MessageNotification(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 是否免打扰时段
     *
     * @param context
     * @return
     */
    public static boolean isOnNoDisturbTime(Context context) {
        boolean isOnTime = false;
        // The setting counts as enabled only when the stored state equals 1; an unset key yields
        // -1, which counts as disabled.
        int state = (Integer) SpfUtil.getValue(context,
                SpfUtil.getDisturbStatekey(), -1);
        if (1 == state) {
            // 已开启
            String timeSlot = (String) SpfUtil.getValue(context,
                    SpfUtil.getDisturbTimekey(), "23:00-08:00");
            String strTime[] = timeSlot.split("-");
            Calendar currCalen = Calendar.getInstance();
            long currTime = currCalen.getTimeInMillis();
            isOnTime = isShift(currTime, strTime);
        }
        return isOnTime;
    }


    /**
     * 时间跨天判断
     */
    public static boolean isShift(long currTime, String[] timeSlot) {
        // Decides whether the current wall-clock time falls inside the HH:mm window given by
        // timeSlot. A window whose begin is later than its end, like 23:00-08:00, wraps past
        // midnight: it holds when now is after today's begin or before the end, so 07:30 matches
        // and 12:00 does not.
        boolean isContained = false;

        String temp = "";
        temp = timeSlot[0];
        String[] tmpArray = temp.split(":");
        int beginHour = Integer.parseInt(tmpArray[0]);
        int beginMinute = Integer.parseInt(tmpArray[1]);

        temp = timeSlot[1];
        tmpArray = temp.split(":");
        int endHour = Integer.parseInt(tmpArray[0]);
        int endMinute = Integer.parseInt(tmpArray[1]);

        Calendar curCalendar = Calendar.getInstance();
        int curHour = curCalendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = curCalendar.get(Calendar.MINUTE);

        // Only the hour and minute are replaced, so the start and end calendars keep today's date
        // and the current seconds and milliseconds.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.clear(Calendar.HOUR_OF_DAY);
        startCalendar.clear(Calendar.MINUTE);
        startCalendar.set(Calendar.HOUR_OF_DAY, beginHour);
        startCalendar.set(Calendar.MINUTE, beginMinute);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.clear(Calendar.HOUR_OF_DAY);
        endCalendar.clear(Calendar.MINUTE);
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);

        // BIG means the begin is later than the end, which is a window that crosses midnight.
        int contrast = contrastTime(beginHour, beginMinute, endHour, endMinute);
        if (contrast == CONTRAST_BIG) {
            isContained = true;
        }

        if (isContained) {
            // 时间相对比较大
            isContained = curCalendar.after(startCalendar) ? true : contrastTime(curHour, curMinute, endHour, endMinute) == CONTRAST_SMALL;
        } else {
            // A window whose begin equals its end matches only during that exact minute.
            if (contrast == CONTRAST_SAME) {
                isContained = contrastTime(curHour, curMinute, endHour,
                        endMinute) == CONTRAST_SAME;
            } else {
                // Same-day window such as 09:00-18:00: now must be strictly after the start and
                // before the end, so 12:00 matches and 19:00 does not.
                isContained = curCalendar.after(startCalendar)
                        && curCalendar.before(endCalendar);
            }
        }
        return isContained;
    }

    /**
     * 返回 时间1相对于时间2的大小
     *
     * @param temp1Hour
     * @param temp1Minute
     * @param temp2Hour
     * @param temp2Minute
     * @return 1 相对大 2 相对小 -1 相等
     */
    private static int contrastTime(int temp1Hour, int temp1Minute,
                                    int temp2Hour, int temp2Minute) {
        // Hours decide first and minutes only break a tie, so (23,0) against (8,0) is BIG and
        // (8,15) against (8,30) is SMALL.
        if (temp1Hour > temp2Hour) {
            return CONTRAST_BIG;
        } else if (temp2Hour > temp1Hour) {
            return CONTRAST_SMALL;
        } else {
            if (temp1Minute > temp2Minute) {
                return CONTRAST_BIG;
            } else if (temp2Minute > temp1Minute) {
                return CONTRAST_SMALL;
            } else {
                return CONTRAST_SAME;
            }
        }
    }

    /**
     * Synchronized so that concurrent deliveries update noticeList, the burst timer and the shared
     * notification one at a time. Do-not-disturb time and null messages return before any state
     * changes.
     */
    public synchronized void notification(String jid, BaseChatMessage msg) {
        if (isOnNoDisturbTime(mContext)) {
            return;
        }
        if (msg == null)
            return;

        // 离线消息处理
        if (msg.isoffLineMessage()) {
            // Offline messages that arrive within 3000 ms of the burst start stay silent. With
            // time at 10000, a message at 11500 is flagged; a message at 13500 restarts the burst
            // at 13500 and rings again, because time is updated only in the else branch.
            long currentTime = System.currentTimeMillis();
            if (currentTime - time <= 3000) {
                isOfflineMessage = true;
            } else {
                time = System.currentTimeMillis();
                isOfflineMessage = false;
            }
        }

        String chatType = CommonUtils.getContactTypeByJid(jid);
        int msgType = msg.getMsgContentType();
        String content = getLastContent(msg);

        // Each message starts as a Notice with count 1; whether it joins an existing conversation
        // entry is decided later by Notice.equals.
        Notice notice_new = new Notice();
        notice_new.setCount(1);
        notice_new.setName(getUsername(jid));
        notice_new.setType(chatType);
        notice_new.setContent(content);
        notice_new.setMsgtype(msgType);
        String title = "";

        if (Constants.chat.chatType.CONTACT_TYPE_ROOM.equals(chatType)) {
            title = PMGroupManager.getInstance().getGroupName(getUsername(jid));
        } else if ("friends".equals(chatType)) {
            // The title prefers a non-empty remark name and otherwise uses the nickname.
            FriendsContact friendsContact = PMContactManager.getInstance()
                    .getUserInfoFromDB(getUsername(jid));
            // 好友列表尚未同步到本地（如登录后先到的离线消息）时没有该好友，标题用用户名
            String remarkName = friendsContact == null ? null : friendsContact.getRemarkName();
            String nickName = friendsContact == null ? getUsername(jid) : friendsContact.getNickname();
            if (TextUtils.isEmpty(remarkName)) {
                title = nickName;
            } else {
                title = remarkName;
            }
        } else if (Constants.chat.chatType.CONTACT_TYPE_PUBLIC
                .equals(chatType)) {
            PublicAccountContact publicAccountContact = PMPublicAccountManager
                    .getInstance().getPublicAccount(getUsername(jid));
            title = publicAccountContact.getNickname();
        }
        notice_new.setTitle(title);

        // Sound and vibration apply only to messages outside an offline burst. A room whose notify
        // setting is off returns here, so its messages never reach noticeList or the status bar.
        if (!isOfflineMessage) {
            if (Constants.chat.chatType.CONTACT_TYPE_ROOM
                    .equals(notice_new.getType())) {
                String groupId = getUsername(jid);
                boolean isBool = PMGroupManager.getInstance()
                        .isNotifyMessage(groupId);
                if (!isBool)
                    return;
            }
            // The alert sound needs normal ringer mode and a top activity other than ChatActivity,
            // whereas vibration is requested in every ringer mode.
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // 播放音乐
                if (!isTopActivy(ChatActivity.class.getName())) {
                    SoundUtil.getInstance(mContext).playSound(
                            SoundUtil.MSGCOME);
                }
            }
            // 震动
            ShockUtil.Vibrate(mContext, 500L);
        } else {
            // Clearing the flag keeps it from carrying over to the next message.
            isOfflineMessage = false;
        }

        // Posting is skipped when suppression is on, when the jid is empty, or when the message
        // comes from the conversation named by noShowUserName while the app is in the foreground;
        // sound and vibration have already happened by this point.
        if (noShow
                || TextUtils.isEmpty(jid)
                || (getUsername(jid).equalsIgnoreCase(
                getUsername(noShowUserName)) && CommonUtils
                .isAppOnForeground(mContext))) {
            return;
        }
        // An equal Notice already in the list gets its count incremented, and notice_new copies
        // that count and nickname for the single-conversation text below. Otherwise notice_new is
        // appended with the contact's display name, or with an empty string when the user is not
        // in the local contacts.
        if (noticeList.size() > 0) {
            if (noticeList.contains(notice_new)) {
                for (Notice notice : noticeList) {
                    if (notice.equals(notice_new)) {
                        notice.setCount(notice.getCount() + 1);
                        notice_new.setCount(notice.getCount());
                        notice_new.setNickName(notice.getNickName());
                        break;
                    }
                }
            } else {
                notice_new.setNickName(getContactByUsername(getUsername(jid)));
                noticeList.add(notice_new);
            }
        } else {
            notice_new.setNickName(getContactByUsername(getUsername(jid)));
            noticeList.add(notice_new);
        }
        String message;

        // With several conversations, the text reports the number of conversations and the sum of
        // their counts; counts 2 and 3 give the arguments 2 and 5.
        if (noticeList.size() > 1) {
            int i = 0;
            for (Notice notice : noticeList) {
                i += notice.getCount();
            }
            message = String.format(mContext.getResources().getString(
                    R.string.notification_more), noticeList.size(), i);
        } else {
            // On the first message of the only conversation, the text names the sender and
            // describes the content; in a room the sender is shown by the member's nickname within
            // the group.
            if (notice_new.getCount() == 1) {
                if (!TextUtils.isEmpty(chatType)
                        && Constants.chat.chatType.CONTACT_TYPE_ROOM
                        .equals(chatType)) {
                    String memberId = msg.getMsgMemberId();
                    String nickname = PMGroupManager.getInstance()
                            .getMemberNickName(getUsername(jid),
                                    getUsername(memberId));
                    notice_new.setNickName(nickname);
                }

                // Content types 1, 2, 3, 5 and 4 map to the image, audio, video, vcard and
                // location labels from resources.
                if (1 == notice_new.getMsgtype()
                        || 1 == notice_new.getMsgtype()) {
                    message = String.format(mContext.getResources().getString(
                                    R.string.notification_normal),
                            notice_new.getNickName(), mContext.getResources()
                                    .getString(R.string.notification_image));
                } else if (2 == notice_new.getMsgtype()) {
                    message = String.format(mContext.getResources().getString(
                                    R.string.notification_normal),
                            notice_new.getNickName(), mContext.getResources()
                                    .getString(R.string.notification_audio));
                } else if (3 == notice_new.getMsgtype()) {
                    message = String.format(mContext.getResources().getString(
                                    R.string.notification_normal),
                            notice_new.getNickName(), mContext.getResources()
                                    .getString(R.string.notification_video));
                } else if (5 == notice_new.getMsgtype()) {
                    message = String.format(mContext.getResources().getString(
                                    R.string.notification_normal),
                            notice_new.getNickName(), mContext.getResources()
                                    .getString(R.string.notification_vcard));
                } else if (4 == notice_new.getMsgtype()) {
                    message = String.format(mContext.getResources().getString(
                                    R.string.notification_normal),
                            notice_new.getNickName(), mContext.getResources()
                                    .getString(R.string.notification_location));
                } else if (0 == notice_new.getMsgtype()
                        || 9 == notice_new.getMsgtype()) {
                    // Text content (types 0 and 9) is cut to its first 10 characters plus "...",
                    // so a 14-character text shows 10 characters and the ellipsis.
                    if (notice_new.getContent().length() > 10) {
                        message = String.format(mContext.getResources().getString(
                                        R.string.notification_normal),
                                notice_new.getNickName(),
                                notice_new.getContent().substring(0, 10) + "...");
                    } else {
                        message = String.format(mContext.getResources().getString(
                                        R.string.notification_normal),
                                notice_new.getNickName(),
                                notice_new.getContent());
                    }

                } else {
                    // Other types, such as the link types 7, 13 and 14, show the sender with a
                    // message count instead of content.
                    message = String.format(mContext.getResources()
                                    .getString(R.string.notification_one),
                            notice_new.getNickName(), notice_new.getCount());
                }
            } else {
                // Repeat messages from the same single conversation show the accumulated count
                // instead of content.
                message = String.format(mContext.getResources().getString(
                        R.string.notification_one), notice_new.getNickName(),
                        notice_new.getCount());
            }
            if (!TextUtils.isEmpty(message)) {
                // When the trimmed text starts with a colon, the first character of the message is
                // dropped.
                if (message.trim().indexOf(":") == 0) {
                    message = message.substring(1, message.length());
                }
            }
        }
        sendnotification(mContext.getResources().getString(
                R.string.notification_title), message,
                R.drawable.icon_wireless_alarm_green);

    }

    public String getUsername(String jid) {
        // Extracts the username part of a jid with the core parser; conversations are compared and
        // looked up by this value.
        return JidManipulator.Factory.create().getUsername(jid);
    }

    public String getContactByUsername(String userName) {
        FriendsContact friendsContact = PMContactManager.getInstance()
                .getUserInfoFromDB(userName);

        return friendsContact != null ? CommonUtils
                .getContactMarkOrNickName(friendsContact) : "";
    }

    /**
     * Builds a new Notification with the custom notification layout on each call and posts it
     * under id 0, which replaces any earlier one. FLAG_CANCEL_CURRENT replaces the previous
     * PendingIntent with one that opens MainActivity. Nothing is posted while noticeList is empty.
     */
    private synchronized void sendnotification(String title, String message,
                                               int icon) {
        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        notification = new Notification(icon, message, when);
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.notification);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_content, message);
        notification.contentView = contentView;

        Intent notificationIntent = new Intent(mContext, MainActivity.class);

        if (noticeList.size() > 1 || noticeList.size() == 1) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.contentIntent = PendingIntent.getActivity(mContext,
                    0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.flags |= Notification.FLAG_AUTO_CANCEL; // 自动取消通知条
            notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 显示指示灯
            notificationManager.notify(0, notification);
        }
    }

    /**
     * notificationManager is assigned only in sendnotification, so before the first post this does
     * nothing and does not even clear noticeList. cancelAll removes every notification this app
     * has posted.
     */
    public synchronized void hideNotification() {
        if (null != notificationManager) {
            notificationManager.cancelAll();
            noticeList.clear();
        }
    }

    public boolean isNoShow() {
        return noShow;
    }

    public void setNoShow(boolean noShow) {
        this.noShow = noShow;
    }

    public String getNoShowUserName() {
        return noShowUserName;
    }

    public void setNoShowUserName(String noShowUserName) {
        this.noShowUserName = noShowUserName;
    }

    /**
     * Checks the top activity of the most recent task, whose ComponentName string must contain
     * cmdName; an empty task list or any exception yields false.
     */
    public boolean isTopActivy(String cmdName) {
        String cmpNameTemp = null;
        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                    .getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() >= 1) {
                cmpNameTemp = (runningTaskInfos.get(0).topActivity)
                        .toString();
            }

            if (null == cmpNameTemp) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmpNameTemp != null && cmpNameTemp.contains(cmdName);
    }

    /**
     * Gives preview text for a message. Text and the link types 7, 13 and 14 read their own
     * content after a cast that matches the type code, media and location types get fixed
     * bracketed labels, and any other type gives an empty string.
     */
    private String getLastContent(BaseChatMessage baseChatMessage) {
        String lastContent = "";
        int msgType = baseChatMessage.getMsgContentType();
        switch (msgType) {
            case 0:
                ChatMessageText chatMessageText = (ChatMessageText) baseChatMessage;
                lastContent = chatMessageText.getMsgContent().toString();
                break;
            case 1:
                lastContent = "[图片]";
                break;
            case 2:
                lastContent = "[语音]";
                break;
            case 3:
                lastContent = "[视频]";
                break;
            case 7:
                ChatMessageLink linkMessage = (ChatMessageLink) baseChatMessage;
                lastContent = linkMessage.getShowContent();
                break;
            case 13:
                ChatMessageSLink sLinkMessage = (ChatMessageSLink) baseChatMessage;
                lastContent = sLinkMessage.getShowContent();
                break;
            case 14:
                ChatMessageForwardSlink fLinkMessage = (ChatMessageForwardSlink) baseChatMessage;
                lastContent = fLinkMessage.getShowContent();
                break;
            case 4:
                lastContent = "[位置]";
                break;
        }
        return lastContent;
    }
}
