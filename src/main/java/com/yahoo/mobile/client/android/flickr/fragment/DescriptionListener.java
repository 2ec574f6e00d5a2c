/*
 * Implemented by a target fragment to receive the text entered in the description editor.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

public interface DescriptionListener {
    void onDescriptionEdited(String description);
}
