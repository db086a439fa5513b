/*
 * Immutable pair of values fixed in the constructor and read through getters; MoMediaManager.init
 * keeps one instance in a static field.
 */
package com.mm.mediasdk;

/**
 * 宿主应用的配置: 版本名与版本号.
 */
public final class MoMediaConfig {
    private final String userVersionName;
    private final int userVersionCode;

    public MoMediaConfig(String userVersionName, int userVersionCode) {
        this.userVersionName = userVersionName;
        this.userVersionCode = userVersionCode;
    }

    public String getUserVersionName() {
        return userVersionName;
    }

    public int getUserVersionCode() {
        return userVersionCode;
    }
}
