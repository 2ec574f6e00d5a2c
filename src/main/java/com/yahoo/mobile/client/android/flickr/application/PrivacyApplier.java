/*
 * Runs on the PrefsSyncManager handler after a PrivacyRequest succeeds. It writes the converted
 * server privacy into the manager's prefs only if the same user is still loaded and the manager's
 * privacy still equals the value captured when the request was made.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsPrivacy;

/**
 * Stores the server's default photo privacy unless the user or the local setting changed while the
 * request was in flight.
 */
final class PrivacyApplier implements Runnable {

  private PrivacyRequest request;
  private FlickrUserPrefsPrivacy userPrefsPrivacy;

  PrivacyApplier(PrivacyRequest request, FlickrUserPrefsPrivacy userPrefsPrivacy) {

    this.request = request;
    this.userPrefsPrivacy = userPrefsPrivacy;
  }

  @Override
  public final void run() {

    // The result is dropped when the reply is null, there are no prefs, or the prefs now belong to
    // another user id, so one user's server setting never lands in another user's prefs.
    if (userPrefsPrivacy == null || request.controller.prefs == null
        || !request.controller.prefs.getUserId().equals(request.userId)) {

      return;
    }

    Flickr.PrefsPrivacy prefsPrivacy = userPrefsPrivacy.getPrivacy();

    // If the local privacy changed after the request was made, the captured level no longer
    // matches and the stale server value is thrown away.
    if (prefsPrivacy != null && request.privacyLevel == request.controller.privacy) {

      PrivacyLevel privacyLevel = PrefsSyncManager.fromPrefsPrivacy(request.controller, prefsPrivacy);

      request.controller.prefs.setPhotoPrivacy(privacyLevel);
    }
  }
}
