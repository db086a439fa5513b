// Small working replacement of the engine's video effects: the cuts and the time-range scales.
package com.immomo.moment.mediautils.cmds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class VideoEffects {
    private List<VideoCut> videoCuts;
    private List<TimeRangeScale> timeRangeScales;

    public List<VideoCut> getVideoCuts() {
        return videoCuts;
    }

    public void setVideoCuts(List<VideoCut> videoCuts) {
        this.videoCuts = videoCuts;
    }

    public List<TimeRangeScale> getTimeRangeScales() {
        return timeRangeScales;
    }

    public void setTimeRangeScales(List<TimeRangeScale> timeRangeScales) {
        this.timeRangeScales = timeRangeScales;
    }

    JSONObject toJson() throws JSONException {
        JSONArray cuts = new JSONArray();
        if (videoCuts != null) {
            for (VideoCut cut : videoCuts) {
                cuts.put(new JSONObject().put("startMs", cut.startMs).put("endMs", cut.endMs));
            }
        }
        JSONArray scales = new JSONArray();
        if (timeRangeScales != null) {
            for (TimeRangeScale scale : timeRangeScales) {
                scales.put(new JSONObject().put("startMs", scale.startMs).put("endMs", scale.endMs)
                        .put("speed", Float.valueOf(scale.speed)));
            }
        }
        return new JSONObject().put("videoCuts", cuts).put("timeRangeScales", scales);
    }
}
