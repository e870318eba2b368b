/*
 * Stand-in for the image library's loader (obfuscated names): hands on to universal-image-loader's ImageLoader
 * (a: display into a view, or load into its caches with a listener).
 */
package dh;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {

    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void a(String uri, ImageView view, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }

    public void a(String uri, c_2 options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, options.options, listener);
    }
}
