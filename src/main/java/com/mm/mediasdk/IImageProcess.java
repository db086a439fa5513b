/*
 * Declares the operations for editing one still image on a FastImageGLTextureView. An init
 * overload takes the source as a file path or a Bitmap, the target view and a save path, with an
 * optional view Size. After init, preset filters, skin, body-shape and face-shape levels and a
 * segmentation background can be changed. ImageProcessListener reports either a save path or a
 * failure.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.FloatRange;

import com.core.glcore.config.Size;
import com.momo.mcamera.filtermanager.MMPresetFilter;

import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.filter.BasicFilter;

public interface IImageProcess {

    boolean init(Context context, String imagePath, FastImageGLTextureView fastImageGLTextureView, String savePath);

    /**
     * Same as the previous init, with an added Size for the view dimensions.
     */
    boolean init(Context context, String imagePath, FastImageGLTextureView fastImageGLTextureView, String savePath, Size viewSize);

    boolean init(Context context, Bitmap bitmap, FastImageGLTextureView fastImageGLTextureView, String savePath);

    boolean init(Context context, Bitmap bitmap, FastImageGLTextureView fastImageGLTextureView, String savePath, Size viewSize);

    public void initFilters(List<MMPresetFilter> filterResourceList);

    void setFilterOrientation(boolean isOpen);

    void changeToFilter(int position, boolean isParse, final float paramsIntensity);

    void setSkinLevel(float value);

    void setSkinLightingLevel(float value);

    /**
     * FloatRange marks 0 to 1 as the expected range, which Android lint checks at call sites; the
     * method signature does not enforce it at runtime.
     */
    void setFilterIntensity(@FloatRange(from = 0.0f, to = 1.0f) float value);

    void setNextDefaultIntensity(@FloatRange(from = 0.0f, to = 1.0f) float value);

    void setSkinAndLightingLevel(float skinIntensity, float lightingIntensity);

    void updateBodyWrap(float value);

    void updateLegLen(float value);

    void updateBodyWarpAndLegLen(float intensityBodyWrap, float intensityLegLen);

    void updateBigEye(float value);

    void updateThinFace(float value);

    /**
     * Sets both face values in one call, as the body pair just above does with its two values.
     */
    void updateBigEyeAndThin(float bigEyeIntensity, float thinFaceIntensity);


    void setImageProcessListener(ImageProcessListener processListener);

    /**
     * Takes its own input and output Bitmaps and an explicit width and height, separate from the
     * source given to init.
     */
    void startImageProcess(Bitmap inputImage, Bitmap outputImage, int width, int height);

    void release();

    boolean isProcessing();

    void updateSourceImage(String path);

    void updateSourceImage(Bitmap bitmap);

    void onResume();

    void clearSegmentBackground();

    void setSegmentBackground(Bitmap bitmap);

    void switchSegmentFilter(BasicFilter basicFilter);

    /**
     * On success the callback receives the save path as a String; a failure carries no detail.
     */
    interface ImageProcessListener {
        void onProcessCompleted(String savePath);

        void onProcessFailed();
    }
}
