/*
 * Integer codes for the kinds of condition a config node can test, with NONE for an unconditional
 * key. The class holds only constants and its private constructor blocks instantiation.
 */
package com.yahoo.android.yconfig.rules;

/**
 * The condition keys a config node may hold ("__os_version", "__env", ...); NONE for a plain key.
 */
public final class ConditionType {

    public static final int NONE = 0;
    public static final int OS_VERSION = 1;
    public static final int ENV = 2;
    public static final int LOCALE = 3;
    public static final int DEVICE_TYPE = 4;
    public static final int APP_VERSION = 5;
    public static final int SDK_VERSION = 6;
    public static final int API_LEVEL = 7;

    private ConditionType() {
    }
}
