package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsGeoPerms;

/**
 * Applies a geo permissions reply only if it still fits the account and the local settings
 * captured when the request was sent.
 */
final class GeoPermsApplier implements Runnable {

  private GeoPermsRequest request;
  private FlickrUserPrefsGeoPerms userPrefsGeoPerms;

  GeoPermsApplier(GeoPermsRequest request, FlickrUserPrefsGeoPerms userPrefsGeoPerms) {

    this.request = request;
    this.userPrefsGeoPerms = userPrefsGeoPerms;
  }

  @Override
  public final void run() {

    // Make sure the same user is still signed in.
    if (request.owner.prefs == null || userPrefsGeoPerms == null
        || !request.owner.prefs.getUserId().equals(request.userId)) {

      return;
    }

    // Retrieve the new permissions.
    Flickr.PrefsGeoPerms prefsGeoPerms = userPrefsGeoPerms.getGeoPerms();
    if (prefsGeoPerms != null) {

      // Only apply if the local setting is unchanged since the request.
      if (request.geoPerms == request.owner.geoPerms) {

        LocationPrivacy locationPrivacy =
            PrefsSyncManager.fromPrefsGeoPerms(request.owner, prefsGeoPerms);

        request.owner.prefs.setLocationPrivacy(locationPrivacy);
      }
    }

    // Only apply if the Exif location import setting is unchanged since the request.
    if (request.importExif == request.owner.hasPro) {

      // Retrieve the new value.
      request.owner.prefs.setImportExifLocation(userPrefsGeoPerms.getImportExifLocation());
    }
  }
}
