/*
 * Stretches to exactly width by height with filtering on and ignores the aspect ratio, so 64x48
 * scaled to 100x100 is distorted.
 */
package com.mm.mediasdk.utils;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * 将位图缩放到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
