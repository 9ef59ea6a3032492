/*
 * Handles group notices for a name change, a portrait change or a join. processPacket maps the
 * packet command to a notice type, builds the notice and drops it if that packet id is already
 * stored for the group. Otherwise it stores the notice, sends a receipt and lets MessageFilter
 * decide through callbacks. onSuccess calls sendMessage, which writes a new name or image to the
 * group row unless the notice is offline and not executed. sendMessage then always forwards the
 * notice to the client.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

/**
 * 群信息变更通知
 */
public class UpdateRoomMessageProcessor extends MessagePacketProcessor {
    private static final String TAG = UpdateRoomMessageProcessor.class.getSimpleName();

    @Override
    public boolean accept(PAPacket packet) {
        // Accepts name or portrait change and join notifications, and excludes receipts.
        return super.accept(packet)
                && isNormalMessage(packet)
                && !isReciptMessage(packet)
                && (isUpdateRoomNameMessage(packet) || isUpdateRoomImageMessage(packet)
                || "JOIN_ROOM".equals(packet.getValue("notify", "command")));
    }

    /**
     * Duplicate check keyed by the group username and packet id.
     */
    public boolean isExistMsg(String username, String packetId){
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.isExistMsg(username, packetId);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        // groupJid is only the username part of "from"; the full attribute is still what the
        // notice is built from.
        final String groupJid = JidManipulator.Factory.create().getUsername(packet.getAttribute("from"));
        final String newRoomName = packet.getValue("notify", "newroomname");
        final String newRoomImg = packet.getValue("notify", "newalbumurl");
        String from = packet.getAttribute("from");
        BaseProcessing baseProcessing = new BaseProcessing();
        // A join notice changes nothing here; the open group settings reload their members on it.
        String command = isUpdateRoomNameMessage(packet)?"UPDATE_ROOM_NAME":isUpdateRoomImageMessage(packet)?"UPDATE_ROOM_IMG":"JOIN_ROOM";
        final ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(from,
                packet.getValue("notify", "content"), packet.getPacketID(), command);
        // Read as "createcst"; a missing or non-numeric value makes Long.valueOf throw before the
        // notice is stored.
        String msgTime = packet.getValue("notify", "createCST".toLowerCase());
        msg.setMsgCreateCST(Long.valueOf(msgTime));
        //判断是否是离线消息
        boolean isOfflineMessage = isOfflineNotify(packet);
        msg.setoffLineMessage(isOfflineMessage);
        // 若在数据库中已存在，则过滤该条消息
        if (isExistMsg(groupJid, msg.getMsgPacketId())) {
            return true;
        }else{
            ChatMessgeDao dao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupJid);
            dao.insertMessage(msg);
            // 发送级别回执
            sendRecipt(packet);
            // The callback reads the resolved command through this final copy, alongside the
            // captured name and image values.
            final String finalCommand = command;
            // 判断是否为离线消息
            MessageFilter.getInstance().filterOffLineMessage( msg,new MessageFilter.NotifyListener() {
                @Override
                public void onSuccess(BaseChatMessage message,boolean isExcuteService,boolean isUpdate) {
                    PALog.e("notify", "------------发送客户端------------"+message.getShowContent());
                    sendMessage(groupJid,  packet, newRoomName, newRoomImg,message,finalCommand,isExcuteService,isUpdate);
                }

                @Override
                public void onUpdate() {
                    String jid = PMDataManager.getInstance().getJid();
                    //更新
                    EventMessage message_after = new EventMessage(1, jid ,"update_ui");
                    PAConnectManager.getInstace().sendClient(message_after,1);
                }
            });

            return super.processPacket(packet);
        }
    }

    /**
     * Derives the offline flag again from the packet rather than reading msg. An offline notice
     * not marked for execution only logs, and the group row is left unchanged.
     */
    public void sendMessage(String groupJid,PAPacket packet, String newRoomName, String newRoomImg, BaseChatMessage msg,String command,boolean isExcuteService,boolean isUpdate){
        //判断是否是离线消息
        boolean isOfflineMessage = isOfflineNotify(packet);
        //离线消息则不处理而直接发送
        if(isOfflineMessage&&!isExcuteService){
            PALog.i(TAG, "向客户端发送通知消息");
        }else{
            if (!TextUtils.isEmpty(groupJid)) {
                // 更新
                ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());
                // New values are passed on without an emptiness check; JOIN_ROOM matches neither
                // branch and writes nothing.
                if("UPDATE_ROOM_NAME".equals(command)) {
                    chatDao.updateGroupName(groupJid, newRoomName);
                } else  if("UPDATE_ROOM_IMG".equals(command)) {
                    chatDao.updateGroupHeadImg(groupJid, newRoomImg);
                }
            }
        }
        // Reached in every case, including an empty groupJid, so the client always receives the
        // notice.
        IMController.sendChatMessage(msg, isUpdate);

    }

    /**
     * 是否为更新群名称的消息
     */
    private boolean isUpdateRoomNameMessage(PAPacket pac) {
        // Both predicates need a notify child in the "paic:msg:note" namespace, so a packet
        // without it matches neither.
        XmlItem notifyElement = pac.getChild("notify");
        return notifyElement != null
                && "paic:msg:note".equals(notifyElement.getNamespace())
                && "UPDATE_ROOMNAME".equals(notifyElement
                .getValue("command"));
    }

    /**
     * 是否为更新群图像的消息
     */
    private boolean isUpdateRoomImageMessage(PAPacket pac) {
        XmlItem notifyElement = pac.getChild("notify");
        return notifyElement != null
                && "paic:msg:note".equals(notifyElement.getNamespace())
                && "UPDATE_ROOM_PORTRAIT".equals(notifyElement
                .getValue("command"));
    }
}
