package com.yahoo.mobile.client.android.flickr.database;

import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Helpers for opening sqlite databases, running pragmas and reading table schemas. */
public class SqliteHelper {
    
    private static String TAG = "com.yahoo.mobile.client.android.flickr.e.a";
    
    /** Execute a sqlite pragma (sqlite switches) and return if it succeeded. */
    private static boolean executePragma(SQLiteDatabase db, String prama) {
        Cursor results = null;
        try {
            results = db.rawQuery(prama, null);
        } catch (Exception e) {
            new StringBuilder("Couldn't execute pragma: ").append(prama);
            return false;
        } finally {
            if (results != null) {
                results.close();
            }
        }
        return true;
    }
    
    /** Return a Set containing the names of all columns in the named table. */
    public static Set<String> queryColumnNames(SQLiteDatabase db, String tableName) {
    
        Set<String> names = new HashSet<>();
        
        Cursor info = null;
        try {
            // A missing table gives no rows and so an empty set. An error returns whatever names
            // were read before it.
            info = db.rawQuery("pragma table_info(" + tableName + ");", null);
            while (info != null && info.moveToNext()) {
                String columnName = info.getString(info.getColumnIndex("name"));
                names.add(columnName);
            }
        } catch (Exception e) {
            new StringBuilder("Error querying table schema: ").append(tableName);
        } finally {
            if (info != null) {
                info.close();
            }
        }
        return names;
    }

    /** Open the database and configure its pragmas, switching to write-ahead logging.
      @param dbFile file to open
      @param errorHandler custom behavior for if the database doesn't start up correctly.
      */
    public static SQLiteDatabase openDatabase(File dbFile, DatabaseErrorHandler errorHandler) {
        SQLiteDatabase db = null;

        // A file with no parent path skips directory creation, and a failed mkdirs does not stop
        // the open.
        File databaseDir = dbFile.getParentFile();
        if (databaseDir != null && !databaseDir.exists()) {
            //Create directory when it doesn't exist.
            if (!databaseDir.mkdirs()) {
                new StringBuilder("Failed to mkdir: ").append(dbFile.getParentFile());
            }
        }
        db = SQLiteDatabase.openDatabase(
                dbFile.getPath(),
                null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING,
                errorHandler);

        // Reconfigure the just opened db
        executePragma(db, "pragma auto_vacuum=2");
        // SQLite applies page_size only before the first table exists or after VACUUM.
        // auto_vacuum=2 (incremental) has the same limit on an existing file.
        executePragma(db, "pragma page_size=4096");
        // A positive cache_size counts pages: 80 × 4096 bytes = 327,680 bytes.
        executePragma(db, "pragma cache_size=80");

        Cursor pragmaCursor = null;
        try {
            // The result of setting the mode is ignored; the mode SQLite actually applied is read
            // back next.
            pragmaCursor = db.rawQuery("pragma journal_mode=wal", null);
            if (pragmaCursor != null) {
                pragmaCursor.close();
                pragmaCursor = null;
            }

            // Check to see if WAL is enabled.
            String journalMode = null;
            pragmaCursor = db.rawQuery("pragma journal_mode", null);
            if (pragmaCursor != null) {
                if (pragmaCursor.moveToNext()) {
                    journalMode = pragmaCursor.getString(0);
                }
                pragmaCursor.close();
                pragmaCursor = null;
            }
            // Without WAL the database is returned as is, skipping the checkpoint and synchronous
            // settings.
            if (journalMode == null
                    || !journalMode.equals("wal")) {
                new StringBuilder("Error enabling the journal mode wal (mode is ")
                        .append(journalMode)
                        .append(")");
                return db;
            }
            if (journalMode.equals("wal")) {
                int walAutoCheckPoint = 0;
                // Checkpoint when the log reaches 200 pages. The value is read back to confirm it
                // took effect.
                pragmaCursor = db.rawQuery("pragma wal_autocheckpoint=200", null);
                if (pragmaCursor != null) {
                    pragmaCursor.close();
                    pragmaCursor = null;
                }
                pragmaCursor = db.rawQuery("pragma wal_autocheckpoint", null);
                if (pragmaCursor != null) {
                    if (pragmaCursor.moveToNext()) {
                        walAutoCheckPoint = pragmaCursor.getInt(0);
                    }
                    pragmaCursor.close();
                    pragmaCursor = null;
                }
                if (walAutoCheckPoint != 200) {
                    new StringBuilder("Unable to change autocheckpoint; current value is ").append(walAutoCheckPoint);
                }
                // synchronous=2 is FULL, which syncs at each critical write.
                executePragma(db, "pragma synchronous=2");
            }
        } catch (Exception e) {
            // Journal setup is best effort; the opened database is returned either way.
        } finally {
            if (pragmaCursor != null) {
                pragmaCursor.close();
            }
        }

        return db;
    }
}
