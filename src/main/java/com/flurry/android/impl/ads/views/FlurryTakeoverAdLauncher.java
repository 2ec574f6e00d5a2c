/*
 * Starts a takeover for the ad object given at construction. If that ad's controller already shows
 * a full-screen ad, a RELOAD_ACTIVITY event is posted so the open activity reloads. Otherwise a
 * new full-screen activity is launched. Both paths pass no URL and set the close-ad-on-back flag
 * to true.
 */
package com.flurry.android.impl.ads.views;

import android.content.Context;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.util.LaunchUtils;

public final class FlurryTakeoverAdLauncher extends TakeoverAdLauncher {

    public FlurryTakeoverAdLauncher(Context activityContext, IAdObject adObject) {
        super(activityContext, adObject);
    }

    @Override
    public final void launchTakeover() {
        IAdObject adObject = getAdObject();

        if (adObject.getAdController().isShowingFullScreenAd()) {
            fireReloadAd(adObject, null, true);
        } else {
            LaunchUtils.launchFlurryFullScreenActivity(getContext(), adObject, null,
                    true);
        }
    }

    /**
     * Packs the ad, URL and back-press flag into one event, then posts it. Nothing is returned and
     * nothing is shown here directly.
     */
    private void fireReloadAd(IAdObject adObject, final String urlString,
            final boolean onBackPressedCloseAd) {

        ActivityEvent e = new ActivityEvent();
        e.fActivityEventType = ActivityEvent.ActivityEventType.RELOAD_ACTIVITY;
        e.fAdObject = adObject;
        e.fUrlString = urlString;
        e.fCloseAd = onBackPressedCloseAd;
        e.post();
    }
}
