// Small working replacement of the engine's video cut: a kept range of the video.
package com.immomo.moment.mediautils.cmds;

public class VideoCut {
    final long startMs;
    final long endMs;

    public VideoCut(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
