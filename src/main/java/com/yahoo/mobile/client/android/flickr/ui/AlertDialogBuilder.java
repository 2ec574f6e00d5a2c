/*
 * Collects its settings through chained setters and applies them only in create(). The order of
 * the setter calls does not matter, except among the buttons, where the order of addButton calls
 * decides each button's role.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an alert dialog from a message and up to three buttons, added in order: the first is the
 * positive button, the second the negative one, the third the neutral one. Style 1 is the dark
 * theme, any other the light one.
 */
public final class AlertDialogBuilder {
    private final Context context;
    /**
     * Left at 0 unless set, which gives the light theme.
     */
    private int style;
    private CharSequence title;
    private CharSequence message;
    /**
     * The two lists are always the same length, because addButton adds to both, and index i of one
     * belongs with index i of the other. A button's listener may be null.
     */
    private final List<CharSequence> buttonTexts = new ArrayList<CharSequence>();
    private final List<DialogInterface.OnClickListener> buttonListeners = new ArrayList<DialogInterface.OnClickListener>();

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder addButton(CharSequence text, DialogInterface.OnClickListener listener) {
        buttonTexts.add(text);
        buttonListeners.add(listener);
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style == 1
                ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        if (title != null) {
            builder.setTitle(title);
        }
        // The message is always set, even when null, while a null title is left out.
        builder.setMessage(message);
        // With three buttons added as Yes, No and Later, Yes becomes positive, No negative and
        // Later neutral. A fourth button would never be shown.
        if (buttonTexts.size() > 0) {
            builder.setPositiveButton(buttonTexts.get(0), buttonListeners.get(0));
        }
        if (buttonTexts.size() > 1) {
            builder.setNegativeButton(buttonTexts.get(1), buttonListeners.get(1));
        }
        if (buttonTexts.size() > 2) {
            builder.setNeutralButton(buttonTexts.get(2), buttonListeners.get(2));
        }
        // Each call builds a new dialog from the current settings, so the builder can be changed
        // and used again.
        return builder.create();
    }
}
