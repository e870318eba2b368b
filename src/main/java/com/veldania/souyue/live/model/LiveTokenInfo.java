/*
 * Login data handed in by the host app, built in one constructor call. Every field except appId is
 * final.
 */
package com.veldania.souyue.live.model;

/**
 * 宿主应用给出的登录信息
 */
public class LiveTokenInfo {

    private final String userId;
    private final String token;
    private final String userName;
    private final String nickName;
    private final String userImage;
    private final String openid;
    private final String opid;
    private final String private_key;
    private String appId;

    /**
     * Arguments are stored as given, with no checks, so any of them may be null or empty.
     */
    public LiveTokenInfo(String userId, String token, String userName, String nickName, String userImage,
                         String openid, String opid, String private_key, String appId) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
        this.nickName = nickName;
        this.userImage = userImage;
        this.openid = openid;
        this.opid = opid;
        this.private_key = private_key;
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOpid() {
        return opid;
    }

    public String getPrivate_key() {
        return private_key;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Replaces only the app id. The other login values cannot change after construction, so a
     * different login needs a new object.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
