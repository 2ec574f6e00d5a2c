/*
 * Keeps one helper per database name and opens handles to that app-private database. getInstance
 * caches helpers in a static map under a class-level lock, so every caller using the same name
 * gets the same object, and AppTokenQueue also uses that object as its lock. Building a helper
 * creates the request table if it does not already exist. openDatabase returns a new handle on
 * each call, which the caller must close, or null when opening fails.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

final class DatabaseHelper {
    
    private Context context;
    
    private String dbName;
    
    /**
     * Entries are never removed, so the Context passed with the first request for a name stays
     * referenced from then on.
     */
    private static Map<String, DatabaseHelper> instances = new HashMap<String, DatabaseHelper>();
    
    synchronized static DatabaseHelper getInstance(Context context, String dbName) {
        DatabaseHelper db = instances.get(dbName);
        if (db == null) {
            db = new DatabaseHelper(context, dbName);
            instances.put(dbName, db);
        }
        
        return db;
    }
    
    private DatabaseHelper(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
        createTable();
    }
    
    /**
     * Returns false if the database cannot be opened or the CREATE statement fails. IF NOT EXISTS
     * makes repeated runs harmless, and once opened the handle is closed on every path.
     */
    private boolean createTable() {
        String cmd = null;
        SQLiteDatabase db = null;
        
        cmd = "CREATE TABLE IF NOT EXISTS getAppTokenTable_v1 (" +
              "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
              "reqID INTEGER, " +
              "appID TEXT, " +
              "expire INTEGER, " +
              "isBackground INTEGER, " +
              "tryNum INTEGER);";
        
        try {
            db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        } catch (SQLiteException ex) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError("SNPCmdQueue", "init DB exception : " + ex);
            }
            
            return false;
        }
        
        if (null != db) {
            if (Logger.logLevel <= Log.INFO) {
                Logger.logInfo("SNPCmdQueue", "onCreate() - cmd : " + cmd);
            }
            
            try {
                db.execSQL(cmd);
            } catch (SQLException ex) {
                if (Logger.logLevel <= Log.ERROR) {
                    Logger.logError("SNPCmdQueue", "create table failed, command : " + cmd);
                }
                return false;
            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception ex) {
                }
            }
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * Each call opens a separate handle; a SQLiteException is logged and turned into a null
     * return.
     */
    final SQLiteDatabase openDatabase() {
        try {
            return context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        } catch (SQLiteException ex) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError("SNPCmdQueue", "init DB exception : " + ex);
            }
        }
        return null;
    }
}
