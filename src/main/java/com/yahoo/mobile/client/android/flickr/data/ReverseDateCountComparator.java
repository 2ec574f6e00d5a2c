/*
 * Sorts rows latest first by comparing the second row's date key with the first's, so 2012-3-4
 * comes before 2012-inexact and 2011-12-31.
 */
package com.yahoo.mobile.client.android.flickr.data;

import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;

import java.util.Comparator;

/** Orders rows by date, latest first. */
final class ReverseDateCountComparator implements Comparator {

    @Override
    public final int compare(Object foo, Object bar) {
        return ((RecordingCallbacks) bar).clip.compareDates(((RecordingCallbacks) foo).clip);
    }
}
