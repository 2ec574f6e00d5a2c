/*
 * Opens FlickrSearchTagActivity for the clicked tag, passing its text as the tag_item extra.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.search.FlickrSearchTagActivity;

/** A tag opens the public photos with that tag. */
class TagClickListener implements View.OnClickListener {
    private final PhotoInfoView view;

    TagClickListener(PhotoInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A TextView gives its shown text; any other view uses its tag object, and a null tag
        // becomes the string "null".
        String tag = v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(v.getTag());
        Intent intent = new Intent(view.getContext(), FlickrSearchTagActivity.class);
        intent.putExtra("tag_item", tag);
        view.getContext().startActivity(intent);
    }
}
