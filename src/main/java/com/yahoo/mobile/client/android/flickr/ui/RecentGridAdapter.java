package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;

/**
 * The recent photos of the contacts as a grid of thumbnails; a tap opens the photo.
 */
class RecentGridAdapter extends GridPhotoAdapter {
    RecentGridAdapter(RecentContactsPhotoDataListView list, Context context) {
        super(list, context);
    }
}
