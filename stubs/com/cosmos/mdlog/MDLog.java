// Small working replacement of the MDLog logger: writes the formatted line through android.util.Log.
package com.cosmos.mdlog;

import android.util.Log;

public class MDLog {
    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
