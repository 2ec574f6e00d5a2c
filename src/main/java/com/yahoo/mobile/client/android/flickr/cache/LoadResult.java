package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class LoadResult {
    public final FlickrPhoto[] photos;
    public final int totalCount;

    /**
     * A missing or unparseable total becomes 0, which differs from a real count and so forces day
     * counts to be rebuilt.
     */
    public LoadResult(FlickrPhoto[] photos, String totalCount) {
        this.photos = photos;
        int c = 0;
        if (totalCount != null) {
            try {
                c = Integer.valueOf(totalCount);
            } catch (NumberFormatException e) {
                // the server sent us bogus data
                // force the total count to recount
            }
        }
        this.totalCount = c;
    }
}
