/*
 * Orders rows by date key, latest first, by comparing the second row's key against the first; this
 * is the same order ReverseDateCountComparator gives.
 */
package com.yahoo.mobile.client.android.flickr.data;

import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;

import java.util.Comparator;

/** Orders rows by date, latest first. */
final class DateCountComparator implements Comparator {

    @Override
    public final int compare(Object foo, Object bar) {
        return ((RecordingCallbacks) bar).clip.compareDates(((RecordingCallbacks) foo).clip);
    }
}
