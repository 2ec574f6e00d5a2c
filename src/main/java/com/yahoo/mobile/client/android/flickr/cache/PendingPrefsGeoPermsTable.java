/*
 * Saves queued geo permission changes in pendingPrefsGeoPerms and restores them. A GeoPermsChange
 * is stored as an enabled flag of 0 or 1 plus the permissions' int code, and reading reverses
 * both.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class PendingPrefsGeoPermsTable extends Table {

    private PendingDatabase dbHelper;

    public PendingPrefsGeoPermsTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingPrefsGeoPerms",
                new String[]{"_ID integer primary key", "importExifLocation integer", "perms integer"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        PendingPrefs prefs = (PendingPrefs) pending;

        // Entries here must carry a GeoPermsChange; any other PrefsChange makes the cast throw
        // ClassCastException.
        final GeoPermsChange setting = (GeoPermsChange) prefs.setting;
        dbHelper.database.execSQL("insert into pendingPrefsGeoPerms (_ID, importExifLocation, perms) values (?, ?, ?);",
                new Object[] { prefs.getEntryId(), setting.getEnabled() ? 1 : 0,
                setting.getPermissions().getInt() });

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        final int importExifInt = pendingEntries.getInt(pendingEntries.getColumnIndex("importExifLocation"));
        // Any non-zero stored value reads as enabled, so both 1 and 5 give true.
        final boolean importExif = (importExifInt != 0);
        final int permsInt = pendingEntries.getInt(pendingEntries.getColumnIndex("perms"));
        // Only the id is checked; the perms int goes to Flickr.PrefsGeoPerms.fromInt as stored.
        if (entryId <= 0) {
            return null;
        }
        return new PendingPrefs(entryId, new GeoPermsChange(importExif,
                Flickr.PrefsGeoPerms.fromInt(permsInt)));

    }
}
