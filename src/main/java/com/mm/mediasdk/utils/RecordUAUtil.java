/*
 * Builds a user agent from two fixed values plus the version name and code held in
 * MoMediaManager.sConfig.
 */
package com.mm.mediasdk.utils;

import com.mm.base.SDKUtils;
import com.mm.mediasdk.MoMediaManager;

/**
 * ua 的工具类, 根据业务信息等, 构造ua.
 */
public class RecordUAUtil {

    public static String getUserAgent() {
        return SDKUtils.getUserAgent("2.2.8_03163", 4100, MoMediaManager.sConfig.getUserVersionName(), MoMediaManager.sConfig.getUserVersionCode());
    }
}
