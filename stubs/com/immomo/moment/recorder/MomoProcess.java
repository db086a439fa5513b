// Plain stand-in for the media engine (decode, render, play, encode), which is not rebuilt: it keeps
// each setting, surface, listener, effect command and filter it is handed, reads the video's
// duration, and in place of encoded video writes a text description of the export.
package com.immomo.moment.recorder;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;

import com.core.glcore.config.Size;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.EffectModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;

public class MomoProcess {
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private String effectCmd;
    private String videoPath;
    private BasicFilter filter;
    private boolean playing;
    private boolean previewMode = true;
    private MRecorderActions.OnPlayingStatusListener playingStatusListener;
    private MRecorderActions.OnProcessProgressListener statusListener;
    private MRecorderActions.OnProcessErrorListener errorListener;
    private MRecorderActions.OnProcessErrorListener errorDotDataListener;

    public void setSoftAudioDecoder(boolean softDecode) {
        settings.put("softAudioDecoder", softDecode);
    }

    public void setEncodeOneFrameTimeoutInMs(int timeoutInMs) {
        settings.put("encodeOneFrameTimeoutMs", timeoutInMs);
    }

    public void setRenderWaitTimeInMs(int waitTimeInMs) {
        settings.put("renderWaitTimeMs", waitTimeInMs);
    }

    public void setOutMediaVideoInfo(int width, int height, int fps, int bitrate, boolean constantQuality) {
        settings.put("video", width + "x" + height + " " + fps + "fps " + bitrate + "bps cq " + constantQuality);
    }

    public void setIFrameOnly(boolean only) {
        settings.put("iFrameOnly", only);
    }

    public void setOutAudioInfo(int sampleRate, int channelLayout, int sampleSize, int bitrate) {
        settings.put("audio", sampleRate + "/" + channelLayout + "/" + sampleSize + "/" + bitrate);
    }

    public void addScreenSurface(SurfaceHolder holder) {
        settings.put("screenSurface", holder);
    }

    public void addSurfaceTexture(SurfaceTexture surface) {
        settings.put("surfaceTexture", surface);
    }

    public void removeSurface() {
        settings.remove("screenSurface");
        settings.remove("surfaceTexture");
    }

    public void setLoopBack(boolean on) {
        settings.put("loopBack", on);
    }

    public void setCustomPreviewSize(Size size) {
        settings.put("previewSize", size == null ? null : size.getWidth() + "x" + size.getHeight());
    }

    public void setUseBgChanger(boolean use) {
        settings.put("audioMix", use);
    }

    public void setMediaEncoderMode(int mode) {
        settings.put("encoderMode", mode);
    }

    public void setPlayingSrcAudioRatio(float ratio) {
        settings.put("playingSrcAudioRatio", ratio);
    }

    public void setPlayingMusicAudioRatio(float ratio) {
        settings.put("playingMusicAudioRatio", ratio);
    }

    public void setSeekStatus(boolean seeking) {
        settings.put("seeking", seeking);
    }

    public void seek(long positionMs, boolean flag) {
        settings.put("position", positionMs);
    }

    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener) {
        playingStatusListener = listener;
    }

    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener listener) {
        statusListener = listener;
    }

    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
        errorListener = listener;
    }

    public void setOnErrorDotDataListener(MRecorderActions.OnProcessErrorListener listener) {
        errorDotDataListener = listener;
    }

    public void addFilters(BasicFilter filter) {
        this.filter = filter;
    }

    public boolean prepare(String cmd) {
        effectCmd = cmd;
        try {
            videoPath = new JSONObject(cmd).getString("mediaPath");
        } catch (JSONException e) {
            return false;
        }
        return new File(videoPath).exists();
    }

    public void updateEffect(String cmd, long startMs, boolean liveUpdate) {
        effectCmd = cmd;
        settings.put("position", startMs);
    }

    public void setEffectMode(EffectModel model) {
        effectCmd = EffectModel.toEffectCmd(model);
    }

    public void startPreview() {
        setPlaying(true);
    }

    public void resume() {
        setPlaying(true);
    }

    public void pause() {
        setPlaying(false);
    }

    public void stopPreview() {
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (playingStatusListener != null) {
            playingStatusListener.onPlayingStatusChanged(playing);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTotalTime() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public void makeVideo(String path) {
        previewMode = false;
        try (Writer writer = new FileWriter(path)) {
            writer.write("settings: " + settings + "\neffect: " + effectCmd + "\nfilters: " + filter + "\n");
        } catch (IOException e) {
            for (MRecorderActions.OnProcessErrorListener listener : new MRecorderActions.OnProcessErrorListener[]{errorListener, errorDotDataListener}) {
                if (listener != null) {
                    listener.onErrorCallback(-1, e.getMessage());
                }
            }
            return;
        }
        if (statusListener != null) {
            statusListener.onProcessProgress(1.0f);
            statusListener.onProcessFinished();
        }
    }

    public void changeToPreviewMode() {
        previewMode = true;
    }

    public boolean getIsPreviewMode() {
        return previewMode;
    }

    public void setPitchShiftProcessMode(String inputPath, String savePath, int mode,
                                         MRecorderActions.DataProcessListener listener) {
        settings.put("pitchShiftMode", mode);
        listener.onProcessFinished(savePath);
    }

    public void release() {
        setPlaying(false);
        filter = null;
        effectCmd = null;
    }
}
