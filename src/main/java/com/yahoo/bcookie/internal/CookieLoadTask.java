/*
 * Runnable that rebuilds cached cookie state for a caller. It reads the AO value through
 * DiskCacheActor.readAoCookie, then parses the bcookie cache file line by line. Values that pass
 * their checks become HttpCookie objects for Defaults.DOMAIN, and the resulting CookieInfo is
 * stored in slot 0 of the caller's array. The array acts as an out-parameter, so it needs at least
 * one element and should be read only after run has finished.
 */
package com.yahoo.bcookie.internal;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpCookie;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.callback.Defaults;

final class CookieLoadTask implements Runnable {
    private DiskCacheActor owner;
    private CookieInfo[] results;

    CookieLoadTask(DiskCacheActor owner, CookieInfo[] results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public final void run() {
        HttpCookie bCookie = null;
        HttpCookie aoCookie = null;
        String aoValue = owner.readAoCookie();
        int failures = 0;
        // Parts start as empty strings, so a missing or unreadable file yields empty fields; a
        // file shorter than expected instead leaves null for lines past the end, since readLine
        // returns null there.
        String part1 = "";
        String part2 = "";
        String part3 = "";
        FileInputStream fis = null;
        BufferedReader bReader = null;
        try {
            fis = owner.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
            bReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String version = bReader.readLine();
            boolean state = "1".equals(version);
            part2 = bReader.readLine();
            part1 = bReader.readLine();
            part3 = bReader.readLine();
            try {
                // A missing, empty or non-numeric count line makes parseInt throw
                // NumberFormatException, so the count falls back to 0.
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
            // The stream and the reader are closed in separate try blocks, so a failure closing
            // one does not skip the other.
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
        bCookie = BCookieActor.isValidFormat(part2) ? CookieUtils.createCookie("B", part2, Defaults.DOMAIN) : bCookie;
        aoCookie = !CookieUtils.isEmpty(aoValue) ? CookieUtils.createCookie("AO", aoValue, Defaults.DOMAIN) : aoCookie;
        CookieInfo results = new CookieInfo(bCookie, aoCookie, null, null, null, part1, null, null, null, part3, failures, null, null);
        // Only index 0 is written; an empty array would throw ArrayIndexOutOfBoundsException here.
        this.results[0] = results;

    }
}
