/*
 * Stores a fixed output width and height and shows them in toString, for example
 * FixedSizeFilter(64x48) for width 64 and height 48.
 */
package com.mm.mediasdk.filters;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 以固定尺寸渲染.
 */
public class FixedSizeFilter extends BasicFilter {
    private final int width;
    private final int height;

    public FixedSizeFilter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return super.toString() + "(" + width + "x" + height + ")";
    }
}
