/*
 * Article row whose fields are all read-only strings except isRead, the only field with a setter,
 * so the local read state can be marked after loading. The flags are text values such as "1" and
 * "Y", not booleans.
 */
package com.pingan.eztpro.dto.wisdomstorage;

/**
 * 频道文章列表中的一篇文章。isHead、isHot 为 "1" 时显示头条、热门标记，
 * isRead 为 "Y" 表示本机已读过（由本地记录设置）。
 */
public class News {

    private String articleId;

    private String title;

    private String author;

    private String isHead;

    private String isHot;

    private String isRead;

    private String publishTiming;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getIsHead() {
        return isHead;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getPublishTiming() {
        return publishTiming;
    }
}
