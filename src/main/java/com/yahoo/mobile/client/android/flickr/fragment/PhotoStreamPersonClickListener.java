/*
 * Builds the photostream header title from a fetched person. The real name is used when it is not
 * blank, and the user name otherwise.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Sets owner text
 * 
 */
final class PhotoStreamPersonClickListener implements ResultListener {

    private PhotoStreamFragment f;

    PhotoStreamPersonClickListener(PhotoStreamFragment f) {
        this.f = f;
    }

    @Override
    public final void onResult(Object res, int requestID) {

        final FlickrPerson owner = (FlickrPerson) res;
        // A null result or a detached fragment is skipped, because getString needs an attached
        // context.
        if (owner != null && f.getActivity() != null) {
            // set owner
            final String name = TextUtil
                    .firstNonBlank(owner.getRealName(), owner.getUserName());
            // The stream type's title string is formatted with the chosen name and the fragment's
            // photo count.
            final String ownerText = f.getString(f.streamType.getTitleResId(), name, f.photoCount);
            f.headerView.setTitle(ownerText);
        }
    }

}
