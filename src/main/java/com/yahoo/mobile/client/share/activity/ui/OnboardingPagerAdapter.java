/*
 * Supplies the onboarding pager's fragments: position 0 gets a ToggleAccountOnboardingFragment and
 * every other position a RemoveAccountOnboardingFragment, each a fresh instance from newInstance.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yahoo.mobile.client.share.account.controller.activity.RemoveAccountOnboardingFragment;
import com.yahoo.mobile.client.share.activity.ToggleAccountOnboardingFragment;

/**
 * The two onboarding pages: how to switch accounts on and off, then how to remove one.
 */
final class OnboardingPagerAdapter extends FragmentPagerAdapter {

    OnboardingPagerAdapter(ManageAccountsOnboardingView view, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int position) {
        return position == 0 ? ToggleAccountOnboardingFragment.newInstance()
                : RemoveAccountOnboardingFragment.newInstance();
    }

    @Override
    public final int getCount() {
        // NextClickListener and PageChangeListener treat pages 0 and 1 as first and last, so this
        // count has to stay 2.
        return 2;
    }
}
