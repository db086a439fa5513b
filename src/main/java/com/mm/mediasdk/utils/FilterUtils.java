/*
 * Builds render filters for the media SDK. getFilterGroupByIndex turns a preset chosen by index
 * into a SingleLineGroupFilter of its processing units, and falls back to a NormalFilter when the
 * index is out of range or the preset's files are gone. The newFilter overloads chain a
 * NormalFilter with optional mosaic and blend bitmap stages. The methods keep no shared state, so
 * they can be called in any order.
 */
package com.mm.mediasdk.utils;

import android.graphics.Bitmap;

import com.mm.mediasdk.filters.BitmapAlphaFilter;
import com.mm.mmutil.app.AppContext;
import com.momo.mcamera.filtermanager.MMFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class FilterUtils {

    /**
     * 根据滤镜 Index获取滤镜对Filter对象
     */
    public static BasicFilter getFilterGroupByIndex(int index, List<MMPresetFilter> filters) {
        // An out-of-range index, including any index into an empty list, yields a plain
        // NormalFilter instead of throwing.
        if (index < 0 || index >= filters.size()) {
            return new NormalFilter();
        }

        MMPresetFilter filter = filters.get(index);

        // The file check runs only when at least one path is set. A preset with neither path goes
        // straight to its process units.
        if (filter != null && (filter.lookupPath != null || filter.manifestPath != null)) {
            // Null paths become an empty path only so that File can be built.
            File lookupFile = new File(filter.lookupPath == null ? "" : filter.lookupPath);
            File manifestFile = new File(filter.manifestPath == null ? "" : filter.manifestPath);
            // This falls back only when neither file exists. For example, a deleted lookup file
            // with an existing manifest still builds the group.
            if (!lookupFile.exists() && !manifestFile.exists()) {
                return new NormalFilter();
            }
        }

        return new SingleLineGroupFilter(MMFilter.getFilterGroupByUnits(filter.getProcessUnits(), AppContext.getContext()));
    }

    /**
     * @param blendBitmap: 合成layer
     * @param mosaicBitmap： mosaic layer
     *
     */
    public static BasicFilter newFilter(Bitmap blendBitmap, Bitmap mosaicBitmap) {
        List<BasicFilter> list = new ArrayList<BasicFilter>();

        // NormalFilter always heads the chain, so the group has a stage even when both bitmaps are
        // unusable.
        list.add(new NormalFilter());

        // Null or recycled bitmaps are skipped, because a recycled Bitmap's pixels can no longer
        // be used.
        if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
            BitmapAlphaFilter bitmapAlphaFilter = new BitmapAlphaFilter();
            bitmapAlphaFilter.setBitmap(mosaicBitmap);
            list.add(bitmapAlphaFilter);
        }

        // The blend stage is added after the mosaic stage, giving the order Normal, mosaic, blend.
        if (blendBitmap != null && !blendBitmap.isRecycled()) {
            BitmapBlendFilter bitmapBlendFilter = new BitmapBlendFilter();
            bitmapBlendFilter.setBlendBitmap(blendBitmap);
            list.add(bitmapBlendFilter);
        }
        return new SingleLineGroupFilter(list);
    }

    /**
     * This builds the same chain as the two-argument overload, with the sticker adjust filter
     * placed first when it is given, and wraps it in SingleLineGroupFilterPlus instead.
     */
    public static BasicFilter newFilter(Bitmap blendBitmap, Bitmap mosaicBitmap,StickerAdjustFilter stickerAdjustFilter) {
        List<BasicFilter> list = new ArrayList<>();
        if(stickerAdjustFilter != null) {
            list.add(stickerAdjustFilter);
        }
        list.add(new NormalFilter());

        if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
            BitmapAlphaFilter bitmapAlphaFilter = new BitmapAlphaFilter();
            bitmapAlphaFilter.setBitmap(mosaicBitmap);
            list.add(bitmapAlphaFilter);
        }

        if (blendBitmap != null && !blendBitmap.isRecycled()) {
            BitmapBlendFilter bitmapBlendFilter = new BitmapBlendFilter();
            bitmapBlendFilter.setBlendBitmap(blendBitmap);
            list.add(bitmapBlendFilter);
        }
        return new SingleLineGroupFilterPlus(list);
    }
}
