/*
 * Stores queued profile-privacy changes as six int columns in pendingSetProfilePrivacy and
 * rebuilds them. Entries are PendingPrefs whose setting is a CollectionPrefsChange. writeEntry
 * copies its six values in column order, and readEntry passes them back to the
 * CollectionPrefsChange constructor in that same order, so the two orders must stay aligned.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

public final class PendingSetProfilePrivacyTable extends Table {

    private PendingDatabase dbHelper;

    public PendingSetProfilePrivacyTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingSetProfilePrivacy",
                new String[]{"_ID integer primary key", "emailPrivacy integer", "namePrivacy integer",
                "locationPrivacy integer", "hideProfilePrivacy integer", "hideExifPrivacy integer",
                "popularPrivacy integer"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        // Both casts must succeed: the entry must be a PendingPrefs and its setting a
        // CollectionPrefsChange.
        PendingPrefs prefs = (PendingPrefs) pending;
        final CollectionPrefsChange setting = (CollectionPrefsChange) prefs.setting;
        dbHelper.database.execSQL("insert into pendingSetProfilePrivacy (_ID, emailPrivacy, namePrivacy, locationPrivacy, hideProfilePrivacy, hideExifPrivacy, popularPrivacy) values (?, ?, ?, ?, ?, ?, ?);",
                new Object[] { prefs.getEntryId(), setting.getEmailPrivacy(), setting.getNamePrivacy(), setting.getLocationPrivacy(), setting.getHideProfilePrivacy(), setting.getHideExifPrivacy(), setting.getPopularPrivacy() });

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {

        // The id and all six values are read before any check, and the values are passed on as
        // plain ints without change.
        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        final int emailPrivacy = pendingEntries.getInt(pendingEntries.getColumnIndex("emailPrivacy"));
        final int namePrivacy = pendingEntries.getInt(pendingEntries.getColumnIndex("namePrivacy"));
        final int locationPrivacy = pendingEntries.getInt(pendingEntries.getColumnIndex("locationPrivacy"));
        final int hideProfilePrivacy = pendingEntries.getInt(pendingEntries.getColumnIndex("hideProfilePrivacy"));
        final int hideExifPrivacy = pendingEntries.getInt(pendingEntries.getColumnIndex("hideExifPrivacy"));
        final int popularPrivacy = pendingEntries.getInt(pendingEntries.getColumnIndex("popularPrivacy"));
        // Rows with a non-positive id are dropped with null and no log message.
        if (entryId <= 0) {
            return null;
        }

        // Argument order is email, name, location, hide profile, hide EXIF, popular, matching the
        // insert order in writeEntry.
        return new PendingPrefs(entryId, new CollectionPrefsChange(emailPrivacy, namePrivacy, locationPrivacy,
                hideProfilePrivacy, hideExifPrivacy, popularPrivacy));
    }
}
