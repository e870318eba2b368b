/*
 * Singleton view of the logged-in user that stores nothing itself. Each getId call reads the
 * current id from LiveTokenHelper, so the result follows logins and logouts.
 */
package com.veldania.souyue.live.model;

import android.text.TextUtils;

import live.ui.LiveTokenHelper;

/**
 * 登录的用户
 */
public class MySelfInfo {

    private static final MySelfInfo instance = new MySelfInfo();

    public static MySelfInfo getInstance() {
        return instance;
    }

    /** 登录用户的编号；未登录时为"0" */
    public String getId() {
        String id = LiveTokenHelper.getUserId();
        // A null or empty id becomes "0", so callers always get a non-empty string.
        return TextUtils.isEmpty(id) ? "0" : id;
    }
}
