/*
 * Makes a blurred, downscaled copy of a bitmap, and loads images synchronously through
 * ImageLoader.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片工具：模糊与同步下载
 */
public class BitmapUtils {

    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    /** 缩小后做横竖两遍均值模糊；输入为null时返回null */
    public static Bitmap blur(Bitmap source, Context context) {
        if (source == null) {
            return null;
        }
        // Shrinks each side by 8 but never below 1 pixel, e.g. 400x300 becomes 50x37, and the
        // result stays that size.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        // A horizontal pass followed by a vertical pass gives a box blur over a 7x7 area.
        pixels = pass(pass(pixels, w, h, 1, 0), w, h, 0, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** 沿(dx, dy)方向取2*RADIUS+1个像素的平均 */
    private static int[] pass(int[] src, int w, int h, int dx, int dy) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Sums per channel in alpha, red, green, blue order, read from bits 24, 16, 8 and
                // 0.
                int[] sum = new int[4];
                int n = 0;
                // Samples outside the image are skipped and n counts only the ones used, so edge
                // pixels average fewer values; k=0 keeps n at least 1.
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int xx = x + k * dx;
                    int yy = y + k * dy;
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                        continue;
                    }
                    int c = src[yy * w + xx];
                    for (int i = 0; i < 4; i++) {
                        sum[i] += (c >>> (24 - 8 * i)) & 0xff;
                    }
                    n++;
                }
                out[y * w + x] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
            }
        }
        return out;
    }

    /** 在工作线程下载并解码图片；失败时返回null */
    public static Bitmap loadBitmap(String url) {
        try {
            // Blocks the calling thread until the image is loaded; a RuntimeException from the
            // loader becomes null.
            return ImageLoader.getInstance().loadImageSync(url);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
