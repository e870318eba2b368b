/*
 * Read-only view of one hot-search entry. Every field is private and has only a getter, so values
 * come from deserialization; invokeType decides how a tap opens it.
 */
package com.veldania.souyue.module.listmodule;

/**
 * 一条热搜：点击时按invokeType打开（10关键词详情，24圈子帖子）
 */
public class HotSearchItemData {

    private int invokeType;
    private String keyword;
    private String srpId;
    private String url;
    private String title;
    /**
     * Reads 0 when absent from the source data, because a primitive long defaults to 0.
     */
    private long interestId;
    private long blogId;
    private long id;
    private String category;
    private String desc;

    public int getInvokeType() {
        return invokeType;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSrpId() {
        return srpId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getInterestId() {
        return interestId;
    }

    public long getBlogId() {
        return blogId;
    }

    public long getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getDesc() {
        return desc;
    }
}
