/*
 * Checks, under Robolectric, how FilterUtils builds filter groups from presets and bitmaps, and
 * that the user agent carries the app version. Each preset test builds presets on a fresh
 * temporary folder, so the files that exist on disk decide which filter is expected. An index out
 * of range, or a preset with no existing file, is expected to give a NormalFilter. A preset with a
 * real lookup file is expected to give a group wrapping one MMFilter.
 */
package com.mm.mediasdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mm.mediasdk.MoMediaConfig;
import com.mm.mediasdk.MoMediaManager;
import com.mm.mediasdk.filters.BitmapAlphaFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;
import project.android.imageprocessing.filter.colour.NormalFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterUtilsTest {
    /**
     * Each test gets a new empty directory, deleted afterwards, so a file made by newFile exists
     * only within that test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The manifest names missing.json in the temp folder, which no test creates; the stub
     * getProcessUnits keeps only paths that exist, so this manifest never becomes a unit.
     */
    private MMPresetFilter preset(File lookup) {
        MMPresetFilter preset = new MMPresetFilter();
        preset.lookupPath = lookup.getPath();
        preset.manifestPath = new File(folder.getRoot(), "missing.json").getPath();
        return preset;
    }

    @Test
    public void presetByIndexFallsBackToNormalFilter() throws Exception {
        // newFile creates lookup.png, while gone.png is only a path, so the preset at index 1 has
        // no existing file at all.
        List<MMPresetFilter> presets = Arrays.asList(preset(folder.newFile("lookup.png")),
                preset(new File(folder.getRoot(), "gone.png")));
        // Indexes -1 and 2 both fall outside the two-element list.
        assertTrue(FilterUtils.getFilterGroupByIndex(-1, presets) instanceof NormalFilter);
        assertTrue(FilterUtils.getFilterGroupByIndex(2, presets) instanceof NormalFilter);
        assertTrue(FilterUtils.getFilterGroupByIndex(1, presets) instanceof NormalFilter);
        BasicFilter group = FilterUtils.getFilterGroupByIndex(0, presets);
        // The expected text shows a single MMFilter for lookup.png at the stub's default intensity
        // 1.0, so the missing manifest adds no layer.
        assertEquals("SingleLineGroupFilter[MMFilter(lookup.png 1.0)]", group.toString());
        // A null manifest path and a missing manifest file are both skipped by getProcessUnits, so
        // the group must print the same.
        presets.get(0).manifestPath = null;
        assertEquals(group.toString(), FilterUtils.getFilterGroupByIndex(0, presets).toString());
    }

    @Test
    public void newFilterLayersInOrderAndLeavesOutRecycledBitmaps() {
        Bitmap blend = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap mosaic = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        StickerAdjustFilter sticker = new StickerAdjustFilter(RuntimeEnvironment.getApplication());
        // With a sticker, a blend bitmap and a mosaic bitmap, four layers are expected in this
        // order: sticker, NormalFilter, BitmapAlphaFilter, BitmapBlendFilter. The cast also pins
        // the group type, because any other type throws ClassCastException.
        List<BasicFilter> layers = ((SingleLineGroupFilterPlus) FilterUtils.newFilter(blend, mosaic, sticker)).getFilters();
        assertEquals(4, layers.size());
        assertEquals(sticker, layers.get(0));
        assertTrue(layers.get(1) instanceof NormalFilter);
        assertTrue(layers.get(2) instanceof BitmapAlphaFilter);
        assertTrue(layers.get(3) instanceof BitmapBlendFilter);
        // Once the mosaic is recycled, the two-argument overload is expected to give a plain
        // SingleLineGroupFilter of only two layers, with the blend filter last.
        mosaic.recycle();
        layers = ((SingleLineGroupFilter) FilterUtils.newFilter(blend, mosaic)).getFilters();
        assertEquals(2, layers.size());
        assertTrue(layers.get(1) instanceof BitmapBlendFilter);
    }

    @Test
    public void userAgentCarriesTheAppVersion() {
        // Version name 5.1.0 and code 510 should appear as App/5.1.0(510), the App/%s(%d) part of
        // the user-agent format in the stub SDKUtils.
        MoMediaManager.init(RuntimeEnvironment.getApplication(), new MoMediaConfig("5.1.0", 510));
        String userAgent = RecordUAUtil.getUserAgent();
        // Passing the user agent as the message shows the whole string when the check fails.
        assertTrue(userAgent, userAgent.contains("App/5.1.0(510)"));
    }
}
