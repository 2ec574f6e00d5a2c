/*
 * Unlike the other empty handlers, it takes a plain user ID rather than a session, and it can run
 * PrefsSyncManager.handleTimedEmpty inline.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;
import com.yahoo.mobile.client.android.flickr.cache.ListResultListener;
import com.yahoo.mobile.client.android.flickr.cache.PendingPrefs;

import java.util.List;

/**
 * When the loaded list is empty, runs the empty handling either right away or when idle,
 * as chosen at construction.
 */
final class TimedEmptyHandler implements ListResultListener {

  final PrefsSyncManager controller;

  private String userId;

  private boolean clearOnEmpty;

  TimedEmptyHandler(PrefsSyncManager owner, String userId, boolean clearOnEmpty) {

    this.controller = owner;
    this.userId = userId;
    this.clearOnEmpty = clearOnEmpty;
  }

  @Override
  public final void onListLoaded(List<PendingPrefs> list) {

    // Nothing happens unless prefs exist and belong to the user given at construction.
    if (controller.prefs != null && userId.equals(controller.prefs.getUserId())) {

      if (list == null || list.isEmpty()) {

        String accountId = controller.prefs.getUserId();

        // When clearOnEmpty is true, the handling runs inline within this callback. Otherwise a
        // TimedEmptyTask carrying the current user ID is passed to ColdStartTracker.runWhenIdle.
        if (clearOnEmpty) {

          PrefsSyncManager.handleTimedEmpty(controller);
        } else {

          ColdStartTracker.runWhenIdle(new TimedEmptyTask(this, accountId));
        }
      }
    }
  }
}
