/*
 * Dialog callback for EditTagsFragment. Confirming registers the contact callback for tagName with
 * the photo tag remover and starts the loading dots, unless the fragment has detached.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class TagSaveCallback implements DialogCallback {

    private EditTagsFragment fragment;
    private String tagName;
    
    TagSaveCallback(EditTagsFragment fragment, String tagName) {
        this.fragment = fragment;
        this.tagName = tagName;
    }
    
    @Override
    public final void onCancel() {
        // Do nothing
    }

    @Override
    public final void onConfirm(String photoName) {
        // The string passed to onConfirm is ignored; the tag name comes from the constructor.
        if (fragment.getActivity() != null) {
            fragment.app.photoTagRemover.addListener(tagName, fragment.contactCallback);
            fragment.loadingDots.start();
        }
    }
}
