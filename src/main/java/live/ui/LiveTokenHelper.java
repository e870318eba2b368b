/*
 * Connects the live module to its host app through static calls. Most calls forward to the share
 * callback held by LiveManager. showToast and openWebPage fall back to the module's own toast or
 * web page when that callback returns false. Each user getter reads token info through
 * loadTokenInfo and returns an empty string when no token object is available.
 */
package live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.veldania.souyue.live.LiveManager;
import com.veldania.souyue.live.activity.CommonWebActivity;
import com.veldania.souyue.live.model.LiveShareInfo;
import com.veldania.souyue.live.model.LiveTokenInfo;
import com.veldania.souyue.live.utils.ChannelUtils;
import com.veldania.souyue.live.utils.LiveToast;
import com.veldania.souyue.live.utils.LiveUrls;

/**
 * 调用第三方获取信息的接口
 */
public class LiveTokenHelper {
    private static String TAG = LiveTokenHelper.class.getName();
    /**
     * When non-null, loadTokenInfo returns this object instead of the callback's token, after
     * copying the callback's app id into it.
     */
    private static LiveTokenInfo cachedToken;

    /**
     * 获取token
     */
    public static String getToken() {
        // Starts with an empty string so a missing token object yields "" instead of null; the
        // other getters follow the same pattern.
        String token = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) token = sdkData.getToken();
        return token;
    }

    public static String getUserName() {
        String userName = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) userName = sdkData.getUserName();
        return userName;
    }

    public static String getNickName() {
        String nick = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) nick = sdkData.getNickName();
        return nick;
    }

    public static String getUserImage() {
        String userImg = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) userImg = sdkData.getUserImage();
        return userImg;
    }

    public static String getUserId() {
        String userId = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) userId = sdkData.getUserId();
        return userId;
    }

    public static String getOpenid() {
        String openid = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) openid = sdkData.getOpenid();
        return openid;
    }

    public static String getOpid() {
        String opid = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) opid = sdkData.getOpid();
        return opid;
    }

    public static String getPrivateKey() {
        String privateKey = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null) privateKey = sdkData.getPrivate_key();
        return privateKey;
    }

    public static String getAppId() {
        String appid = "";
        LiveTokenInfo sdkData = loadTokenInfo();
        if (sdkData != null){
        	appid = sdkData.getAppId();
        }
        return appid;
    }

    public static String getDeviceModel() {
        // Device model as reported by the platform's Build class.
        return Build.MODEL;
    }

    private static LiveTokenInfo loadTokenInfo() {
    	// The host callback is asked for fresh token info on every call. With a cached token, the
    	// callback's token must be non-null, because its app id is read.
    	LiveTokenInfo sdkData = LiveManager.getInstance().getShareCallback().getTokenInfo();
        if (cachedToken != null) {
            cachedToken.setAppId(sdkData.getAppId());
            sdkData = cachedToken;
        }
        return sdkData;
    }

    public static void showToast(Context context, String msg) {
        // The callback returns true when it showed the message itself; otherwise the module's own
        // toast is used.
        if (!LiveManager.getInstance().getShareCallback().showToast(msg)){
            LiveToast.show(context, msg);
        }
    }

    public static void openWebPage(Context context, String url, String title) {
        // The false argument to openUrl differs from openLink's true. Only when the callback
        // declines does the module's CommonWebActivity open the page.
        if (!LiveManager.getInstance().getShareCallback().openUrl(context, url, title, false)){
            CommonWebActivity.invoke(context, url, title);
        }
    }

    public static String getVersionName(Context context) {
        Resources res = context.getResources();
        // The string resource is looked up by name in the host package at runtime. If it is
        // missing, getIdentifier returns 0 and getString throws Resources.NotFoundException.
        int resId = res.getIdentifier("souyue_sdk_VersionName", "string", context.getPackageName());
        return context.getResources().getString(resId);
    }

    public static String getAppChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }

    /**
     * 按用户id查看用户的资料。
     *
     * @param hostId  用户编号
     * @param context
     */
    public static void openProfile(Context context, long hostId) {
    	LiveManager.getInstance().getShareCallback().openUserProfile(context, hostId);
    }

    /**
     * 启动充值界面
     *
     * @param activity    Activity
     * @param requestCode 请求码
     */
    public static void openRecharge(Activity activity, int requestCode) {
        // The recharge page is opened in the module's own web activity with a fixed title, not
        // through the host callback.
        CommonWebActivity.invoke(activity,LiveUrls.getRechargeUrl(activity),"充值页面", 1);
    }

    public static void onActivityCreate(Activity activity) {
    }

    public static void onActivityDestroy(Activity activity) {
    }

    public static boolean isLoggedIn() {
        // Login state comes only from the host callback; nothing is stored here.
        return LiveManager.getInstance().getShareCallback().isLogin();
    }

    /**
     * 启动登录界面
     *
     * @param context Context
     */
    public static void login(Context context) {
    	LiveManager.getInstance().getShareCallback().login(context);
    }

    /**
     * 启动登录界面
     *
     * @param activity    Activity
     * @param requestCode 请求码
     */
    public static void startLogin(Activity activity, int requestCode) {
    	// Starts the same host login flow as login(Context), passing the activity as the context.
    	LiveManager.getInstance().getShareCallback().login(activity);
    }

    /**
     * 打开链接
     *
     * @param context   Context
     * @param url       String
     * @param title     String
     */
    public static void openLink(Context context, String url, String title) {
    	// Passes true to openUrl and has no fallback, unlike openWebPage.
    	LiveManager.getInstance().getShareCallback().openUrl(context, url, title, true);
    }

    /**
     * 分享
     *
     * @param info
     */
    public static void share(LiveShareInfo info) {
    	// Sharing is handed entirely to the host callback.
    	LiveManager.getInstance().getShareCallback().share(info);
    }
}
