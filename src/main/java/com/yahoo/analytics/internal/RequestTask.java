/*
 * Reads a named file, under storagePath when set or from the app's private files otherwise, parses
 * it as a JSON object and passes the result to the callback. The callback runs in every case,
 * receiving null when opening, reading or parsing failed. Failures are also recorded as a "Read
 * file failure" event on the default session, with the file name and a label for the exception
 * kind.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;
import com.yahoo.d.a.event.JsonCallback;
import com.yahoo.d.a.event.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

final class RequestTask implements Runnable {
    private FileRepository cache;
    private String fileName;
    private JsonCallback callback;

    RequestTask(FileRepository repo, String fileName, JsonCallback callback) {
        this.cache = repo;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = null;
        boolean success = true;
        String exception = "";
        FileInputStream is = null;
        try {
            if (cache.storagePath != null) {
                File file = new File(cache.storagePath, fileName);
                is = new FileInputStream(file);
            } else {
                is = cache.context.openFileInput(this.fileName);
            }
            // Sizes the buffer from available() and fills it with one read call before decoding
            // the bytes as UTF-8.
            byte[] bytes = new byte[is.available()];
            is.read(bytes, 0, bytes.length);
            is.close();
            String contents = new String(bytes, "UTF-8");
            // Content that is not a JSON object, e.g. an empty file, throws JSONException, which
            // the last handler catches and labels "Exception".
            json = new JSONObject(contents);
        } catch (FileNotFoundException e) {
            success = false;
            exception = "FileNotFoundException";
            boolean debugEnabled = AnalyticsSession.debug;
        } catch (IOException e) {
            success = false;
            exception = "IOException";
            boolean debugEnabled = AnalyticsSession.debug;
        } catch (Exception e) {
            success = false;
            exception = "Exception";
            boolean debugEnabled = AnalyticsSession.debug;
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                // A close failure marks the read as failed even though json may already hold the
                // parsed object, so the callback can receive data while a failure event is still
                // recorded.
                success = false;
                exception = "Exception during final close";
            }
        }

        if (null != this.callback) {
            this.callback.onJson(json);
        }
        if (success) {
            String message = "JSON has been read out from file system " + this.fileName;
            boolean debugEnabled = AnalyticsSession.debug;
        } else {
            EventData data = new EventData();
            data.put("fileName", StringUtils.isEmpty(this.fileName) ? "" : this.fileName);
            data.put("Exception", exception);
            AnalyticsSession instance = AnalyticsSession.getInstance();
            instance.recordEvent("Read file failure", data);
        }
    }
}
