package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.GeoPermsChange;
import com.yahoo.mobile.client.android.flickr.cache.PrivacyChange;
import com.yahoo.mobile.client.android.flickr.cache.SafeSearchChange;
import com.yahoo.mobile.client.android.flickr.cache.SafetyLevelChange;
import com.yahoo.mobile.client.android.flickr.push.PushRegistry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

/**
 * Turns local preference changes into store events, keeping the last applied value of each setting
 * on the sync manager so a repeat of the same value posts nothing.
 */
final class PrefsChangeHandler extends ApplicationManager {
  private PrefsSyncManager syncManager;

  PrefsChangeHandler(PrefsSyncManager syncManager) {

    this.syncManager = syncManager;
  }

  @Override
  public final void onPhotoPrivacyChanged(PrivacyLevel photoPrivacy) {

    // Make sure we have a photo privacy setting and accompanying stores.
    if (photoPrivacy == null || syncManager.dataHub == null) {

      return;
    }

    // Make sure we actually changed the privacy setting.
    if (photoPrivacy == syncManager.privacy) {

      return;
    }

    // The event is built from the new value before it is recorded, so the conversion sees the sync
    // manager in its prior state.
    Flickr.PrefsPrivacy newPrefsPrivacy =
        PrefsSyncManager.toPrefsPrivacy(syncManager, photoPrivacy);
    PrivacyChange privacyChange = new PrivacyChange(newPrefsPrivacy);

    // The setting is recorded before posting, so a listener that reads it back during the post
    // sees the new value.
    syncManager.privacy = photoPrivacy;
    syncManager.dataHub.prefsChangeQueue.enqueue(privacyChange);
  }

  /**
   * Needs an account as well as a store, because the event carries the account's Exif location
   * import flag.
   */
  @Override
  public final void onLocationPrivacyChanged(LocationPrivacy locationPrivacy) {

    // Make sure we have a location privacy setting and accompanying stores.
    if (locationPrivacy == null || syncManager.dataHub == null || syncManager.prefs == null) {

      return;
    }

    // Make sure we actually changed the location privacy setting.
    if (locationPrivacy == syncManager.geoPerms) {

      return;
    }

    Flickr.PrefsGeoPerms newPrefsGeoPerms =
        PrefsSyncManager.toPrefsGeoPerms(syncManager, locationPrivacy);
    // Recording the value here is what lets a pending GeoPermsApplier see that the local setting
    // changed and skip the server reply.
    syncManager.geoPerms = locationPrivacy;
    boolean importExifLocation = syncManager.prefs.isImportExifLocation();

    GeoPermsChange geoPermsChange = new GeoPermsChange(importExifLocation, newPrefsGeoPerms);

    syncManager.dataHub.prefsChangeQueue.enqueue(geoPermsChange);
  }

  @Override
  public final void onSafetyChanged(SafetyLevel safetyLevel) {

    // Make sure we have a safety setting and accompanying stores.
    if (safetyLevel == null || syncManager.dataHub == null) {

      return;
    }

    // Make sure we actually changed the safety setting.
    if (syncManager.safetyLevel == safetyLevel) {

      return;
    }

    // Identity comparison above is enough only while these settings are enum-like singletons;
    // equal but distinct instances would post a duplicate event.
    Flickr.PrefsSafetyLevel newPrefsSafetyLevel =
        PrefsSyncManager.toPrefsSafetyLevel(syncManager, safetyLevel);
    syncManager.safetyLevel = safetyLevel;

    SafetyLevelChange safetyLevelChange =
        new SafetyLevelChange(newPrefsSafetyLevel);

    syncManager.dataHub.prefsChangeQueue.enqueue(safetyLevelChange);
  }

  @Override
  public final void onSafeSearchChanged(SafeSearchSetting safeSearch) {

    // Make sure we have a safe search setting and accompanying stores.
    if (safeSearch == null || syncManager.dataHub == null) {

      return;
    }

    // Make sure we actually changed the safe search setting.
    if (syncManager.safeSearch == safeSearch) {

      return;
    }

    Flickr.PrefsSafeSearch newPrefsSafeSearch =
        PrefsSyncManager.toPrefsSafeSearch(syncManager, safeSearch);
    syncManager.safeSearch = safeSearch;

    SafeSearchChange safeSearchChange = new SafeSearchChange(newPrefsSafeSearch);

    syncManager.dataHub.prefsChangeQueue.enqueue(safeSearchChange);
  }

  /**
   * A change of pro status reposts the account's current location privacy with the new flag, so
   * listeners get both values together.
   */
  @Override
  public final void onImportExifLocationChanged(boolean hasPro) {

    // Make sure we have stores and an account.
    if (syncManager.dataHub == null || syncManager.prefs == null) {

      return;
    }

    // Make sure we actually changed the pro setting.
    if (syncManager.hasPro == hasPro) {

      return;
    }

    LocationPrivacy locationPrivacy = syncManager.prefs.getLocationPrivacy();

    Flickr.PrefsGeoPerms prefsGeoPerms =
        PrefsSyncManager.toPrefsGeoPerms(syncManager, locationPrivacy);

    // The pro flag fills the Exif import slot of the event, the same slot that
    // onLocationPrivacyChanged fills from the account.
    GeoPermsChange geoPermsChange = new GeoPermsChange(hasPro, prefsGeoPerms);
    syncManager.hasPro = hasPro;

    syncManager.dataHub.prefsChangeQueue.enqueue(geoPermsChange);
  }

  /**
   * Without a signed-in session nothing is subscribed or unsubscribed, and the requested state is
   * not kept for later.
   */
  @Override
  public final void onNotificationsChanged(boolean enabled) {

    FlickrSession account = AuthManager.getInstance(syncManager.context).getSession();
    if (account != null) {
      if (enabled) {
        PushRegistry.getInstance(syncManager.context).subscribe(account.getAccountId());
      } else {
        PushRegistry.getInstance(syncManager.context).unsubscribe(account.getAccountId());
      }
    }
  }
}
