/*
 * Holds string constants for the chat UI, chiefly the conversation kind identifiers that the
 * notification code compares with the type derived from a jid.
 */
package com.pingan.imui.chat;

/**
 * 常量表
 *
 */
public class Constants {

    /**
     * 聊天相关常量
     *
     */
    public interface chat {

        public interface chatType{
            //联系人类型
            String CONTACT_TYPE_FRIEND = "contact";
            String CONTACT_TYPE_WORK = "work";
            String CONTACT_TYPE_SELF = "self";
            String CONTACT_TYPE_PERSONNEL = "personnel";
            String CONTACT_TYPE_ROOM = "room";
            String CONTACT_TYPE_PUBLIC = "public";
        }
        public interface MessageType{
        }

    }

}
