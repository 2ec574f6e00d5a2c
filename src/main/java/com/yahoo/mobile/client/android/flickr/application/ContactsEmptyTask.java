/*
 * Carries the user ID that ContactsEmptyHandler captured when it saw an empty list.
 */
package com.yahoo.mobile.client.android.flickr.application;

/**
 * Executes the logic of the <code>ContactsEmptyHandler</code> when idle.
 */
final class ContactsEmptyTask implements Runnable {

  private ContactsEmptyHandler handler;
  private String userId;

  ContactsEmptyTask(ContactsEmptyHandler handler, String userId) {

    this.handler = handler;
    this.userId = userId;
  }

  @Override
  public final void run() {

    // Rechecks the user in case the account changed between scheduling and running; null prefs or
    // a mismatch drops the work.
    if (handler.controller.prefs != null
        && handler.controller.prefs.getUserId().equals(userId)) {

      PrefsSyncManager.handleContactsEmpty(handler.controller);
    }
  }
}
