/*
 * A live-now row in a series list, adding its online count to the shared row fields.
 */
package com.veldania.souyue.live.model;

/**
 * 系列里正在直播的一场：在线人数
 */
public class LiveStatInfo extends BaseDelegatedMod {

    private int watchCount;

    public int getWatchCount() {
        return watchCount;
    }
}
