/*
 * Confirmation dialog that is also its own button listener. OK deletes the saved search-history
 * entry and shows a toast; Cancel only closes the dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/**
 * Asks before clearing the stored search history (the one SearchBoxWidget keeps).
 */
class ClearHistoryDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;

    ClearHistoryDialog(SettingsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        setMessage(context.getString(R.string.settings_clear_history_confirm));
        // Both buttons call this object's onClick, which tells them apart by the which value.
        setButton(BUTTON_POSITIVE, context.getString(R.string.button_text_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.button_text_cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            SharedPreferences settings = getContext().getSharedPreferences("preference_search",
                    FlickrApplication.getPrefsMode());
            // Removes only the history key from that preferences file. commit writes
            // synchronously, so the entry is gone before the toast says it is done.
            settings.edit().remove("preference_search_history").commit();
            Toast.makeText(getContext(), R.string.settings_clear_history_done, Toast.LENGTH_SHORT).show();
        }
        // Runs for either button, so the dialog always closes.
        dismiss();
    }
}
