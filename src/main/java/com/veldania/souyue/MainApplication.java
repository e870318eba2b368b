/*
 * Keeps the running Application in a static field for getInstance. In onCreate it configures the
 * global ImageLoader once, then initialises LiveSdk and registers an AppLiveCallback with
 * LiveManager. getInstance returns null until onCreate has run.
 */
package com.veldania.souyue;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldania.souyue.live.LiveManager;
import com.veldania.souyue.live.LiveSdk;

/**
 * 应用：保存应用Context，初始化图片加载和直播模块
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Skips configuration when the shared ImageLoader was already initialised elsewhere in the
        // process.
        if (!ImageLoader.getInstance().isInited()) {
            // The disk cache size is 50 * 1024 * 1024 = 52,428,800 bytes.
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .diskCacheSize(50 * 1024 * 1024)// 有限的磁盘缓存：没有缓存的图片时get返回null
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
                    .build());
        }
        LiveSdk.init(this);
        // The callback gets this Application, and it keeps only the application context.
        LiveManager.getInstance().setShareCallback(new AppLiveCallback(this));
    }
}
