/*
 * Stores queued abuse reports in pendingReportAbuse and reads them back. writeEntry writes the
 * report's op, its date in milliseconds and three text fields under the entry id. readEntry trims
 * the text to null, parses op as an OwnerType and rebuilds an AbuseReport, returning null for rows
 * with a non-positive id.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Date;

public final class PendingReportAbuseTable extends Table {

    private PendingDatabase dbHelper;

    public PendingReportAbuseTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingReportAbuse",
                new String[]{"_ID integer primary key", "op text", "date integer", "category text", "title text",
                "description text"});

        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        // Only PendingReportAbuse entries may be passed; the cast throws for other types.
        PendingReportAbuse abuse = (PendingReportAbuse) pending;

        final AbuseReport report = abuse.report;

        // The date goes in as epoch milliseconds, and readEntry turns it back into a Date with new
        // Date(long).
        dbHelper.database.execSQL(
            "insert into pendingReportAbuse (_ID, op, date, category, title, description) values (?, ?, ?, ?, ?, ?);",
                    new Object[]{
                abuse.getEntryId(), report.getOp(), Long.valueOf(report.getDateMillis()),
                report.getCategory(), report.getTitle(),
                report.getDescription()});

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        final long entryId =
                pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        String op =
                pendingEntries.getString(pendingEntries.getColumnIndex("op"));
        final Date date = new Date(pendingEntries.getLong(pendingEntries.getColumnIndex("date")));
        String category =
                pendingEntries.getString(
                        pendingEntries.getColumnIndex("category"));
        String title =
                pendingEntries.getString(
                        pendingEntries.getColumnIndex("title"));
        String description =
                pendingEntries.getString(
                        pendingEntries.getColumnIndex("description"));
        op = TextUtil.trimToNull(op);
        category = TextUtil.trimToNull(category);
        title = TextUtil.trimToNull(title);
        description = TextUtil.trimToNull(description);
        // op must name an OwnerType constant exactly. A null or unknown name makes valueOf throw,
        // and this happens before the id check.
        final OwnerType opType = OwnerType.valueOf(op);

        // Only a non-positive id is rejected here; category, title and description may each be
        // null in the rebuilt report.
        if (entryId <= 0) {
            Log.w(PendingDatabase.CLASS_NAME, "Invalid entry in pendingGroupMembership "
            		+ "for _ID: " + entryId);
            return null;
        }
        return new PendingReportAbuse(entryId, new AbuseReport(opType, category, title, description, date));
    }
}
