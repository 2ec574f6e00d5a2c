/*
 * Application subclass whose onCreate does nothing, so none of the parent application's startup
 * runs.
 */
package com.yahoo.mobile.client.android.flickr.app;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

public class TestFlickrApplication extends FlickrApplication {

    @Override
    public void onCreate() {
        //skips the application initialization
    }

}
