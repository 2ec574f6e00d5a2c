/*
 * Hands a runnable to the UI thread handler, which runs it after the message the main thread is
 * handling now.
 */
package com.yahoo.mobile.client.share.threading;

import com.yahoo.mobile.client.share.util.UiThreadUtils;

/**
 * Queues work on the main thread, also when called from it.
 */
final class MainThreadPoster {

    private MainThreadPoster() {
    }

    static void post(Runnable runnable) {
        UiThreadUtils.getUiThreadHandler().post(runnable);
    }
}
