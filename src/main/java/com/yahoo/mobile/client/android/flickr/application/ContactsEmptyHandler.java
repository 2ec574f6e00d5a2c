/*
 * Reacts to a loaded PendingPrefs list for one session. When the list is null or empty, and that
 * session's user still owns controller.prefs, it hands a ContactsEmptyTask to
 * ColdStartTracker.runWhenIdle. The task later calls PrefsSyncManager.handleContactsEmpty.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.cache.ListResultListener;
import com.yahoo.mobile.client.android.flickr.cache.PendingPrefs;

import java.util.List;

final class ContactsEmptyHandler implements ListResultListener {

  final PrefsSyncManager controller;

  private FlickrSession account;

  ContactsEmptyHandler(PrefsSyncManager owner, FlickrSession account) {

    this.controller = owner;
    this.account = account;
  }

  @Override
  public final void onListLoaded(List<PendingPrefs> list) {

    if (controller.prefs != null && account.getUserId().equals(controller.prefs.getUserId())) {

      // A null list counts as empty, while any non-empty list leaves everything untouched.
      if (list == null || list.isEmpty()) {

        String userId = controller.prefs.getUserId();

        ColdStartTracker.runWhenIdle(new ContactsEmptyTask(this, userId));
      }
    }
  }
}
