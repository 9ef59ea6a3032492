/*
 * Serializable holder for one global search hit. It carries display data (names, avatar path or a
 * fallback drawable id), the kind of hit, the conversation type used to open a chat, the matched
 * keyword and messages, and a grouping title with a flag saying whether this row shows it. It has
 * no logic beyond getters and setters.
 */
package com.pingan.imui.chat.beans;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 全局搜索的一条结果：联系人(1)、群组(3)、公众号(4)或聊天记录(5)
 */
public class ChatSessionSearchBean implements Serializable {

    /**
     * A fixed serial id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private String nickName;
    private String remarkName;
    private String imagePath;
    /**
     * An Android drawable resource id, which stays 0 until set because int fields default to 0.
     */
    private int defaultHeadImgResId;
    /** 搜索类型 1联系人 3群组 4公众号 5聊天记录 */
    private int searchType;
    /** 打开聊天时的会话类型 friends|room|public */
    private String contactType;
    /** 聊天记录所属会话的类型 */
    private String chatType;
    /**
     * The search text that produced this hit, stored as given with no trimming or case change.
     */
    private String keyword;
    /** 匹配的聊天记录 */
    private List<BaseChatMessage> msgList;
    /** 分类标题 */
    private String catalog;
    /**
     * Stored separately from catalog, so setting a title does not by itself make it shown; it
     * defaults to false.
     */
    private boolean showCatalog;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getDefaultHeadImgResId() {
        return defaultHeadImgResId;
    }

    public void setDefaultHeadImgResId(int defaultHeadImgResId) {
        this.defaultHeadImgResId = defaultHeadImgResId;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<BaseChatMessage> getMsgList() {
        return msgList;
    }

    /**
     * Serializing this bean also writes this list, so its elements must be serializable or writing
     * throws NotSerializableException.
     */
    public void setMsgList(List<BaseChatMessage> msgList) {
        this.msgList = msgList;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public boolean isShowCatalog() {
        return showCatalog;
    }

    public void setShowCatalog(boolean showCatalog) {
        this.showCatalog = showCatalog;
    }
}
