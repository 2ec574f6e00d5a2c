/*
 * Request that asks Flickr for the URL used to connect to an external service, keyed by a service
 * id and an argument string. It reads the content URL back from the response listener. equals and
 * hashCode make two requests with the same id and arguments equal, so they act as one key in a
 * hash-based map.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class ServiceUrlRequest extends FlickrRequest<String> {
    private int serviceId;
    private String args;

    /**
     * The owner is not stored; only the id and args define the request.
     */
    public ServiceUrlRequest(final ServiceUrlCache owner, final int serviceId, final String args) {
        this.serviceId = serviceId;
        this.args = args;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#execute(
     *        com.yahoo.mobile.client.android.share.flickr.Flickr,
     *        com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener)
     */
    @Override
    public final long execute(Flickr f, FlickrResponseListener listener) {
        return f.getUrlToConnectToService(serviceId, args, listener);
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#equals(Object)
     */
    @Override
    public final boolean equals(Object o) {
        boolean result = false;

        if (o == this) {
            result = true;
        } else if (o != null && o instanceof ServiceUrlRequest) {
            ServiceUrlRequest other = (ServiceUrlRequest) o;
            // Both fields must match, and args is compared with equals, so args must not be null
            // here.
            result = other.serviceId == serviceId && other.args.equals(args);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#hashCode()
     */
    @Override
    public final int hashCode() {
        // This matches equals: an equal id and equal args give an equal sum. For example, args "a"
        // (hash 97) with id 3 gives 100.
        return args.hashCode() + serviceId;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#parse(com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener)
     */
    @Override
    @SuppressWarnings("unchecked")
    public final String parse(FlickrResponseListener listener) {
        return listener.getContentUrl();
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.FlickrRequest#getName()
     */
    @Override
    public final String getName() {
        return "FlickrUrlToConnectToService";
    }
}
