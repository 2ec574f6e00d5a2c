/*
 * Watches one view through a weak reference and matches once, on the first poll where the view has
 * window focus and ViewabilityUtil reports a visible percent of zero or more. After a match,
 * isRuleValid turns false and the view reference is cleared. isRuleValid also turns false once the
 * view has been garbage collected.
 */
package com.flurry.android.impl.ads.viewability;

import android.view.View;

import com.flurry.android.impl.ads.util.ViewabilityUtil;
import com.flurry.android.impl.core.log.Flog;

import java.lang.ref.WeakReference;

public class PartialImpressionRule implements TrackRule {
    private static final String kLogTag = PartialImpressionRule.class.getSimpleName();

    private boolean           isMatched;
    private WeakReference<View> fTrackingView = new WeakReference<>(null);

    public PartialImpressionRule(View view) {
        fTrackingView = new WeakReference<>(view);
        isMatched = false;
    }

    @Override
    public boolean isRuleValid() {
        if (isMatched) {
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
        View view = fTrackingView.get();
        if (view == null || !view.hasWindowFocus()) {
            Flog.d(kLogTag, "Tracking view is null or lost window focus");
            return false;
        }

        int percent = ViewabilityUtil.getVisiblePercent(view);
        // Any percent from 0 upward matches, so a focused view counts even at 0% visible.
        isMatched = percent >= 0;
        if (isMatched) {
            // Drops the view reference once matched, and isMatched keeps isRuleValid false from
            // then on.
            clearView(fTrackingView);
        }
        return isMatched;
    }

    private void clearView(WeakReference<View> weakView) {
        if (weakView != null && weakView.get() != null) {
            weakView.clear();
        }
    }
}
