/*
 * Answers the live module's requests on behalf of the app. It reports the login state, builds a
 * LiveTokenInfo from the current user, starts the login and profile screens, opens flagged links
 * in CommonWebActivity and forwards shares to ShareManager. For the boolean methods, true tells
 * the module that the app handled the request, and false leaves it to the module. Screens start
 * from the context passed in, with FLAG_ACTIVITY_NEW_TASK added when that context is not an
 * Activity.
 */
package com.veldania.souyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.live.LiveManager;
import com.veldania.souyue.live.activity.CommonWebActivity;
import com.veldania.souyue.live.model.LiveShareInfo;
import com.veldania.souyue.live.model.LiveTokenInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.share.ShareManager;
import com.veldania.souyue.utils.UserManager;
import com.veldania.souyue.wrestle.activity.WrestlePersonActivity;

import account.LoginState;

/**
 * 应用给直播模块的回调：登录用户、登录、个人主页、链接和分享
 */
public class AppLiveCallback implements LiveManager.ShareCallback {

    private final Context context;

    public AppLiveCallback(Context context) {
        // The application context is used to build the token and to share, so the callback does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LiveTokenInfo getTokenInfo() {
        // Returns null when logged out; the user is read only after the login check passes.
        if (!LoginState.isLoggedIn()) {
            return null;
        }
        User user = UserManager.getInstance().getUser();
        // userId is passed as its decimal string, and the app's package name goes last.
        return new LiveTokenInfo(String.valueOf(user.userId()), user.token(), user.userName(), user.nickName(),
                user.image(), user.openid(), user.opid(), user.privateKey(), context.getPackageName());
    }

    /** 用直播模块自己的提示 */
    @Override
    public boolean showToast(String msg) {
        return false;
    }

    /** 直播内容里的链接由应用打开；其他网页用直播模块自己的 */
    @Override
    public boolean openUrl(Context ctx, String url, String title, boolean flag) {
        if (flag) {
            CommonWebActivity.invoke(ctx, url, title);
        }
        return flag;
    }

    @Override
    public void openUserProfile(Context ctx, long userId) {
        Intent intent = new Intent(ctx, WrestlePersonActivity.class);
        // The profile screen receives the id as a string under the key USERID, so 42 becomes "42".
        intent.putExtra("USERID", String.valueOf(userId));
        start(ctx, intent);
    }

    @Override
    public boolean isLogin() {
        return LoginState.isLoggedIn();
    }

    @Override
    public void login(Context ctx) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("Only_Login", true);
        start(ctx, intent);
    }

    @Override
    public void share(LiveShareInfo info) {
        // Shares through the application context, not the live screen's context.
        ShareManager.share(context, info.getTitle(), info.getText(), info.getUrl());
    }

    private static void start(Context ctx, Intent intent) {
        // Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which a start from a
        // non-Activity context needs.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
