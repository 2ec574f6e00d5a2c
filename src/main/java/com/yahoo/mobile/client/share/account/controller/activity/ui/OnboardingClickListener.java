/*
 * Moves a two-page onboarding pager forward. A click on the first page animates to the second
 * page, and a click on any later page dismisses the onboarding view.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.view.View;

final class OnboardingClickListener implements View.OnClickListener {
    private ManageAccountsOnboardingView view;

    OnboardingClickListener(ManageAccountsOnboardingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.pager.getCurrentItem() == 0) {
            view.pager.setCurrentItem(1, true);
        } else {
            view.dismiss();
        }
    }
}
