/*
 * An ActivityAction whose onSignInAction only asks the held web screen to reload its current page.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * Loads the web screen's page again.
 */
final class RefreshAction implements ActivityAction {
    private final BaseWebViewActivity activity;

    RefreshAction(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSignInAction() {
        activity.reload();
    }
}
