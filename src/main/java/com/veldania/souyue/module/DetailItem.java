/*
 * Serializable set of values for opening a detail page. Fields are set one by one, and only url
 * can be read back through this class.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

/**
 * 打开详情页所需的信息
 */
public class DetailItem implements Serializable {

    private String keyword;
    private String srpId;
    private String url;
    private String title;
    /**
     * interestId and blogId stay 0 when never set; the String fields stay null.
     */
    private long interestId;
    private long blogId;
    private String id;
    private String category;
    private String description;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSrpId(String srpId) {
        this.srpId = srpId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * No checks are made; the last value set wins.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public void setBlogId(long blogId) {
        this.blogId = blogId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
