/*
 * Singleton giving one shared access point to the image loader's disk cache, so callers can look
 * up downloaded image files by key.
 */
package com.veldania.souyue.im.util;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片工具：图片加载器的磁盘缓存
 */
public class PhotoUtils {

    private static final PhotoUtils instance = new PhotoUtils();

    public static PhotoUtils getInstance() {
        return instance;
    }

    /** 图片加载器自己的磁盘缓存；没有缓存的文件时get返回null */
    public DiskCache getDiskCache() {
        return ImageLoader.getInstance().getDiskCache();
    }
}
