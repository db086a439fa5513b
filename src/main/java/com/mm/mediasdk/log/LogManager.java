/*
 * Static, synchronized buffer. record appends from any thread; release writes each point in order
 * at info level under the MediaLog tag, then clears the list, so the next release writes only
 * newer points.
 */
package com.mm.mediasdk.log;

import com.cosmos.mdlog.MDLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集处理过程中的打点, release 时通过 MDLog 输出并清空.
 */
public final class LogManager {
    private static final List<String> points = new ArrayList<>();

    public static synchronized void record(String point) {
        points.add(point);
    }

    public static synchronized void release() {
        for (String point : points) {
            MDLog.i("MediaLog", "%s", point);
        }
        points.clear();
    }
}
