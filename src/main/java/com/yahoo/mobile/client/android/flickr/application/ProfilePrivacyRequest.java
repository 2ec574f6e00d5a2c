/*
 * Fetches profile privacy and, on success, posts a ProfilePrivacyApplier to the controller's
 * handler instead of changing settings in the callback. userId records who asked, so the applier
 * can ignore a result that arrives after a user switch.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfilePrivacy;

final class ProfilePrivacyRequest extends FlickrRequestTelemetry {

  final PrefsSyncManager controller;

  final String userId;

  ProfilePrivacyRequest(PrefsSyncManager owner, Flickr flickr, String consumerKey,
      NetworkInfo networkInfo, int onFailure, String userId) {

    super(flickr, consumerKey, networkInfo, 0);

    this.controller = owner;
    this.userId = userId;
  }

  @Override
  protected final int onSuccess() {

    FlickrProfilePrivacy profilePrivacy = getFlickrProfilePrivacy();

    // Dispatch to a runnable that is executed later and return the result.
    controller.handler.post(new ProfilePrivacyApplier(this, profilePrivacy));

    return super.onSuccess();
  }

  @Override
  protected final int onFailure(int failureContext) {

    // Failure handling is left entirely to FlickrRequestTelemetry, whose result is passed through
    // unchanged.
    int retVal = super.onFailure(failureContext);

    return retVal;
  }
}
