/*
 * Static entry point. init stores the application context taken from whatever Context it is given,
 * and keeps the config in sConfig, where a later init overwrites it. Each create call returns a
 * new processor.
 */
package com.mm.mediasdk;

import android.content.Context;

import com.mm.mmutil.app.AppContext;

/**
 * SDK 入口: init 保存宿主配置与应用 Context, 再创建视频与图片处理器.
 */
public final class MoMediaManager {
    public static MoMediaConfig sConfig;

    public static void init(Context context, MoMediaConfig config) {
        AppContext.setContext(context.getApplicationContext());
        sConfig = config;
    }

    public static IVideoProcessor createVideoProcessor() {
        return new VideoProcessorImpl();
    }

    public static IImageProcess createImageProcessor() {
        return new ImageProcessImpl();
    }
}
