/*
 * Drives a MomoProcess engine to preview and export an edited video with filters, stickers,
 * background music, watermark, cuts and speed ranges. prepareVideo stores a MoVideo, turns it into
 * an EffectModel command string for momoProcess.prepare, and builds a FilterChain: a sticker group
 * at the tail, and a preset-filter output plus an optional fixed-size filter at the head.
 * setMusic, updateVideo, setVideoEffect and the updateEffect overloads edit that stored MoVideo,
 * and the next prepareVideo, updateEffect or makeVideo reads it back. The previewing flag set by
 * startPreview gates seeking, playing and resuming. A cropped export swaps the output size and
 * adds a CutFilter, and changeToPreviewMode reverses this.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.core.glcore.config.Size;
import com.cosmos.mdlog.MDLog;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.AudioEffects;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.immomo.moment.recorder.MomoProcess;
import com.mm.mediasdk.filters.BitmapAlphaFilter;
import com.mm.mediasdk.filters.CutFilter;
import com.mm.mediasdk.filters.FixedSizeFilter;
import com.mm.mediasdk.filters.PresetFilterManager;
import com.mm.mediasdk.log.LogManager;
import com.mm.mediasdk.log.listener.StatusListenerAdapter;
import com.mm.mediasdk.log.listener.error.DotDataErrorListener;
import com.mm.mediasdk.utils.ImageUtil;
import com.mm.mediasdk.videoprocess.EffectModelFactory;
import com.mm.mediasdk.videoprocess.FilterChain;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.mm.mmutil.app.AppContext;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

final class VideoProcessorImpl implements IVideoProcessor {
    /**
     * Set true only by startPreview and false only by release; stopPreview leaves it true. While
     * true, restartVideo just resumes instead of rebuilding the chain.
     */
    private boolean previewing = false;
    private boolean ready = true;
    /**
     * playVideo resumes only when both this and previewing are true.
     */
    private boolean autoPlay = true;
    private BasicFilter extraFilter;
    private BasicFilter mainFilter;
    /**
     * Holds only the filter from the latest addWatermark call; changeToPreviewMode removes that
     * one from the chain.
     */
    private BitmapBlendFilter blendFilter;
    /**
     * Created lazily by buildFilterChain around the sticker filter and cached until release; blend
     * and alpha filters are prepended into it.
     */
    private SingleLineGroupFilterPlus filterGroup;
    private com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter blendFilterExt;
    /**
     * Recreated on every prepareVideo; while it is still null no prepare has finished, and
     * setCustomPreviewSizeAndOpenFixSizeMode relies on that.
     */
    private PresetFilterManager presetFilterManager;
    private BitmapAlphaFilter alphaFilter;
    /**
     * Copy-on-write list whose contents initFilters replaces; it is read only when prepareVideo
     * builds a new PresetFilterManager.
     */
    private List<MMPresetFilter> presetFilters;
    private @NonNull
    MomoProcess momoProcess;
    /**
     * Output size is stored already rounded down to a multiple of 16; the four out values are kept
     * so changeToPreviewMode can restore them after a cropped export.
     */
    private int outWidth;
    private int outHeight;
    private int outFps;
    private int outBitrate;
    // 是否启用硬件CQ
    private boolean useConstantQuality;
    private @NonNull
    FilterChain filterChain;
    private StickerAdjustFilter stickerFilter;
    // 固定分辨率的filter
    private FixedSizeFilter fixedSizeFilter;
    /**
     * Non-null only between makeVideo(outPath, rect) and the next changeToPreviewMode.
     */
    private CutFilter cutFilter;
    /**
     * Last MoVideo given to prepareVideo; the setters change it in place, and buildEffectModel
     * reads it.
     */
    private MoVideo video;
    private @NonNull
    EffectModel effectModel;
    /**
     * Remembered so restartVideo can add the same filters to a freshly created chain.
     */
    private List<BasicFilter> specialFilters;
    /**
     * Volume ratios where 1.0 means 100 percent. initVolume overwrites both on every prepare, and
     * setPlayingSrcAudioRatio and setPlayingMusicAudioRatio overwrite them between prepares.
     */
    private float musicVolume = 0;
    private float videoVolume = 1.0f;

    /**
     * Audio decoding starts in non-soft mode. The sticker filter is built once here, and release
     * does not clear it.
     */
    VideoProcessorImpl() {
        presetFilters = new CopyOnWriteArrayList<>();
        momoProcess = new MomoProcess();
        momoProcess.setSoftAudioDecoder(false);
        momoProcess.setOnErrorDotDataListener(new DotDataErrorListener());
        filterChain = new FilterChain();
        stickerFilter = new StickerAdjustFilter(AppContext.getContext());
        stickerFilter.setIsUseStickerOptimization(true);
    }

    @Override
    public void setEncodeOneFrameTimeoutInMs(int timeoutInMs) {
        momoProcess.setEncodeOneFrameTimeoutInMs(timeoutInMs);
    }

    @Override
    public void setRenderWaitTimeInMs(int waitTimeInMs) {
        momoProcess.setRenderWaitTimeInMs(waitTimeInMs);
    }

    @Override
    public void setOutVideoInfo(int width, int height, int fps, int bps) {
        setOutVideoInfo(width, height, fps, bps, true);
    }

    @Override
    public void setOutVideoInfo(int width, int height, int fps,
                                int bitrate, boolean isSupportEnhanceMode) {
        // 修正宽高：Size必须是16的倍数
        outWidth = width >> 4 << 4;
        outHeight = height >> 4 << 4;
        outFps = fps;
        outBitrate = bitrate;
        useConstantQuality = isSupportEnhanceMode;
        momoProcess.setOutMediaVideoInfo(outWidth, outHeight, fps, bitrate, isSupportEnhanceMode);
    }

    @Override
    public void setIFrameOnly(boolean only) {
        momoProcess.setIFrameOnly(only);
    }

    @Override
    public void setOutAudioInfo(int sampleRate, int channelLayout, int sampleSize, int bitrate) {
        momoProcess.setOutAudioInfo(sampleRate, channelLayout, sampleSize, bitrate);
    }

    @Override
    public void addScreenSurface(SurfaceHolder holder) {
        momoProcess.addScreenSurface(holder);
    }

    @Override
    public void addSurfaceTexture(final SurfaceTexture surface) {
        momoProcess.addSurfaceTexture(surface);
    }

    @Override
    public void restartVideo(SurfaceTexture surface) {
        // Before preview starts, a new chain is built. Only specialFilters carry over; filters
        // from addFilter, addWatermark or a crop are not re-added. Clearing mainFilter makes
        // prepareVideo append the cached group to the new chain.
        if (!previewing) {
            // 未开始预览时重建滤镜链并重新准备视频
            filterChain = new FilterChain();
            if (specialFilters != null) {
                filterChain.addFilters(specialFilters);
            }
            if (surface != null) {
                momoProcess.addSurfaceTexture(surface);
            }
            mainFilter = null;
            prepareVideo(video);
            // Hands the chain's line filter to momoProcess again, after prepareVideo has placed
            // the preset and fixed-size filters at the head.
            momoProcess.addFilters(filterChain.lineFilter);
            return;
        }
        momoProcess.resume();
    }

    @Override
    public void setNeedAutoPlay(boolean auto) {
        autoPlay = auto;
    }

    @Override
    public boolean prepareVideo(MoVideo video) {
        // initVolume must run before buildEffectModel, because the model reads videoVolume and
        // musicVolume.
        this.video = video;
        initVolume(video);
        effectModel = buildEffectModel();
        // The group filter is added to the chain only on the first prepare of each chain. Later
        // calls reuse the cached filterGroup and just refresh its contents.
        if (mainFilter == null) {
            mainFilter = buildFilterChain(null, null, stickerFilter);
            filterChain.addTailFilter(mainFilter);
        } else {
            // mainFilter and filterGroup are set and cleared together, so the group returned here
            // is the same object already in the chain and the result can be dropped.
            buildFilterChain(null, null, stickerFilter);
        }
        String effectCmd = EffectModel.toEffectCmd(effectModel);
        // A false result is returned to the caller, but the filter chain is still set up.
        boolean ret = momoProcess.prepare(effectCmd);
        momoProcess.addFilters(filterChain.lineFilter);
        // A new preset manager is created on every prepare, from the current contents of
        // presetFilters. Passing -1 to changeToFilter selects the pass-through filter. The previous
        // manager's output filter leaves the chain first.
        if (presetFilterManager != null) {
            filterChain.removeFilter(presetFilterManager.outputFilter);
        }
        presetFilterManager = new PresetFilterManager(presetFilters);
        presetFilterManager.changeToFilter(-1, true, 0f);
        filterChain.addHeadFilter(presetFilterManager.outputFilter);
        // The fixed-size filter is removed and added again as a head filter after the new preset
        // output, so it is the most recently added head filter on each prepare.
        if (null != fixedSizeFilter) {
            filterChain.removeFilter(fixedSizeFilter);
            filterChain.addHeadFilter(fixedSizeFilter);
        }
        return ret;
    }

    @Override
    public void setFilterIntensity(final float intensity) {
        // Before the first prepareVideo there is no manager, so the intensity is ignored.
        if (presetFilterManager != null) {
            presetFilterManager.setIntensity(intensity);
        }
    }

    @Override
    public void changeToFilter(int position, boolean isParse, float paramsIntensity) {
        // Calls made before prepareVideo are silently dropped. Each prepare resets the selection
        // to -1.
        if (presetFilterManager != null) {
            presetFilterManager.changeToFilter(position, isParse, paramsIntensity);
        }
    }

    @Override
    public void setNextDefaultIntensity(float defaultIntensity) {
        if (presetFilterManager != null) {
            // Writes the manager's field directly; it is lost when the next prepare replaces the
            // manager.
            presetFilterManager.nextDefaultIntensity = defaultIntensity;
        }
    }
    /**
     * Packs the arguments into a new MoVideo. percentVol becomes the source-audio percent and
     * musicVol the music percent; initVolume divides both by 100, so 50 becomes 0.5. Effects set
     * on the previously stored MoVideo are not copied over.
     */
    @Override
    public boolean prepareVideo(String path, String musicPath,
                                int startMillTime, int endMillTime,
                                int percentVol, int musicVol) {
        MoVideo video = new MoVideo();
        video.path = path;
        video.musicPath = musicPath;
        video.musicStartMillTime = startMillTime;
        video.musicEndMillTime = endMillTime;
        video.osPercent = percentVol;
        video.psPercent = musicVol;
        return prepareVideo(video);
    }

    @Override
    public void setMusic(String musicPath, int startMillTime, int endMillTime) {
        // Throws if prepareVideo has never stored a MoVideo. The new music is used only when the
        // next effect model is built.
        if (video == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        video.musicPath = musicPath;
        video.musicStartMillTime = startMillTime;
        video.musicEndMillTime = endMillTime;
    }

    @Override
    public void updateVideo(String path) {
        if (video == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        video.path = path;
    }

    @Override
    public void setVideoEffect(VideoEffects videoEffects) {
        if (video == null) {
            throw new RuntimeException("请先调用prepareVideo");
        }
        video.videoEffects = videoEffects;
    }

    @Override
    public boolean isPlaying() {
        return momoProcess.isPlaying();
    }

    /**
     * Music is included only when video.hasMusic() is true and the path is non-empty; otherwise a
     * video-only model is made. Cuts go to the factory, while speed ranges are set on the model
     * afterwards and left as the factory made them when null.
     */
    private EffectModel buildEffectModel() {
        String musicPath = video.hasMusic() ? video.musicPath : null;
        boolean hasMusic = !TextUtils.isEmpty(musicPath);
        VideoEffects videoEffects = video.videoEffects;
        List<VideoCut> cutList = null;
        List<TimeRangeScale> timeRangeScaleList = null;
        if (videoEffects != null) {
            cutList = videoEffects.getVideoCuts();
            timeRangeScaleList = videoEffects.getTimeRangeScales();
        }
        EffectModel model;
        if (hasMusic) {
            model = EffectModelFactory.createModel(video.path, videoVolume, musicPath, musicVolume,
                    video.musicStartMillTime, video.musicEndMillTime, cutList);
        } else {
            model = EffectModelFactory.createModel(video.path, videoVolume, cutList);
        }
        if (timeRangeScaleList != null) {
            model.getVideoEffects().setTimeRangeScales(timeRangeScaleList);
        }
        return model;
    }

    @Override
    public void addMaskModel(MaskModel sticker, int id, float px, float py) {
        if(stickerFilter == null){
            return;
        }
        stickerFilter.addHaniSticker(sticker, id);
        // The new sticker starts at (px, py) with rotation 0 and scale 1. The argument order
        // matches updateMaskModel, which passes rotate before scale.
        stickerFilter.updateRectForTrigger(new PointF(px, py), 0f, 1f, false, id);
    }

    @Override
    public void updateMaskModel(PointF pointF, float scale, float rotate, int id) {
        if(stickerFilter == null){
            return;
        }
        stickerFilter.updateRectForTrigger(pointF, rotate, scale, true, id);
    }

    @Override
    public void setStickerTimeRange(int id, long startTime, long endTime) {
        // Wraps the start and end times in an EffectTimeBean tied to the sticker id.
        stickerFilter.setEffectTimeInfoByHaniId(new EffectTimeBean(startTime, endTime), id);
    }

    @Override
    public void removeMaskModel(int id) {
        if(stickerFilter == null){
            return;
        }
        stickerFilter.removeHaniSticker(id);
    }

    @Override
    public void setBlendBitmap(Bitmap bmp, Bitmap bmpAlpha) {
        // Updates the cached group. Each prepareVideo later calls buildFilterChain with two nulls,
        // which passes false to setAlphaEnabled, so an alpha bitmap set before a prepare is
        // disabled by it.
        buildFilterChain(bmp, bmpAlpha, stickerFilter);
    }

    @Override
    public void addWatermark(Bitmap watermark, int gravity, int x, int y) {
        // The canvas is a transparent bitmap the size of the output, so setOutVideoInfo must
        // already have given a non-zero size, or createBitmap throws.
        Bitmap canvasBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (watermark != null) {
            Rect dst = new Rect();
            int left, top, right, bottom;
            // If either side is larger than the output, the watermark is scaled and stretched over
            // the whole frame, and gravity and offsets are ignored.
            if (watermark.getWidth() > outWidth || watermark.getHeight() > outHeight) {
                watermark = ImageUtil.zoomBitmap(watermark, outWidth, outHeight);
                left = 0;
                right = outWidth;
                top = 0;
                bottom = outHeight;
            } else {
                // Gravity picks the corner that x and y are measured from: 0 is top-left, 1
                // bottom-left, 3 bottom-right, and any other value top-right. For example, with a
                // 720x1280 output, a 100x50 mark, gravity 3, x=20 and y=30, the result is left
                // 600, top 1200, right 700, bottom 1250.
                switch (gravity) {
                    case 0:
                        left = x;
                        top = y;
                        right = left + watermark.getWidth();
                        bottom = top + watermark.getHeight();
                        break;
                    case 1:
                        left = x;
                        right = left + watermark.getWidth();
                        bottom = outHeight - y;
                        top = bottom - watermark.getHeight();
                        break;
                    case 3:
                        right = outWidth - x;
                        bottom = outHeight - y;
                        left = right - watermark.getWidth();
                        top = bottom - watermark.getHeight();
                        break;
                    default:
                        right = outWidth - x;
                        top = y;
                        left = right - watermark.getWidth();
                        bottom = top + watermark.getHeight();
                        break;
                }
            }
            dst.set(left, top, right, bottom);
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(watermark, null, dst, null);
            // Detaches the bitmap from the canvas once drawing is done.
            canvas.setBitmap(null);
            // A new blend filter is appended on each call; only the newest one is kept in the
            // field.
            blendFilter = new BitmapBlendFilter();
            blendFilter.setBlendBitmap(canvasBitmap);
            addFilter(blendFilter);
        }
    }

    @Override
    public void setLoopBack(boolean on) {
        momoProcess.setLoopBack(on);
    }

    @Override
    public void seekVideo(long msec, boolean force) {
        // Ignored until startPreview; seek() below has no such gate.
        if (previewing) {
            momoProcess.seek(msec, force);
        }
    }

    @Override
    public boolean playVideo() {
        if (previewing && autoPlay) {
            momoProcess.resume();
            return true;
        }
        return false;
    }

    @Override
    public void makeVideo(String outPath) {
        // Rebuilds the model from the current MoVideo, then overrides its ratios with the current
        // volumes, so ratio setters called after prepare take effect. Only the first background
        // track gets the music ratio.
        effectModel = buildEffectModel();
        MDLog.i("VideoEditor","makeVideo mVideoVolume:%f  mMusicVolume:%f",videoVolume,musicVolume);
        AudioEffects effects = effectModel.getAudioEffects();
        if(effects != null) {
            AudioEffects.AudioSource source = effects.getAudioSource();
            if (source != null) {
                source.setRatio(videoVolume);
            }
            List<AudioBackground> audioBackgrounds = effects.getAudioBackgrounds();
            if(audioBackgrounds != null && audioBackgrounds.size() > 0){
                audioBackgrounds.get(0).setRatio(musicVolume);
            }
        }

        momoProcess.setEffectMode(effectModel);
        momoProcess.makeVideo(outPath);
    }

    /**
     * Mutates the caller's rect in place. For example, with a 720x1280 output, rect
     * (10,20,735,1000) is clamped to right 720; its width 710 rounds to 704 and its height 980 to
     * 976, giving (10,20,714,996).
     */
    @Override
    public void makeVideo(String outPath, Rect rect) {
        pause();
        // 所有的处理基于居上角顶点
        // 右下角不能超过已设定视频的宽高
        rect.set(rect.left, rect.top, Math.min(rect.right, outWidth),
                Math.min(rect.bottom, outHeight));
        // 修正宽高：可编码的Size必须是16的倍数
        rect.set(rect.left, rect.top,
                rect.left + (rect.width() >> 4 << 4),
                rect.top + (rect.height() >> 4 << 4));
        // 首先修改输出分辨率
        momoProcess.setOutMediaVideoInfo(rect.width(), rect.height(), outFps,
                outBitrate, useConstantQuality);
        // 再设置fbo大小
        momoProcess.setCustomPreviewSize(new Size(rect.width(), rect.height()));
        // 添加裁减filter
        cutFilter = new CutFilter(rect);
        // The crop filter goes at the tail, after all other filters, and then the normal export
        // runs.
        filterChain.addTailFilter(cutFilter);
        makeVideo(outPath);
    }

    @Override
    public void changeToPreviewMode() {
        // The watermark filter is removed but the field keeps it, so the watermark needs
        // addWatermark again for a later export.
        if (blendFilter != null) {
            filterChain.removeFilter(blendFilter);
        }
        // Output size and the preview buffer size are restored only when a crop was active.
        if (cutFilter != null) {
            filterChain.removeFilter(cutFilter);
            // 恢复fbo大小
            momoProcess.setCustomPreviewSize(null);
            // 然后修改输出分辨率
            momoProcess.setOutMediaVideoInfo(outWidth, outHeight, outFps,
                    outBitrate, useConstantQuality);
            cutFilter = null;
        }
        momoProcess.changeToPreviewMode();
    }

    @Override
    public boolean isPreviewMode() {
        return momoProcess.getIsPreviewMode();
    }

    @Override
    public void startPreview() {
        previewing = true;
        momoProcess.startPreview();
    }

    @Override
    public void stopPreview() {
        // previewing stays true afterwards, so a later restartVideo resumes rather than
        // rebuilding.
        momoProcess.removeSurface();
        momoProcess.stopPreview();
    }

    @Override
    public void pause() {
        momoProcess.pause();
    }

    @Override
    public void resume() {
        // pause has no matching gate and always reaches the engine.
        if(previewing) {
            momoProcess.resume();
        }
    }

    @Override
    public long getDuration() {
        return momoProcess.getTotalTime();
    }

    @Override
    public void seek(long ptsMs, boolean isPause) {
        momoProcess.seek(ptsMs, isPause);
    }

    @Override
    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener) {
        momoProcess.setPlayingStatusListener(listener);
    }

    @Override
    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener listener) {
        // The caller's listener is wrapped in a StatusListenerAdapter before it is registered.
        momoProcess.setOnStatusListener(new StatusListenerAdapter(listener));
    }

    @Override
    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
        momoProcess.setOnProcessErrorListener(listener);
    }

    @Override
    public void setAudioMixMode(boolean use) {
        MDLog.i("VideoEditor","setAudioMixMode %b",use);
        momoProcess.setUseBgChanger(use);
    }
    @Override
    public void setMediaEncoderMode(int encoderMode) {
        momoProcess.setMediaEncoderMode(encoderMode);
    }

    @Override
    public void setPlayingSrcAudioRatio(float ratio) {
        MDLog.i("VideoEditor","setPlayingSrcAudioRatio %f",ratio);
        // Stored so that makeVideo and updateEffect apply it again; the next prepareVideo replaces
        // it with the MoVideo percent.
        videoVolume = ratio;
        momoProcess.setPlayingSrcAudioRatio(ratio);
    }

    @Override
    public void setPlayingMusicAudioRatio(float ratio) {
        MDLog.i("VideoEditor","setPlayingMusicAudioRatio %f",ratio);
        musicVolume = ratio;
        momoProcess.setPlayingMusicAudioRatio(ratio);
    }

    @Override
    public void setSeekStatus(boolean seeking) {
        momoProcess.setSeekStatus(seeking);
    }

    @Override
    public void setPitchShiftProcessMode(String inputPath, String savePath, int pitchLevel,
                                         MRecorderActions.DataProcessListener listener) {
        momoProcess.setPitchShiftProcessMode(inputPath, savePath, pitchLevel, listener);
    }

    @Override
    public void deleteFilter(BasicFilter filter) {
        if (filter != null) {
            filterChain.removeFilter(filter);
        }
    }

    @Override
    public void initFilters(List<MMPresetFilter> list) {
        // A null list is rejected, while an empty one is accepted. The list is copied, and it
        // takes effect on the next prepareVideo.
        if (list == null) {
            throw new RuntimeException("滤镜列表不可设置为空");
        }
        presetFilters.clear();
        presetFilters.addAll(list);
    }

    @Override
    public void addSpecialFilter(List<BasicFilter> filters) {
        // Keeps the caller's list reference for restartVideo and adds it to the current chain now.
        this.specialFilters = filters;
        filterChain.addFilters(filters);
    }

    @Override
    public void addFilter(BasicFilter filter) {
        filterChain.addTailFilter(filter);
    }

    /**
     * The stickerFilter parameter shadows the field. Alpha ends up enabled exactly when the alpha
     * bitmap is non-null, because the two clauses cover a null and a non-null blend bitmap. The
     * contains checks stop the same filter being inserted twice. When both are new in one call,
     * alpha is added as head after blend. Null or recycled bitmaps leave the current filter
     * bitmaps unchanged.
     */
    private BasicFilter buildFilterChain(Bitmap blendFilterBitmap, Bitmap alphaFilterBitmap, StickerAdjustFilter stickerFilter) {
        boolean useBlend = isValidBitmap(blendFilterBitmap);
        boolean useAlpha = isValidBitmap(alphaFilterBitmap);
        if (blendFilterExt == null) {
            blendFilterExt = new com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter();
        }
        if (alphaFilter == null) {
            alphaFilter = new BitmapAlphaFilter();
        }
        if (alphaFilter != null) {
            alphaFilter.setAlphaEnabled(alphaFilterBitmap != null && blendFilterBitmap == null
                    || alphaFilterBitmap != null && blendFilterBitmap != null);
        }
        // The group's sticker membership is fixed when it is first created; later calls never add
        // or remove the sticker filter.
        if (filterGroup == null) {
            List<BasicFilter> list = new ArrayList<>();
            if (stickerFilter != null) {
                list.add(stickerFilter);
            }
            filterGroup = new SingleLineGroupFilterPlus(list);
        }
        if (useBlend) {
            blendFilterExt.setBlendBitmap(blendFilterBitmap);
            if (!filterGroup.getFilters().contains(blendFilterExt)) {
                filterGroup.addHeadFilter(blendFilterExt);
            }
        }
        if (useAlpha) {
            alphaFilter.setAlphaBitmap(alphaFilterBitmap);
            if (!filterGroup.getFilters().contains(alphaFilter)) {
                filterGroup.addHeadFilter(alphaFilter);
            }
        }
        return filterGroup;
    }

    static boolean isValidBitmap(Bitmap bmp) {
        // Recycled bitmaps count as invalid, just like null ones.
        return null != bmp && !bmp.isRecycled();
    }

    @Override
    public void release() {
        // The cached filters are dropped so the next prepareVideo creates a new group.
        // filterChain, the sticker filter and the stored MoVideo are kept, so the new group is
        // appended to the same chain.
        momoProcess.release();
        ready = true;
        mainFilter = extraFilter = null;
        filterGroup = null;
        blendFilterExt = null;
        alphaFilter = null;
        previewing = false;
        LogManager.release();
    }

    /**
     * 更新配置关键参数
     */
    @Override
    public void updateEffect(long startEncodeMs, boolean liveUpdate) {
        // Follows the same ratio override as makeVideo, and also pushes both ratios to playback
        // before sending the command.
        effectModel = buildEffectModel();
        AudioEffects effects = effectModel.getAudioEffects();
        if(effects != null){
            AudioEffects.AudioSource source = effects.getAudioSource();
            if(source != null){
                source.setRatio(videoVolume);
            }
            List<AudioBackground> audioBackgrounds = effects.getAudioBackgrounds();
            if(audioBackgrounds != null && audioBackgrounds.size() > 0){
                audioBackgrounds.get(0).setRatio(musicVolume);
            }
        }
        momoProcess.setPlayingSrcAudioRatio(videoVolume);
        momoProcess.setPlayingMusicAudioRatio(musicVolume);
        String effectCmd = EffectModel.toEffectCmd(effectModel);
        momoProcess.updateEffect(effectCmd,startEncodeMs,liveUpdate);
    }

    @Override
    public void updateEffect(@Nullable List<TimeRangeScale> timeRangeScaleList, long startMs, boolean play) {
        // Reads the stored MoVideo, so prepareVideo must have run. A missing VideoEffects is
        // created, and a null list is passed straight to setTimeRangeScales.
        if (null == video.videoEffects) {
            video.videoEffects = new VideoEffects();
        }
        video.videoEffects.setTimeRangeScales(timeRangeScaleList);
        updateEffect(startMs, play);
    }

    @Override
    public void updateEffect(List<VideoCut> videoCutList, @Nullable List<TimeRangeScale> timeRangeScaleList, long startMs, boolean play) {
        // Replaces both the speed ranges and the cut list, then rebuilds the model and pushes it
        // through the single-argument path.
        if (null == video.videoEffects) {
            video.videoEffects = new VideoEffects();
        }
        video.videoEffects.setTimeRangeScales(timeRangeScaleList);
        video.videoEffects.setVideoCuts(videoCutList);
        updateEffect(startMs, play);
    }

    /**
     * 强制使用软件音频解码
     * @param softDecode true为强制使用软件音频解码
     */
    @Override
    public void setSoftAudioDecoder(boolean softDecode) {
        momoProcess.setSoftAudioDecoder(softDecode);
    }
    @Override
    public void setCustomPreviewSizeAndOpenFixSizeMode(Size previewSize) {
        // A null size is ignored. Once a prepare has created the preset manager, the filter goes
        // to the chain head at once and is not remembered, so a new chain from restartVideo will
        // not have it.
        if(previewSize == null){
            return;
        }
        momoProcess.setCustomPreviewSize(previewSize);
        FixedSizeFilter filter = new FixedSizeFilter(previewSize.getWidth(), previewSize.getHeight());
        //初始化固定尺寸
        if (null != filterChain && null != presetFilterManager) {
            filterChain.addHeadFilter(filter);
        } else {
            fixedSizeFilter = filter;
        }
    }
    private void initVolume(MoVideo video) {
      if(null != video){
          // The integer percent is divided by 100.0f, so osPercent 80 gives 0.8. A null video
          // leaves both previous values in place.
          videoVolume = video.osPercent / 100.0f;
          musicVolume = video.psPercent / 100.0f;
          MDLog.i("VideoEditor","initVolume mVideoVolume:%f  mMusicVolume:%f",videoVolume,musicVolume);
      }
    }
}
