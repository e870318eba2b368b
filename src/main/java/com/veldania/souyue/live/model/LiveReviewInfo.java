package com.veldania.souyue.live.model;

import java.io.Serializable;

/**
 * 一条回放
 */
public class LiveReviewInfo implements Serializable {

    private long foreshowId;

    public long getForeshowId() {
        return foreshowId;
    }
}
