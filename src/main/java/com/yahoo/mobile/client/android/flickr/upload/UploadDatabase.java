package com.yahoo.mobile.client.android.flickr.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.database.SqliteHelper;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates the database access of the Flickr uploader.
 * 
 * This class is not thread-safe; callers are responsible for synchronizing access to it.
 * 
 * The following tables are kept:
 * 
 * 1. pendingUploads: media selected for upload that has not been transferred yet. Each entry has a
 * numerical ID that gives the order in which the entries were added.
 * 
 * 2. uploaded: media that has been uploaded, together with its remote ID.
 * 
 * 3. contentProviders: the time of the most recent scan of each content provider.
 * 
 * Entries are identified by the tuple (local ID, last modified time).
 */

public final class UploadDatabase {
    SQLiteDatabase database;
    private long pendingMaxId;
    private boolean pendingIdLoaded;
    private long uploadedMaxId;
    private boolean uploadedIdLoaded;
    boolean failed;
    private int manualCount;
    private int manualVideoCount;
    private int autoCount;
    private int autoVideoCount;

    /**
     * Constructor. This method attempts to open the database from the given file.
     * 
     * Any thrown exceptions are swallowed. Call isFailed() to determine the health of the object.
     * 
     * @param databaseFile Database file path on disk.
     * @param forceRecreate Force dropping and recreating the tables if true.
     */
    public UploadDatabase(final File databaseFile, final boolean forceRecreate) {
        // The file is deleted when it cannot be opened or migrated, and opening is tried once more.
        if (databaseFile != null) {
            // At most two attempts; the second runs only after the first left database null and
            // the file was deleted below, so it starts from an empty file.
            for (int i = 0; (i < 2) && (database == null); ++i) {
                final File tempDatabaseFile = databaseFile;
                try {
                    database = SqliteHelper.openDatabase(tempDatabaseFile, new DatabaseCorruptionHandler(this, tempDatabaseFile));
                } catch (final Throwable t) {
                    new StringBuilder().append("Error opening uploads database at: ").append(tempDatabaseFile.getPath());
                    database = null;
                }

                if (database != null) {
                    // All schema changes run in one transaction, so a failure at any step rolls
                    // back every earlier drop, alter or create.
                    database.beginTransaction();
                    if (createOrMigrateTables(forceRecreate)) {
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        new StringBuilder().append("Uploader database: ").append(database.getPath()).append(", page size: ").append(database.getPageSize()).append(", max size: ").append(database.getMaximumSize());

                    } else {
                        // Ending without setTransactionSuccessful rolls back the partial migration
                        // before the database is closed and discarded.
                        database.endTransaction();
                        try {
                            database.close();
                        } catch (Exception e) {
                            // Ignored.
                        }

                        database = null;
                    }
                }

                // Deleting the file lets the next pass recreate the schema from scratch; after a
                // second failure the file is also deleted and failed is set below.
                if (database == null) {
                    if (databaseFile.exists())
                        databaseFile.delete();
                }
            }
        }

        if (database == null) {
            failed = true;
        } else {
            // Manual counts are derived as all pending minus automatic ones, e.g. 10 pending
            // photos with 3 automatic gives manualCount 7. The guard keeps the count at 0 rather
            // than negative.
            final int manualPending = countPending(true /* includeAuto */, true, false /* video */);
            autoCount = countPending(false /* includeAuto */, true, false /* video */);
            if (manualPending > autoCount) {
                manualCount = manualPending - autoCount;
            }
            final int manualPendingVideo = countPending(true /* includeAuto */, true, true /* video */);
            autoVideoCount = countPending(false /* includeAuto */, true, true /* video */);
            if (manualPendingVideo > autoVideoCount) {
                manualVideoCount = manualPendingVideo - autoVideoCount;
            }
        }
    }

    /**
     * Creates the tables for the database or adds missing columns to existing ones. If
     * forceRecreate is true, the tables are dropped first.
     * 
     * @return True if the tables were successfully created or false otherwise.
     */
    private boolean createOrMigrateTables(final boolean forceRecreate) {
        if (forceRecreate) {
            try {
                database.execSQL("drop table if exists pendingUploads;");
                database.execSQL("drop table if exists uploaded;");
                database.execSQL("drop table if exists contentProviders;");
            } catch (final Exception e) {
                return false;
            }
        }

        boolean addedVideo = false;

        final Set<String> pendingColumns = SqliteHelper.queryColumnNames(database, "pendingUploads");
        // An empty column set means the table does not exist yet, so it is created with every
        // current column.
        if (pendingColumns.size() == 0) {
            try {
                database.execSQL("create table if not exists pendingUploads (_ID integer primary key,localId text,lastModifiedNs integer,filename text,title text,tags text,safety integer,media integer,searchVisibility integer,permissions integer,takenDate integer,auto integer,mimeType text,postedDate integer,isBuddyIcon integer,checksum text,ticket text,video integer);");
            } catch (Exception e) {
                return false;
            }
        } else {
            try {
                int n;
                final Set<String> createColumns1 = pendingColumns;
                // createSqlsA and createSqlsB are parallel arrays: entry n of each must describe
                // the same column. A new column has to be appended to both at the same index.
                final String createSqlsA[] = {
                        "auto",
                        "mimeType",
                        "postedDate",
                        "checksum",
                        "isBuddyIcon",
                        "ticket",
                        "tags",
                        "takenDate",
                        "video"
                };
                final String createSqlsB[] = {
                        "auto integer default 0",
                        "mimeType text default 'image/jpeg'",
                        "postedDate integer default 0",
                        "checksum text",
                        "isBuddyIcon integer default 0",
                        "ticket text",
                        "tags text",
                        "takenDate integer default 0",
                        "video integer default 0"
                };
                for (n = 0; n < createSqlsA.length; ++n) {
                    final String createColumn1 = createSqlsA[n];
                    if (!createColumns1.contains(createColumn1)) {
                        SQLiteDatabase sqLiteDatabase;
                        sqLiteDatabase = database;
                        // The default values in the column definitions fill in rows that already
                        // exist in the table.
                        sqLiteDatabase.execSQL("alter table pendingUploads add column " + createSqlsB[n] + ";");
                        if ("video".equals(createColumn1)) {
                            addedVideo = true;
                        }
                    }
                }
            } catch (final Exception e) {
                return false;
            }
        }

        try {
            // Because of this unique index, inserting a second pending row with the same localId
            // and lastModifiedNs throws. In addPendingUploads that rolls back the whole batch.
            database.execSQL("create unique index if not exists pendingUploads_localId on pendingUploads (localId, lastModifiedNs);");
        } catch (final Exception e) {
            return false;
        }

        try {
            database.execSQL("create index if not exists pendingUploads_auto on pendingUploads (auto);");
        } catch (final Exception e) {
            return false;
        }

        // Fill in the newly added video column from the mime type.
        if (addedVideo == true) {
            try {
                database.execSQL("update pendingUploads set video = 1 where mimeType like \"video/%\";");
            } catch (final Exception e) {
                return false;
            }
        }

        try {
            database.execSQL("create index if not exists pendingUploads_video on pendingUploads (video);");
        } catch (final Exception e) {
            return false;
        }

        try {
            database.execSQL("create table if not exists uploaded (_ID integer primary key,localId text,remoteId text,lastModifiedNs integer);");
        } catch (final Exception e) {
            return false;
        }

        try {
            database.execSQL("create unique index if not exists uploaded_localId on uploaded (localId, lastModifiedNs);");
        } catch (final Exception e) {
            return false;
        }

        Set<String> contentProviders = SqliteHelper.queryColumnNames(database, "contentProviders");
        // Fewer than three columns or no lastScanNs column marks an older layout. The table is
        // rebuilt because SQLite's ALTER TABLE cannot change a primary key.
        if ((contentProviders.size() < 3) || !contentProviders.contains("lastScanNs")) {
            // Recreate the table with the current columns, carrying over the old rows.
            try {
                final boolean oldContentProviders = contentProviders.size() > 0;

                if (oldContentProviders) {
                    // Renaming first keeps the old rows available to copy into the new table.
                    database.execSQL("alter table contentProviders rename to contentProvidersOld;");
                }

                database.execSQL("create table contentProviders (providerUri text,backfill integer default 0,lastScanNs integer default 0,primary key (providerUri, backfill));");

                if (oldContentProviders) {
                    if (contentProviders.contains("backfill")) {
                        // The old lastModifiedNs column becomes lastScanNs. Without a backfill
                        // column, copied rows get the default backfill 0.
                        database.execSQL("insert into contentProviders (providerUri, backfill, lastScanNs) select providerUri, backfill, lastModifiedNs from contentProvidersOld;");
                    } else {
                        database.execSQL("insert into contentProviders (providerUri, lastScanNs) select providerUri, lastModifiedNs from contentProvidersOld;");
                    }

                    database.execSQL("drop table contentProvidersOld;");
                }
            } catch (final Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Closes the database.
     */
    public void close() {
        if (database != null) {
            database.close();
            // Once database is null, every other method skips its query and returns its empty or
            // false result.
            database = null;
        }
    }

    /**
     * Gets whether the database is an in an inconsistent or error state or not.
     * 
     * @return True if the database is in a failed state or false otherwise.
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * Returns the number of pending manual photo uploads.
     * 
     * @return The number of manual photo uploads.
     */
    public int getManualCount() {
        return manualCount;
    }

    /**
     * Returns the number of pending manual video uploads.
     *
     * @return The number of manual video uploads.
     */
    public int getManualVideoCount() {
        return manualVideoCount;
    }

    /**
     * Returns the number of pending automatic photo uploads.
     * 
     * @return The number of automatic photo uploads.
     */
    public int getAutoCount() {
        return autoCount;
    }

    /**
     * Returns the number of pending automatic video uploads.
     *
     * @return The number of automatic video uploads.
     */
    public int getAutoVideoCount() {
        return autoVideoCount;
    }

    /**
     * Helper method that queries the database and retrieves the maximum row ID that exists in the
     * specified table.
     * 
     * @param tableName Table to query.
     * @return The maximum ID (or 0 if there are no entries).
     */
    private long queryMaxId(final String tableName) {
        long ret;

        Cursor cursor = null;
        ret = 0;

        if (database != null) {
            try {
                cursor = database.rawQuery("select MAX(_ID) as maxId from " + tableName, null);

                // On an empty table the query still returns one row, and this method returns 0, so
                // the first ID handed out is 1.
                if ((cursor != null) && cursor.moveToFirst()) {
                    ret = cursor.getLong(cursor.getColumnIndex("maxId"));
                }
            } catch (final Exception e) {
                new StringBuilder().append("Error querying max ID from ").append(tableName).append(": ");
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * Helper method that queries the database and returns the number of pending uploads.
     * 
     * @param includeAutoUploads True to count all uploads, false to count only automatic ones.
     * @param manual Unused.
     * @param video Set to true to get the number of pending videos and false to get photos.
     * @return The number of pending uploads in the database.
     */

    private int countPending(final boolean includeAutoUploads, final boolean manual, final boolean video) {
        int count = 0;
        Cursor cursor = null;

        if (database != null) {
            try {
                String sql = "select count(localId) from pendingUploads where";
                if (!includeAutoUploads) {
                    // The trailing "and" is always followed by a video clause, so the where clause
                    // is complete in both branches.
                    sql = sql + " auto = 1  and";
                }

                if ( video ) {
                    sql = sql + " video = 1";
                } else {
                    sql = sql + " video = 0";
                }

                cursor = database.rawQuery(sql, null);

                if ((cursor != null) && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return count;
    }

    /**
     * Retrieve the Uploaded record that matches the parameters, or null if no match was found.
     * 
     * This method may set the database's failed state if an error occurs.
     * 
     * @param uri1 The URI to look for.
     * @param uri2 The second URI to look for, or null.
     * @param lastModifiedNs The last modified time (in ns) as reported by the content provider.
     * @return The upload record as it exists in the database, or null if no match was found.
     */
    private Uploaded findUploaded(final Uri uri1, final Uri uri2, final long lastModifiedNs) {
        Uploaded ret = null;
        Cursor cursor = null;

        if ((database != null) && (uri1 != null)) {
            try {
                if (uri2 != null) {
                    // A match on either URI counts, and only rows with exactly this lastModifiedNs
                    // are returned.
                    cursor = database.rawQuery("select _ID, localId, remoteId from uploaded where ((localId = ?) or (localId = ?)) and (lastModifiedNs = ?);",
                            new String[] {
                                uri1.toString(),
                                uri2.toString(),
                                Long.toString(lastModifiedNs)
                            });
                } else {
                    cursor = database.rawQuery("select _ID, localId, remoteId from uploaded where (localId = ?) and (lastModifiedNs = ?);",
                            new String[] {
                                uri1.toString(),
                                Long.toString(lastModifiedNs)
                            });
                }

                if ((cursor != null) && cursor.moveToFirst()) {
                    final long uploadId = cursor.getLong(cursor.getColumnIndex("_ID"));
                    final Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("localId")));
                    final String remoteId = cursor.getString(cursor.getColumnIndex("remoteId"));

                    // lastModifiedNs is taken from the argument, which the query required to equal
                    // the stored value.
                    ret = new Uploaded(uploadId, uri, remoteId, lastModifiedNs);
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * Retrieve the PendingUpload that matches the parameters, or null if no match was found.
     * 
     * This method may set the database's failed state if an error occurs.
     * 
     * @param uri1 The URI to look for.
     * @param uri2 The second URI to look for, or null.
     * @param lastModifiedNs The last modified time (in ns) as reported by the content provider.
     * @return The upload record as it exists in the database, or null if no match was found.
     */
    private PendingUpload findPending(final Uri uri1, final Uri uri2, final long lastModifiedNs) {
        PendingUpload ret = null;
        Cursor cursor = null;

        if ((database != null) && (uri1 != null)) {
            try {
                if (uri2 != null) {
                    cursor = database.rawQuery("select _ID, localId, filename, title, tags, safety, media, searchVisibility, permissions, takenDate, auto, mimeType, postedDate, isBuddyIcon from pendingUploads where ((localId = ?) || (localId = ?)) and (lastModifiedNs = ?);",
                            new String[] {
                                uri1.toString(),
                                uri2.toString(),
                                Long.toString(lastModifiedNs)
                            });
                } else {
                    cursor = database.rawQuery("select _ID, localId, filename, title, tags, safety, media, searchVisibility, permissions, takenDate, auto, mimeType, postedDate, isBuddyIcon from pendingUploads where (localId = ?) and (lastModifiedNs = ?);",
                            new String[] {
                                uri1.toString(),
                                Long.toString(lastModifiedNs)
                            });
                }

                if ((cursor != null) && cursor.moveToFirst()) {
                    final long uploadId = cursor.getLong(cursor.getColumnIndex("_ID"));

                    // Blank strings are turned into null, and a null localId gives a null uri.
                    final String uriStr = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("localId")));
                    final Uri uri = (uriStr == null ? null : Uri.parse(uriStr));

                    final String filename = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("filename")));
                    final String title = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("title")));
                    final String description = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("tags")));

                    final Flickr.UploadSafety safety = toUploadSafety(cursor.getInt(cursor.getColumnIndex("safety")));
                    final Flickr.UploadMedia media = toUploadMedia(cursor.getInt(cursor.getColumnIndex("media")));
                    final Flickr.UploadSearchVisibility searchVisibility = toSearchVisibility(cursor.getInt(cursor.getColumnIndex("searchVisibility")));
                    final int permissions = cursor.getInt(cursor.getColumnIndex("permissions"));

                    final int dateTaken = cursor.getInt(cursor.getColumnIndex("takenDate"));
                    final boolean auto = cursor.getInt(cursor.getColumnIndex("auto")) != 0;
                    final String mimeType = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("mimeType")));
                    final int postedDate = cursor.getInt(cursor.getColumnIndex("postedDate"));
                    final boolean isBuddyIcon = cursor.getInt(cursor.getColumnIndex("isBuddyIcon")) != 0;

                    ret = new PendingUpload(uploadId, uri, lastModifiedNs, filename, title, description, safety, media, searchVisibility, permissions, dateTaken, auto, mimeType, postedDate, isBuddyIcon);
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * Looks up the given upload in the database with a last modified time of 0. The pending entry
     * is only looked up if no uploaded entry was found.
     * 
     * @param uri1 The URI to look for.
     * @param uri2 The second URI to look for, or null.
     * @param lastModifiedNs Unused.
     * @return The pair of the pending upload and the uploaded record, either of which may be null.
     */
    public UploadPair lookupUpload(final Uri uri1, final Uri uri2, final long lastModifiedNs) {
        PendingUpload pending = null;
        Uploaded uploaded = null;

        if ((database != null) && (uri1 != null)) {
            // The transaction groups the two reads. It is ended without being marked successful,
            // which is harmless because nothing is written.
            database.beginTransaction();
            // Lookups use a timestamp of 0, matching the 0 that addPendingUpload and
            // findOrAddUploaded store.
            uploaded = findUploaded(uri1, uri2, 0);

            if (uploaded == null) {
                pending = findPending(uri1, uri2, 0);
            }

            database.endTransaction();
        }

        return new UploadPair(pending, uploaded);
    }

    /**
     * Convenience method for adding a single pending upload to the database. This is a thin wrapper
     * around the more generic add method. The entry is stored with a last modified time of 0.
     * 
     * @param deleteUploaded Remove the uploaded entry matching the uri and timestamp.
     * @param fileUri The URI of the file to be added.
     * @param thumbnailUri The second URI to look for, or null.
     * @param dateTaken Unused.
     * @param title The title of the media.
     * @param description The description of the media.
     * @param tags The tags of the media.
     * @param safety The safety level of the media.
     * @param media The content type of the media.
     * @param searchVisibility The search visibility of the media.
     * @param buddyIcon True if the media is to be used as the user's buddy icon
     * @return The pending upload result; an empty result if nothing was added.
     */
    public PendingUploadResult addPendingUpload(final boolean deleteUploaded, final Uri fileUri, final Uri thumbnailUri, final long dateTaken, final String title, final String description, final String tags, final Flickr.UploadSafety safety, final Flickr.UploadMedia media, final Flickr.UploadSearchVisibility searchVisibility, final int permissions, final int postedDate, final boolean geotagged, final String mimeType, final int takenDate, final boolean buddyIcon) {
        final ArrayList<AddPendingUpload> uploads = new ArrayList<AddPendingUpload>(1);
        // The timestamp slot is passed 0 so the entry matches the lookups, which also use 0.
        uploads.add(new AddPendingUpload(fileUri, thumbnailUri, 0, title, description, tags, safety, media, searchVisibility, permissions, postedDate, geotagged, mimeType, takenDate));
        final ArrayList<PendingUploadResult> rval = addPendingUploads(deleteUploaded, buddyIcon, uploads);
        // The list is empty when fileUri is null or the batch failed. Both cases give the empty
        // result below.
        if (rval.size() > 0) {
            return rval.get(0);
        }
        return new PendingUploadResult(false, null, null);
    }

    /**
     * Adds a generic list of pending uploads to the database.
     * 
     * @param deleteUploaded Remove the uploaded entry matching the uri and timestamp.
     * @param buddyIcon True if the photo(s) are to be used as the user's buddy icon
     * @param uploads The list of pending uploads to add to the database.
     * @return A list of pending upload results, in the order of the input list, skipping entries
     *         without a URI. Each result tells whether the entry already existed (as pending or
     *         uploaded). The list is empty if an error occurred.
     */
    public ArrayList<PendingUploadResult> addPendingUploads(final boolean deleteUploaded, final boolean buddyIcon, final ArrayList<AddPendingUpload> uploads) {
        int i;
        final ArrayList<PendingUploadResult> results = new ArrayList<PendingUploadResult>((uploads == null ? 0 : uploads.size()));

        if ((database != null) && (uploads != null) && (uploads.size() > 0)) {
            // The maximum ID is read once and then incremented in memory. New IDs stay increasing
            // only while this object is the only writer to the table.
            if (!pendingIdLoaded) {
                pendingMaxId = queryMaxId("pendingUploads");
                pendingIdLoaded = true;
            }

            try {
                database.beginTransaction();
                for (i = 0; i < uploads.size(); ++i) {
                    final AddPendingUpload add = uploads.get(i);
                    if (add.mediaUri != null) {
                        Uploaded uploaded = null;
                        PendingUpload pending = null;
                        boolean stale = false;

                        // With deleteUploaded, any uploaded row for this media is removed, so
                        // uploaded stays null and the media is queued again.
                        if (deleteUploaded) {
                            database.execSQL("delete from uploaded where (localId = ?) and (lastModifiedNs = ?);",
                                    new Object[] {
                                            add.mediaUri.toString(), Long.valueOf(add.dateTaken)
                                    });
                        } else {
                            uploaded = findUploaded(add.mediaUri, add.thumbnailUri, add.dateTaken);
                            stale = uploaded != null;
                        }

                        if (uploaded == null) {
                            pending = findPending(add.mediaUri, add.thumbnailUri, add.dateTaken);

                            if (pending == null) {
                                // The counter is advanced before the insert. If the batch then
                                // rolls back, that ID is skipped, leaving a gap. Gaps are harmless
                                // because _ID only gives the order.
                                ++pendingMaxId;
                                database.execSQL("insert into pendingUploads (_ID, localId, filename, title, tags, lastModifiedNs, safety, media, searchVisibility, permissions, auto, mimeType, postedDate, isBuddyIcon, takenDate, video) values (?, ?, ?, ?,  ?, ?, ?, ?,  ?, ?, ?, ?,  ?, ?, ?, ?);",
                                                 new Object[] { pendingMaxId, add.mediaUri.toString(), add.title, add.description, add.tags, add.dateTaken, add.safety.getInt(), add.media.getInt(), add.searchVisibility.getInt(), add.width, add.geotagged ? 1 : 0, add.location, add.id, buddyIcon, add.height , ((add.location != null) && add.location.toLowerCase().startsWith("video/") ? 1 : 0)
                                                 });

                                pending = new PendingUpload(pendingMaxId, add.mediaUri, add.dateTaken, add.title, add.description, add.tags, add.safety, add.media, add.searchVisibility, add.width, add.height, add.geotagged, add.location, add.id, buddyIcon);
                                stale = false;
                            } else {
                                stale = true;
                            }
                        }

                        // stale is true when the media was already uploaded or already pending. It
                        // is false only for a newly inserted row.
                        results.add(new PendingUploadResult(stale, pending, uploaded));
                    }
                }

                database.setTransactionSuccessful();
            } catch (final Exception e) {
                // Any failure rolls back the whole batch and clears the results, so the caller
                // receives an empty list.
                failed = true;
                results.clear();
            } finally {
                database.endTransaction();
            }
        }

        // Counters are updated only after the transaction has ended, and only for newly inserted
        // entries. A failed batch therefore leaves them unchanged.
        for (i = 0; i < results.size(); ++i) {
            final PendingUploadResult result = results.get(i);
            if (!result.existing && (result.pending != null)) {
                final String mimeType = (result.pending.getUserId() == null ? null : result.pending.getUserId().toLowerCase());
                final boolean video = mimeType != null && mimeType.startsWith("video/");
                if (result.pending.isGeotagged()) {
                    if (video) {
                        ++autoVideoCount;
                    } else {
                        ++autoCount;
                    }
                } else {
                    if (video) {
                        ++manualVideoCount;
                    } else {
                        ++manualCount;
                    }
                }
            }
        }

        return results;
    }

    private boolean deletePending(final PendingUpload pending) {
        boolean success = false;

        if (database != null) {
            try {
                success = database.delete("pendingUploads", "_ID = ?", new String[] {
                                             Long.toString(pending.getUploadId())
                                          }) > 0;
            } catch (final Exception e) {
                failed = true;
            }
        }

        return success;
    }

    /**
     * Removes a pending upload from the database.
     * 
     * @param pending The pending upload to be removed.
     * @return Whether or not the pending upload was removed.
     */
    public boolean removePendingUpload(final PendingUpload pending) {
        final boolean success = deletePending(pending);
        // Counters are changed only when a row was actually deleted, and the greater-than-zero
        // checks keep them from going negative.
        if (success == true) {
            final String mimeType = (pending.getUserId() == null ? null : pending.getUserId().toLowerCase());
            final boolean video = mimeType != null && mimeType.startsWith("video/");
            if (video) {
                if (pending.isGeotagged() && (autoVideoCount > 0)) {
                    --autoVideoCount;
                } else if (!pending.isGeotagged() && (manualVideoCount > 0)) {
                    --manualVideoCount;
                }
            } else {
                if (pending.isGeotagged() && (autoCount > 0)) {
                    --autoCount;
                } else if (!pending.isGeotagged() && (manualCount > 0)) {
                    --manualCount;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Retrieves the checksum stored for the pending upload.
     * 
     * @param pending The pending upload to get the checksum for.
     * @return The checksum, or null if it was not found.
     */
    public String getChecksum(final PendingUpload pending) {
        String checksum = null;
        Cursor cursor = null;

        if (database != null) {
            try {
                cursor = database.rawQuery("select checksum from pendingUploads where _ID = ?;", new String[] {
                                                 Long.toString(pending.getUploadId())
                                   });

                if ((cursor != null) && cursor.moveToFirst()) {
                    checksum = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("checksum")));
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return checksum;
    }

    /**
     * Sets the new checksum value for the pending upload.
     * 
     * @param pending The upload to set the checksum for.
     * @param checksum The checksum value.
     * @return True if the checksum was set or false otherwise.
     */
    public boolean setChecksum(final PendingUpload pending, final String checksum) {
        boolean success = false;

        if (database != null) {
            try {
                database.execSQL("update pendingUploads set checksum=? where _ID=?", new Object[] {
                                 checksum, Long.valueOf(pending.getUploadId())
                });
                success = true;
            } catch (final Exception e) {
                failed = true;
            }
        }

        return success;
    }

    /**
     * Retrieves the ticket stored for the pending upload.
     * 
     * @param pending The pending upload to get the ticket for.
     * @return The ticket, or null if it was not found.
     */
    public String getTicket(final PendingUpload pending) {
        String ticket = null;
        Cursor cursor = null;

        if (database != null) {
            try {
                cursor = database.rawQuery("select ticket from pendingUploads where _ID = ?;", new String[] {
                                                 Long.toString(pending.getUploadId())
                                   });

                if ((cursor != null) && cursor.moveToFirst()) {
                    ticket = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("ticket")));
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ticket;
    }

    /**
     * Updates the ticket for the pending upload.
     * 
     * @param pending The upload to set the ticket for.
     * @param ticket The ticket value.
     * @return True if the ticket was set or false otherwise.
     */
    public boolean setTicket(final PendingUpload pending, final String ticket) {
        boolean success = false;

        if (database != null) {
            try {
                database.execSQL("update pendingUploads set ticket=? where _ID=?", new Object[] {
                                 ticket, Long.valueOf(pending.getUploadId())
                });

                success = true;
            } catch (final Exception e) {
                failed = true;
            }
        }

        return success;
    }

    /**
     * Moves the pending upload to the uploaded table and returns the Uploaded record with the
     * given remote ID.
     * 
     * @param pending The pending upload to be marked as uploaded.
     * @param remoteId The remote ID of the file that was uploaded.
     * @return The uploaded record or null if something went wrong.
     */
    public Uploaded markUploaded(final PendingUpload pending, final String remoteId) {
        Uploaded uploaded = null;
        boolean decrementCount = false;

        if (database != null) {
            // Same lazy loading as pendingMaxId: read once, then incremented in memory.
            if (!uploadedIdLoaded) {
                uploadedMaxId = queryMaxId("uploaded");
                uploadedIdLoaded = true;
            }

            ++uploadedMaxId;

            try {
                database.beginTransaction();
                decrementCount = deletePending(pending);
                // "insert or replace" together with the unique (localId, lastModifiedNs) index
                // replaces an earlier uploaded row for the same media instead of failing.
                database.execSQL("insert or replace into uploaded (_ID, localId, remoteId, lastModifiedNs) values (?, ?, ?, ?);", new Object[] {
                                 uploadedMaxId, pending.getFileUri().toString(), remoteId, pending.getTimestamp()
                });

                database.setTransactionSuccessful();
                database.endTransaction();

                uploaded = new Uploaded(uploadedMaxId, pending.getFileUri(), remoteId, pending.getTimestamp());
            } catch (final Exception e) {
                new StringBuilder().append("Error committing, _ID: ").append(uploadedMaxId)
                        .append(", local ID: ").append(pending.getFileUri())
                        .append(", last modified (ns): ").append(pending.getTimestamp())
                        .append((remoteId == null ? "" : ", remote ID: " + remoteId)).append(".");

                failed = true;

                try {
                    database.endTransaction();
                } catch (final Exception e2) {
                    // Ignored.
                }

                // This delete runs outside the rolled-back transaction, so the pending entry is
                // removed even though no uploaded row was written.
                try {
                    // Remove the pending entry even though the transaction failed.
                    database.execSQL("delete from pendingUploads where _ID = ?", new Object[] {
                                     pending.getUploadId()
                    });
                } catch (final Exception e2) {
                    new StringBuilder().append("Error committing, _ID: ").append(uploadedMaxId)
                            .append(", local ID: ").append(pending.getFileUri())
                            .append(", last modified (ns): ").append(pending.getTimestamp())
                            .append((remoteId == null ? "" : ", remote ID: " + remoteId))
                            .append(".");
                }

                // Counters are left unchanged on the failure path, even if the delete just above
                // succeeded.
                decrementCount = false;
            }
        }

        if (decrementCount == true) {
            final String mimeType = (pending.getUserId() == null ? null : pending.getUserId().toLowerCase());
            final boolean video = mimeType != null && mimeType.startsWith("video/");
            if (video) {
                if (pending.isGeotagged() && (autoVideoCount > 0)) {
                    --autoVideoCount;
                } else if (!pending.isGeotagged() && (manualVideoCount > 0)) {
                    --manualVideoCount;
                }
            } else {
                if (pending.isGeotagged() && (autoCount > 0)) {
                    --autoCount;
                } else if (!pending.isGeotagged() && (manualCount > 0)) {
                    --manualCount;
                }
            }
        }

        return uploaded;
    }

    /**
     * Finds the Uploaded record that matches the parameters (with a last modified time of 0), or
     * adds one if neither an uploaded nor a pending entry was found.
     * 
     * @param fileUri The URI to look for.
     * @param thumbnailUri The second URI to look for, or null.
     * @param lastModifiedNs Unused.
     * @return The Uploaded record found or added, or null if there was none.
     */
    public Uploaded findOrAddUploaded(final Uri fileUri, final Uri thumbnailUri, final long lastModifiedNs) {
        Uploaded ret = null;

        if (database != null) {
            try {
                database.beginTransaction();

                // Both lookups use timestamp 0, the same value stored by the insert below.
                ret = findUploaded(fileUri, thumbnailUri, 0);

                if (ret == null) {
                    if (findPending(fileUri, thumbnailUri, 0) == null) {
                        if (!uploadedIdLoaded) {
                            uploadedMaxId = queryMaxId("uploaded");
                            uploadedIdLoaded = true;
                        }

                        ++uploadedMaxId;

                        database.execSQL("insert into uploaded (_ID, localId, remoteId, lastModifiedNs) values (?, ?, ?, ?);", new Object[] {
                                         uploadedMaxId, fileUri.toString(), null, Long.valueOf(0)
                                         
                        });

                        // The transaction is marked successful only after the insert. When a row
                        // was found, it ends without commit; only reads happened.
                        database.setTransactionSuccessful();

                        ret = new Uploaded(uploadedMaxId, fileUri, null, 0);
                    }
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                database.endTransaction();
            }
        }

        return ret;
    }

    /**
     * Returns a list of pending uploads from the database.
     * 
     * @param auto Controls whether manual or automatic pending uploads are returned.
     * @param afterUpload Lists pending uploads after the given upload.
     * @param limit The maximum number of pending uploads to return.
     * @param ascending Returns the pending uploads in ascending order, if true, or descending order,
     *            if false.
     * @param includeVideo True if videos should be included in the list.
     * @return The list of pending uploads.
     */
    public List<PendingUpload> listPendingUploads(final boolean auto, final PendingUpload afterUpload, int limit, final boolean ascending, final boolean includeVideo) {
        // A negative limit gives an initial capacity of 10. SQLite treats a negative LIMIT as no
        // limit.
        final List<PendingUpload> rval = new ArrayList<PendingUpload>((limit < 0 ? 10 : limit));
        Cursor cursor = null;
        if (database != null) {
            try {
                final String order = (ascending ? "asc" : "desc");
                String sql;
                if (afterUpload != null) {
                    // Keyset paging: pass the last upload of the previous page to continue. The
                    // comparison direction follows the sort order, so pages neither overlap nor
                    // skip rows.
                    sql = "select _ID, localId, filename, title, tags, lastModifiedNs, safety, media, searchVisibility, permissions, takenDate, auto, mimeType, postedDate, isBuddyIcon from pendingUploads where (_ID " + (ascending ? ">" : "<") + " ?) and (auto = ?) ";
                    if (includeVideo == false) {
                        sql += "and (video = 0) ";
                    }
                    sql += "order by _ID " + order + " limit ?;";
                    cursor = database.rawQuery(sql, new String[] {
                          Long.toString(afterUpload.getUploadId()), (auto ? "1" : "0"), Integer.toString(limit)
                    });
                } else {
                    sql = "select _ID, localId, filename, title, tags, lastModifiedNs, safety, media, searchVisibility, permissions, takenDate, auto, mimeType, postedDate,  isBuddyIcon from pendingUploads where auto = ? ";
                    if (includeVideo == false) {
                        sql += "and (video = 0) ";
                    }
                    sql += "order by _ID " + order + " limit ?;";
                    cursor = database.rawQuery(sql, new String[] {
                                             auto ? "1" : "0", Integer.toString(limit)
                                          });
                }

                while ((cursor != null) && cursor.moveToNext()) {
                    final long uploadId = cursor.getLong(cursor.getColumnIndex("_ID"));

                    final Uri uploadUri = Uri.parse(cursor.getString(cursor.getColumnIndex("localId")));
                    final long timestamp = cursor.getLong(cursor.getColumnIndex("lastModifiedNs"));
                    final String filename = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("filename")));
                    final String title = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("title")));
                    final String tags = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("tags")));
                    final Flickr.UploadSafety safety = toUploadSafety(cursor.getInt(cursor.getColumnIndex("safety")));
                    final Flickr.UploadMedia media = toUploadMedia(cursor.getInt(cursor.getColumnIndex("media")));
                    final Flickr.UploadSearchVisibility visibility = toSearchVisibility(cursor.getInt(cursor.getColumnIndex("searchVisibility")));
                    final int permission = cursor.getInt(cursor.getColumnIndex("permissions"));
                    final int takenDate = cursor.getInt(cursor.getColumnIndex("takenDate"));
                    final boolean uploadIsAuto = cursor.getInt(cursor.getColumnIndex("auto")) != 0;
                    final String mimeType = TextUtil.trimToNull(cursor.getString(cursor.getColumnIndex("mimeType")));
                    final int postedDate = cursor.getInt(cursor.getColumnIndex("postedDate"));
                    final boolean isBuddyIcon = cursor.getInt(cursor.getColumnIndex("isBuddyIcon")) != 0;

                    rval.add(new PendingUpload(uploadId, uploadUri, timestamp, filename, title, tags, safety, media, visibility, permission, takenDate, uploadIsAuto, mimeType, postedDate, isBuddyIcon));
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return rval;
    }

    /**
     * Removes all automatic or all manual pending uploads from the database.
     * 
     * @param auto True to remove the automatic pending uploads, false for the manual ones.
     * @return True if the operation succeeded or false otherwise.
     */
    public boolean clearPendingUploads(final boolean auto) {
        boolean success = false;

        if (database != null) {
            try {
                database.beginTransaction();
                if (auto) {
                    database.execSQL("delete from pendingUploads where auto=1;");
                } else {
                    database.execSQL("delete from pendingUploads where auto=0;");
                }
                database.setTransactionSuccessful();
                success = true;
            } catch (final Exception e) {
                failed = true;
            } finally {
                database.endTransaction();
            }
        }

        // Counters are reset only after a successful commit. Both photo and video counts of the
        // cleared kind go to zero.
        if (success == true) {
            if (auto) {
                autoCount = 0;
                autoVideoCount = 0;
            } else {
                manualCount = 0;
                manualVideoCount = 0;
            }
        }

        return success;
    }

    /**
     * Removes all (automatic and user-initiated) pending uploads from the database.
     * 
     * @return True if the operation succeeded or false otherwise.
     */
    public boolean clearAllPending() {
        boolean success = false;

        if (database != null) {
            try {
                database.execSQL("delete from pendingUploads;");
                success = true;
            } catch (final Exception e) {
                failed = true;
            }
        }

        if (success == true) {
            autoCount = 0;
            manualCount = 0;
            autoVideoCount = 0;
            manualVideoCount = 0;
        }

        return success;
    }

    /**
     * Returns a list of uploads from the database.
     * 
     * @param afterUpload Lists uploads after the given upload.
     * @param limit The maximum number of uploads to return.
     * @param ascending Returns the uploads in ascending order, if true, or descending order, if
     *            false.
     * @return The list of uploads.
     */
    public List<Uploaded> listUploaded(final Uploaded afterUpload, int limit, final boolean ascending) {
        // limit is used as the initial list capacity, so it must not be negative here.
        final List<Uploaded> rval = new ArrayList<Uploaded>(limit);
        Cursor cursor = null;

        if (database != null) {
            try {
                final String order = (ascending ? "asc" : "desc");

                String sql = "select _ID, localId, remoteId, lastModifiedNs from uploaded";
                if (afterUpload != null) {
                    sql += " where _ID " + (ascending ? ">" : "<") + " ? order by _ID " + order + " limit ?;";
                    cursor = database.rawQuery(sql, new String[] {
                          Long.toString(afterUpload.getUploadId()), Integer.toString(limit)
                    });
                } else {
                    sql += " order by _ID " + order + " limit ?;";
                    cursor = database.rawQuery(sql, new String[] {
                       Integer.toString(limit)
                    });
                }

                while ((cursor != null) && cursor.moveToNext()) {
                    final long uploadId = cursor.getLong(cursor.getColumnIndex("_ID"));

                    final Uri uploadUri = Uri.parse(cursor.getString(cursor.getColumnIndex("localId")));
                    final String id = cursor.getString(cursor.getColumnIndex("remoteId"));
                    final long timestamp = cursor.getLong(cursor.getColumnIndex("lastModifiedNs"));

                    rval.add(new Uploaded(uploadId, uploadUri, id, timestamp));
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return rval;
    }

    /**
     * Removes all uploaded items from the database.
     * 
     * @return True if the operation succeeded or false otherwise.
     */
    public boolean clearUploaded() {
        if (database != null) {
            try {
                database.execSQL("delete from uploaded;");
                return true;
            } catch (final Exception e) {
                failed = true;
            }
        }

        return false;
    }

    /**
     * Updates (or creates) a content provider scan status for the specified timestamp.
     * 
     * @param contentProviderUri The URI to update.
     * @param backfill True for a backfill scan.
     * @param timeNs The time (in nanoseconds) to set as the last scanned entry in the content
     *            provider.
     * @return True if the update succeeded or false otherwise.
     */
    public boolean setProviderScanTime(final Uri contentProviderUri, final boolean backfill, final long timeNs) {
        boolean success = false;

        if ((database != null) && (contentProviderUri != null)) {
            try {
                // The primary key (providerUri, backfill) means replace keeps one row per provider
                // for each scan kind.
                database.execSQL("insert or replace into contentProviders (providerUri, backfill, lastScanNs) values (?, ?, ?);", new Object[] { contentProviderUri.toString(), backfill ? 1 : 0, timeNs });
                success = true;
            } catch (final Exception e) {
                failed = true;
            }
        }

        return success;
    }

    /**
     * Gets the most recent scan time for the specified content provider.
     * 
     * @param contentProviderUri The content provider to look for.
     * @param backfill True for a backfill scan.
     * @return The most recent scan time (in nanoseconds) or 0.
     */
    public long getProviderScanTime(final Uri contentProviderUri, final boolean backfill) {
        long time = 0;
        Cursor cursor = null;

        if (database != null) {
            try {
                // A null contentProviderUri throws inside the try, which sets failed and returns
                // 0.
                cursor = database.rawQuery("select lastScanNs from contentProviders where providerUri = ? and backfill = ?;", new String[] {
                              contentProviderUri.toString(), backfill ? "1" : "0"
                });

                if ((cursor != null) && cursor.moveToFirst()) {
                    time = cursor.getLong(cursor.getColumnIndex("lastScanNs"));
                }
            } catch (final Exception e) {
                failed = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return time;
    }

    /**
     * Clears all contentProvider records.
     * 
     * @return True if the operation succeeded or false otherwise.
     */
    public boolean clearContentProviders() {
        if (database != null) {
            try {
                database.execSQL("delete from contentProviders;");
                return true;
            } catch (final Exception e) {
                failed = true;
            }
        }

        return false;
    }

    /**
     * Returns the Flickr.UploadSafety from the given integer value.
     * 
     * @param value The Flickr.UploadSafety value.
     * @return The corresponding Flickr.UploadSafety.
     */
    private static Flickr.UploadSafety toUploadSafety(final int value) {
        for (final Flickr.UploadSafety safety : Flickr.UploadSafety.values()) {
            if (safety.getInt() == value) {
                return safety;
            }
        }

        // Stored values that match no constant fall back to the default, so unknown values from
        // old rows still load.
        return Flickr.UploadSafety.SERVER_DEFAULT;
    }

    /**
     * Returns the Flickr.UploadMedia from the given integer value.
     * 
     * @param value The Flickr.UploadMedia value.
     * @return The corresponding Flickr.UploadMedia.
     */
    private static Flickr.UploadMedia toUploadMedia(final int value) {
        for (final Flickr.UploadMedia media : Flickr.UploadMedia.values()) {
            if (media.getInt() == value) {
                return media;
            }
        }

        return Flickr.UploadMedia.DEFAULT;
    }

    /**
     * Returns the Flickr.UploadSearchVisibility from the given integer value.
     * 
     * @param value The Flickr.UploadSearchVisibility value.
     * @return The corresponding Flickr.UploadSearchVisibility.
     */
    private static Flickr.UploadSearchVisibility toSearchVisibility(final int value) {
        for (final Flickr.UploadSearchVisibility visibility : Flickr.UploadSearchVisibility.values()) {
            if (visibility.getInt() == value) {
                return visibility;
            }
        }

        return Flickr.UploadSearchVisibility.DEFAULT;
    }
}
