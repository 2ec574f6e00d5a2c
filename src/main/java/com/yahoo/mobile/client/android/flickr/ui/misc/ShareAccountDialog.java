/*
 * Alert dialog that shows one linked share account. It is built with only an OK button, and
 * setAccount fills in the title and message, so it needs to be called before the dialog is shown
 * to have any content.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;

/** Shows which account a share service is linked to. */
class ShareAccountDialog extends AlertDialog {
    private final ShareSettingsFragment fragment;

    ShareAccountDialog(ShareSettingsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        // OK just dismisses; nothing else happens on close.
        setButton(BUTTON_POSITIVE, context.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    void setAccount(SharingTask.ShareServiceAccount account) {
        // Falls back to the account type when the account has no title, so a row with only a type
        // still gets a heading.
        setTitle(account.title != null ? account.title : account.type);
        // The account name is formatted into share_setting_connected_as; a null name is formatted
        // as whatever String.format makes of null.
        setMessage(getContext().getString(R.string.share_setting_connected_as, account.name));
    }
}
