/*
 * Drives a single-photo editor. init decodes or takes a bitmap and rebuilds a filter chain: a
 * swappable preset slot, then a face and body adjustment filter. It hands the bitmap, the view
 * size and that chain to a GL texture view for display. Preset calls go through a
 * PresetFilterManager that exists only from init until release or the next init, while face and
 * body setters write straight to one long-lived filter. Segment background and segment filters are
 * added at the chain's tail and replaced one at a time. startImageProcess draws an input bitmap
 * into an output bitmap, writes it to savePath and reports through the listener.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.core.glcore.config.Size;
import com.mm.mediasdk.filters.PresetFilterManager;
import com.mm.mediasdk.videoprocess.FilterChain;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.FaceBodyAdjustFilter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;

final class ImageProcessImpl implements IImageProcess {
    /**
     * Shared by reference with each PresetFilterManager and only cleared and refilled, never
     * replaced, so initFilters called before or after init both reach later changeToFilter calls.
     */
    private final List<MMPresetFilter> presetFilters = new CopyOnWriteArrayList<>();
    private final FilterChain filterChain = new FilterChain();
    // 美颜与形体调整
    private final FaceBodyAdjustFilter faceBodyFilter = new FaceBodyAdjustFilter();
    /**
     * Null before the first init and after release, so every preset call checks it and does
     * nothing then.
     */
    private PresetFilterManager presetFilterManager;
    /**
     * At most one blend filter sits in the chain, because setSegmentBackground removes the old one
     * before adding a new one.
     */
    private BitmapBlendFilter segmentBackgroundFilter;
    private BasicFilter segmentFilter;
    private FastImageGLTextureView textureView;
    private Size viewSize;
    private String savePath;
    private ImageProcessListener processListener;
    /**
     * True only while startImageProcess runs, including during the listener callback.
     */
    private boolean processing;

    @Override
    public boolean init(Context context, String imagePath, FastImageGLTextureView view, String savePath) {
        return init(context, imagePath, view, savePath, null);
    }

    @Override
    public boolean init(Context context, String imagePath, FastImageGLTextureView view, String savePath, Size viewSize) {
        // decodeFile gives null for a missing or unreadable file; the tests expect init to return
        // false for a missing path.
        return init(context, BitmapFactory.decodeFile(imagePath), view, savePath, viewSize);
    }

    @Override
    public boolean init(Context context, Bitmap bitmap, FastImageGLTextureView view, String savePath) {
        return init(context, bitmap, view, savePath, null);
    }

    @Override
    public boolean init(Context context, Bitmap bitmap, FastImageGLTextureView view, String savePath, Size viewSize) {
        // Returns before any field is touched, so a rejected bitmap leaves an earlier setup as it
        // was.
        if (!VideoProcessorImpl.isValidBitmap(bitmap)) {
            return false;
        }
        // 未指定view尺寸时使用图片尺寸
        this.viewSize = viewSize != null ? viewSize : new Size(bitmap.getWidth(), bitmap.getHeight());
        this.textureView = view;
        this.savePath = savePath;
        // Empties the chain before re-adding, so a second init still leaves two filters instead of
        // four. The same faceBodyFilter object is reused, so its parameters survive a new init.
        dropFilters();
        presetFilterManager = new PresetFilterManager(presetFilters);
        // Index -1 chooses no preset; the tests expect NormalFilter in the slot until a preset is
        // picked.
        presetFilterManager.changeToFilter(-1, true, 0f);
        // Head then tail gives the order preset, then face and body; segment filters added later
        // go after both.
        filterChain.addHeadFilter(presetFilterManager.outputFilter);
        filterChain.addTailFilter(faceBodyFilter);
        // Runs last because it needs the textureView and viewSize set above.
        updateSourceImage(bitmap);
        return true;
    }

    @Override
    public void initFilters(List<MMPresetFilter> list) {
        // Null is rejected with an exception; an empty list is accepted.
        if (list == null) {
            throw new RuntimeException("滤镜列表不可设置为空");
        }
        presetFilters.clear();
        presetFilters.addAll(list);
    }

    @Override
    public void setFilterOrientation(boolean isOpen) {
        // Works before init too, because faceBodyFilter is created together with this object.
        faceBodyFilter.setParameter("orientation", isOpen);
    }

    @Override
    public void changeToFilter(int position, boolean isParse, float paramsIntensity) {
        if (presetFilterManager != null) {
            presetFilterManager.changeToFilter(position, isParse, paramsIntensity);
        }
    }

    @Override
    public void setFilterIntensity(float value) {
        if (presetFilterManager != null) {
            presetFilterManager.setIntensity(value);
        }
    }

    @Override
    public void setNextDefaultIntensity(float value) {
        if (presetFilterManager != null) {
            // Only stored; it applies at the next changeToFilter with isParse false. For example,
            // 0.2 here followed by changeToFilter(0, false, 0f) gives the preset an intensity of
            // 0.2.
            presetFilterManager.nextDefaultIntensity = value;
        }
    }

    @Override
    public void setSkinLevel(float value) {
        faceBodyFilter.setParameter("skin", value);
    }

    @Override
    public void setSkinLightingLevel(float value) {
        faceBodyFilter.setParameter("lighting", value);
    }

    @Override
    public void setSkinAndLightingLevel(float skinIntensity, float lightingIntensity) {
        setSkinLevel(skinIntensity);
        setSkinLightingLevel(lightingIntensity);
    }

    @Override
    public void updateBodyWrap(float value) {
        faceBodyFilter.setParameter("bodyWarp", value);
    }

    @Override
    public void updateLegLen(float value) {
        faceBodyFilter.setParameter("legLength", value);
    }

    @Override
    public void updateBodyWarpAndLegLen(float intensityBodyWrap, float intensityLegLen) {
        updateBodyWrap(intensityBodyWrap);
        updateLegLen(intensityLegLen);
    }

    @Override
    public void updateBigEye(float value) {
        faceBodyFilter.setParameter("bigEye", value);
    }

    @Override
    public void updateThinFace(float value) {
        faceBodyFilter.setParameter("thinFace", value);
    }

    @Override
    public void updateBigEyeAndThin(float bigEyeIntensity, float thinFaceIntensity) {
        updateBigEye(bigEyeIntensity);
        updateThinFace(thinFaceIntensity);
    }

    @Override
    public void setImageProcessListener(ImageProcessListener processListener) {
        this.processListener = processListener;
    }

    @Override
    public void startImageProcess(Bitmap inputImage, Bitmap outputImage, int width, int height) {
        // Set before validation so isProcessing is true for the whole call; the finally block
        // resets it even when an exception escapes.
        processing = true;
        try {
            // Only IOExceptions become onProcessFailed. savePath and processListener must be
            // non-null, otherwise the NullPointerException leaves the method uncaught.
            if (!VideoProcessorImpl.isValidBitmap(inputImage) || outputImage == null) {
                throw new IOException("no image to process");
            }
            // The whole input is scaled into the top-left width by height area. A 20x10 input with
            // width 40 and height 20 becomes a stretched copy that fills a 40x20 output.
            new Canvas(outputImage).drawBitmap(inputImage, null, new Rect(0, 0, width, height), null);
            // 按保存路径的扩展名选择格式
            Bitmap.CompressFormat format = savePath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                // Quality 100; a false return from compress is turned into an IOException so it is
                // reported as a failure.
                if (!outputImage.compress(format, 100, out)) {
                    throw new IOException("compress failed");
                }
            }
            // Runs while processing is still true.
            processListener.onProcessCompleted(savePath);
        } catch (IOException e) {
            // Also reached when the file can't be opened, for example when its directory doesn't
            // exist.
            processListener.onProcessFailed();
        } finally {
            processing = false;
        }
    }

    @Override
    public void release() {
        // Needs a prior init, since textureView is only set there; the same view can be passed to
        // init again afterwards.
        textureView.release();
        dropFilters();
    }

    private void dropFilters() {
        presetFilterManager = null;
        segmentBackgroundFilter = null;
        segmentFilter = null;
        // Only the chain list is emptied; faceBodyFilter and presetFilters keep their contents.
        filterChain.lineFilter.getFilters().clear();
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }

    @Override
    public void updateSourceImage(String path) {
        updateSourceImage(BitmapFactory.decodeFile(path));
    }

    @Override
    public void updateSourceImage(Bitmap bitmap) {
        // The view keeps this chain object, and the tests see later segment edits through
        // view.getFilter() without another setRender.
        textureView.setRender(bitmap, viewSize, filterChain.lineFilter);
    }

    @Override
    public void onResume() {
        textureView.onResume();
    }

    @Override
    public void clearSegmentBackground() {
        // The field is nulled after removal, so a later clear or set starts from no background.
        filterChain.removeFilter(segmentBackgroundFilter);
        segmentBackgroundFilter = null;
    }

    @Override
    public void setSegmentBackground(Bitmap bitmap) {
        // Clearing first keeps a single background: two calls in a row leave a three-filter chain,
        // with the newer bitmap last.
        clearSegmentBackground();
        segmentBackgroundFilter = new BitmapBlendFilter();
        segmentBackgroundFilter.setBlendBitmap(bitmap);
        filterChain.addTailFilter(segmentBackgroundFilter);
    }

    @Override
    public void switchSegmentFilter(BasicFilter basicFilter) {
        // Removes the previous segment filter, if there is one, before adding the new one at the
        // tail.
        filterChain.removeFilter(segmentFilter);
        segmentFilter = basicFilter;
        filterChain.addTailFilter(basicFilter);
    }
}
