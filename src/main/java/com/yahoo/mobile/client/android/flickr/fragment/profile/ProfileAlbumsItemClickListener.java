/*
 * Opens an album screen when a row in the profile albums list is tapped. The adapter's view type
 * at that position decides between the user's favorites and a specific photo set.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.flickr.adapter.OnPositionClickListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

final class ProfileAlbumsItemClickListener implements OnPositionClickListener {
    private ProfileAlbumsFragment albumsFragment;

    ProfileAlbumsItemClickListener(ProfileAlbumsFragment albumsFragment) {
        this.albumsFragment = albumsFragment;
    }

    @Override
    public final void onPositionClick(final int position) {
        // A detached fragment has no activity to start from, so the tap is ignored.
        if (albumsFragment.getActivity() == null) {
            return;
        }

        // View type 0: favorites entry, 1: photo set.
        switch (albumsFragment.adapter.getItemViewType(position)) {
            // View type 0 opens the favorites of the fragment's user.
            case 0:
                AlbumPhotosActivity.launchFaves(albumsFragment.getActivity(), albumsFragment.userId);
                break;

            case 1:
                // A missing photo set at the position ends the click without a launch. Otherwise
                // the album opens with the set's id, the owner's user id and two null extras.
                FlickrPhotoSet photoSet = albumsFragment.adapter.getPhotoSet(position);
                if (photoSet != null) {
                    AlbumPhotosActivity.launchAlbum(
                            albumsFragment.getActivity(), photoSet.getId(), albumsFragment.userId, null, null);
                }
                break;
            default:
        }
    }
}
