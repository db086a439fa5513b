/*
 * Holds one bitmap and an on/off switch on top of a BasicFilter, with the switch on by default.
 * Both setters store the same field, and toString appends the state, which the tests match as
 * BitmapAlphaFilter(on).
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 按位图的 alpha 将其叠加在画面上; setBitmap 与 setAlphaBitmap 设置的是同一张位图.
 */
public class BitmapAlphaFilter extends BasicFilter {
    private Bitmap alphaBitmap;
    private boolean alphaEnabled = true;

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setAlphaBitmap(Bitmap alphaBitmap) {
        this.alphaBitmap = alphaBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        setAlphaBitmap(bitmap);
    }

    @Override
    public String toString() {
        return super.toString() + (alphaEnabled ? "(on)" : "(off)");
    }
}
