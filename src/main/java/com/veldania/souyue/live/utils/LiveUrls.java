/*
 * Base address of the live server, used by every request path, plus a builder for the recharge
 * page address.
 */
package com.veldania.souyue.live.utils;

import android.content.Context;
import android.net.Uri;

import live.ui.LiveTokenHelper;

/**
 * 直播服务器的地址
 */
public class LiveUrls {

    public static final String HOST = "http://live.souyue.example/";

    /** 登录用户的充值页面 */
    public static String getRechargeUrl(Context context) {
        // Uri.Builder encodes each value, so a token containing & or = stays one parameter. User
        // id, token and app id are read on every call, so the address follows the current login.
        return Uri.parse(HOST + "recharge").buildUpon()
                .appendQueryParameter("userId", LiveTokenHelper.getUserId())
                .appendQueryParameter("token", LiveTokenHelper.getToken())
                .appendQueryParameter("appId", LiveTokenHelper.getAppId())
                .build().toString();
    }
}
