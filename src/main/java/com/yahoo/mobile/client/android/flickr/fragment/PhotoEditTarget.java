/*
 * Implemented by a photo edit screen; each picker calls the one method for the setting it changes,
 * passing the chosen privacy level, safety level or location.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

/**
 * A screen that edits a photo's settings; the privacy, safety and location pickers hand it the
 * value the user chose.
 */
public interface PhotoEditTarget {

    void onPrivacyChanged(PrivacyLevel privacyLevel);

    void onSafetyLevelChanged(SafetyLevel safetyLevel);

    void onLocationChanged(LocationInfo location);
}
