/*
 * Loads a native library by name. It tries the standard library search first, then a file in the
 * vendor/lib directory under the Android system root.
 */
package com.yahoo.mobile.client.android.share.flickr;

import android.os.Environment;

import java.io.File;

public class FlickrLoader
{
    private static final String LOG_TAG = "flickr::sdk";
    private static final String SYSTEM_LIBDIR = "vendor/lib";

    protected static void dumpStack(int skipped)
    {
        // skip the internal frames in front of the caller
        skipped += 3;

        StringBuilder warning = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements.length >= skipped) {
            String callerName = elements[skipped].getMethodName();
            for (int i = 0; i + skipped < elements.length; i++) {
                warning.append(" #")
                        .append(i)
                        .append(" ")
                        .append(elements[i + skipped].toString());
            }
        }
    }

    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            // Returning on success means the vendor fallback is tried only after
            // System.loadLibrary fails.
            return;
        } catch (UnsatisfiedLinkError e) {
            // fall back to the vendor library directory
        }
        // For example, name "foo" maps to "libfoo.so" on Android, giving a path such as
        // /system/vendor/lib/libfoo.so with the usual root directory.
        String mappedName = System.mapLibraryName(name);
        File libdir = new File(Environment.getRootDirectory(), SYSTEM_LIBDIR);
        File libFile = new File(libdir, mappedName);
        // If the file is missing or this load also fails, the method returns quietly and no error
        // reaches the caller.
        if (libFile.isFile()) {
            try {
                System.load(libFile.getAbsolutePath());
            } catch (UnsatisfiedLinkError e) {
            }
        }
    }
}
