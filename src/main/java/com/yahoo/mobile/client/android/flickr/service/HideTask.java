/*
 * Timer task whose work is posted to the main looper, because views must be handled on the main
 * thread rather than the timer's thread.
 */
package com.yahoo.mobile.client.android.flickr.service;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Takes the floating feedback button off the screen, on the main thread.
 */
final class HideTask extends TimerTask {
    private FeedbackService service;

    HideTask(FeedbackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread, so removeView is only called on a button that
                // is still attached at that moment.
                if (service.bugButton != null && service.bugButton.getWindowToken() != null) {
                    service.windowManager.removeView(service.bugButton);
                }
            }
        });
    }
}
