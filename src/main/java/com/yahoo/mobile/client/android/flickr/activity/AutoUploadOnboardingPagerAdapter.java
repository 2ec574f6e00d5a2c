package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yahoo.mobile.client.android.flickr.fragment.OnBoardingFragment;

final class AutoUploadOnboardingPagerAdapter extends FragmentStatePagerAdapter {
    private AutoUploadOnboardingActivity activity;

    public AutoUploadOnboardingPagerAdapter(AutoUploadOnboardingActivity autoUploadOnboardingActivity,
            FragmentManager fm) {
        super(fm);
        activity = autoUploadOnboardingActivity;
    }

    @Override
    public final Fragment getItem(int position) {
        // Two pages, matching getCount. Page 0 is auto-sync, seeded from initiallyOn, and page 1
        // is Wi-Fi-only, seeded from uploadOnWifi. Any other position yields null.
        switch (position) {
            case 0:
                return OnBoardingFragment.newAutoSyncInstance(activity.initiallyOn);
            case 1:
                return OnBoardingFragment.newWifiOnlyInstance(activity.uploadOnWifi);
        }
        return null;
    }

    @Override
    public final int getCount() {
        // Must stay in step with the cases in getItem.
        return 2;
    }
}
