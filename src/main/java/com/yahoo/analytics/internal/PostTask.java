/*
 * Writes a JSON object as UTF-8 to a named file, under storagePath when set or in the app's
 * private files otherwise, then reports the outcome. The callback receives 0 on success and -1 on
 * any failure, including one raised only while closing the stream. A failure is also recorded as a
 * "Write file failure" event on the default session, with the file name and a label for the
 * exception kind.
 */
package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.UploadCallback;
import com.yahoo.d.a.event.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

final class PostTask implements Runnable {
    private FileRepository cache;
    private String fileName;
    private JSONObject json;
    private UploadCallback callback;

    PostTask(FileRepository repo, String fileName, JSONObject json, UploadCallback callback) {
        this.cache = repo;
        this.fileName = fileName;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean success = true;
        String exception = "";
        FileOutputStream os = null;
        try {
            // Both branches overwrite an existing file: FileOutputStream(File) and MODE_PRIVATE
            // replace content rather than append.
            if (cache.storagePath != null) {
                File file = new File(cache.storagePath, fileName);
                os = new FileOutputStream(file);
            } else {
                os = cache.context.openFileOutput(fileName, Context.MODE_PRIVATE);
            }
            os.write(json.toString().getBytes("UTF-8"));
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
                if (null != os) {
                    os.close();
                }
            } catch (IOException e) {
                // A close failure replaces any earlier label and turns a successful write into a
                // failure.
                success = false;
                exception = "Exception during final close";
            }
        }

        String message = "JSON has been written into file system " + this.fileName;
        boolean debugEnabled = AnalyticsSession.debug;
        if (null != callback) {
            if (success) {
                callback.onResult(0);
            } else {
                callback.onResult(-1);
            }
        }
        if (!success) {
            EventData data = new EventData();
            data.put("fileName", StringUtils.isEmpty(this.fileName) ? "" : this.fileName);
            data.put("Exception", exception);
            AnalyticsSession instance = AnalyticsSession.getInstance();
            instance.recordEvent("Write file failure", data);
        }
    }
}
