/*
 * Handles an empty public list. When the list is null or empty and the session's user still
 * matches controller.prefs, a PublicEmptyTask is handed to ColdStartTracker.runWhenIdle. That task
 * calls PrefsSyncManager.handlePublicEmpty.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.cache.ListResultListener;
import com.yahoo.mobile.client.android.flickr.cache.PendingPrefs;

import java.util.List;

final class PublicEmptyHandler implements ListResultListener {

  final PrefsSyncManager controller;

  private FlickrSession account;

  PublicEmptyHandler(PrefsSyncManager owner, FlickrSession account) {

    this.controller = owner;
    this.account = account;
  }

  @Override
  public final void onListLoaded(List<PendingPrefs> list) {

    // Nothing happens without prefs or when they belong to another user than this session.
    if (controller.prefs != null && account.getUserId().equals(controller.prefs.getUserId())) {

      if (list == null || list.isEmpty()) {

        String userId = controller.prefs.getUserId();

        ColdStartTracker.runWhenIdle(new PublicEmptyTask(this, userId));
      }
    }
  }
}
