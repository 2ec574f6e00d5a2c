/*
 * Stores ShareRequest preferences in the userPreferences table. writeEntry maps the key, the share
 * type value, the batch type label and the priority onto columns. readEntry converts a row back,
 * rebuilding both enums from their stored value and label. Rows that cannot be converted come back
 * as null and Table.getAll skips them.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

public final class UserPreferencesTable extends Table {
    private PendingDatabase helper4;


    public UserPreferencesTable(PendingDatabase helper) {
        super(helper, "userPreferences", new String[] {
                "_ID integer primary key",
                "objectType integer",
                "preferenceValue integer",
                "preferenceType text",
                "objectId text default null"});

        helper4 = helper;
    }


    @Override
    protected boolean writeEntry(PendingEntry entry) {

        ShareRequest request = ((UserPreferenceEntry) entry).preference;
        // An empty key is refused before any SQL runs, though Table.insert has already used up an
        // id for it.
        if (request.getKey().isEmpty())
            return false;

        // The column list is in a different order from the declaration, so each value lines up by
        // name: key to objectId, ShareType value to objectType, BatchType label to preferenceType,
        // priority to preferenceValue.
        helper4.database.execSQL(
                "insert into userPreferences (_ID, objectId, objectType, " +
                        "preferenceType, preferenceValue) values (?, ?, ?, ?, ?);",
                new Object[] {
                        entry.getEntryId(),
                        request.getKey(),
                        request.getShareType().getValue(),
                        request.getBatchType().getLabel(),
                        request.getPriority()});

        return true;
    }

    @Override
    protected PendingEntry readEntry(Cursor cursor) {
        return parseEntry(cursor);
    }

    private static UserPreferenceEntry parseEntry(Cursor cursor) {

        // read each column
        long entryId = cursor.getLong(cursor.getColumnIndex("_ID"));
        String objectId = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("objectId")));
        BatchType preferenceType = null;
        ShareType shareType = null;
        int preferenceValue = cursor.getInt(cursor.getColumnIndex("preferenceValue"));

        // An exception from either lookup leaves the unset type null; shareTypeFromValue also
        // returns null for an unmatched value.
        try {
            preferenceType = BatchType.fromString(cursor.getString(cursor.getColumnIndex("preferenceType")));
            shareType = shareTypeFromValue(cursor.getInt(cursor.getColumnIndex("objectType")));
        }
        catch (Exception ignored) {
        }

        // check values, return valid entries
        if (objectId != null & preferenceType != null & shareType != null && entryId > 0) {

            // Reached only when objectId, batch type and share type are all non-null and the id is
            // positive.
            ShareRequest request = new ShareRequest(objectId, preferenceType, shareType, preferenceValue);
            return new UserPreferenceEntry(entryId, request);
        }

        return null;
    }

    /**
     * Linear search of ShareType constants by getValue, returning the first match or null when
     * none matches.
     */
    private static ShareType shareTypeFromValue(int value) {
        for (ShareType type : ShareType.values()) {
            if (type.getValue() == value)
                return type;
        }
        return null;
    }
}
