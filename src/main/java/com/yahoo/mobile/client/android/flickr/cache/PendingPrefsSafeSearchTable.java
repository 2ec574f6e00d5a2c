/*
 * Round-trips queued safe-search changes through pendingPrefsSafeSearch. Writing stores the
 * setting's int code under the entry id, and reading maps that int back with
 * Flickr.PrefsSafeSearch.fromInt.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class PendingPrefsSafeSearchTable extends Table {

    private PendingDatabase dbHelper;

    public PendingPrefsSafeSearchTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingPrefsSafeSearch", new String[]{"_ID integer primary key", "safeSearch integer"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        PendingPrefs prefs = (PendingPrefs) pending;

        // Callers must pass a PendingPrefs whose setting is a SafeSearchChange, or a cast here
        // throws.
        final SafeSearchChange setting = (SafeSearchChange) prefs.setting;
        dbHelper.database.execSQL("insert into pendingPrefsSafeSearch (_ID, safeSearch) values (?, ?);",
                new Object[] { prefs.getEntryId(), setting.getSafeSearch().getInt() });

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        final int ssInt = pendingEntries.getInt(pendingEntries.getColumnIndex("safeSearch"));
        // The int is converted before the id check, so fromInt runs even for rows that are then
        // rejected.
        final Flickr.PrefsSafeSearch safeSearch = Flickr.PrefsSafeSearch.fromInt(ssInt);

        if (entryId <= 0) {
            return null;
        }
        return new PendingPrefs(entryId, new SafeSearchChange(safeSearch));

    }
}
