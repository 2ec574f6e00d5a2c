/*
 * A telemetry-wrapped API request that carries the user id and privacy level at send time, plus
 * the owning PrefsSyncManager. On success it reads the privacy reply and posts a PrivacyApplier to
 * the manager's handler. The applier compares these captured values with the current ones before
 * storing anything.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsPrivacy;

/**
 * Fetches the default photo privacy for one user; the captured setting lets the applier discard
 * the reply if the local value changed meanwhile.
 */
final class PrivacyRequest extends FlickrRequestTelemetry {

  final String userId;
  final PrivacyLevel privacyLevel;
  final PrefsSyncManager controller;

  PrivacyRequest(PrefsSyncManager owner, Flickr flickr, String consumerKey,
      NetworkInfo networkInfo, int onFailure, String userId, PrivacyLevel privacyLevel) {

    super(flickr, consumerKey, networkInfo, 0);

    this.controller = owner;
    this.userId = userId;
    this.privacyLevel = privacyLevel;
  }

  @Override
  protected final int onSuccess() {

    FlickrUserPrefsPrivacy userPrefsPrivacy = getUserPrefsPrivacy();

    // Dispatch to a runnable that is executed later and return the result.
    controller.handler.post(new PrivacyApplier(this, userPrefsPrivacy));

    // The applier is only posted, not run, so this returns the superclass result code before any
    // prefs change.
    return super.onSuccess();
  }
}
