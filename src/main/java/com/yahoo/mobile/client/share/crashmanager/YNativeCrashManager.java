/*
 * Loads the native crash library and passes it the report directory plus the breadcrumb and
 * session buffers. The outcome is kept in a static status, so the attempt is made at most once.
 * init tries System.loadLibrary first, falls back to NativeLibraryLoader, and then calls the
 * native setup. Success sets ENABLED and any failure sets DISABLED. isNativeEnabled and the test
 * crash only read that status.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.os.Build;

import com.yahoo.mobile.client.common.util.NativeLibraryLoader;
import com.yahoo.mobile.client.common.util.YLog;

import java.nio.Buffer;

/**
 * Used for initializing native crash generation.
 *
 */
class YNativeCrashManager {
    private static final String[] DEFAULT_NATIVE_LIBRARIES = {"yahoo_crashmanager"};
    /**
     * loadLibrary loads only the first entry, while the fallback passes the whole array.
     */
    private static String[] sNativeLibraries = DEFAULT_NATIVE_LIBRARIES;
    /**
     * Moves from UNINITIALIZED to ENABLED or DISABLED once and is never reset.
     */
    private static int sNativeStatus = NativeStatus.UNINITIALIZED;

    protected synchronized static boolean init(
            final Application application,
            final YCrashManagerConfig$FrozenConfig config,
            final Buffer breadcrumbs,
            final Buffer sessions) {

        // Do not init a second time if it already failed.
        if (sNativeStatus == NativeStatus.UNINITIALIZED) {
            boolean loaded = false;
            // Short-circuit: the fallback loader runs only if the plain load failed or was
            // skipped.
            if (loadLibrary() || loadLibraryWorkaround(application)) {
                loaded = true;
            }

            // Setup runs only after a successful load, and a false return from it also disables
            // native reporting.
            if ((loaded) &&
                (native_setUpBreakpad(config.reportDir.getAbsolutePath(),
                                      breadcrumbs, sessions))) {
                sNativeStatus = NativeStatus.ENABLED;
            } else {
                sNativeStatus = NativeStatus.DISABLED;
            }
        }

        // Later calls return the stored result without retrying, whatever arguments they pass.
        return (sNativeStatus == NativeStatus.ENABLED);
    }

    private static native boolean native_setUpBreakpad(final String dumpDirPathStr,
                                                       final Buffer breadcrumbs,
                                                       final Buffer sessions);

    private static native void native_induceCrash();

    private static boolean loadLibrary() {
        boolean result = false;
        // Below the LOLLIPOP API level the plain load is skipped, leaving the work to the
        // fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.loadLibrary(sNativeLibraries[0]);
                result = true;
            } catch (final UnsatisfiedLinkError e) {
                YLog.handleException(e, "in YNativeCrashManager.loadLibrary");
            }
        }
        return result;
    }

    private static boolean loadLibraryWorkaround(
            final Application application) {
        boolean result = false;
        try {
            NativeLibraryLoader.loadLibraries(application,
                    false, sNativeLibraries);
            result = true;
        } catch (final UnsatisfiedLinkError e) {
            YLog.handleException(e, "in YNativeCrashManager.loadLibraryWorkaround");
        }
        return result;
    }

    public static boolean isNativeEnabled() {
        return (sNativeStatus == NativeStatus.ENABLED);
    }

    public static void induceNativeCrashForTesting() {
        if (isNativeEnabled()) {
            // Runs only when native setup succeeded; otherwise the call does nothing.
            native_induceCrash();
        }
    }
}
