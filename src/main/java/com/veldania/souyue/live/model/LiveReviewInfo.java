/*
 * One replay entry in the user's replay list, filled by Gson. It is Serializable along with its
 * LiveSortInfo, so the whole entry can be serialized.
 */
package com.veldania.souyue.live.model;

import java.io.Serializable;

/**
 * 一条回放
 */
public class LiveReviewInfo implements Serializable {

    /**
     * liveId and foreshowId together are what LiveReviewDeleteReq needs to remove this entry.
     */
    private long liveId;
    private long foreshowId;
    private String title;
    private long watchCount;
    private int isPrivate;
    /**
     * The last entry's anchor is passed as lastSort to LiveReviewListReq to get the next page.
     */
    private LiveSortInfo sortInfo;

    public long getLiveId() {
        return liveId;
    }

    public long getForeshowId() {
        return foreshowId;
    }

    public String getTitle() {
        return title;
    }

    public long getWatchCount() {
        return watchCount;
    }

    /** 1为私密 */
    public int getIsPrivate() {
        return isPrivate;
    }

    public LiveSortInfo getSortInfo() {
        return sortInfo;
    }
}
