/*
 * Turns each library name into a file in the app's native library directory and loads it with
 * System.load, which takes an absolute path rather than a bare name.
 */
package com.yahoo.mobile.client.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * Loads native libraries by their full path in the app's native library directory, for devices
 * where System.loadLibrary cannot find them.
 */
public final class NativeLibraryLoader {

    private NativeLibraryLoader() {
    }

    /**
     * Loads each library ("name" stands for "libname.so"). With ignoreMissing set, libraries that
     * are not there are skipped; otherwise the first missing one throws UnsatisfiedLinkError.
     */
    public static void loadLibraries(Context context, boolean ignoreMissing, String... libraries) {
        ApplicationInfo info = context.getApplicationInfo();
        // Without application info or a library directory, every library counts as missing.
        String dir = info == null ? null : info.nativeLibraryDir;
        for (String name : libraries) {
            // mapLibraryName adds the platform prefix and suffix, so on Android "foo" becomes
            // "libfoo.so".
            File file = dir == null ? null : new File(dir, System.mapLibraryName(name));
            if (file != null && file.isFile()) {
                System.load(file.getAbsolutePath());
            } else if (!ignoreMissing) {
                // Libraries loaded before the missing one stay loaded; the load order is the order
                // of the arguments.
                throw new UnsatisfiedLinkError("Native library " + name + " not found in " + dir);
            }
        }
    }
}
