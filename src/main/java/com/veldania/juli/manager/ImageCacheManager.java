/*
 * Shared holder that init fills with a universal-image-loader cache: either an LRU memory cache or
 * an LRU disk cache under the app's cache directory. The CacheType argument picks the kind, and
 * each call replaces the cache of that kind.
 */
package com.veldania.juli.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.io.File;
import java.io.IOException;

/**
 * 图片缓存：磁盘或内存LRU（由universal-image-loader实现）
 */
public class ImageCacheManager {

    public enum CacheType {
        DISK, MEMORY
    }

    private static ImageCacheManager instance;
    private DiskCache diskCache;
    private MemoryCache memoryCache;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat,
                     int quality, CacheType type) {
        // For MEMORY, cacheSize becomes the LruMemoryCache limit, and uniqueName, compressFormat
        // and quality are ignored.
        if (type == CacheType.MEMORY) {
            memoryCache = new LruMemoryCache(cacheSize);
            return;
        }
        try {
            // getName() keeps only the last path segment, so a name such as img/thumbs becomes the
            // folder thumbs directly inside the cache directory.
            LruDiskCache cache = new LruDiskCache(new File(context.getCacheDir(), new File(uniqueName).getName()),
                    new Md5FileNameGenerator(), cacheSize);
            cache.setCompressFormat(compressFormat);
            cache.setCompressQuality(quality);
            diskCache = cache;
        } catch (IOException e) {
            // The checked IOException from opening the disk cache is rethrown unchecked, so init
            // fails instead of returning with the disk cache unset.
            throw new IllegalStateException(e);
        }
    }
}
