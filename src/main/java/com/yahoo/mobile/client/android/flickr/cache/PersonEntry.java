package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * Holds the cached nsid and the time it was stored.
 */
final class PersonEntry {
    String nsid;
    Date time; // The time entry is stored for
}
