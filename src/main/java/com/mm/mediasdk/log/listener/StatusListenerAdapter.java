/*
 * Wraps an optional caller listener. Progress is only forwarded, while finishing first records a
 * log point, so the point is kept even when the caller passed null.
 */
package com.mm.mediasdk.log.listener;

import com.immomo.moment.config.MRecorderActions;
import com.mm.mediasdk.log.LogManager;

/**
 * 将进度与完成回调转给调用方(可为空), 并记录完成打点.
 */
public class StatusListenerAdapter implements MRecorderActions.OnProcessProgressListener {
    private final MRecorderActions.OnProcessProgressListener listener;

    public StatusListenerAdapter(MRecorderActions.OnProcessProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProcessProgress(float progress) {
        if (listener != null) {
            listener.onProcessProgress(progress);
        }
    }

    @Override
    public void onProcessFinished() {
        // Recorded before forwarding, so an exception thrown by the caller's callback can't skip
        // it.
        LogManager.record("process finished");
        if (listener != null) {
            listener.onProcessFinished();
        }
    }
}
