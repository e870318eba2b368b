/*
 * Typed result of LiveSeriesFocusReq, parsed from the reply body. It is given the envelope's head,
 * so getStatus still works on it.
 */
package com.veldania.souyue.live.model;

import com.veldania.souyue.live.net.BaseResponse;

/**
 * 关注或取消关注系列的结果：用户现在的关注状态
 */
public class LiveSeriesFocusInfo extends BaseResponse {

    /** 0未关注，1已关注 */
    private int userForeshowStatus;

    public int getUserForeshowStatus() {
        return userForeshowStatus;
    }
}
