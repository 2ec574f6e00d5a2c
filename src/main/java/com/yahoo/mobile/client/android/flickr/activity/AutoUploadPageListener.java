/*
 * Forwards each ViewPager page selection to the onboarding activity's static onPageChanged, with
 * the held activity and the newly selected position, after the base listener has handled it.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.view.ViewPager;

final class AutoUploadPageListener extends ViewPager.SimpleOnPageChangeListener {
    private AutoUploadOnboardingActivity activity;

    AutoUploadPageListener(AutoUploadOnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        AutoUploadOnboardingActivity.onPageChanged(this.activity, position);
    }
}
