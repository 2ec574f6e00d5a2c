/*
 * Click listener that sends a tap to the activity's onBackPressed, so the button behaves like the
 * back key.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
    private BaseSharedActivity activity;

    BackClickListener(BaseSharedActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView)
    {
        activity.onBackPressed();
    }
}
