/*
 * Runnable that reads the bcookie cache file written by BcookieWriteTask and reports its raw
 * fields to a StatusListener. It uses the same positional layout as CookieLoadTask but builds no
 * cookies. It calls onStatus even when opening or reading fails, passing whatever values were read
 * before the failure.
 */
package com.yahoo.bcookie.internal;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import com.yahoo.cookie.callback.StatusListener;

final class CookieReadTask implements Runnable {
    private DiskCacheActor owner;
    private StatusListener callback;

    CookieReadTask(DiskCacheActor owner, StatusListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FileInputStream fis = null;
        BufferedReader bReader = null;
        // If the file cannot be opened, the listener receives these empty strings and a count of
        // 0; lines past the end of the file come back from readLine as null instead.
        String cookieData = "";
        String at = "";
        String cts = "";
        int failures = 0;
        try {
            fis = owner.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
            bReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String version = bReader.readLine();
            boolean state = "1".equals(version);
            cookieData = bReader.readLine();
            at = bReader.readLine();
            cts = bReader.readLine();
            try {
                // A null or non-numeric count line falls back to 0.
                failures = Integer.parseInt(bReader.readLine());
            } catch (NumberFormatException nfe) {
                failures = 0;
            }
        } catch (RuntimeException e) {
            // just catch; keep the values read so far
            new StringBuilder("Retrieving b cookie encountered an exception : ").append(e.toString());
        } catch (Exception ee) {
            // just catch; keep the values read so far
            new StringBuilder("Retrieving b cookie encountered an exception : ").append(ee.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    new StringBuilder("Closing b cookie file encountered an exception : ").append(e.toString());
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (Exception e) {
                    new StringBuilder("Closing b cookie file encountered an exception : ").append(e.toString());
                }
            }
        }
        // The arguments go in the order second line, count, fourth line, third line; the callback
        // must not be null.
        this.callback.onStatus(cookieData, failures, cts, at);
    }
}
