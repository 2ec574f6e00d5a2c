/*
 * Wires a click to ManageAccountsOnboardingView.dismiss, whatever page the onboarding is on; the
 * clicked view itself is not looked at.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.view.View;

/**
 * The close action of the onboarding closes it.
 */
final class CloseClickListener implements View.OnClickListener {

    private final ManageAccountsOnboardingView view;

    CloseClickListener(ManageAccountsOnboardingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.dismiss();
    }
}
