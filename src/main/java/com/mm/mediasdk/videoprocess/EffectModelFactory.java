/*
 * Builds one effect command in which the video file is both the media and the source audio at
 * videoRatio. Music, when given, becomes the single background track with its own ratio and
 * millisecond range; without it the background list is empty, not null. Cuts go into a new
 * VideoEffects.
 */
package com.mm.mediasdk.videoprocess;

import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.AudioEffects;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造引擎的 EffectModel: 视频作为音源, 配乐(如有)作为唯一的背景音, 剪辑片段放入 VideoEffects.
 */
public class EffectModelFactory {

    public static EffectModel createModel(String videoPath, float videoRatio, List<VideoCut> cuts) {
        // Passes null music, so the model gets an empty background list and the zero music values
        // are never used.
        return createModel(videoPath, videoRatio, null, 0, 0, 0, cuts);
    }

    public static EffectModel createModel(String videoPath, float videoRatio, String musicPath,
                                          float musicRatio, int musicStartMs, int musicEndMs,
                                          List<VideoCut> cuts) {
        List<AudioBackground> backgrounds = new ArrayList<>();
        // Only null skips the music; an empty path is still added.
        if (musicPath != null) {
            backgrounds.add(new AudioBackground(musicPath, musicRatio, musicStartMs, musicEndMs));
        }
        VideoEffects videoEffects = new VideoEffects();
        videoEffects.setVideoCuts(cuts);
        return new EffectModel(videoPath, new AudioEffects(
                new AudioEffects.AudioSource(videoPath, videoRatio), backgrounds), videoEffects);
    }
}
