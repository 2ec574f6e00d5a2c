/*
 * Supplies the onboarding ViewPager's pages as fragments: the toggle-account page first and the
 * remove-account page second.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yahoo.mobile.client.share.account.controller.activity.RemoveAccountOnboardingFragment;
import com.yahoo.mobile.client.share.activity.ToggleAccountOnboardingFragment;

final class OnboardingPagerAdapter extends FragmentPagerAdapter {

    public OnboardingPagerAdapter(ManageAccountsOnboardingView view, FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions it has not already created, and only
        // below getCount. Any index other than 0 or 1 throws.
        switch (position) {
            case 0:
                return ToggleAccountOnboardingFragment.newInstance();
            case 1:
                return RemoveAccountOnboardingFragment.newInstance();
            default:
                throw new IllegalArgumentException("Unexpected position");
        }
    }

    @Override
    public final int getCount() {
        // Must equal the number of cases in getItem.
        return 2;
    }

}
