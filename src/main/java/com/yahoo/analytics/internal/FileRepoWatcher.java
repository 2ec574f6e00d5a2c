/*
 * Watches a directory through Android's FileObserver and, when a file there is closed after
 * writing, reports the file name and raw event mask to the repository's onError. Events without a
 * file name, or without the CLOSE_WRITE bit, are ignored.
 */
package com.yahoo.analytics.internal;

import android.os.FileObserver;

import com.yahoo.d.a.event.ErrorListener;

public final class FileRepoWatcher extends FileObserver {

    private String path;
    private ErrorListener listener;

    public FileRepoWatcher(String path, FileRepository callback) {
        super(path);
        this.path = path;
        this.listener = callback;
    }

    @Override
    public final void onEvent(int event, String fileName) {
        if (null == fileName) {
            boolean debugEnabled = AnalyticsSession.debug;
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Tested as a bit mask because one event value can combine several flags.
        if ((event & CLOSE_WRITE) != 0) {
            String msg = path + "/" + fileName + " is written and closed\n";
            sb.append(msg).toString();
            boolean debugEnabled = AnalyticsSession.debug;
            this.listener.onError(fileName, event);
        }

    }

}
