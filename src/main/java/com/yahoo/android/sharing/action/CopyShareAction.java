/*
 * Copies a share payload to the system clipboard as plain text and confirms this with a short
 * toast. The text joins the message and the subject, and the clipboard API is chosen by platform
 * level.
 */
package com.yahoo.android.sharing.action;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.yahoo.android.sharing.ShareData;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 *  Action for copying text to the clipboard.
 */
public final class CopyShareAction extends ShareAction {

    /**
     *  Constructor
     */
    public CopyShareAction() {
        // Icon and label are given as resource ids, which ShareAction resolves only after a
        // context has been set.
        super(R.drawable.icn_copy, R.string.sharing_copy);
    }

    @Override
    public void share(final ShareData shareData) {
        if (shareData == null) {
            return;
        }
        // The message comes first; a subject follows it after a blank line.
        String copy = "";
        if (!ValueUtils.isEmpty(shareData.getMessage())) {
            copy = shareData.getMessage();
        }
        if (!ValueUtils.isEmpty(shareData.getSubject())) {
            // For message "Look" and subject "S" the result is "Look", a blank line, then "S";
            // with no message the text starts with the two line breaks.
            copy = copy + "\n\n" + shareData.getSubject();
        }

        // Before Honeycomb the clipboard service is an android.text.ClipboardManager; from
        // Honeycomb on it is android.content.ClipboardManager with ClipData, so the cast must
        // match the platform.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setText(copy);
            }
        } else {
            final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                final android.content.ClipData clip = ClipData.newPlainText("text", copy);
                clipboard.setPrimaryClip(clip);
            }
        }

        // The toast is shown even when no clipboard service was returned.
        Toast.makeText(getContext(), getContext().getResources().getString(R.string.sharing_copy_toast), Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getName() {
        return "copy";
    }
}
