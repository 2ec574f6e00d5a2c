/*
 * Click listener that finishes the AccountKeyNotificationActivity it was built with, whichever
 * view was clicked.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

final class ActivityFinishClickListener implements View.OnClickListener {

    private AccountKeyNotificationActivity activity;

    ActivityFinishClickListener(AccountKeyNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
