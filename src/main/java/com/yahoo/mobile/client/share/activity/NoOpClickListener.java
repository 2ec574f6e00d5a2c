/*
 * Click listener that holds the activity but ignores every tap, so the button it is attached to
 * does nothing.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
    private BaseSharedActivity activity;

    NoOpClickListener(BaseSharedActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView)
    {
        
    }
}
