/*
 * Follows or unfollows a user at user/follow. There is no result class, so the reply stays the
 * plain envelope.
 */
package com.veldania.souyue.live.net.req;

import com.veldania.souyue.live.net.BaseRequest;
import com.veldania.souyue.live.net.HttpCallback;

/**
 * 关注或取消关注一个用户
 */
public class FollowRequest extends BaseRequest {

    public FollowRequest(int requestId, HttpCallback callback) {
        super(requestId, callback, "user/follow", null);
    }

    /** @param action "add"关注，"del"取消关注 */
    public void setParams(String userId, String followUserId, String action) {
        put("userId", userId);
        put("followUserId", followUserId);
        put("action", action);
    }
}
