/*
 * Serializable record of what a tapped list item opens. The constructor copies id, title and url
 * once from a BaseListData; clickFrom starts null and is set afterwards.
 */
package com.veldania.souyue.module.listmodule;

import java.io.Serializable;

/**
 * 点击列表条目时要打开的内容，以及点击来源
 */
public class BaseInvoke implements Serializable {

    private final long id;
    private final String title;
    private final String url;
    private String clickFrom;

    public BaseInvoke(BaseListData item) {
        id = item.getId();
        title = item.getTitle();
        url = item.getUrl();
    }

    public String getUrl() {
        return url;
    }

    public String getClickFrom() {
        return clickFrom;
    }

    public void setClickFrom(String clickFrom) {
        this.clickFrom = clickFrom;
    }
}
