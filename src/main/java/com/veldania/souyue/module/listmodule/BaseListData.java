/*
 * Common base for list rows. Only viewType has a setter; id, title and url can only be filled by
 * Gson, as in the list request.
 */
package com.veldania.souyue.module.listmodule;

/**
 * 列表条目的基类：展示类型、标题与点击打开的地址
 */
public class BaseListData {

    private int viewType;
    private long id;
    private String title;
    private String url;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
