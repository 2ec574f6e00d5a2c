package com.yahoo.bcookie.internal;

import android.content.Context;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.callback.MessageListener;
import com.yahoo.cookie.callback.StatusListener;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Handles communication with cached files on the disk.
 */
public final class DiskCacheActor extends ThreadConfinedExecutor {

    /** Reflects a new line character, dependent on the platform. */
    static final String NEWLINE = System.getProperty("line.separator");

    /** Application Context. */
    Context context;

    /**
     * Constructor.
     *
     */
    DiskCacheActor(final AbstractExecutor executor, Context context) {
        super("DiskCache Actor", executor);
        this.context = context;
    }

    /**
     * Retrieves b cookie straight from disk, if you must have it now.
     *
     * @return The b cookie, or null if none was found.
     */
    protected final CookieInfo getCachedCookie() {

        final CookieInfo[] results = new CookieInfo[1];
        // execute is expected to run the task before returning, so results[0] is filled in;
        // otherwise this returns null.
        execute(new CookieLoadTask(this, results));
        return results[0];
    }

    /**
     * Loads the cookie and notify the listener with what is loaded.
     *
     * @param handler
     *            Message handler to call back to once load is complete
     */
    protected final void loadCookie(final MessageListener handler) {

        // Asynchronous; the handler gets called back on completion.
        submit(new AdIdNotifyTask(this, handler));
    }

    /**
     * Load all details from the disk with a listener to be called back once complete.
     *
     * @param handler
     *            Listener to notify with all the details.
     */
    protected final void loadAll(final StatusListener handler) {

        submit(new CookieReadTask(this, handler));
    }

    /**
     * Saves the b cookie value to disk.
     *
     * @param value
     *            The b cookie value.
     * @param source
     *            The country code of the cookie, if any.
     * @param language
     *            The language of the cookie, if any.
     * @param version
     *            The protocol version of the cookie.
     */
    protected final void saveCookieInfo(final String value, final String source, final String language, final int version) {

        // Writes are queued on this actor, so they run in the order they were submitted.
        submit(new BcookieWriteTask(this, value, source, language, version));
    }

    /**
     * Saves the ao cookie value to disk.
     *
     * @param value
     *            The ao cookie value.
     */
    protected final void saveAoCookie(final String value) {

        submit(new AoCookieWriteTask(this, value));
    }


    /**
     * Retrieves ao cookie straight from disk, if you must have it now.
     *
     * @return The ao cookie, or empty if it could not be read.
     */
    final String readAoCookie() {
        FileInputStream cookieInput = null;
        BufferedReader reader = null;
        String cookie = "";
        try {
            // Retrieve the ao cookie.
            cookieInput = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.aocookie");
            reader = new BufferedReader(new InputStreamReader(cookieInput, "UTF-8"));
            // The first line is skipped; the cookie is on the second line.
            reader.readLine();
            // Returns null when the file has one line, and "" when it is missing or unreadable.
            cookie = reader.readLine();

        } catch (final RuntimeException ee) {
            // The exception message is built but never logged or thrown.
            new StringBuilder("Retrieving ao cookie encountered an exception : ").append(ee.toString());
        } catch (final Exception e) {
            new StringBuilder("Retrieving ao cookie encountered an exception : ").append(e.toString());
        } finally {
            // Attempt to close.
            if (cookieInput != null) {
                try {
                    cookieInput.close();
                } catch (final Exception ee) {
                    new StringBuilder("Closing ao cookie file encountered an exception : ").append(ee.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception ee) {
                    new StringBuilder("Closing ao cookie file encountered an exception : ").append(ee.toString());
                }
            }
        }
        return cookie;
    }

    /**
     * Writes the given value to a private file, unless the value is empty.
     */
    static void writeToFile(DiskCacheActor actor, String fileName, String value) {
        // Empty values are never written, so an older file stays in place.
        if (!CookieUtils.isEmpty(value)) {
            FileOutputStream stream = null;
            try {
                // MODE_PRIVATE replaces the existing file's contents.
                stream = actor.context.openFileOutput(fileName, Context.MODE_PRIVATE);
                stream.write(value.getBytes("UTF-8"));
            } catch (final Exception e) {
                // Write failures are ignored.
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (final IOException e) {
                        // Close failures are ignored.
                    }
                }
            }
        }
    }
}
