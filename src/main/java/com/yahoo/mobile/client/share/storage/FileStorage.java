package com.yahoo.mobile.client.share.storage;

import android.content.Context;
import android.os.Environment;

import com.yahoo.mobile.client.share.apps.ApplicationBase;

import java.io.File;

/**
 * A utility class to aid in getting file locations for different storage
 */
public class FileStorage {

    /**
     * Evaluated once at class load, so it can differ from the storage that
     * getSuitableStorageDirectory picks later when the mount state changes.
     */
    public static final File EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory();
    public static final String YAHOO_DATA_FOLDER = "Yahoo!";
    /**
     * Reads the app config when the class loads, so the config must be ready before any member of
     * this class is first used.
     */
    public static final String YAHOO_APP_DATA_FOLDER_RELATIVE = YAHOO_DATA_FOLDER + File.separator +
            ApplicationBase.getStringConfig("APP_DATA_DIR");

    /**
     * Deletes only the direct children and then the directory. A child that is itself a non-empty
     * directory fails to delete, so the call returns false. A path that is not a directory also
     * returns false.
     */
    public static boolean removeDirectory(File directory) {
        boolean isSuccess = false;
        if (directory.isDirectory()) {
            isSuccess = true;
            File[] files = directory.listFiles();
            for (File file : files) {
                // Keeps deleting after a failure so as many files as possible are removed. The
                // result still reports false.
                if (!file.delete()) {
                    isSuccess = false;
                }
            }

            if (!directory.delete()) {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * Prefers external storage only while it is mounted. Otherwise it falls back to internal
     * storage, and returns null when no context is given.
     */
    public static File getSuitableStorageDirectory(Context pContext) {
        File file = null;
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            file = Environment.getExternalStorageDirectory();
        } else if (pContext != null) {
            file = pContext.getFilesDir();
        }

        return file;
    }

    /**
     * gets the location of the app data folder inside the Yahoo! folder of the suitable storage directory.
     * Note: this does not make sure the folder exists
     * @return Absolute path to the app data folder; null if no suitable storage directory exists
     */
    public static String getYahooAppDataFolder(Context pContext) {
        String path = null;
        final File suitableDirectory = getSuitableStorageDirectory(pContext);
        if (suitableDirectory != null) {
            // For example, "/sdcard" gives "/sdcard/Yahoo!/" followed by the APP_DATA_DIR config
            // value.
            path = suitableDirectory.getAbsolutePath() + File.separator + YAHOO_APP_DATA_FOLDER_RELATIVE;
        }

        return path;
    }

}
