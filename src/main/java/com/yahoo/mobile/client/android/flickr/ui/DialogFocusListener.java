package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Focus change listener that keeps the soft keyboard visible once the input gains focus.
 */
final class DialogFocusListener implements View.OnFocusChangeListener {
    private AlertDialog dialog;

    DialogFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean fromFocus) {
        // Acts only on gaining focus; losing focus leaves the soft input mode as it was.
        if (fromFocus) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
