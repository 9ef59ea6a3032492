package com.pingan.eztpro.dto.wisdomstorage;

public class NewsText {

    /**
     * These fields have no access modifier, so classes in this package can read and write them
     * directly, bypassing the setters.
     */
    String thinktankId;

    String title;

    String publishTiming;

    String author;

    /**
     * @return the thinktankId
     */
    public String getThinktankId() {
        return thinktankId;
    }

    /**
     * @param thinktankId the thinktankId to set
     */
    public void setThinktankId(String thinktankId) {
        this.thinktankId = thinktankId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the publishTiming
     */
    public String getPublishTiming() {
        return publishTiming;
    }

    /**
     * @param publishTiming the publishTiming to set
     */
    public void setPublishTiming(String publishTiming) {
        this.publishTiming = publishTiming;
    }

    /**
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    String content;

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessors keep the field name, getHTML_ADDRESS/setHTML_ADDRESS, so both the bean
     * property and field-based mapping use HTML_ADDRESS.
     */
    String HTML_ADDRESS;

    /**
     * @return the hTML_ADDRESS
     */
    public String getHTML_ADDRESS() {
        return HTML_ADDRESS;
    }

    /**
     * @param hTML_ADDRESS the hTML_ADDRESS to set
     */
    public void setHTML_ADDRESS(String hTML_ADDRESS) {
        // No this. is needed here, because the parameter hTML_ADDRESS differs from the field only
        // by case.
        HTML_ADDRESS = hTML_ADDRESS;
    }

    String articleId;

    /**
     * @return the articleId
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * @param articleId the articleId to set
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }


}
