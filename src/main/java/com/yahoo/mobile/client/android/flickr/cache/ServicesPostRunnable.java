/*
 * Posted by ServicesCursorCallback to the cache's handler, once for each waiting listener. It
 * passes the freshly loaded services array to that listener through onServicesLoaded.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class ServicesPostRunnable implements Runnable {
    private ShareStatusCallback listener;
    private FlickrService[] services;
    private int error;
    
    ServicesPostRunnable(ServicesCursorCallback servicesCursorCallback,
            ShareStatusCallback l, FlickrService[] services, int error) {
        this.listener = l;
        this.services = services;
        this.error = error;
    }
    
    @Override
    public final void run() {
        listener.onServicesLoaded(services);
    }
    
}
