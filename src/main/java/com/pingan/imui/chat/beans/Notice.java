/*
 * Holds one entry of the new-message notification, whose identity is the conversation name and
 * type alone, so two notices for the same conversation compare equal and hash alike whatever their
 * title, content or count.
 */
package com.pingan.imui.chat.beans;

/**
 * 新消息通知栏的一条通知：同一会话（name + type）的消息合并计数
 */
public class Notice {

    private String name;// 会话用户名
    private String type;// 会话类型
    private String nickName;
    private String title;
    private String content;
    private int msgtype;
    /**
     * Not part of equals or hashCode, so changing the count does not move the notice inside a hash
     * set or map.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 同一会话的通知相等，MessageNotification据此合并计数
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Notice)) {
            return false;
        }
        Notice other = (Notice) o;
        // Either field may be null, and two nulls count as equal, so notices with the same name
        // and no type match.
        return equalsText(name, other.name) && equalsText(type, other.type);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps the equals/hashCode contract; e.g. name
        // "a" (hash 97) with a null type gives 97 * 31 + 0 = 3007.
        return (name == null ? 0 : name.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }

    private static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
