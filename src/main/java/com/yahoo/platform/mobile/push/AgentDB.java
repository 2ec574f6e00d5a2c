/*
 * Wraps one open SQLiteDatabase that holds a single-row table. open creates the table if needed,
 * getWorker and setWorker read and write row id 1 as an encoded AgentInfo, and close releases the
 * database. Every SQLite error is logged and turned into null or a no-op, so callers never see a
 * SQLiteException. The caller owns the returned instance and must close it, as
 * AgentManager.loadWorker does in a finally block.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

/**
 * The elected worker agent, kept in table agentWorker_v1 of "ysnp.db". Open it, read or write,
 * then close it.
 */
public final class AgentDB {

    private static final String TABLE = "agentWorker_v1";

    private final SQLiteDatabase db;

    private AgentDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @return the open database, or null when it can not be opened
     */
    public static AgentDB open(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context.getApplicationContext(), "ysnp.db");
        // Opening and table creation run under the helper's monitor, so callers that hold the same
        // helper never create the table at the same time.
        synchronized (helper) {
            SQLiteDatabase db = helper.openDatabase();
            if (db == null) {
                return null;
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, worker TEXT);");
            } catch (SQLiteException e) {
                if (Logger.logLevel <= Log.ERROR) {
                    Logger.logError("AgentDB", "open() - create table failed : " + e);
                }
                // The database is closed before returning null, because no AgentDB will own it.
                db.close();
                return null;
            }
            return new AgentDB(db);
        }
    }

    public final AgentInfo getWorker() {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, new String[] { "worker" }, "id=?", new String[] { "1" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; stored text that AgentInfo.decode rejects also gives
                // null.
                return AgentInfo.decode(cursor.getString(0));
            }
        } catch (SQLiteException e) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError("AgentDB", "getWorker() exception : " + e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A null worker clears the stored one.
     */
    public final void setWorker(AgentInfo worker) {
        try {
            if (worker == null) {
                db.delete(TABLE, "id=?", new String[] { "1" });
            } else {
                ContentValues values = new ContentValues();
                values.put("id", 1);
                values.put("worker", worker.encode());
                // replace inserts row 1 or overwrites it, so the table never holds more than one
                // worker.
                db.replace(TABLE, null, values);
            }
        } catch (SQLiteException e) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError("AgentDB", "setWorker() exception : " + e);
            }
        }
    }

    public final void close() {
        try {
            db.close();
        } catch (Exception e) {
        }
    }
}
