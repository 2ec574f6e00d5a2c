/*
 * Click listener that finishes the given AccountInfoActivity when any view it is attached to is
 * clicked.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener {

    private AccountInfoActivity activity;

    FinishActivityListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
