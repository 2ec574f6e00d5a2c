/*
 * Immutable value for one abuse report: its kind, category, title, description and date. The
 * getters turn the kind into its string form and the date into epoch milliseconds, the shapes a
 * stored row holds.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * One queued abuse report: what is reported (the kind of owner), its category, title and
 * description.
 */
public final class AbuseReport {
    private final OwnerType op;
    private final String category;
    private final String title;
    private final String description;
    private final Date date;

    public AbuseReport(OwnerType op, String category, String title, String description, Date date) {
        this.op = op;
        this.category = category;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    /** @return the kind as stored in the database */
    public final String getOp() {
        // Throws NullPointerException if the report was built with a null kind; getDateMillis does
        // the same for a null date.
        return op.toString();
    }

    public final String getCategory() {
        return category;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final long getDateMillis() {
        return date.getTime();
    }
}
