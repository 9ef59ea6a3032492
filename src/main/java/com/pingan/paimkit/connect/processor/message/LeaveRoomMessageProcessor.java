/*
 * Handles group notices saying a member left or was kicked. processPacket builds a notice from the
 * packet's notify child and skips it if that packet id is already stored for the group. Otherwise
 * it stores the notice, sends a receipt and hands it to MessageFilter. MessageFilter's onSuccess
 * callback leads to sendMessage, which marks the member as gone (local -1), may move the owner
 * role and refreshes an auto-built group name before notifying the client. onUpdate only posts an
 * "update_ui" event.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

import java.util.List;

public class LeaveRoomMessageProcessor extends MessagePacketProcessor {

    /**
     * Takes only normal, non-receipt notices whose command is a leave or a kick; all four checks
     * are inherited rather than declared here.
     */
    @Override
    public boolean accept(PAPacket packet) {
        return super.accept(packet) && isNormalMessage(packet) && !isReciptMessage(packet)
                && (isLeaveRoomMessage(packet) || isKickRoomMessage(packet));
    }

    /**
     * Duplicate check keyed by group username and packet id, done through a fresh BaseProcessing
     * each call.
     */
    public boolean isExistMsg(String from, String packetId){
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.isExistMsg(from, packetId);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        PALog.i("LeaveRoomMessageProcessor", "tavi"+packet.toString());
        final String from = packet.getAttribute("from");
        // leavejid names the member who left or was kicked; its username is used later as the
        // member row key.
        final String leaveuserjid = packet.getValue("notify", "leavejid");
        final String ownerJid = JidManipulator.Factory.create(). getUsername(packet.getValue("notify", "ownerJid"));
        String content = packet.getValue("notify", "content");
        BaseProcessing baseProcessing = new BaseProcessing();
        // The notice is typed "KICK_ROOM" for both leave and kick packets, so stored rows do not
        // tell the two apart.
        final ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(from,
                content, packet.getPacketID(), "KICK_ROOM");
        // The key is read as "createcst"; Long.valueOf throws NumberFormatException when that
        // value is missing or not numeric, before anything is stored.
        String msgTime = packet.getValue("notify", "createCST".toLowerCase());
        msg.setMsgCreateCST(Long.valueOf(msgTime));
        //判断是否是离线消息
        boolean isOfflineMessage = isOfflineNotify(packet);
        msg.setoffLineMessage(isOfflineMessage);
        final String username = JidManipulator.Factory.create().getUsername(from);
        final String leavename = JidManipulator.Factory.create().getUsername(leaveuserjid);
        // 若在数据库中已存在，则过滤该条消息
        if (isExistMsg(username, msg.getMsgPacketId())) {
            return true;
        }else{
            // The DAO is scoped to the group username, so the notice lands in that group's history
            // before the receipt goes out.
            ChatMessgeDao dao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
            dao.insertMessage(msg);
            // 发送级别回执
            sendRecipt(packet);
            // 判断是否为离线消息
            MessageFilter.getInstance().filterOffLineMessage( msg,new MessageFilter.NotifyListener() {
                @Override
                public void onSuccess(BaseChatMessage message,boolean isExcuteService, boolean isUpdate) {
                    PALog.e("notify", "------------发送客户端------------"+message.getShowContent());
                    sendMessage(username,leavename, packet, ownerJid, message,isExcuteService, isUpdate);
                }

                @Override
                public void onUpdate() {
                    String jid = PMDataManager.getInstance().getJid();
                    //更新
                    EventMessage message_after = new EventMessage(1, jid ,"update_ui");
                    PAConnectManager.getInstace().sendClient(message_after,1);
                }
            });

            PALog.i("LeaveRoomMessageProcessor+最后返回结果", super.processPacket(packet)+"");
            return super.processPacket(packet);
        }


    }

    /**
     * An offline notice that MessageFilter does not ask to execute goes to the client with no
     * table changes. Otherwise membership is updated first, and the client is notified only when
     * both the group and member names are non-empty.
     */
    public void sendMessage(String from,String leaveName, PAPacket packet, String ownerJid, BaseChatMessage msg,boolean isExcuteService,boolean isUpdate){
        PALog.e(TAG, "是否处理业务...msg:"+msg.getShowContent()+","+(!msg.isoffLineMessage()||isExcuteService));
        //离线消息则不处理而直接发送
        if(msg.isoffLineMessage()&&!isExcuteService){
            PALog.i(TAG, "向客户端发送通知消息");
            IMController.sendChatMessage(msg, isUpdate);
        }else{
            GroupMemeberDao dao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
            if (!(TextUtils.isEmpty(from) || TextUtils.isEmpty(leaveName))) {
                // 退出群
                if (isLeaveRoomMessage(packet)) {
                    // The owner role is reassigned only when marking the leaver succeeded and the
                    // packet named an owner; the role goes to ownerJid's row in the same group.
                    if (dao.updateGroupMemberLocal(from, leaveName,
                            -1)) {
                        if (!TextUtils.isEmpty(ownerJid)) {
                            dao.updateGroupMemberColumn(
                                    "member_role",
                                    "owner",
                                    from, ownerJid);
                        }

                        updateGroupNickName(from);
                    }
                } else if (isKickRoomMessage(packet)) {
                    // When the kicked member is the logged-in user, the whole group is flagged -1
                    // first. The member row and group name are updated only if that group update
                    // succeeds.
                    if (CommonUtils.checkIsLoginUser(leaveName)) {
                        PALog.i("LeaveRoomMessageProcessor", "被踢出群:groupid:"+from+",username:"+leaveName);
                        GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
                        if (groupDao.updateGroupLocal(from, -1)) {
                            dao.updateGroupMemberLocal(from, leaveName,
                                    -1);
                            updateGroupNickName(from);
                        }
                    } else {
                        if (dao.updateGroupMemberLocal(from, leaveName,
                                -1)) {
                            updateGroupNickName(from);
                        }
                    }
                }
                //UI刷新
                IMController.sendChatMessage(msg, isUpdate);
            }

        }

    }

    /**
     * Rebuilds the group's nick_name from its members, but only while its name status is "0";
     * groups with any other status keep their stored name.
     */
    private void updateGroupNickName(String groupid) {
        GroupMemeberDao dao = new GroupMemeberDao(
                PMDataManager.defaultDbHelper());
        GroupDao groupdao = new GroupDao(
                PMDataManager.defaultDbHelper());
        GroupContact group = groupdao.getGroup(groupid);
        if (null != group) {
            String nickname = "0";
            if (nickname.equals(group.getNamestatus())) {
                List<GroupMemberContact> list = dao.getAllMembersFilterLeave(groupid);
                String memberStr = "";
                int sum = 0;
                // Takes the first three members in list order whose local value is not -1, joined
                // by commas. For example, a, b(-1), c, d, e gives "a,c,d", and an empty list
                // writes "".
                for (int i = 0; i < list.size(); i++) {
                    if (sum < 3 && list.get(i).getLoacl() != -1) {
                        if (sum == 0) {
                            memberStr = list.get(i).getUserName();
                        } else {
                            memberStr = memberStr + ","
                                    + list.get(i).getUserName();
                        }
                        sum++;
                    }
                }
                PALog.e("NotifyMessage", "groupId:" + groupid + ",更新群名称:"+memberStr);
                groupdao.updateGroupByColumnName(groupid, "nick_name", memberStr);
            }
        }
    }

}
