/*
 * Keeps one outer group filter in the chain and swaps the preset inside it, so the chain itself
 * never changes when presets change. The preset list is held by reference, so its owner's edits
 * show up at the next switch.
 */
package com.mm.mediasdk.filters;

import com.mm.mediasdk.utils.FilterUtils;
import com.momo.mcamera.filtermanager.MMFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;

/**
 * 预设滤镜管理: outputFilter 常驻滤镜链, 切换时只替换其中的预设滤镜.
 */
public class PresetFilterManager {
    public final SingleLineGroupFilter outputFilter = new SingleLineGroupFilter(new ArrayList<BasicFilter>());
    /**
     * 下一次切换滤镜(不带参数强度时)使用的默认强度
     */
    public float nextDefaultIntensity = 1.0f;
    private final List<MMPresetFilter> presetFilters;
    private BasicFilter presetFilter;

    public PresetFilterManager(List<MMPresetFilter> presetFilters) {
        this.presetFilters = presetFilters;
    }

    /**
     * Empties the outer group and adds the looked-up preset as its only child. isParse picks the
     * given intensity, otherwise nextDefaultIntensity: with 0.6 stored, changeToFilter(1, false,
     * 0.2f) sets 0.6.
     */
    public void changeToFilter(int index, boolean isParse, float intensity) {
        presetFilter = FilterUtils.getFilterGroupByIndex(index, presetFilters);
        outputFilter.getFilters().clear();
        outputFilter.getFilters().add(presetFilter);
        setIntensity(isParse ? intensity : nextDefaultIntensity);
    }

    public void setIntensity(float intensity) {
        // Only a group preset is adjusted, and only its MMFilter children; any other preset is
        // left unchanged.
        if (presetFilter instanceof SingleLineGroupFilter) {
            for (BasicFilter filter : ((SingleLineGroupFilter) presetFilter).getFilters()) {
                if (filter instanceof MMFilter) {
                    ((MMFilter) filter).setIntensity(intensity);
                }
            }
        }
    }
}
