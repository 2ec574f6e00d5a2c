package com.flurry.android.impl.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The core of the Flurry SDK: the application context and API key it was started with, and the
 * main-thread and background handlers the SDK posts its work to.
 */
public final class FlurryCore {

    private static FlurryCore sInstance;

    private final Context fApplicationContext;
    private final String fApiKey;
    private final Handler fMainHandler;
    private final HandlerThread fBackgroundThread;
    private final Handler fBackgroundHandler;

    private FlurryCore(Context context, String apiKey) {
        Context app = context.getApplicationContext();
        fApplicationContext = app != null ? app : context;
        fApiKey = apiKey;
        fMainHandler = new Handler(Looper.getMainLooper());
        fBackgroundThread = new HandlerThread("FlurryAgent");
        fBackgroundThread.start();
        fBackgroundHandler = new Handler(fBackgroundThread.getLooper());
    }

    /**
     * Creates the core once; later calls keep the first context and API key.
     */
    public static synchronized void init(Context context, String apiKey) {
        if (sInstance == null) {
            sInstance = new FlurryCore(context, apiKey);
        }
    }

    /**
     * Null until init has run.
     */
    public static synchronized FlurryCore getInstance() {
        return sInstance;
    }

    public final Context getApplicationContext() {
        return fApplicationContext;
    }

    public final String getApiKey() {
        return fApiKey;
    }

    public final Handler getBackgroundHandler() {
        return fBackgroundHandler;
    }

    public final void postOnMainHandler(Runnable runnable) {
        fMainHandler.post(runnable);
    }

    public final void postOnBackgroundHandler(Runnable runnable) {
        fBackgroundHandler.post(runnable);
    }

    public final void postOnBackgroundHandlerDelayed(Runnable runnable, long delayMs) {
        fBackgroundHandler.postDelayed(runnable, delayMs);
    }

    public final void removeFromBackgroundHandler(Runnable runnable) {
        fBackgroundHandler.removeCallbacks(runnable);
    }
}
