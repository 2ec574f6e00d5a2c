package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

final class PhotoSetItemClickListener implements AdapterView.OnItemClickListener {

    private UnifiedPhotoSearchFragment fragment;

    PhotoSetItemClickListener(final UnifiedPhotoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        if (fragment.albumAdapter != null) {
            FlickrPhotoSet photoSet = fragment.albumAdapter.getItem(position);
            // Both the activity and the account are needed, since these are the user's own albums
            // and the album opens with the user as its owner.
            if (fragment.getActivity() != null && fragment.account != null) {
                if (photoSet != null) {
                    AlbumPhotosActivity.launchAlbum(fragment.getActivity(), photoSet.getId(),
                            fragment.account.getUserId(), null, null);
                }
            }
        }
    }
}
