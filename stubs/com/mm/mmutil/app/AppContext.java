// Small working replacement of the util library's AppContext: holds the application's Context.
package com.mm.mmutil.app;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
