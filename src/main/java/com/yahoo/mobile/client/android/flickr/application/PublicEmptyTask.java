/*
 * Runs PrefsSyncManager.handlePublicEmpty for the user that PublicEmptyHandler captured.
 */
package com.yahoo.mobile.client.android.flickr.application;

final class PublicEmptyTask implements Runnable {

  private PublicEmptyHandler handler;
  private String userId;

  PublicEmptyTask(PublicEmptyHandler handler, String userId) {

    this.handler = handler;
    this.userId = userId;
  }

  @Override
  public final void run() {

    // Skipped if prefs are gone or now belong to a user other than the captured one.
    if (handler.controller.prefs != null
        && handler.controller.prefs.getUserId().equals(userId)) {

      PrefsSyncManager.handlePublicEmpty(handler.controller);
    }
  }
}
