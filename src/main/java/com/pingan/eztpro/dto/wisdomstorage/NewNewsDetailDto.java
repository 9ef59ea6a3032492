/*
 * Read-only article summary. Every field, including the hot flag, is a string, so hot means the
 * exact text "1", and the publish time is not parsed.
 */
package com.pingan.eztpro.dto.wisdomstorage;

/**
 * 最新信息中的一篇文章：文章 id、标题、作者、是否热门（"1" 为热门）和发布时间。
 */
public class NewNewsDetailDto {

    private String articleId;

    private String tiele;

    private String author;

    private String isHot;

    private String pubLishTiming;

    public String getArticleId() {
        return articleId;
    }

    public String getTiele() {
        return tiele;
    }

    public String getAuthor() {
        return author;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getPubLishTiming() {
        return pubLishTiming;
    }
}
