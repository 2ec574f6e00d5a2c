/*
 * On success, reads the returned geo permission prefs and posts a GeoPermsApplier to the owner's
 * handler, so the result is applied there rather than inside the callback. The fields snapshot the
 * user, location privacy and Exif import flag when the request is built. The applier compares them
 * with the owner's current values to drop stale results.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsGeoPerms;

final class GeoPermsRequest extends FlickrRequestTelemetry {

  final String userId;

  final LocationPrivacy geoPerms;

  final boolean importExif;

  final PrefsSyncManager owner;

  GeoPermsRequest(PrefsSyncManager owner, Flickr flickr, String apiKey,
      NetworkInfo networkInfo, int maxRetries, String userId, LocationPrivacy geoPerms,
      boolean importExif) {

    super(flickr, apiKey, networkInfo, 0);

    this.owner = owner;
    this.userId = userId;
    this.geoPerms = geoPerms;
    this.importExif = importExif;
  }

  @Override
  protected final int onSuccess() {

    FlickrUserPrefsGeoPerms userPrefsGeoPerms = getUserPrefsGeoPerms();

    // Dispatch to a runnable that is executed later and return the result.
    owner.handler.post(new GeoPermsApplier(this, userPrefsGeoPerms));

    // The return value comes from the superclass, and posting the applier does not alter it.
    return super.onSuccess();
  }
}
