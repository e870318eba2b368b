/*
 * A live row in a series list, adding its watch count to the shared row fields.
 */
package com.veldania.souyue.live.model;

/**
 * 系列里的一场直播
 */
public class LiveListInfo extends BaseDelegatedMod {

    private int watchCount;

    public int getWatchCount() {
        return watchCount;
    }
}
