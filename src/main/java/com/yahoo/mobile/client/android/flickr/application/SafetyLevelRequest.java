/*
 * A telemetry-wrapped API request that carries the user id and safety level at send time, plus the
 * owning PrefsSyncManager. On success it reads the safety level reply and posts a
 * SafetyLevelApplier to the manager's handler. The applier compares these captured values with the
 * current ones before storing anything.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsSafetyLevel;

/**
 * Fetches the default safety level for one user; the captured level lets the applier discard the
 * reply if the local value changed meanwhile.
 */
final class SafetyLevelRequest extends FlickrRequestTelemetry {

  final String userId;
  final SafetyLevel safetyLevel;
  final PrefsSyncManager controller;

  SafetyLevelRequest(PrefsSyncManager owner, Flickr flickr, String consumerKey,
      NetworkInfo networkInfo, int onFailure, String userId, SafetyLevel safetyLevel) {

    super(flickr, consumerKey, networkInfo, 0);

    this.controller = owner;
    this.userId = userId;
    this.safetyLevel = safetyLevel;
  }

  @Override
  protected final int onSuccess() {

    FlickrUserPrefsSafetyLevel userPrefsSafetyLevel = getUserPrefsSafetyLevel();

    // Dispatch to a runnable that is executed later and return the result.
    controller.handler.post(new SafetyLevelApplier(this, userPrefsSafetyLevel));

    // The applier is only posted, not run, so this returns the superclass result code before any
    // prefs change.
    return super.onSuccess();
  }
}
