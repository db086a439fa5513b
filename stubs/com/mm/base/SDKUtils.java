// Small working replacement of the base library's SDKUtils: builds the user agent from the SDK's and
// the app's versions and the device's android.os.Build fields.
package com.mm.base;

import android.os.Build;

public class SDKUtils {
    public static String getUserAgent(String sdkVersionName, int sdkVersionCode,
                                      String appVersionName, int appVersionCode) {
        return String.format("MediaSDK/%s(%d) App/%s(%d) Android/%s(%d) %s/%s", sdkVersionName,
                sdkVersionCode, appVersionName, appVersionCode, Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL);
    }
}
