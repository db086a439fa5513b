// Small working replacement of the engine's audio effects: the video's own sound and the music.
package com.immomo.moment.mediautils.cmds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AudioEffects {
    private final AudioSource audioSource;
    private final List<AudioBackground> audioBackgrounds;

    public AudioEffects(AudioSource audioSource, List<AudioBackground> audioBackgrounds) {
        this.audioSource = audioSource;
        this.audioBackgrounds = audioBackgrounds;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public List<AudioBackground> getAudioBackgrounds() {
        return audioBackgrounds;
    }

    JSONObject toJson() throws JSONException {
        JSONArray backgrounds = new JSONArray();
        for (AudioBackground background : audioBackgrounds) {
            backgrounds.put(background.toJson());
        }
        return new JSONObject().put("audioSource", audioSource.toJson())
                .put("audioBackgrounds", backgrounds);
    }

    public static class AudioSource {
        private final String path;
        private float ratio;

        public AudioSource(String path, float ratio) {
            this.path = path;
            this.ratio = ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("path", path).put("ratio", Float.valueOf(ratio));
        }
    }
}
