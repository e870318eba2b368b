/*
 * Stand-in for the image library's options helper: universal-image-loader's display options with a placeholder.
 */
package com.facebook.drawee.uil;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class g_2 {

    /** Options that show the placeholder while loading, for an empty url and on failure; cached in memory and on disk. */
    public static DisplayImageOptions b(Context context, int placeholderResId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholderResId).showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId).cacheInMemory(true).cacheOnDisk(true).build();
    }
}
