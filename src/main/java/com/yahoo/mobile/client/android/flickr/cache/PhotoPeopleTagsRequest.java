package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Downloads the set of people tags for a photo
 */
final class PhotoPeopleTagsRequest extends BaseSearchTask<FlickrPerson[]> {
    /**
     * Constructs a people tag request
     */
    public PhotoPeopleTagsRequest(PhotoPeopleTagsCache photoDescriptionCache,
            Request request) {
        super(request);
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener rl) {
        // Only request.type is sent; paging fields such as page and pageSize are not used for this
        // call.
        return flickr.getPeopleTagForPhoto(request.type, null, rl);
    }

    @Override
    public FlickrPerson[] parse(FlickrResponseListener frl) {
        return frl.getPersonList();
    }

    @Override
    public String getName() {
        return "FlickrPhotoPeopleTags";
    }
}
