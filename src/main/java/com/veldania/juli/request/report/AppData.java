/*
 * Posts usage reports through RequestManager. Each method takes a fresh copy of the ConnectUrl
 * params, adds event fields for ad events, and sends it to a UrlConfig address. init creates the
 * shared instance along with a static ImageLoader and display options that cache in memory and on
 * disk. getInstance returns null until init has run, and RequestManager and ConnectUrl must be
 * initialised first.
 */
package com.veldania.juli.request.report;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.juli.bean.AdvertBean;
import com.veldania.juli.config.UrlConfig;
import com.veldania.juli.manager.RequestManager;
import com.veldania.juli.request.ConnectUrl;

import java.util.Map;

/**
 * 应用打开/关闭与广告点击/下载的上报
 */
public class AppData {

    public static ImageLoader imgloader;
    public static DisplayImageOptions options;
    private static AppData instance;

    public static void init(Context context) {
        imgloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        instance = new AppData();
    }

    public static AppData getInstance() {
        return instance;
    }

    public void setOpenAppData() {
        RequestManager.post(UrlConfig.OPEN_APP, ConnectUrl.getParams());
    }

    public void setCloseAppData() {
        RequestManager.post(UrlConfig.CLOSE_APP, ConnectUrl.getParams());
    }

    public void setAdDownloadData(AdvertBean bean, int flag) {
        RequestManager.post(UrlConfig.AD_DOWNLOAD, adParams(bean, flag));
    }

    public void setAdClickData(AdvertBean bean, int flag) {
        RequestManager.post(UrlConfig.AD_CLICK, adParams(bean, flag));
    }

    private Map<String, String> adParams(AdvertBean bean, int flag) {
        // This is a copy from getParams, so type, event_url and flag stay in this request only.
        Map<String, String> params = ConnectUrl.getParams();
        params.put("type", bean.getType());
        params.put("event_url", bean.getEvent_url());
        // flag is sent as its decimal string, so 1 becomes "1".
        params.put("flag", String.valueOf(flag));
        return params;
    }
}
