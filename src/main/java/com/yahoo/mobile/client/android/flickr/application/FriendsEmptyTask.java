/*
 * Runs PrefsSyncManager.handleFriendsEmpty for the user that FriendsEmptyHandler captured.
 */
package com.yahoo.mobile.client.android.flickr.application;

final class FriendsEmptyTask implements Runnable {

  private FriendsEmptyHandler handler;
  private String userId;

  FriendsEmptyTask(FriendsEmptyHandler handler, String userId) {

    this.handler = handler;
    this.userId = userId;
  }

  @Override
  public final void run() {

    // Skipped if prefs are gone or now belong to a user other than the captured one.
    if (handler.controller.prefs != null
        && handler.controller.prefs.getUserId().equals(userId)) {

      PrefsSyncManager.handleFriendsEmpty(handler.controller);
    }
  }
}
