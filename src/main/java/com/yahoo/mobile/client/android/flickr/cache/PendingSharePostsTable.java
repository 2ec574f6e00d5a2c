/*
 * Stores pending photo share posts in the pendingSharePosts table. writeEntry inserts a
 * PendingSharePostEntry's SharePost as one row and readEntry rebuilds it. updatePhoto copies the
 * post's photoId into the stored row and clears its upload URI and modification time. Table
 * supplies ids, table creation, listing and deletion.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Date;

public final class PendingSharePostsTable extends Table {
    /**
     * Same helper as passed to Table, kept here because Table's helper field is private.
     */
    private PendingDatabase helper3;

    public PendingSharePostsTable(PendingDatabase helper) {
        super(helper, "pendingSharePosts", new String[] {
                "_ID integer primary key",
                "date integer",
                "serviceTypeId integer",
                "serviceToken text",
                "photoId text",
                "uploadUri text",
                "uploadLastModifiedNs integer",
                "ownerId text",
                "title text",
                "message text",
                "shareCode text"});

        helper3 = helper;
    }

    @Override
    protected boolean writeEntry(PendingEntry entry) {
        // When called through Table.insert, an entry of another type throws ClassCastException,
        // which insert catches and reports as false.
        SharePost post = ((PendingSharePostEntry) entry).getPost();

        // The eleven placeholders match the eleven listed columns. The Uri is stored as its string
        // form, or as SQL NULL when absent.
        helper3.database.execSQL(
                "insert into pendingSharePosts (_ID, date, serviceTypeId, serviceToken, "
                        + "photoId, uploadUri," +
                        "uploadLastModifiedNs, ownerId, title, message, shareCode) " +
                        "values (?, ?, ?, ?,  ?, ?, ?, ?,  ?, ?, ?);",
                new Object[] { entry.getEntryId(),
                        post.date.getTime(),
                        post.serviceTypeId,
                        post.serviceToken,
                        post.photoId,
                        post.uploadUri == null ? null : post.uploadUri.toString(),
                        post.uploadLastModifiedNs,
                        post.ownerId,
                        post.title,
                        post.message,
                        post.shareCode });

        return true;
    }

    /**
     * Returns true only when the update ran for an entry with a positive id. A missing database,
     * an id of zero or less, or any exception gives false. A true result does not mean a row
     * matched, and the row's other columns are left unchanged.
     */
    public boolean updatePhoto(PendingSharePostEntry entry) {
        if (helper3.database == null) {
            return false;
        }

        try {
            if (entry.getEntryId() > 0) {
                SharePost post = entry.getPost();
                // Only photoId comes from the post. The upload URI becomes NULL and the timestamp
                // 0, which readEntry reads back as a null Uri and 0.
                helper3.database.execSQL(
                        "update pendingSharePosts set photoId=?, uploadUri=NULL,"
                                + " uploadLastModifiedNs=0 where _ID = ?;",
                        new Object[] { post.photoId,
                                entry.getEntryId()
                        });

                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception ex) {
            return false;
        }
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
        String photoId = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("photoId")));

        String uploadUriStr = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("uploadUri")));
        // When trimToNull returns null the string is not parsed and uploadUri stays null.
        Uri uploadUri = uploadUriStr == null ? null : Uri.parse(uploadUriStr);

        String ownerId = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("ownerId")));
        String title = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("title")));
        String message = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("message")));
        String shareCode = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("shareCode")));
        // A cleared row reads 0 here, the value updatePhoto writes.
        long uploadLastModifiedNs = cursor.getLong(cursor.getColumnIndex("uploadLastModifiedNs"));

        // check values, return valid entries
        if (entryId > 0) {
            // Only the id is checked, so null text columns still produce a SharePost.
            SharePost post = new SharePost(date, serviceTypeId, serviceToken, photoId, uploadUri, uploadLastModifiedNs, ownerId, title, message, shareCode);
            return new PendingSharePostEntry(entryId, post);
        }

        // Null tells Table.getAll to skip this row.
        return null;
    }
}
