/*
 * Plain holder of edit inputs. The original sound starts at 100 percent and the music at 0, and
 * hasMusic only checks that musicPath is non-null.
 */
package com.mm.mediasdk.videoprocess;

import com.immomo.moment.mediautils.cmds.VideoEffects;

/**
 * 待编辑的视频: 视频路径、配乐及其区间、原声与配乐音量百分比、视频特效.
 */
public class MoVideo {
    public String path;
    public String musicPath;
    public int musicStartMillTime;
    public int musicEndMillTime;
    public int osPercent = 100;
    public int psPercent;
    public VideoEffects videoEffects;

    public boolean hasMusic() {
        return musicPath != null;
    }
}
