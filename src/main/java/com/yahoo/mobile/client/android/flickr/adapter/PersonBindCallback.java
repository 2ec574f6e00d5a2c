/*
 * Result listener that runs once a person lookup finishes. It loads that person's avatar into a
 * testimony row's author icon at the device's avatar size.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PersonBindCallback implements ResultListener {
    private ProfileAdapter adapter;
    private TestimonyViewHolder holder;

    PersonBindCallback(final ProfileAdapter adapter, TestimonyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onResult(final Object requestId, final int requestType) {
        // The first argument carries the person itself, so this listener suits only person
        // results. Any other type fails the cast.
        FlickrPerson person = (FlickrPerson) requestId;
        int imageSize = DisplayUtil.getAvatarSize(adapter.activity);
        ImageLoader.loadPersonIcon(person, holder.authorIcon, imageSize);
    }
}
