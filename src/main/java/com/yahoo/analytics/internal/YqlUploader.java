/*
 * Uploads event files by reacting to FileUploadTelemetry notices with a chain of tasks:
 * DelayedUploadTask, then PostBodyFetcher, PostBodyCallback and YqlPostTask. flush runs the
 * one-time URL and User-Agent setup. Cookie changes go through submit as tasks.
 */
package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.d.a.event.BaseData;
import com.yahoo.d.a.event.EventListener;
import com.yahoo.d.a.event.NameEvent;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.cookie.CookieService;
import com.yahoo.executor.AbstractExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class YqlUploader extends BaseTelemetry implements EventListener
{
    boolean initialized = false;
    /**
     * Starts true so that the first file is fetched without delay; YqlPostTask updates it after
     * each post.
     */
    boolean uploadEnabled = true;
    String yqlUrl;
    String userAgent;
    FileRepository fileRepo;
    CookieService cookieSource;
    Map<String, String> cookies;

    public YqlUploader(AbstractExecutor taskRunner,
                       Properties config, Context ctx,
                       FileRepository repo,
                       CookieService cs)
    {
        super("Uploader", taskRunner, config, ctx);
        fileRepo = repo;
        cookieSource = cs;
        cookies = new HashMap<>();
    }

    @Override
    protected final void flush(VoidCallback callback)
    {
        submit(new SetupTask(this, callback));
    }

    @Override
    public final void onEvent(BaseTelemetry worker, BaseData result)
    {
        // Results from any other worker type are ignored.
        if (worker instanceof FileUploadTelemetry)
        {
            NameEvent ne = (NameEvent) result;
            submit(new DelayedUploadTask(this, ne));
        }
    }

    protected final void setCookie(String name, String value)
    {
        submit(new CookieUpdateTask(this, value, name));
    }
}
