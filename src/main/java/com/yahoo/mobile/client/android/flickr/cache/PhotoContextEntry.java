package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * An entry in the photo context cache
 */
/* package */ class PhotoContextEntry {
    /**
     * Date of the response that last wrote the ids; a newer response is needed to replace them.
     */
    Date date;
    /**
     * Null means unknown, while an empty array means the photo is in no sets.
     */
    String[] albumIds;
    String[] groupIds;
}
