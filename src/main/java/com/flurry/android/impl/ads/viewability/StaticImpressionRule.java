/*
 * Decides when a view has met a ViewabilityRule's visible-percent and duration requirement,
 * measured by wall-clock time between calls to isRuleMatched. Each call made while the view is
 * focused passes the visible percent and the current time to shouldFire. shouldFire adds the gap
 * since the previous call to either a consecutive or a total counter. When the counter reaches
 * durationMillis it returns true once; after that isRuleValid returns false and clears the view.
 * updateTrackingView swaps the view without resetting any counters.
 */
package com.flurry.android.impl.ads.viewability;

import android.view.View;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;
import com.flurry.android.impl.ads.util.ViewabilityUtil;
import com.flurry.android.impl.core.log.Flog;

import java.lang.ref.WeakReference;

public class StaticImpressionRule implements TrackRule {
    private static final String kLogTag = StaticImpressionRule.class.getSimpleName();
    /**
     * A gap longer than this many milliseconds between calls is not counted; instead it resets the
     * consecutive run.
     */
    private static final long   threshold = 1000;

    private long               totalTime = 0;
    private long               consecutiveTime = 0;
    /**
     * Long.MIN_VALUE marks that there has been no call yet, so the first call sets lastTime to now
     * and adds an interval of 0.
     */
    private long               lastTime = Long.MIN_VALUE;
    private boolean            isTimeHit;

    private WeakReference<View> fTrackingView = new WeakReference<>(null);
    private ViewabilityRule     rule;

    public StaticImpressionRule(ViewabilityRule rule) {
        this.rule = rule;
        isTimeHit = false;
    }

    public void updateTrackingView(View view) {
        if (view != null) {
            Flog.d(kLogTag, "Update tracking view: " + view.toString());
            clearView(fTrackingView);
            fTrackingView = new WeakReference<>(view);
        }
    }

    public void removeTrackingView() {
        Flog.d(kLogTag, "Remove tracking View");
        clearView(fTrackingView);
    }

    @Override
    public boolean isRuleValid() {
        if (isTimeHit) {
            clearView(fTrackingView);
            return false;
        }
        View view = fTrackingView.get();
        if (view == null) {
            Flog.d(kLogTag, "Tracking view is null, remove from Tracker");
            return false;
        }
        return true;
    }

    @Override
    public boolean isRuleMatched() {
        if (isTimeHit) {
            return false;
        }
        View view = fTrackingView.get();
        // lastTime is not updated here, so a focused call that comes more than 1000 ms after focus
        // was lost falls into the reset branch of shouldFire.
        if (view == null || !view.hasWindowFocus()) {
            Flog.d(kLogTag, "Tracking view is null or lost window focus");
            return false;
        }
        long now = System.currentTimeMillis();
        return shouldFire(ViewabilityUtil.getVisiblePercent(view), now);
    }

    public boolean isFinish() {
        return isTimeHit;
    }

    public ViewabilityRule getRule() {
        return rule;
    }

    public int getType() {
        return rule.type;
    }

    private boolean shouldFire(int percent, long now) {
        if (isTimeHit) {
            return false;
        }

        if (lastTime == Long.MIN_VALUE) {
            lastTime = now;
        }
        boolean getTimeHit = false;
        // Example: percentVisible 50, durationMillis 2000, calls every 500 ms at 60% visible. The
        // intervals added are 0, 500, 500, 500 and 500, so the fifth call reaches 2000 and fires.
        // A 1500 ms gap would take the else branch instead.
        if (percent >= rule.percentVisible && now - lastTime <= threshold) {
            long timeInterval = now - lastTime;
            lastTime = now;
            if (rule.needConsequtive) {
                consecutiveTime += timeInterval;
                if (consecutiveTime >= rule.durationMillis) {
                    getTimeHit = true;
                    isTimeHit = true;
                }
            } else {
                totalTime += timeInterval;
                if (totalTime >= rule.durationMillis) {
                    getTimeHit = true;
                    isTimeHit = true;
                }
            }
        } else {
            // totalTime is kept here, so rules that are not consecutive carry their accumulated
            // time across gaps and low-visibility calls.
            consecutiveTime = 0;
            lastTime = now;
        }

        return getTimeHit;
    }

    private void clearView(WeakReference<View> weakView) {
        if (weakView != null && weakView.get() != null) {
            weakView.clear();
        }
    }
}
