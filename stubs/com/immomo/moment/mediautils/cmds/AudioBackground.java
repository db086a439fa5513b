// Small working replacement of the engine's background audio: a music file, its ratio and range.
package com.immomo.moment.mediautils.cmds;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBackground {
    private final String path;
    private float ratio;
    private final int startMs;
    private final int endMs;

    public AudioBackground(String path, float ratio, int startMs, int endMs) {
        this.path = path;
        this.ratio = ratio;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("path", path).put("ratio", Float.valueOf(ratio))
                .put("startMs", startMs).put("endMs", endMs);
    }
}
