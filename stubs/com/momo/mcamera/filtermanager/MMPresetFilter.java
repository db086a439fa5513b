// Small working replacement of the camera library's preset filter: a lookup file and a manifest
// file, whose files on disk are its process units.
package com.momo.mcamera.filtermanager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MMPresetFilter {
    public String lookupPath;
    public String manifestPath;

    public List<String> getProcessUnits() {
        List<String> units = new ArrayList<>();
        for (String path : new String[]{lookupPath, manifestPath}) {
            if (path != null && new File(path).exists()) {
                units.add(path);
            }
        }
        return units;
    }
}
