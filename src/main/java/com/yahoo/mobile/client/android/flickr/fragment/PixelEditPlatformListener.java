/*
 * Opens the photo editor once the user confirms the warning dialog. The dialog's argument bundle
 * supplies the photo id, URI, meta string, aspect ratio and request code, and the editor is
 * started for a result on the host activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.activity.EditPixelActivity;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Edits photos after warning dialog is dismissed
 * 
 */
final class PixelEditPlatformListener implements DialogCallback {

    private PixelEditOtherPlatformDialogFragment f;

    PixelEditPlatformListener(PixelEditOtherPlatformDialogFragment f) {
        this.f = f;
    }

    /**
     * Cancelling starts nothing and leaves the dialog's arguments unused.
     */
    @Override
    public final void onCancel() {

    }

    @Override
    public final void onConfirm(String res) {

        // No editor starts if the dialog is no longer attached to an activity.
        if (f.getActivity() != null) {

            final Bundle args = f.getArguments();

            final String photoID = args.getString(PixelEditOtherPlatformDialogFragment.KEY_PHOTO_ID);
            // The URI key comes from a static method rather than a constant.
            final String photoURI =
                    args.getString(PixelEditOtherPlatformDialogFragment.getPhotoUrl());
            final String originalSecret =
                    args.getString(PixelEditOtherPlatformDialogFragment.KEY_META);
            final float ratio =
                    args.getFloat(PixelEditOtherPlatformDialogFragment.KEY_ASPECT_RATIO);
            // Bundle.getInt returns 0 when the key is absent, so the request code then defaults to
            // 0.
            final int resultCode =
                    args.getInt(PixelEditOtherPlatformDialogFragment.KEY_RESULT_CODE);

            final Intent editIntent =
                    EditPixelActivity.newNondestructiveEditIntent(f.getActivity(), photoID,
                            photoURI, originalSecret, ratio);
            // The editor is started from the activity, not the fragment, so the result arrives in
            // the activity's onActivityResult.
            f.getActivity().startActivityForResult(editIntent, resultCode);
        }
    }

}
