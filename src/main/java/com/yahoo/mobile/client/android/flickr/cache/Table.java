/*
 * Base for one SQLite table of pending entries. Subclasses give the table name, the column
 * definitions and the writeEntry/readEntry row mapping, and Table runs the shared statements.
 * createIfMissing builds the table or adds absent columns, insert assigns the next id and then
 * calls writeEntry, getAll reads rows in id order through readEntry, and delete and drop remove a
 * row or the whole table. Ids come from an in-memory counter seeded from MAX(_ID) or from the
 * highest id getAll saw, so ids stay unique only while this one object does the inserting.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;

import com.yahoo.mobile.client.android.flickr.database.SqliteHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class Table {

    private PendingDatabase helper;

    private String tableName;

    /**
     * Each definition is a string such as "title text"; createIfMissing takes the text before the
     * first space as the column name.
     */
    private String [] columns;

    abstract protected boolean writeEntry(PendingEntry entry);

    abstract protected PendingEntry readEntry(Cursor cursor);

    /**
     * True once lastId holds a known maximum, from getMaxId or getAll; until then insert queries
     * the table first.
     */
    private boolean maxIdLoaded;

    /**
     * Highest id known to be in use. insert pre-increments it, so new ids run max+1, max+2, and so
     * on.
     */
    private long lastId;

    /**
     * Returns true only if the drop statement ran; a missing database or an error gives false.
     */
    public final boolean drop() {
        if (helper.database != null) {
            try {
                helper.database.execSQL("drop table if exists " + tableName + ";");
                return true;
            }
            catch (Exception ex) {
            }
        }

        return false;
    }

    public Table(PendingDatabase helper, String tableName, String [] columns) {
        super();
        this.helper = helper;
        this.tableName = tableName;
        this.columns = columns;
    }

    /**
     * Compares only column counts. An equal count means done, zero means the table is absent and
     * is created with every column, and any other count adds each declared column whose name is
     * missing. For example, a stored table with 9 of 11 columns gets the 2 missing ones. A stored
     * table with the same count but different names is left unchanged.
     */
    public final boolean createIfMissing() {
        Set<String> columns = SqliteHelper.queryColumnNames(helper.database, tableName);
        if (columns.size() == this.columns.length) {
            return true;
        }
        else if (columns.size() == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists ");
            sb.append(tableName);
            sb.append(" (");

            for (int i = 0; i < this.columns.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }

                sb.append(this.columns[i]);
            }

            sb.append(");");
            String statement = sb.toString();

            boolean success = true;
            try {
                helper.database.execSQL(statement);
            }
            catch (Exception ex) {
                success = false;
            }

            return success;
        }
        else {
            // add new columns to the table

            for (String column : this.columns) {
                // The limit of 2 splits off only the name, so "objectId text default null" gives
                // "objectId". A definition with no space is skipped.
                String [] elements = column.split(" ", 2);
                if (elements.length == 2) {
                    if (!columns.contains(elements[0])) {
                        String statement = "alter table " + tableName + " add column " + column + ";";

                        boolean success = true;
                        try {
                            helper.database.execSQL(statement);
                        }
                        catch (Exception ex) {
                            success = false;
                        }
                        // Stops at the first failed alter; columns added before it stay added.
                        if (!success) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }
    }

    /**
     * Returns true when the delete ran for a positive id, even if no row matched. A missing
     * database, an id of zero or less, or an exception gives false.
     */
    public final boolean delete(PendingEntry entry) {
        if (helper.database != null) {
            try {
                if (entry.getEntryId() > 0) {

                    helper.database.execSQL(
                            "delete from " + tableName + " where _ID = ?;",
                            new Object[] { entry.getEntryId() });

                    return true;
                }
                else {
                    return false;
                }
            }
            catch (Exception ex) {
            }
        }

        return false;
    }

    /**
     * Returns entries in ascending id order and skips rows that readEntry maps to null. A missing
     * database or a query error returns whatever was read so far, possibly an empty list, but
     * never null.
     */
    public final List<? extends PendingEntry> getAll() {
        List<PendingEntry> entries = new LinkedList<PendingEntry>();
        Cursor cursor = null;

        if (helper.database != null) {
            try {
                cursor = helper.database.rawQuery(
                        "select * from " + tableName + " order by _ID asc;",
                        null);

                while (cursor != null && cursor.moveToNext()) {

                    PendingEntry entry = readEntry(cursor);
                    if (entry != null) {
                        entries.add(entry);

                        // Tracking the highest id here lets a later insert skip the MAX(_ID)
                        // query; loaded ids 3 and 7 leave lastId at 7, so the next insert gets 8.
                        if (!maxIdLoaded || entry.getEntryId() > lastId) {
                            lastId = entry.getEntryId();
                            maxIdLoaded = true;
                        }
                    }
                }
            }
            catch (Exception ex) {
            }
            finally {
                // Closed in finally so the cursor is released even when readEntry throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return entries;
    }

    /**
     * Returns 0 for an empty table, because MAX gives NULL and getLong reads that as 0. A missing
     * database or an error also gives 0, so the first insert then gets id 1.
     */
    private long getMaxId() {
        long maxId = 0;
        Cursor cursor = null;

        if (helper.database != null) {
            try {
                cursor = helper.database.rawQuery(
                        "select MAX(_ID) as maxId from " + tableName + ";",
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    maxId = cursor.getLong(cursor.getColumnIndex("maxId"));
                }
            }
            catch (Exception ex) {
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return maxId;
    }

    /**
     * The id is used up even when writeEntry fails or returns false, so ids can have gaps. The
     * entry keeps the assigned id either way.
     */
    public final boolean insert(PendingEntry entry) {
        if (helper.database != null) {
            if (!maxIdLoaded) {
                lastId = getMaxId();
                maxIdLoaded = true;
            }
            lastId++;
            // Set before writing because writeEntry reads the id back through getEntryId.
            entry.setEntryId(lastId);

            try {
                return writeEntry(entry);
            }
            catch (Exception ex) {
            }
        }

        return false;
    }
}
