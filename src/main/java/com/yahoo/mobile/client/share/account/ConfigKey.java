/*
 * Feature switches that AsdkConfig.isEnabled checks, each tied to its config key string.
 */
package com.yahoo.mobile.client.share.account;

public enum ConfigKey {

    DEVICE_SIGNALS("asdk_sendDeviceSignals"),
    SHOW_GLOBAL_NOTICES("asdk_showGlobalNotices"),
    CLEAR_GLOBAL_NOTICES("asdk_clearGlobalNotices");

    /**
     * This is the string passed to ConfigLookup.getBoolean.
     */
    String key;

    ConfigKey(final String key) {
        this.key = key;
    }
}
