/*
 * Turns frame intervals into one smoothness score per run. A call with done false arms the
 * tracker. Each later frame turns its interval into fps capped at 60 and adds the squared
 * shortfall from 60. A call with done true reports 60 minus the spread of those shortfalls to
 * AnalyticsTracker and disarms the tracker.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import android.os.SystemClock;

public final class FpsTracker {
    private String label = "fps";
    private long lastFrameTime = 0;
    private int frameCount;
    private double sumSquaredDeficit;

    public final void setLabel(String label) {
        if (label == null || label.length() <= 0) {
            this.label = "fps";
        } else {
            this.label = "fps_" + label;
        }
    }

    public final String getLabel() {
        return label;
    }

    public final void recordFrame(boolean hasFrame, boolean done) {
        long e = SystemClock.elapsedRealtime();
        if (hasFrame) {
            if (lastFrameTime > 0) {
                // Example: a 20 ms gap gives 50 fps and adds 100. A 10 ms gap gives 100 fps,
                // capped to 60, and adds 0. A 0 ms gap gives infinity, which is also capped to 60.
                double fps = 1000.0 / (e - lastFrameTime);
                if (fps > 60.0) {
                    fps = 60.0;
                }
                lastFrameTime = e;
                ++frameCount;
                sumSquaredDeficit += ((60.0 - fps) * (60.0 - fps));
            }
        }
        if (!done) {
            // Only the first call that is not final starts a run and clears the sums; later ones
            // keep the current run.
            if (lastFrameTime == 0) {
                lastFrameTime = e;
                frameCount = 0;
                sumSquaredDeficit = 0.0;
            }
            return;
        }
        // One frame or none is not reported.
        if (frameCount > 1) {
            double fps = (double) frameCount;
            // Example: three frames with deficits 100, 0 and 0 give sqrt(100 / 2) ≈ 7.07, so 52.93
            // is logged.
            double avg = 60.0 - Math.sqrt(sumSquaredDeficit / (fps - 1));
            frameCount = 0;
            new StringBuilder().append(label).append(": ").append(avg);
            AnalyticsTracker.logFpsWithError(label, avg);
        }
        // Disarms the tracker, so the next call that is not final starts a fresh run.
        lastFrameTime = 0;
    }
}
