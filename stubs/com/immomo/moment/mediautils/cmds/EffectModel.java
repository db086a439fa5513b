// Small working replacement of the engine's effect model: plain data, written out as the JSON
// effect command that the engine reads.
package com.immomo.moment.mediautils.cmds;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectModel {
    private final String mediaPath;
    private final AudioEffects audioEffects;
    private final VideoEffects videoEffects;

    public EffectModel(String mediaPath, AudioEffects audioEffects, VideoEffects videoEffects) {
        this.mediaPath = mediaPath;
        this.audioEffects = audioEffects;
        this.videoEffects = videoEffects;
    }

    public AudioEffects getAudioEffects() {
        return audioEffects;
    }

    public VideoEffects getVideoEffects() {
        return videoEffects;
    }

    public static String toEffectCmd(EffectModel model) {
        try {
            return new JSONObject().put("mediaPath", model.mediaPath)
                    .put("audioEffects", model.audioEffects.toJson())
                    .put("videoEffects", model.videoEffects.toJson()).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
