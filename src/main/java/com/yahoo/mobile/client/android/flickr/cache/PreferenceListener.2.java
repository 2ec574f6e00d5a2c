package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Adds the preference entry to the uploads of the database once the database is available.
 */
final class PreferenceListener implements DatabaseCallback {

  /**
   * The entry is kept so that onReady can add it once the database is handed over.
   */
  private UserPreferenceEntry preference;

  PreferenceListener(PreferenceUpdateQueue queue, UserPreferenceEntry preference) {
    this.preference = preference;
  }

  @Override
  public final void onReady(PendingDatabase database) {
    // A null database means nothing is added; the entry is dropped silently.
    if (database != null) {
      database.userPreferences.addEntry(this.preference);
    }
  }

}
