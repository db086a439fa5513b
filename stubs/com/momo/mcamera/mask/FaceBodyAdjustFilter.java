// Plain stand-in for the renderer's face and body filter (skin, lighting, body and face shaping),
// which is not rebuilt: it keeps each level it is given and draws nothing.
package com.momo.mcamera.mask;

import java.util.Map;
import java.util.TreeMap;

import project.android.imageprocessing.filter.BasicFilter;

public class FaceBodyAdjustFilter extends BasicFilter {
    private final Map<String, Object> parameters = new TreeMap<>();

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    @Override
    public String toString() {
        return super.toString() + parameters;
    }
}
