/*
 * Runs on the PrefsSyncManager handler after a SafetyLevelRequest succeeds. It writes the
 * converted server safety level into the manager's prefs only if the same user is still loaded and
 * the manager's level still equals the one captured when the request was made.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsSafetyLevel;

/**
 * Stores the server's default safety level unless the user or the local setting changed while the
 * request was in flight.
 */
final class SafetyLevelApplier implements Runnable {

  private SafetyLevelRequest request;
  private FlickrUserPrefsSafetyLevel userPrefsSafetyLevel;

  SafetyLevelApplier(SafetyLevelRequest request, FlickrUserPrefsSafetyLevel userPrefsSafetyLevel) {

    this.request = request;
    this.userPrefsSafetyLevel = userPrefsSafetyLevel;
  }

  @Override
  public final void run() {

    // The result is dropped when the reply is null, there are no prefs, or the prefs now belong to
    // another user id, so one user's server level never lands in another user's prefs.
    if (userPrefsSafetyLevel == null || request.controller.prefs == null
        || !request.controller.prefs.getUserId().equals(request.userId)) {

      return;
    }

    Flickr.PrefsSafetyLevel prefsSafetyLevel = userPrefsSafetyLevel.getSafetyLevel();

    // If the local safety level changed after the request was made, the captured level no longer
    // matches and the stale server value is thrown away.
    if (prefsSafetyLevel != null && request.safetyLevel == request.controller.safetyLevel) {

      SafetyLevel safetyLevel = PrefsSyncManager.fromPrefsSafetyLevel(request.controller, prefsSafetyLevel);

      request.controller.prefs.setSafety(safetyLevel);
    }
  }
}
