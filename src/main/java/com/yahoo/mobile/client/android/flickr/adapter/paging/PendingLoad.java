/*
 * Pairs an nsid with its registered cache listener so that the adapter can unregister it later.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PendingLoad {
    String nsid;
    ResultListener<FlickrPerson> listener;
}
