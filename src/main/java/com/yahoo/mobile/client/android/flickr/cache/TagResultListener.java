package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;

/** Interface definition for callbacks to be invoked on tag requests */
public interface TagResultListener {
    /**
     * Gets called when tags are loaded.
     *
     * @param tags List of tags loaded for the photo
     * @param resultCode Result code of the request, 0 on success
     */
    void onTagsLoaded(HashSet<String> tags, int resultCode);
}
