/*
 * Share payload with getters and setters. Each field starts as an empty string, so a getter
 * returns null only after its setter has been given null.
 */
package com.jallenia.base.data.bean;

/**
 * 微信分享内容。
 */
public class ShareData {
    /**
     * The accessors keep the snake_case field name as it stands, as getImg_url and setImg_url.
     */
    private String img_url = "";
    private String description = "";
    private String title = "";
    private String url = "";

    public String getImg_url() { return img_url; }

    public void setImg_url(String img_url) { this.img_url = img_url; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
