package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.PersonTagAction;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

import java.util.Date;

/**
 * Dialog callback that submits an action carrying the held text for the photo.
 */
final class PhotoInfoCommentListener implements DialogCallback {
    /** Fragment. */
    private PhotoInfoFragment fragment;
    /** Text passed on with the action. */
    private String text;

    /**
     * Creates a new listener.
     *
     * @param fragment Fragment.
     * @param text Text passed on with the action.
     */
    PhotoInfoCommentListener(PhotoInfoFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onConfirm(String arg) {
        // The action is added only while attached. It carries the held text, not the dialog's
        // argument, and the data hub is assumed present.
        if (fragment.getActivity() != null) {
            final PersonTagAction commentAction =
                    PersonTagAction.create(new Date(), fragment.photoId, text);
            fragment.dataHub.tagQueue.enqueueTag(commentAction);
        }
    }

    @Override
    public final void onCancel() {
        // do nothing.
    }
}
