/*
 * Works as a BaseSearchTask: execute starts the contact-list call with a response listener, and
 * parse later reads the person list back from that same listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches one page of public contacts using the type, page and pageSize of the given request.
 */
final class PublicContactsRequest extends BaseSearchTask<FlickrPerson[]> {

    /**
     * The loader argument is not kept; only the request parameters reach BaseSearchTask, which
     * exposes them as request.
     */
    public PublicContactsRequest(final PublicContactsLoader request,
                                  final Request requestParams) {

        super(requestParams);
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener responseListener) {

        return flickr.getPublicContactList(request.type, request.page, request.pageSize, responseListener);
    }

    @Override
    public final FlickrPerson[] parse(final FlickrResponseListener responseListener) {

        // Returns whatever getPersonList yields on the listener passed to execute.
        return responseListener.getPersonList();
    }

    @Override
    public final String getName() {

        return "FlickrPublicContacts";
    }
}
