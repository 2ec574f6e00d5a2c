/*
 * Fluent wrapper around AlertDialog.Builder: each setter forwards to the platform builder and
 * returns this so calls chain, and create returns the built dialog without showing it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's alert dialogs: a title, a message and up to two buttons, each running an
 * ActionCallback.
 */
public final class FlickrDialogBuilder {

    private final AlertDialog.Builder builder;
    private DialogStyle style = DialogStyle.DEFAULT;

    public FlickrDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public final FlickrDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public final FlickrDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public final FlickrDialogBuilder setStyle(DialogStyle style) {
        // A null style falls back to DEFAULT, so the field is never null.
        this.style = style == null ? DialogStyle.DEFAULT : style;
        return this;
    }

    public final FlickrDialogBuilder setPositiveButton(CharSequence text, ActionCallback callback) {
        // Each button gets its own ActionCallbackClickListener around the given callback; setting
        // the same button again replaces the earlier one.
        builder.setPositiveButton(text, new ActionCallbackClickListener(callback));
        return this;
    }

    public final FlickrDialogBuilder setNegativeButton(CharSequence text, ActionCallback callback) {
        builder.setNegativeButton(text, new ActionCallbackClickListener(callback));
        return this;
    }

    public final AlertDialog create() {
        // Each call builds a new dialog from the settings given so far.
        return builder.create();
    }
}
