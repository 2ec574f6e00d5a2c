/*
 * Saves queued privacy preference changes as one int per row in pendingPrefsPrivacy, keyed by
 * entry id. It rebuilds a PrivacyChange from that int through Flickr.PrefsPrivacy.fromInt.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class PendingPrefsPrivacyTable extends Table {

    private PendingDatabase dbHelper;

    public PendingPrefsPrivacyTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingPrefsPrivacy", new String[]{"_ID integer primary key", "privacy integer"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        PendingPrefs prefs = (PendingPrefs) pending;

        // The entry's setting must be a PrivacyChange; another PrefsChange subtype makes this cast
        // throw.
        final PrivacyChange setting = (PrivacyChange) prefs.setting;
        dbHelper.database.execSQL("insert into pendingPrefsPrivacy (_ID, privacy) values (?, ?);",
                new Object[] { prefs.getEntryId(), setting.getPrivacy().getInt() });

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        final int privacyInt = pendingEntries.getInt(pendingEntries.getColumnIndex("privacy"));

        // A non-positive id rejects the row with null and no log; the privacy int itself is not
        // range-checked here.
        if (entryId <= 0) {
            return null;
        }
        return new PendingPrefs(entryId, new PrivacyChange(Flickr.PrefsPrivacy.fromInt(privacyInt)));

    }
}
