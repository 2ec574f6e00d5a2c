/*
 * Keeps per-date counts as rows sorted latest first. The rows are built either by parsing a nested
 * year/month/day JSON object in fromJson or by applying count changes to an earlier source in
 * merge. merge relies on that order, since it finds and inserts rows by binary search with the
 * same comparison. Parsing gives revision 0, and each merge gives the base revision plus one.
 * Equality and hashing use only version and revision.
 */
package com.yahoo.mobile.client.android.flickr.data;

import com.google.gson.JsonElement;
import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** Date-sorted content counts of an account, with version and last create/delete/update stamps.
  Count changes can be merged in to produce a new revision. */
public final class ContentSource extends IndexedItemList {

    private final int version;
    
    private final int revision;
    
    private final int lastCreate, lastDelete, lastUpdate;

    /**
     * Top-level version and last_* keys are read as ints, and every other key is tried as a year
     * holding month keys, each mapping day keys to counts. Example: {"2012": {"3": {"4": 5},
     * "inexact": 2}} gives rows 2012-3-4 with 5 and 2012-inexact with 2, total 7.
     */
    public static ContentSource fromJson(JsonElement data) {
        ArrayList<RecordingCallbacks> rows = new ArrayList<>();
        int total = 0;
        int version = 0, lastCreate = 0, lastDelete = 0, lastUpdate = 0;
        for (Map.Entry<String, JsonElement> yMapEntry : data.getAsJsonObject().entrySet()) {
            String yearString = yMapEntry.getKey();
            if ("version".equals(yearString)) {
                version = yMapEntry.getValue().getAsInt();
                continue;
            } else if ("last_create".equals(yearString)) {
                lastCreate = yMapEntry.getValue().getAsInt();
                continue;
            } else if ("last_delete".equals(yearString)) {
                lastDelete = yMapEntry.getValue().getAsInt();
                continue;
            } else if ("last_update".equals(yearString)) {
                lastUpdate = yMapEntry.getValue().getAsInt();
                continue;
            }

            Integer maybeYear = parseIntOrNegative(yearString);
            // Any other key is taken as a year; keys that are not positive numbers are skipped.
            if (maybeYear <= 0) {
                continue;
            }
            int year = maybeYear;

            for (Map.Entry<String, JsonElement> mMapEntry : yMapEntry.getValue().getAsJsonObject().entrySet()) {
                int month;
                String monthString = mMapEntry.getKey();
                // Matched ignoring case; an inexact month holds one count for the whole year
                // instead of a day object.
                if (DateSectionKey.INEXACT_TEXT.equalsIgnoreCase(monthString)) {
                    month = 0;
                    Integer countAtYear = mMapEntry.getValue().getAsInt();
                    rows.add(new RecordingCallbacks(new DateSectionKey(year, month, 0), countAtYear));
                    total += countAtYear;
                    continue;
                } else {
                    Integer maybeMonth = parseIntOrNegative(monthString);
                    // Non-numeric months, or months outside 1 to 12, are dropped with all their
                    // days.
                    if (maybeMonth <= 0 || maybeMonth > 12) {
                        continue;
                    }
                    month = maybeMonth;
                }
                for (Map.Entry<String, JsonElement> dMapEntry : mMapEntry
                        .getValue().getAsJsonObject().entrySet()) {
                    Integer day;
                    String dayString = dMapEntry.getKey();
                    if (DateSectionKey.INEXACT_TEXT.equalsIgnoreCase(dayString)) {
                        day = 0;
                    } else {
                        Integer maybeDay = parseIntOrNegative(dayString);
                        // For real values, this must be in the range of valid days.
                        if (!(maybeDay > 0 && maybeDay <= 31 || maybeDay == 0)) {
                            continue;
                        }
                        // A numeric day of 0 passes the check above and gives the same key as the
                        // inexact text.
                        day = maybeDay;
                    }
                    Integer countAtDay = dMapEntry.getValue().getAsInt();
                    rows.add(new RecordingCallbacks(new DateSectionKey(year, month, day), countAtDay));
                    total += countAtDay;
                }
            }
        }
        // Sorting latest first is required, because merge binary-searches these rows with a
        // comparator giving the same order.
        Collections.sort(rows, new ReverseDateCountComparator());
        return new ContentSource(total, version, 0, lastCreate, lastDelete, lastUpdate, rows);
    }
    
    /**
     * A matching date has the diff's count added, and its row is dropped when the sum is exactly
     * 0; an unknown date is inserted only for a positive count and is otherwise ignored. Example:
     * rows [2012-3-4:5, 2011-inexact:2] and diffs 2012-3-4:-5, 2013-1-1:3 give [2013-1-1:3,
     * 2011-inexact:2], total 5. The base's list is cloned and its rows are replaced rather than
     * modified, so the base is unchanged.
     */
    public static ContentSource merge(ContentSource base, ArrayList<RecordingCallbacks> diffs) {

        ArrayList<RecordingCallbacks> rows;
        int total;
        if (base == null) {
            rows = new ArrayList<>(diffs.size());
            total = 0;
        } else {
            rows = (ArrayList<RecordingCallbacks>) base.items.clone();
            total = base.getBaseIndex();
        }
        
        for (RecordingCallbacks diff : diffs) {
            int count = diff.index;
            int foundIdx = Collections.binarySearch(rows, diff, new DateCountComparator());
            if (foundIdx >= 0) {
                total += count;
                int newCount = rows.get(foundIdx).index + count;
                if (newCount == 0) {
                    rows.remove(foundIdx);
                } else {
                    rows.set(foundIdx, new RecordingCallbacks(diff.clip, newCount));
                }
            } else if (count > 0) {
                total += count;
                // The insertion point keeps the latest-first order; a date newer than every row
                // gives -1 and goes in at index 0.
                rows.add(-foundIdx - 1, new RecordingCallbacks(diff.clip, count));
            }
        }
        
        // Negative diffs can push the running total below 0, so it is clamped here.
        if (total < 0) {
            total = 0;
        }

        if (base != null) {
            return new ContentSource(total, base.version, base.revision + 1,
                    base.lastCreate, base.lastDelete, base.lastUpdate, rows);
        } else {
            return new ContentSource(total, 0, 1, 0, 0, 0, rows);
        }
    }

    private ContentSource(int total, int version, int revision,
                          int lastCreate, int lastDelete, int lastUpdate,
                          ArrayList<RecordingCallbacks> rows) {
        super(total, rows);
        this.version = version;
        this.revision = revision;
        this.lastCreate = lastCreate;
        this.lastDelete = lastDelete;
        this.lastUpdate = lastUpdate;
    }
    
    public final int getVersion() {
        return version;
    }
    
    public final int getLastCreate() {
        return lastCreate;
    }
    
    /**
     * Returns -1 for any text Integer.parseInt rejects, so callers treat non-numeric keys like
     * non-positive ones.
     */
    private static Integer parseIntOrNegative(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override public final boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof ContentSource))
            return false;

        ContentSource sourceBar = (ContentSource) o;

        return sourceBar.version == this.version
                && sourceBar.revision == this.revision;
    }

    @Override public final int hashCode() {
        return version + revision;
    }
}
