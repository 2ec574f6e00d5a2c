package com.flurry.android.impl.ads.internal.filter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.FlurryInternalAdUnit;

/**
 * Handles the CPI ads.
 * This filter verifies if the ad is for an already installed app. If it is, it
 * filters out the ad. Otherwise it passes the ad along.
 *
 */
public class CPIAdFilter implements AdFilter {

    @Override
    public boolean filter(FlurryInternalAdUnit ad) {
        // The name is reversed from its use: true keeps the ad and false drops it, as AdFilter
        // requires.
        boolean filterTheAd = false;
        // Interaction type 2 marks an app-install ad
        if (2 == ad.getInteractionTypeVal()) {
            boolean packageFound = false;
            String packageName = ad.getPackageName();
            // A null package name counts as not installed, so the ad is kept and logged with event
            // 1005.
            if (packageName != null) {
                Context ctx = FlurryCore.getInstance().getApplicationContext();
                PackageManager manager = ctx.getPackageManager();
                try {
                    // The lookup only tests presence; NameNotFoundException means the app is not
                    // installed.
                    manager.getPackageInfo(packageName, 0);
                    packageFound = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // Do nothing.
                }
            }
            if (packageFound) {
                // This app is installed. Filter the ad out and
                // log a snoopy event.
                FlurryInternal.getInstance().getSnoopyHelper().
                        logAdAction(ad, 1004, packageName, "", false);
                // Returning false drops the ad for an app that is already installed.
                filterTheAd = false;
            } else {
                // Do not filter the ad. Log a snoopy event
                FlurryInternal.getInstance().getSnoopyHelper().
                        logAdAction(ad, 1005, packageName, "", false);
                filterTheAd = true;
            }
        } else {
            // Do not filter the ad
            filterTheAd = true;
        }
        return filterTheAd;
    }
}
