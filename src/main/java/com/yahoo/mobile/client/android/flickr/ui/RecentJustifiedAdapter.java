package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;

/**
 * The recent photos of the contacts in justified rows; a tap opens the photo.
 */
class RecentJustifiedAdapter extends JustifiedPhotoAdapter {
    RecentJustifiedAdapter(RecentContactsPhotoDataListView list, Context context) {
        super(list, context);
    }
}
