/*
 * Turns each engine error into one log point of the form error, code, colon, message, and forwards
 * nothing.
 */
package com.mm.mediasdk.log.listener.error;

import com.immomo.moment.config.MRecorderActions;
import com.mm.mediasdk.log.LogManager;

/**
 * 记录引擎报告的每个错误打点.
 */
public class DotDataErrorListener implements MRecorderActions.OnProcessErrorListener {
    @Override
    public void onErrorCallback(int errorCode, String message) {
        LogManager.record("error " + errorCode + ": " + message);
    }
}
