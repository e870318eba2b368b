/*
 * Adds a publisher id, a creation time and a cover image to a list row. All three are kept as
 * strings exactly as received and have only getters.
 */
package com.veldania.souyue.wrestle.bean;

import com.veldania.souyue.module.listmodule.BaseListData;

/**
 * 一条动态：id、标题与打开的地址在BaseListData里，另有发布者、发布时间与封面
 */
public class WrestleDynamicBean extends BaseListData {

    private String userId;
    private String createTime;
    private String image;

    public String getUserId() {
        return userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImage() {
        return image;
    }
}
