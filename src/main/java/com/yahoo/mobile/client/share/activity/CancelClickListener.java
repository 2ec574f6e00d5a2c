/*
 * Click listener that closes the given activity directly with finish, without going through
 * back-press handling.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    private BaseSharedActivity activity;

    CancelClickListener(BaseSharedActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView)
    {
        activity.finish();
    }
}
