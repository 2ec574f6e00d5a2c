/*
 * Round-trips queued safety-level changes through pendingPrefsSafetyLevel. The level's int code is
 * stored under the entry id and turned back into a level with Flickr.PrefsSafetyLevel.fromInt on
 * read.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class PendingPrefsSafetyLevelTable extends Table {

    private PendingDatabase dbHelper;

    public PendingPrefsSafetyLevelTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingPrefsSafetyLevel", new String[]{"_ID integer primary key", "safetyLevel integer"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        PendingPrefs prefs = (PendingPrefs) pending;

        // Requires a PendingPrefs carrying a SafetyLevelChange; other settings fail the cast.
        final SafetyLevelChange setting = (SafetyLevelChange) prefs.setting;
        dbHelper.database.execSQL("insert into pendingPrefsSafetyLevel (_ID, safetyLevel) values (?, ?);",
                new Object[] { prefs.getEntryId(), setting.getSafetyLevel().getInt() });

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        final int slInt = pendingEntries.getInt(pendingEntries.getColumnIndex("safetyLevel"));

        // Rows with a non-positive id return null without logging; the stored level goes to
        // fromInt as it is.
        if (entryId <= 0) {
            return null;
        }
        return new PendingPrefs(entryId, new SafetyLevelChange(Flickr.PrefsSafetyLevel.fromInt(slInt)));

    }
}
