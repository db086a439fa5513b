// Plain stand-in for the camera library's unit filter: keeps its unit file and intensity and draws
// nothing.
package com.momo.mcamera.filtermanager;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public class MMFilter extends BasicFilter {
    private final String unit;
    private float intensity = 1.0f;

    private MMFilter(String unit) {
        this.unit = unit;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public static List<BasicFilter> getFilterGroupByUnits(List<String> units, Context context) {
        List<BasicFilter> filters = new ArrayList<>();
        for (String unit : units) {
            filters.add(new MMFilter(unit));
        }
        return filters;
    }

    @Override
    public String toString() {
        return super.toString() + "(" + new File(unit).getName() + " " + intensity + ")";
    }
}
