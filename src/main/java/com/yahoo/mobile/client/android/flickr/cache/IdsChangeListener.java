/*
 * Receives the list of ids from a photo delete that finished with status 0 or 1.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

public interface IdsChangeListener {
    void onIdsChanged(List<String> list);
}
