/*
 * Sort anchor of a replay entry. LiveReviewListReq sends it back as Gson JSON text, so the field
 * name is the key the server receives.
 */
package com.veldania.souyue.live.model;

import java.io.Serializable;

/**
 * 列表的排序锚点：加载更多时原样发回
 */
public class LiveSortInfo implements Serializable {

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }
}
