/*
 * Turns a tap on an album search result into an album screen launch. The tapped position is looked
 * up in the owning fragment's data source, and the album opens with the account's user id.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

final class AlbumSearchClickListener implements AdapterView.OnItemClickListener
{
    private AlbumSearchFragment owner;

    AlbumSearchClickListener(AlbumSearchFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        final FlickrPhotoSet set = (FlickrPhotoSet) owner.dataSource.getEntry(position);
        final FragmentActivity activity = owner.getActivity();

        // A tap with no host activity, no entry at that position or no account is dropped without
        // launching anything.
        if (activity != null && set != null && owner.account != null)
        {
            AlbumPhotosActivity.launchAlbum(activity, set.getId(), owner.account.getUserId(), null, null);
        }
    }
}
