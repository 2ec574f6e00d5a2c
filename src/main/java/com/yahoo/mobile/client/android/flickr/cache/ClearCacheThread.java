/*
 * Background thread that runs the file manager's cache check, then always clears the service's
 * clearing flag and asks it to stop if idle, even when the check throws.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Deletes old cached files off the main thread, then lets the service stop once it is idle.
 */
final class ClearCacheThread extends Thread {
    private final CacheClearService service;

    ClearCacheThread(CacheClearService service) {
        super("ClearCacheThread");
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            FileManager.getInstance().checkCacheFile();
        } finally {
            service.clearing = false;
            service.stopIfIdle();
        }
    }
}
