// Small working replacement of the engine's time-range scale: a range played at another speed.
package com.immomo.moment.mediautils.cmds;

public class TimeRangeScale {
    final long startMs;
    final long endMs;
    final float speed;

    public TimeRangeScale(long startMs, long endMs, float speed) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.speed = speed;
    }
}
