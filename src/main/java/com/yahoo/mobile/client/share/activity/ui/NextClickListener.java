/*
 * Drives the two-page onboarding from its button: the pager's current item decides whether to
 * advance or dismiss.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.view.View;

/**
 * The onboarding's button goes to the second page, and on that page closes the onboarding.
 */
final class NextClickListener implements View.OnClickListener {

    private final ManageAccountsOnboardingView view;

    NextClickListener(ManageAccountsOnboardingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Page 0 slides smoothly to page 1; any other page, which with two pages is page 1,
        // dismisses.
        if (view.viewPager.getCurrentItem() == 0) {
            view.viewPager.setCurrentItem(1, true);
        } else {
            view.dismiss();
        }
    }
}
