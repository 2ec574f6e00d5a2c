/*
 * Click listener for the onboarding close action. It dismisses the ManageAccountsOnboardingView,
 * whose onDismiss override then notifies the host activity.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.view.View;

final class OnboardingDismissClickListener implements View.OnClickListener {

    private ManageAccountsOnboardingView view;

    OnboardingDismissClickListener(ManageAccountsOnboardingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.dismiss();
    }
}
