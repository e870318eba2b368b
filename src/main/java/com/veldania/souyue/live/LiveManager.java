/*
 * Process-wide holder for the callbacks the host app supplies to the live module: the host calls
 * setShareCallback, and live code fetches the callback with getShareCallback whenever it needs
 * login state, a login screen, toasts, web pages, profiles or sharing. Until it is set,
 * getShareCallback returns null, so callers must check before using it.
 */
package com.veldania.souyue.live;

import android.content.Context;

import com.veldania.souyue.live.model.LiveShareInfo;
import com.veldania.souyue.live.model.LiveTokenInfo;

/**
 * 保存宿主应用的回调：登录信息、登录、提示、网页、个人主页和分享
 */
public final class LiveManager {

    /** 宿主应用实现的回调 */
    public interface ShareCallback {

        /** 登录用户的信息；未登录时为null */
        LiveTokenInfo getTokenInfo();

        /** 宿主显示了提示时返回true */
        boolean showToast(String msg);

        /** 宿主打开了网页时返回true；flag为true时是直播内容里的链接 */
        boolean openUrl(Context context, String url, String title, boolean flag);

        void openUserProfile(Context context, long userId);

        boolean isLogin();

        void login(Context context);

        void share(LiveShareInfo info);
    }

    private static final LiveManager instance = new LiveManager();
    private ShareCallback shareCallback;

    public static LiveManager getInstance() {
        return instance;
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }
}
