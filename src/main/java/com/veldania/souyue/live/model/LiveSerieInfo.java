/*
 * Header of a series detail page, parsed by Gson from the liveSerieInfo object in a
 * LiveSeriesListResp. It has getters only, so it is read-only after parsing.
 */
package com.veldania.souyue.live.model;

/**
 * 系列详情的头部：标题、描述、封面、直播数、参与人数和用户的关注状态
 */
public class LiveSerieInfo {

    private String title;
    private String description;
    private String liveThumb;
    private int liveNum;
    private int watchCount;
    /** 0未关注，1已关注 */
    private int userForeshowStatus;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLiveThumb() {
        return liveThumb;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public int getWatchCount() {
        return watchCount;
    }

    /**
     * Uses the same 0/1 values as LiveSeriesFocusInfo, which returns the new value after a
     * LiveSeriesFocusReq.
     */
    public int getUserForeshowStatus() {
        return userForeshowStatus;
    }
}
