package com.yahoo.android.yconfig.ui;

import android.view.View;

/**
 * On Click Listener: When the cancel button is clicked, the opt in activity should quit.
 */
final class CancelClickListener implements View.OnClickListener
{
    private OptInActivity activity;

    CancelClickListener(OptInActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Closes without applying any selections.
        activity.finish();
    }
}
