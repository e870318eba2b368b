/*
 * A sub-series row in a series list, adding its live count to the shared row fields.
 */
package com.veldania.souyue.live.model;

/**
 * 系列里的子系列
 */
public class LiveSeries extends BaseDelegatedMod {

    private int liveNum;

    public int getLiveNum() {
        return liveNum;
    }
}
