/*
 * Fetches one page of testimonials. execute sends the request's type, page and pageSize to
 * getTestimonials, and parse reads the testimony array back from the same response listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrTestimony;

final class ProfileTestimonialsRequest extends KeyedFetch<FlickrTestimony[]> {
    /**
     * The cache argument is not stored.
     */
    public ProfileTestimonialsRequest(ProfileTestimonialsCache cache, Request request){
        super(request);
    }

    @Override
    public long execute(Flickr api, FlickrResponseListener responseListener) {
        // Key type, page and pageSize (forced to 25) come from the request.
        return api.getTestimonials(responseListener, this.request.type, this.request.page, this.request.pageSize);
    }

    @Override
    public FlickrTestimony[] parse(FlickrResponseListener responseListener) {
        return responseListener.getTestimonyList();
    }

    @Override
    public String getName()
    {
        return "ProfileTestimonials";
    }
}
