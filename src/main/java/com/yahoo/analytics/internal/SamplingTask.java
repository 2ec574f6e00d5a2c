/*
 * Writes a string as UTF-8 to a named file in the app's private files directory, replacing any
 * previous content. Unlike PostTask, it ignores storagePath, reports nothing back and swallows
 * every exception, so callers cannot tell whether the write succeeded.
 */
package com.yahoo.analytics.internal;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SamplingTask implements Runnable {
    
    private FileRepository cache;
    private String fileName;
    private String content;

    
    SamplingTask(FileRepository cache, String fileName, String content) {
        this.cache = cache;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public final void run() {
        try {
            FileOutputStream os = this.cache.context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            os.write(this.content.getBytes("UTF-8"));
            os.close();
        } catch (FileNotFoundException e) {
            boolean debugEnabled = AnalyticsSession.debug;
        } catch (IOException e) {
            boolean debugEnabled = AnalyticsSession.debug;
        } catch (Exception e) {
            boolean debugEnabled = AnalyticsSession.debug;
        }
    }
}
