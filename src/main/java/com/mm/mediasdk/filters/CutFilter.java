/*
 * Keeps its own copy of the crop rectangle, so later changes to the caller's Rect have no effect;
 * toString adds it, for example [8,8][88,40].
 */
package com.mm.mediasdk.filters;

import android.graphics.Rect;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 将画面裁剪到指定区域.
 */
public class CutFilter extends BasicFilter {
    private final Rect rect;

    public CutFilter(Rect rect) {
        this.rect = new Rect(rect);
    }

    @Override
    public String toString() {
        return super.toString() + rect.toShortString();
    }
}
