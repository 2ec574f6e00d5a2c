/*
 * Keeps the onboarding view's controls in step with the pager. When page 0 or 1 is selected, it
 * highlights that page's indicator and clears the other, sets the done button's label for that
 * page, and shows the close action only on the first page. Scroll callbacks are ignored.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

final class OnboardingPageChangeListener implements ViewPager.OnPageChangeListener {
    private ManageAccountsOnboardingView view;

    OnboardingPageChangeListener(ManageAccountsOnboardingView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    @Override
    public void onPageSelected(int position) {
        ManageAccountsOnboardingView v = view;
        // Positions other than 0 and 1 match no case, so the controls stay as they were.
        switch (position) {
            case 0: {
                v.pageOneIndicator.setSelected(true);
                v.pageTwoIndicator.setSelected(false);
                v.doneButton.setText(v.getString(R.string.account_manage_accounts_toggle_acct_onboarding_button_text));
                v.closeAction.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                v.pageTwoIndicator.setSelected(true);
                v.pageOneIndicator.setSelected(false);
                v.doneButton.setText(v.getString(R.string.account_manage_accounts_remove_acct_onboarding_button_text));
                v.closeAction.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {}
}
