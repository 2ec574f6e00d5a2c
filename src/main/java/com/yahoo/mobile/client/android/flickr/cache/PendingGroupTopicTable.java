/*
 * Persists queued group topic changes in the pendingGroupTopic table and rebuilds them. writeEntry
 * turns a PendingUploadEntry's GroupTopicData into one row keyed by the entry id, and refuses
 * entries whose group id is empty. readEntry reads a cursor row back, passes its text through
 * TextUtil.trimToNull and parses op into a TopicChangeKind. It returns null for rows it rejects.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Date;

public final class PendingGroupTopicTable extends Table {

    private PendingDatabase dbHelper;

    public PendingGroupTopicTable(PendingDatabase dbHelper) {
        // Column list handed to Table; _ID is the primary key, so each entry id can be stored only
        // once.
        super(dbHelper, "pendingGroupTopic",
                new String[]{"_ID integer primary key", "op text", "groupId text", "date integer", "subject text",
                "content text", "topicId text"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        // Only PendingUploadEntry objects may be passed here; any other PendingEntry type throws
        // ClassCastException at this cast.
        PendingUploadEntry file = (PendingUploadEntry) pending;

        final GroupTopicData upload = file.upload;

        // check the must use fields
        if (upload.getGroupId().isEmpty()) {
            // Returning false writes nothing for an entry without a group id.
            return false;
        }

        dbHelper.database.execSQL(
            "insert into pendingGroupTopic (_ID, op, groupId, date, subject, content, topicId) values (?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{
                file.getEntryId(), upload.getOp(), upload.getGroupId(),
                upload.getDateMillis(),
                upload.getSubject(),
                upload.getContent(), upload.getTopicId()});

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        final long entryId =
                pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        String op =
                pendingEntries.getString(pendingEntries.getColumnIndex("op"));
        String groupId =
                pendingEntries.getString(
                        pendingEntries.getColumnIndex("groupId"));
        Date date =
                new Date(pendingEntries.getLong(pendingEntries.getColumnIndex("date")));

        String subject =
                pendingEntries.getString(
                        pendingEntries.getColumnIndex("subject"));
        String content =
                pendingEntries.getString(
                        pendingEntries.getColumnIndex("content"));
        String topicId =
                pendingEntries.getString(
                        pendingEntries.getColumnIndex("topicId"));
        // Each text column goes through TextUtil.trimToNull before use, and the groupId null check
        // below tests the result.
        op = TextUtil.trimToNull(op);
        groupId = TextUtil.trimToNull(groupId);
        subject = TextUtil.trimToNull(subject);
        content = TextUtil.trimToNull(content);
        topicId = TextUtil.trimToNull(topicId);
        // valueOf needs op to match a TopicChangeKind constant name exactly; for an unknown name
        // it throws IllegalArgumentException rather than returning null.
        final TopicChangeKind opKind = TopicChangeKind.valueOf(op);

        // Rows with no group id or a non-positive _ID are skipped: the method logs a warning and
        // returns null instead of an entry.
        if (groupId == null || entryId <= 0) {
            Log.w(PendingDatabase.CLASS_NAME,
                    "Invalid entry in pendingGroupMembership " + "for _ID: " + entryId);
            return null;
        }

        return new PendingUploadEntry(entryId, new GroupTopicData(groupId, opKind, subject, content, topicId, date));

    }
}
