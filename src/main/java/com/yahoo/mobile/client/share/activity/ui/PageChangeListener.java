/*
 * Reacts only to page selection: the two indicator views mark page 0 or page 1 as selected, and
 * the button text switches between two string resources; scroll events are ignored.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.support.v4.view.ViewPager;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Keeps the onboarding's page indicators and button text in step with its page: the first page
 * says "next", the last "done".
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final ManageAccountsOnboardingView view;

    PageChangeListener(ManageAccountsOnboardingView view) {
        this.view = view;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        view.pageOneIndicator.setSelected(position == 0);
        view.pageTwoIndicator.setSelected(position == 1);
        // Position 0 shows the toggle onboarding text; any other position shows the remove
        // onboarding text.
        view.nextButton.setText(view.getString(position == 0
                ? R.string.account_manage_accounts_toggle_acct_onboarding_button_text
                : R.string.account_manage_accounts_remove_acct_onboarding_button_text));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
