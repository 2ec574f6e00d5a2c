/*
 * Builds the installation error dialog through a shared dialog helper, using title, message and
 * button string resources with 0 in two argument positions. A listener that holds this fragment is
 * attached to the dialog.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;

/**
 * Installation error dialog; the app exits once it is dismissed.
 */
public class UnsatisfiedLinkErrorDialogFragment extends DialogFragment
{
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        return FavesDialogs.showDialog(getActivity(),
                R.string.installation_error,
                R.string.installation_error_message,
                0,
                R.string.installation_error_button,
                0,
                new UnsatisfiedLinkErrorDialogListener(UnsatisfiedLinkErrorDialogFragment.this));
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface)
    {
        // The base dismissal runs first so the fragment finishes its normal teardown; System.exit
        // then ends the whole process and never returns.
        super.onDismiss(dialogInterface);

        // Shut the process down.
        System.exit(0);
    }
}
