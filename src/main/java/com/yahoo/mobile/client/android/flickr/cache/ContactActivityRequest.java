/*
 * Issues the network call behind ActivityRequest's fetches and hands back the parsed composite.
 * execute calls the contact-activities endpoint only when the key's type equals the parent cache's
 * user id. It passes the key's page and page size, the activity intent and the recommendation
 * settings read from FlickrConfig. Any other key gets -1 and no call is made. parse then reads the
 * composite from the response listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.ActivityRequest;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivityComposite;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;

final class ContactActivityRequest extends KeyedRequest<FlickrActivityComposite> {
    /**
     * Written fully qualified because the request package also has a class named ActivityRequest,
     * which is imported here for the intent check.
     */
    private com.yahoo.mobile.client.android.flickr.cache.ActivityRequest parent;
    
    public ContactActivityRequest(com.yahoo.mobile.client.android.flickr.cache.ActivityRequest parent, Request key) {
        super(key);
        this.parent = parent;
    }
    

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // A key whose type differs from the owning cache's user id returns -1 without touching the
        // network.
        if (key.type.equals(parent.userId)) {
            int intent = Flickr.ActivityIntent.UNKNOWN.code;
            // Keys that are not an ActivityRequest fall back to the UNKNOWN intent code.
            if (key instanceof ActivityRequest) {
                intent = ((ActivityRequest)key).activityIntent.code;
            }
            return flickr.getContactActivities(intent, key.page, key.pageSize, FlickrConfig.isRecsEnabled(), listener, FlickrConfig.getRecoCardPosition());
        } else {
            return -1;
        }
    }
    

    @Override
    public final FlickrActivityComposite parse(FlickrResponseListener listener) {
        // ActivityRequest.convert casts this to FlickrActivityComposite.
        return listener.getActivityComposite();
    }
    

    @Override
    public final String getName() {
        return "FlickrContactActivity";
    }

}
