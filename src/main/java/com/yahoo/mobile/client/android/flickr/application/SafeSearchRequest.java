/*
 * On success, reads the safe search prefs and posts a SafeSearchApplier to the controller's
 * handler.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsSafeSearch;

final class SafeSearchRequest extends FlickrRequestTelemetry {

  /**
   * userId and safeSearchSetting snapshot the state at creation. The applier compares them with
   * the controller's current values and skips results that are stale.
   */
  final String userId;
  final SafeSearchSetting safeSearchSetting;
  final PrefsSyncManager controller;

  SafeSearchRequest(PrefsSyncManager owner, Flickr flickr, String consumerKey,
      NetworkInfo networkInfo, int onFailure, String userId, SafeSearchSetting safeSearchSetting) {

    super(flickr, consumerKey, networkInfo, 0);

    this.controller = owner;
    this.userId = userId;
    this.safeSearchSetting = safeSearchSetting;
  }

  @Override
  protected final int onSuccess() {

    FlickrUserPrefsSafeSearch userPrefsSafeSearch = getUserPrefsSafeSearch();

    // Dispatch to a runnable that is executed later and return the result.
    controller.handler.post(new SafeSearchApplier(this, userPrefsSafeSearch));

    // The result comes from the superclass, and posting the applier does not change it.
    return super.onSuccess();
  }
}
