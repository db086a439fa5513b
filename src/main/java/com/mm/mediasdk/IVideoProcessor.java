/*
 * Declares the operations for a video editing pipeline. Callers set output video and audio
 * encoding, load a source video with optional background music, attach display surfaces and
 * filters, and preview with seek, pause and resume. makeVideo writes the result to a file.
 * Stickers are addressed by int ids that are shared across the add, update, time-range and remove
 * calls. Time-scale effects and cuts go through the updateEffect overloads. Errors, playback
 * status and progress are reported through three MRecorderActions listeners.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.core.glcore.config.Size;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public interface IVideoProcessor {

    /**
     * Takes an input path, a save path, an int mode and a DataProcessListener for the data it
     * produces.
     */
    void setPitchShiftProcessMode(String inputPath,String savePath,int pitchShiftProcessMode,MRecorderActions.DataProcessListener dataProcessListener);

    //切换视频的分辨率。
    void setOutVideoInfo(int outWidth, int outHeight, int outFPS, int outBitrate);

    /**
     * Takes the same four output values as the overload above, plus a flag for an enhance mode.
     */
    void setOutVideoInfo(int outWidth, int outHeight, int outFPS, int outBitrate,boolean isSupportEnhanceMode);

    void setIFrameOnly(boolean isOpen);

    /**
     * Output audio is given as sample rate, channel layout, sample size and bitrate, all as ints.
     */
    void setOutAudioInfo(int sampleRate, int channelLayout, int sampleSize, int bitrate);

    void setLoopBack(boolean open);

    void setPlayingSrcAudioRatio(float ratio);

    void setPlayingMusicAudioRatio(float ratio);

    /**
     * Deprecated, and no replacement is named; seek and seekVideo take a target time directly.
     */
    @Deprecated
    void setSeekStatus(boolean isSeeking);

    void setAudioMixMode(boolean audioMixMode);

    void setMediaEncoderMode(int mode);

    void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener onProcessErrorListener);

    void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener playingStatusListener);

    void setOnStatusListener(MRecorderActions.OnProcessProgressListener onStatusListener);

    /**
     * Deprecated in favour of the overload that takes the video and music paths, the music's time
     * range and the two volume percentages.
     */
    @Deprecated
    boolean prepareVideo(MoVideo moVideo);

    /**
     * The music start and end times are in milliseconds, and each track's volume is a percentage,
     * as the parameter names state.
     */
    boolean prepareVideo(String videoPath, String musicPath, int musicStartMillTime, int musicEndMillTime, int videoVolumePercent, int musicVolumePercent);

    void setMusic(String musicFile, int BGMShiftTime, int BGMEndTime);

    void updateVideo(String videoPath);

    void setVideoEffect(VideoEffects videoEffect);

    void addScreenSurface(SurfaceHolder surfaceHolder);

    void addSurfaceTexture(SurfaceTexture surfaceTexture);

    void initFilters(List<MMPresetFilter> filterResource);

    void addFilter(BasicFilter filter);

    void addSpecialFilter(List<BasicFilter> targetGroupFilters);

    void deleteFilter(BasicFilter targetFilter);

    void startPreview();

    /**
     * The target time is a long in milliseconds, and the flag controls flushing of rendering after
     * the jump.
     */
    void seek(long timeInMs, boolean flushRender);

    void pause();

    void resume();

    void stopPreview();

    void makeVideo(String savePath);

    /**
     * Same as the one-argument form, plus a destination Rect used for rendering.
     */
    void makeVideo(String savePath, Rect dstRenderRect);

    void changeToPreviewMode();

    void release();

    boolean isPreviewMode();

    boolean isPlaying();

    long getDuration();

    /**
     * The int id given here is the key that updateMaskModel, setStickerTimeRange and
     * removeMaskModel use to reach the same sticker; px and py give its starting position as
     * floats.
     */
    void addMaskModel(MaskModel sticker, int id, float px, float py);

    void updateMaskModel(PointF pointF, float curScale, float rotate, int id);

    /**
     * Start and end times are longs that limit when the sticker with this id applies.
     */
    void setStickerTimeRange(int id, long startTime, long endTime);

    void removeMaskModel(int id);

    void restartVideo(SurfaceTexture st);

    void setNeedAutoPlay(boolean needAutoPlay);

    void seekVideo(final long seekToMs, final boolean force);

    boolean playVideo();


    /**
     * timeRangeScales is marked Nullable; the next overload also takes a list of VideoCut, and a
     * third takes only the current time.
     */
    void updateEffect(@Nullable List<TimeRangeScale> timeRangeScales, long currentProgress, boolean needFlushRender);

    void updateEffect(List<VideoCut> videoCuts, @Nullable List<TimeRangeScale> timeRangeScaleList, long currentProgress, boolean needFlushRender);


    /**
     * Takes only the current time and the flush flag, with no cut or scale lists.
     */
    void updateEffect(long currentTimeInMs, boolean needFlushRender);

    void setBlendBitmap(Bitmap blendBitmap, Bitmap alphaBitmap);

    /**
     * IntRange marks the two position offsets as non-negative.
     */
    void addWatermark(Bitmap bitmap, int gravity, @IntRange(from = 0, to = Long.MAX_VALUE) int posX, @IntRange(from = 0, to = Long.MAX_VALUE) int posY);

    void setFilterIntensity(@FloatRange(from = 0.0f, to = 1.0f) float value);

    void changeToFilter(int position, boolean isParse, final float paramsIntensity);

    void setNextDefaultIntensity(@FloatRange(from = 0.0f, to = 1.0f) float value);

    void setSoftAudioDecoder(boolean isOpen);

    /**
     * Per-frame encode timeout, in milliseconds.
     */
    void setEncodeOneFrameTimeoutInMs(int encodeOneFrameTimeoutInMs);

    void setRenderWaitTimeInMs(int renderWaitTimeInMs);

    /**
     * One Size sets the custom preview size, and the same call opens the fixed-size mode named in
     * the method.
     */
    void setCustomPreviewSizeAndOpenFixSizeMode(Size customPreviewSize);
}
