/*
 * Read-only profile data for the personal center. No field has a setter, so values come from
 * deserialization, and counts missing from the data read as 0.
 */
package com.veldania.souyue.wrestle.bean;

/**
 * 个人中心的资料
 */
public class NewPersonalCenterInfo {

    private String nickname;
    private String signature;
    private int followers;// 粉丝数
    private int following;// 关注数
    /**
     * Any value other than 1 reads as not followed.
     */
    private int isFans;// 1：当前用户已关注
    private String head_img;

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsFans() {
        return isFans;
    }

    public String getHead_img() {
        return head_img;
    }
}
