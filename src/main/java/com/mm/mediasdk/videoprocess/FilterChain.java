/*
 * Keeps an ordered render chain in a SingleLineGroupFilterPlus built over a private list. Filters
 * can be added at the head or tail, appended in bulk, or removed. Single adds are skipped when the
 * same filter already sits at that end.
 */
package com.mm.mediasdk.videoprocess;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public final class FilterChain {

    /**
     * 底层渲染Filter，提供add、remove等操作
     */
    @NonNull
    public final SingleLineGroupFilterPlus lineFilter;

    /**
     * 滤镜列表缓存，内部更新
     */
    @NonNull
    private final List<BasicFilter> filterList = new ArrayList<>();

    public FilterChain() {
        lineFilter = new SingleLineGroupFilterPlus(filterList);
    }

    public final void addTailFilter(BasicFilter filter) {
        List<BasicFilter> filters = lineFilter.getFilters();
        // The do-while(false) acts as a breakable block, so a null or empty list skips the
        // duplicate check and goes straight to the add.
        do {
            if(filters == null || filters.size() <= 0) {
                break;
            }
            BasicFilter beforeFilter = filters.get(filters.size() - 1);
            // Only the last filter is compared, using equals. Adding A to [A, B] therefore still
            // appends it.
            if (beforeFilter != null && beforeFilter.equals(filter)) {
                return;
            }
        } while (false);
        lineFilter.addEndFilter(filter);
    }

    public final void addHeadFilter(BasicFilter filter) {
        List<BasicFilter> filters = lineFilter.getFilters();
        do {
            if(filters == null || filters.size() <= 0) {
                break;
            }
            // As with the tail, only the first filter is compared, so a match deeper in the chain
            // does not stop the add.
            BasicFilter beforeFilter = filters.get(0);
            if (beforeFilter != null && beforeFilter.equals(filter)) {
                return;
            }
        } while (false);
        lineFilter.addHeadFilter(filter);
    }

    public final void removeFilter(BasicFilter filter) {
        lineFilter.removeFilterFromLine(filter);
    }

    /**
     * Unlike addTailFilter, this makes no duplicate check, and it appends the filters in list
     * order.
     */
    public final void addFilters(List<BasicFilter> filterList) {
        for (BasicFilter filter : filterList){
            lineFilter.addEndFilter(filter);
        }
    }
}
