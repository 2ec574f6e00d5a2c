package com.yahoo.mobile.client.android.flickr.application;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generates unique filenames based on the current time.
 */
public final class FileNamer {

    /** Formats the filename, from date and time: yyyy-MM-dd_HH-mm-ss. */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /** Generates unique filenames by appending distinct counts. */
    private int counter;

    /** The most recent timestamp used; */
    private long lastTimestamp;

    /**
     * Generates a valid filename, from time: yyyy-MM-dd_HH-mm-ss, appended
     * with a count if several files are requested within the same second.
     *
     * @param timestamp
     *            time in millis.
     * @return the filename generated
     */
    public final String nextFileName(long timestamp) {
        // The formatter uses the default locale and a 24-hour clock; callers hold a
        // lock because SimpleDateFormat and the counter are not thread-safe.
        String filename = formatter.format(new Date(timestamp));
        // same second as the last timestamp: add the counter to the filename
        if (timestamp /1000 == lastTimestamp /1000) {
            filename += "_" + (++counter);
        } else {
            lastTimestamp = timestamp;
            counter = 0;
        }
        return filename;
    }

}
