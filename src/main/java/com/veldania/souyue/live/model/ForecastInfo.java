/*
 * A forecast row in a series list, adding its start time to the shared row fields.
 */
package com.veldania.souyue.live.model;

/**
 * 系列里的直播预告：开播时间
 */
public class ForecastInfo extends BaseDelegatedMod {

    private long beginTime;

    public long getBeginTime() {
        return beginTime;
    }
}
