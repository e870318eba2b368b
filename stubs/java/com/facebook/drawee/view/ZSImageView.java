/*
 * Stand-in for the image library's view (a drawee view with its own pipeline, not rebuilt here): a plain
 * ImageView that hands image loading on to universal-image-loader, with rounded corners.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ZSImageView extends ImageView {

    private float cornerRadius;

    public ZSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the corner radius of the images shown later. */
    public void a(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /** Shows the image at url with the options, its corners rounded. */
    public void a(String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, this, new DisplayImageOptions.Builder().cloneFrom(options)
                .displayer(new RoundedBitmapDisplayer((int) cornerRadius)).build());
    }
}
