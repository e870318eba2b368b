/*
 * Derives the cache state from the time HttpManager records for a URL, treating an empty URL or a
 * zero time as no cache.
 */
package com.veldania.souyue.fragment;

import android.text.TextUtils;

import http.HttpManager;

/**
 * 请求地址的缓存状态：0无缓存，1缓存未过期，2缓存已过期
 */
public class SearchTypeHelper {

    private static final long CACHE_FRESH_MS = 10 * 60 * 1000;

    public static int getType(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        long time = HttpManager.getInstance().getCacheTime(url);
        if (time == 0) {
            return 0;
        }
        // Fresh means under ten minutes old: cached nine minutes ago gives 1, ten minutes or more
        // gives 2.
        return System.currentTimeMillis() - time < CACHE_FRESH_MS ? 1 : 2;
    }
}
