/*
 * Static builders for two dialogs: a generic confirm dialog whose two buttons share one listener,
 * and an album-name dialog that passes a trimmed, non-empty name to a callback. The caller shows
 * the returned dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Builds the app's confirmation dialog and its dialog for naming a new album.
 */
public final class DialogFactory {

    /** Told the name given to a new album. */
    public interface NewAlbumListener {
        void onNewAlbum(String name);
    }

    /**
     * No instances; only the static builders are used.
     */
    private DialogFactory() {
    }

    /**
     * @param content a view shown under the message, or null
     * @param listener hears both buttons (BUTTON_POSITIVE or BUTTON_NEGATIVE)
     */
    public static AlertDialog create(Activity activity, String title, String message, View content,
            int positiveResId, int negativeResId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveResId, listener)
                .setNegativeButton(negativeResId, listener);
        // Without content the dialog shows only the title, the message and the buttons.
        if (content != null) {
            builder.setView(content);
        }
        return builder.create();
    }

    /** @return a dialog asking for the name of a new album; an empty name is not taken */
    public static Dialog createNewAlbumDialog(Activity activity, final NewAlbumListener listener) {
        // The text field is the dialog's whole body and is read when OK is tapped.
        final EditText input = new EditText(activity);
        // Plain text, with the soft keyboard capitalizing the first letter of each sentence.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Single line, so Enter does not put a line break into the name.
        input.setSingleLine(true);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.legacy_new_album_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed before the check, so "  " counts as empty and "  Trip " becomes
                        // "Trip".
                        String name = input.getText().toString().trim();
                        // A blank name or a missing listener means nothing is reported, though the
                        // dialog still closes when the button is tapped.
                        if (name.length() > 0 && listener != null) {
                            listener.onNewAlbum(name);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
