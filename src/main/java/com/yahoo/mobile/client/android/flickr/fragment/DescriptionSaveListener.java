/*
 * Handles done in the description editor. It passes the typed text to the target fragment when
 * that fragment implements DescriptionListener, then dismisses the dialog either way.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

final class DescriptionSaveListener implements DoneListener {
    private EditDescriptionFragment fragment;

    DescriptionSaveListener(EditDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        Fragment parent = this.fragment.getTargetFragment();
        if (parent instanceof DescriptionListener) {
            // Stays null when the input returns no text object, so implementations must accept a
            // null description.
            String description = null;
            CharSequence text = this.fragment.descriptionInput.getText();
            if (text != null) {
                description = text.toString();
            }
            ((DescriptionListener) parent).onDescriptionEdited(description);
        }
        this.fragment.dismiss();
    }
}
