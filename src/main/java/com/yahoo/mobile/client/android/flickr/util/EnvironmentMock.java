/*
 * Answers phone-storage queries with fixed values: the state is always "mounted" and the directory
 * always /mnt/emmc.
 */
package com.yahoo.mobile.client.android.flickr.util;

import java.io.File;

public class EnvironmentMock {
    public static String getPhoneStorageState() {
        return "mounted";
    }

    public static File getPhoneStorageDirectory() {
        return new File("/mnt/emmc");
    }

}
