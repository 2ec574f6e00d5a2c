package com.yahoo.mobile.client.android.flickr.adapter.paging.request;

import com.yahoo.mobile.client.android.share.flickr.Flickr.ActivityIntent;

/**
 * Supplies the activity intent used by {@link ActivityIntentRequest} to build its requests.
 */
public interface IntentFactory {

    /**
     * @param page
     *            the page passed to the request being built
     * @return the intent to build the request from
     */
    ActivityIntent createIntent(int page);
}
