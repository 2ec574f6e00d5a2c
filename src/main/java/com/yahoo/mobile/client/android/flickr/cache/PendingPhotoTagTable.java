/*
 * Keeps queued person-tag actions in the pendingPhotoTags table. writeEntry stores a
 * PendingPhotoTag as one row keyed by its entry id, and readEntry hands off to readTag to rebuild
 * one from a cursor row. updatePhotoTag rewrites a stored row's photo id and clears its upload URI
 * fields.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Date;

public final class PendingPhotoTagTable extends Table {

    private PendingDatabase dbHelper;

    public PendingPhotoTagTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingPhotoTags",
                new String[]{"_ID integer primary key", "date integer", "photoId text", "uploadUri text",
                "uploadLastModifiedNs integer", "op text", "tag text", "x integer", "y integer", "width integer",
                "height integer"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        // Callers must pass a PendingPhotoTag; other entry types make the cast throw.
        PendingPhotoTag tag = (PendingPhotoTag) pending;

        final PersonTagAction action = tag.getTag();

        // op holds action.type.toString(), which readTag parses back with
        // TagOperationType.valueOf, so the two must produce the same text. date holds the action
        // id's time in epoch milliseconds, and uploadUri holds fileUri as text or NULL.
        dbHelper.database.execSQL("insert into pendingPhotoTags (_ID, date, photoId, uploadUri, uploadLastModifiedNs, op, tag, x, y, width, height) values (?, ?, ?, ?,  ?, ?, ?, ?,  ?, ?, ?);",
                new Object[] { tag.getEntryId(), action.id.getTime(),
                action.photoId, action.fileUri == null ? null : action.fileUri.toString(),
                action.timestamp, action.type.toString(), action.tag,
                action.personId, action.x, action.y, action.extra });

        return true;
    }

    /**
     * Returns true only when the database handle is non-null, the id is positive and the update
     * does not throw. A non-positive id returns false without logging; an exception is logged and
     * then returns false.
     */
    public boolean updatePhotoTag(PendingPhotoTag pending) {
        if (dbHelper.database != null){
        	try{
        		if (pending.getEntryId() > 0){
                		PersonTagAction personTagAction = pending.getTag();

                		// Only photoId is set; uploadUri becomes NULL and uploadLastModifiedNs 0,
                		// and the other columns keep their values.
                		dbHelper.database.execSQL("update pendingPhotoTags set photoId=?, uploadUri=NULL, uploadLastModifiedNs=0 where _ID = ?;",
                				new Object[] {
                                        personTagAction.photoId,
                                        pending.getEntryId()
                                    });
            	}
        		else{
        			return false;
        		}
        	}catch (Exception e){
        		Log.w(PendingDatabase.CLASS_NAME, "Invalid entry in PendingPhotoTag");
        		return false;
        	}
        }else{
        	return false;
        }
        return true;
        }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        return readTag(pendingEntries);
    }

    /**
     * Static parser for the cursor's current row; it uses no table state.
     */
    private static PendingPhotoTag readTag(Cursor pendingEntries) {
        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        final Date date = new Date(pendingEntries.getLong(pendingEntries.getColumnIndex("date")));
        String photoId = pendingEntries.getString(pendingEntries.getColumnIndex("photoId"));
        String uploadUri = pendingEntries.getString(pendingEntries.getColumnIndex("uploadUri"));
        final long uploadLastMod = pendingEntries.getLong(pendingEntries
                .getColumnIndex("uploadLastModifiedNs"));
        String opStr = pendingEntries.getString(pendingEntries.getColumnIndex("op"));
        String tag = pendingEntries.getString(pendingEntries.getColumnIndex("tag"));
        final int x = pendingEntries.getInt(pendingEntries.getColumnIndex("x"));
        final int y = pendingEntries.getInt(pendingEntries.getColumnIndex("y"));
        final int width = pendingEntries.getInt(pendingEntries.getColumnIndex("width"));
        final int height = pendingEntries.getInt(pendingEntries.getColumnIndex("height"));

        photoId = TextUtil.trimToNull(photoId);
        uploadUri = TextUtil.trimToNull(uploadUri);
        opStr = TextUtil.trimToNull(opStr);
        tag = TextUtil.trimToNull(tag);
        final Uri uploadUriParsed = (uploadUri == null ? null : Uri.parse(uploadUri));
        // op stays null if opStr is null or names no TagOperationType constant. In that case
        // valueOf throws, the empty catch swallows the exception, and the row is rejected below
        // instead of failing the read.
        TagOperationType op = null;
        try {
            op = TagOperationType.valueOf(opStr);
        } catch (Exception e) {
        }

        // Returns null for a non-positive id, an unparsed op, or a row with neither photo id nor
        // upload URI. A null tag is still accepted.
        if (entryId <= 0 || op == null || (photoId == null && uploadUriParsed == null)) {
            return null;
        }
        return new PendingPhotoTag(entryId, new PersonTagAction(date, op, photoId,
                uploadUriParsed, uploadLastMod, tag, x, y, width, height));

    }
}
