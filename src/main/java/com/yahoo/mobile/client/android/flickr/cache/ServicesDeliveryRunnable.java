/*
 * Delivers already-cached services to one listener. register posts it to the handler, so a cache
 * hit reaches the listener through the handler, the same way a network result does, rather than
 * inside the register call.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class ServicesDeliveryRunnable implements Runnable {
    private ShareStatusCallback listener;
    private FlickrService[] services;
    
    ServicesDeliveryRunnable(ShareableServicesCache parent,
            ShareStatusCallback listener, FlickrService[] services) {
        this.listener = listener;
        this.services = services;
    }
    
    @Override
    public final void run() {
        listener.onServicesLoaded(services);
    }
}
