/*
 * Plain int constants 0, 1 and 2 in a class that cannot be instantiated.
 */
package com.yahoo.mobile.client.share.crashmanager;

/**
 * States of the native crash reporting setup, see YNativeCrashManager.
 */
final class NativeStatus {

    static final int UNINITIALIZED = 0;
    static final int ENABLED = 1;
    static final int DISABLED = 2;

    private NativeStatus() {
    }
}
