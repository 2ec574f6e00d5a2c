package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrExperiment;

import java.util.Date;

/**
 * Holds the cached experiment and the time it was stored.
 */
final class ExperimentEntry {
    FlickrExperiment experiment;
    Date time; // The time entry is stored for
}
