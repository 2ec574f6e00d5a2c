/*
 * Stores pending album share posts in the pendingShareAlbumPosts SQLite table. The constructor
 * declares its twelve columns to Table, writeEntry turns a PendingPhoto's AlbumPost into one
 * inserted row, and readEntry rebuilds the AlbumPost from a cursor row. Table supplies id
 * assignment, table creation, listing and deletion around these two hooks.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Date;

public final class PendingShareAlbumPostsTable extends Table {
    /**
     * Same helper as passed to Table, kept here because Table's own helper field is private.
     */
    private PendingDatabase helper2;

    public PendingShareAlbumPostsTable(PendingDatabase helper) {
        super(helper, "pendingShareAlbumPosts", new String[] {
                "_ID integer primary key",
                "date integer",
                "serviceTypeId integer",
                "serviceToken text",
                "albumId text",
                "ownerId text",
                "title text",
                "message text",
                "shareCode text",
                "guestPassFamily integer",
                "guestPassFriends integer",
                "guestPassPrivate integer"});

        helper2 = helper;
    }

    @Override
    protected boolean writeEntry(PendingEntry entry) {
        // When called through Table.insert, a non-PendingPhoto entry throws ClassCastException
        // here, which insert catches and reports as false.
        AlbumPost albumPost = ((PendingPhoto) entry).getItem();

        // The twelve placeholders match the twelve columns in order. The date is stored as epoch
        // milliseconds, and the three Boolean values are bound as 1 or 0 by Android's binder.
        helper2.database.execSQL(
                "insert into pendingShareAlbumPosts (_ID, date, serviceTypeId, serviceToken, " +
                "albumId, ownerId, title, message, shareCode, "
                        + "guestPassFamily, guestPassFriends, guestPassPrivate) " +
                "values (?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?);",
                new Object[] { entry.getEntryId(),
                        albumPost.date.getTime(),
                        albumPost.serviceTypeId,
                        albumPost.serviceToken,
                        albumPost.albumId,
                        albumPost.ownerId,
                        albumPost.title,
                        albumPost.message,
                        albumPost.shareCode,
                        albumPost.guestPassFamily,
                        albumPost.guestPassFriends,
                        albumPost.guestPassPrivate });

        return true;
    }

    @Override
    protected PendingEntry readEntry(Cursor cursor) {

        // read each column
        long entryId = cursor.getLong(cursor.getColumnIndex("_ID"));
        // The date column holds epoch milliseconds as written by writeEntry.
        long timestamp = cursor.getLong(cursor.getColumnIndex("date"));
        Date date = new Date(timestamp);
        int serviceTypeId = cursor.getInt(cursor.getColumnIndex("serviceTypeId"));
        String serviceToken = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("serviceToken")));
        String albumId = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("albumId")));
        String ownerId = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("ownerId")));
        String title = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("title")));
        String message = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("message")));
        String shareCode = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("shareCode")));
        // Any nonzero stored integer counts as true, so 1 gives true and 0 gives false.
        boolean guestPassFamily = cursor.getInt(cursor.getColumnIndex("guestPassFamily")) != 0;
        boolean guestPassFriends = cursor.getInt(cursor.getColumnIndex("guestPassFriends")) != 0;
        boolean guestPassPrivate = cursor.getInt(cursor.getColumnIndex("guestPassPrivate")) != 0;

        // check values, return valid entries
        if (entryId > 0) {
            // Only the id is checked, so a row whose text columns are all null still yields an
            // AlbumPost.
            AlbumPost albumPost = new AlbumPost(date, serviceTypeId, serviceToken, albumId, ownerId, title, message, shareCode, guestPassFamily, guestPassFriends, guestPassPrivate);
            return new PendingPhoto(entryId, albumPost);
        }

        // Null tells Table.getAll to skip this row.
        return null;
    }
}
