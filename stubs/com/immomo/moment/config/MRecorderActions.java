// Small working replacement of the engine's listener contracts: the callbacks that the engine
// stand-in MomoProcess makes.
package com.immomo.moment.config;

public class MRecorderActions {
    public interface DataProcessListener {
        void onProcessFinished(String savePath);
    }

    public interface OnProcessErrorListener {
        void onErrorCallback(int errorCode, String message);
    }

    public interface OnPlayingStatusListener {
        void onPlayingStatusChanged(boolean playing);
    }

    public interface OnProcessProgressListener {
        void onProcessProgress(float progress);

        void onProcessFinished();
    }
}
