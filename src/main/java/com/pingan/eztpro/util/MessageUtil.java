/*
 * Loads message lists from the server and turns each JSON entry into a DTO with Gson. Also decides
 * whether to show a dialog asking the user to turn on message reminders. Both list loaders return
 * an empty or partly filled list rather than throwing when the reply is missing or malformed. The
 * reminder prompt depends on two SharedPreferences entries read through SpUtils: a flag that must
 * equal "true", and the time of the last decline, which checkUpDate turns into a once-per-day
 * limit.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.dto.message.MessageDto;
import com.pingan.eztpro.dto.message.SystemMessageDto;
import com.pingan.eztpro.net.MyHttpFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageUtil {

    private static final String TAG = MessageUtil.class.getSimpleName();


    /**
     * 获取企业/外部专家 消息列表
     */
    public static List<MessageDto> getMessages(String userKind,String messageKind,int pageNum,Context context) {
        // Entries are added as they are parsed, so a failure partway through keeps the earlier
        // ones. A null reply throws NullPointerException inside the try and yields an empty list.
        List<MessageDto> messageList = new ArrayList<MessageDto>();
        MyHttpFactory factory = new MyHttpFactory(context);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userRoleCode", userKind);
        map.put("messageKind", messageKind);
        map.put("pageNumber", pageNum);
        // Page size is fixed at 48; pageNum is sent as given.
        map.put("pageSize", 48);
        JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + "do/app/list/listMessage.do", map);
        try {
            JSONArray array = resultByPOST.getJSONArray("resultBody");
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                MessageDto md = gson.fromJson(data.toString(), MessageDto.class);
                messageList.add(md);
            }
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }
        return messageList;
    }

    /**
     * 获取系统消息列表
     */
    public static List<SystemMessageDto> getSystemMessages(Context context) {
        List<SystemMessageDto> systemMessageList = new ArrayList<SystemMessageDto>();
        MyHttpFactory factory = new MyHttpFactory(context);
        Map<String, Object> map = new HashMap<String, Object>();
        // This lookup runs before the try block, so anything it throws reaches the caller instead
        // of producing an empty list.
        map.put("idUserInfo", AppState.result.getUserInfoDto().getIdUserInfo());
        map.put("userRoleCode", AppState.UserState);
        JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + "do/app/message/listSystemMessage.do", map);
        try {
            // System messages sit one level deeper than in getMessages, under
            // resultBody.systemMsgs.
            JSONArray array = resultByPOST.getJSONObject("resultBody").getJSONArray("systemMsgs");
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                SystemMessageDto md = gson.fromJson(data.toString(), SystemMessageDto.class);
                systemMessageList.add(md);
            }
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }
        return systemMessageList;
    }

    /**
     * check messages receive
     */
    public static void checkMessageReceived(Context context, int type) {
        // The dialog appears only when more than a day has passed since the last decline and the
        // stored flag equals "true". Type 0 selects the activity wording, and any other value
        // selects the project wording.
        if (checkUpDate(context)) {
            String isOpenRecivedMessage = SpUtils.getValueFromSP(context, "isOpenRecivedMessage");
            if ("true".equals(isOpenRecivedMessage)) {
                String str;
                if (type == 0) {
                    str = "开启活动提醒，主管反馈的内容可以及时查看";
                } else {
                    str = "开启项目提醒，项目动态可随时跟踪查看";
                }
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(str)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Accepting stores "false", so later calls skip the dialog until
                                // the flag holds "true" again.
                                SpUtils.setValueToSP(context, "isOpenRecivedMessage", "false");
                                Toast.makeText(context, "消息提醒已开启", Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Declining stores the current time in milliseconds as a decimal string;
                        // checkUpDate reads it back and suppresses the prompt for the next 24
                        // hours.
                        SpUtils.setValueToSP(context, SP_ISOPENRECIVED_DATE, new Date().getTime() + "");
                    }
                }).setCancelable(false).create().show();
            }
        }
    }

    /**
     * Preference key for the last decline time, shared by checkMessageReceived and checkUpDate.
     */
    private static final String SP_ISOPENRECIVED_DATE = "isOpenRecivedMessagedate";

    // 距上次选择"暂不开启"是否已超过一天
    public static boolean checkUpDate(Context context) {
        String oldDatestr = SpUtils.getValueFromSP(context, SP_ISOPENRECIVED_DATE);
        // A missing or unparsable stored value leaves 0, so the difference becomes the whole
        // current epoch time and the check passes.
        long oldDate = 0;
        try {
            oldDate = Long.parseLong(oldDatestr);
        } catch (Exception E) {
        }
        long newDate = new Date().getTime();
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int before being widened to long.
        // Example: a decline stored at 1,000,000 with now at 87,400,000 gives exactly 86,400,000,
        // which is not greater, so the result is false; one millisecond later it returns true.
        return (newDate - oldDate) > 24 * 60 * 60 * 1000;
    }

}
