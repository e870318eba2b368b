/*
 * Immutable snapshot of a user's identity and credentials. Every field is final and set once by
 * the constructor, so updating a user means building a new instance.
 */
package com.veldania.souyue.module;

/**
 * 用户：编号为0的是游客
 */
public class User {

    private final long userId;
    private final String userName;
    private final String nickName;
    private final String image;
    private final String token;
    private final String openid;
    private final String opid;
    private final String privateKey;

    public User(long userId, String userName, String nickName, String image, String token,
                String openid, String opid, String privateKey) {
        // A zero userId marks a guest by the class note; the constructor does not check the value.
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.image = image;
        this.token = token;
        this.openid = openid;
        this.opid = opid;
        this.privateKey = privateKey;
    }

    public long userId() {
        return userId;
    }

    public String userName() {
        return userName;
    }

    public String nickName() {
        return nickName;
    }

    public String image() {
        return image;
    }

    public String token() {
        return token;
    }

    public String openid() {
        return openid;
    }

    public String opid() {
        return opid;
    }

    public String privateKey() {
        return privateKey;
    }
}
