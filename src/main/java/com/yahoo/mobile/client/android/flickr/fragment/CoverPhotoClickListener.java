/*
 * Opens the cover editor for a tapped photo in the cover-choice list. It does this by replacing
 * the activity's content view with an EditCoverPhotoFragment built from that photo's id.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class CoverPhotoClickListener implements AdapterView.OnItemClickListener {
    private ChooseCoverPhotoFragment fragment;

    CoverPhotoClickListener(ChooseCoverPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FlickrPhoto photo = this.fragment.adapter.getItem(position);
        // Positions for which the adapter returns no photo are ignored.
        if (photo != null) {
            FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, EditCoverPhotoFragment.newInstance(photo.getId()));
            // Adding the transaction to the back stack lets Back return to the chooser instead of
            // leaving it.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
