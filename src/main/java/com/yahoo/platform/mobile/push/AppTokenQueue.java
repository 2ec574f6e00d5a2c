/*
 * Keeps a persistent queue of app token requests in the getAppTokenTable_v1 SQLite table, with one
 * row per appID and reqID pair. Each method locks the DatabaseHelper shared for ysnp.db, opens a
 * fresh database handle, runs its query, insert, update or delete, and closes the handle before
 * releasing the lock, so calls made through these methods never overlap, even across separate
 * queue objects. Callers add requests, read them all back with loadAppTokenReqs, track retries
 * with getTryNum and updateTryNum, and remove requests once they are handled. SQLiteExceptions are
 * caught and turned into return values rather than thrown.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.List;

public final class AppTokenQueue {
    
    /**
     * One helper exists per database name, so this object also serves as the lock that serializes
     * every method here with other queues on the same file.
     */
    private DatabaseHelper dbHelper;
    
    public AppTokenQueue(Context context) {
        // The name ysnp.db selects the cached helper, and the helper's constructor creates the
        // table the first time that name is used.
        dbHelper = DatabaseHelper.getInstance(context, "ysnp.db");
    }
    
    /**
     * Inserts one request unless a row with the same appID and reqID already exists. It returns
     * true only when the database opened and the insert produced a row id. A duplicate leaves id
     * at -1, so the method returns false; for example, a second add of appID "a" with reqID 7
     * finds one row, skips the insert and returns false.
     */
    public final boolean addAppTokenReq(AppTokenRequest aReq) {
        long id = -1;
        boolean result = true;
        
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            
            try {
                db = dbHelper.openDatabase();
                
                if (null != db) {
                    ContentValues values = new ContentValues();
                    Cursor cursor = null;
                    
                    try {
                        // reqID is bound as a string, and SQLite's INTEGER column affinity
                        // converts it so that it matches the stored number.
                        cursor = db.query("getAppTokenTable_v1", null, "appID=? AND reqID=? ",
                                new String[] { aReq.getAppId(), Integer.toString(aReq.getReqId()) }, null, null, null);

                        if (cursor == null || cursor.getCount() == 0) {
                            values.put("reqID", aReq.getReqId());
                            values.put("appID", aReq.getAppId());
                            values.put("expire", aReq.getExpire());
                            values.put("isBackground", (aReq.isBackground() ? 1 : 0));
                            values.put("tryNum", aReq.getTryCount());
                            id = db.insert("getAppTokenTable_v1", null, values);
                        }
                    } catch (SQLiteException ex) {
                        // A failed query or insert is reported as failure through id, even though
                        // result stays true.
                        id = -1;
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception ex) {
                        }
                    }
                } else {
                    result = false;
                }
            } catch (SQLiteException ex) {
                result = false;
                ex.printStackTrace();
            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        
        // Both conditions must hold: the database opened and a row id came back, since insert
        // itself returns -1 on error.
        return result && -1 != id;
    }
    
    /**
     * Inserts each request that is not already stored, using one open handle, and returns how many
     * rows were inserted. Duplicates are skipped and not counted. The first SQLiteException ends
     * the loop, so later requests are neither inserted nor counted; with three requests where the
     * second fails, the result is 1.
     */
    public final int addAppTokenReqs(List<AppTokenRequest> aList) {
        int result = 0;
        long id = -1;
        
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.openDatabase();
            
            if (null != db) {
                // One ContentValues object is reused, and every put overwrites the same five keys,
                // so no value carries over from one request to the next.
                ContentValues values = new ContentValues();
                Cursor cursor = null;
                AppTokenRequest aReq = null;
                int n = aList.size();
                
                try {
                    for (int i = 0; i < n; i++) {
                        aReq = aList.get(i);
                        // Reset so that the finally block never closes the previous iteration's
                        // cursor a second time.
                        cursor = null;
                        try {
                            cursor = db.query("getAppTokenTable_v1", null, "appID=? AND reqID=? ",
                                    new String[] { aReq.getAppId(), Integer.toString(aReq.getReqId()) }, null, null, null);

                            if (cursor == null || cursor.getCount() == 0) {
                                values.put("reqID", aReq.getReqId());
                                values.put("appID", aReq.getAppId());
                                values.put("expire", aReq.getExpire());
                                values.put("isBackground", (aReq.isBackground() ? 1 : 0));
                                values.put("tryNum", aReq.getTryCount());
                                id = db.insert("getAppTokenTable_v1", null, values);
                                
                                // Row ids from the AUTOINCREMENT key start at 1, so any positive
                                // id means a new row.
                                if (id > 0) {
                                    result++;
                                }
                            }
                        } catch (SQLiteException ex) {
                            ex.printStackTrace();
                            // stop at the first database error
                            break;
                        } finally {
                            try {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                } finally {
                    try {
                        if (db != null) {
                            db.close();
                        }
                    } catch (Exception ex) {
                    }
                }
            } else {
                // Without a database nothing was inserted, so the count is zero.
                result = 0;
                if (Logger.logLevel <= Log.ERROR) {
                    Logger.logError("SNPCmdQueue", "addGetAppTokenReq(list) : failed to get db!");
                }
            }
        }
        
        return result;
    }
    
    /**
     * Appends every stored row to aList in the order the query returns them and returns how many
     * were appended. Rows read before a SQLiteException stay in aList and are counted.
     */
    public final int loadAppTokenReqs(List<AppTokenRequest> aList, int max) {
        int size = 0;
        
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.openDatabase();
            
            if (null != db) {
                Cursor cursor = null;
                AppTokenRequest aReq = null;
                
                try {
                    cursor = db.query("getAppTokenTable_v1", null, null, null, null, null, null);
                    
                    if (cursor != null) {
                        size = 0;
                        while (cursor.moveToNext()) {
                            // The column indices follow the table layout in DatabaseHelper: 0 is
                            // the id key, followed by reqID, appID, expire, isBackground stored as
                            // 0 or 1, and tryNum.
                            aReq = new AppTokenRequest(cursor.getInt(1), 
                                                       cursor.getString(2), 
                                                       cursor.getLong(3), 
                                                       (cursor.getInt(4) != 0), 
                                                       cursor.getInt(5), null);
                            aList.add(aReq);
                            size += 1;
                        }
                    }
                } catch (SQLiteException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception ex) {
                    }
                    
                    try {
                        if (db != null) {
                            db.close();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return size;
    }
    
    /**
     * Deletes the row matching the request's appID and reqID, or every row when aReq is null. It
     * returns false only when the database cannot be opened, and still returns true after a caught
     * SQLiteException.
     */
    public final boolean removeAppTokenReq(AppTokenRequest aReq) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.openDatabase();
            
            if (null != db) {
                try {
                    if (aReq != null) {
                        if (Logger.logLevel <= Log.INFO) {
                            Logger.logDebug("SNPCmdQueue", "appID=" + aReq.getAppId() + " reqID=" + aReq.getReqId());
                        }
                        db.delete("getAppTokenTable_v1", "appID=? AND reqID=? ",
                                new String[] { aReq.getAppId(), Integer.toString(aReq.getReqId()) });
                    } else {
                        db.delete("getAppTokenTable_v1", null, null);
                    }
                } catch (SQLiteException ex) {
                    if (Logger.logLevel <= Log.INFO) {
                        Logger.logDebug("SNPCmdQueue", 
                                "removeAppTokenReq() exception[" + ex + "] appID=" + aReq.getAppId()
                                + " reqID=" + aReq.getReqId());
                    }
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
        }
        
        return true;
    }
    
    /**
     * Deletes all requests for appId, or the whole table when appId is null. It returns false only
     * when the database cannot be opened.
     */
    public final boolean removeAppTokenReqs(String appId) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            
            try {
                db = dbHelper.openDatabase();
                
                if (db != null) {
                    if (appId != null) {
                        db.delete("getAppTokenTable_v1", "appID=? ", new String[] { appId });
                    } else {
                        db.delete("getAppTokenTable_v1", null, null);
                    }
                } else {
                    return false;
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        
        return true;
    }
    
    /**
     * Returns the stored tryNum for one request. The result is -1 when the database cannot be
     * opened, no row matches, or the query fails; if several rows match, the first one is read.
     */
    public final int getTryNum (int reqId, String appId) {
        int tryNum = -1;
        
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            
            db = dbHelper.openDatabase();
            if (null == db) {
                // Nothing has been opened yet, so leaving before the try block leaves nothing to
                // close.
                return tryNum;
            }
            
            try {
                cursor = db.query("getAppTokenTable_v1", // table
                                 new String[] { "tryNum" }, //columns
                                 "reqID = ? AND appID = ?", // selection
                                 new String[] { "" + reqId, appId }, // selectionArgs
                                 null, // group by
                                 null, // having
                                 null // order by
                        );
                if (null != cursor && cursor.moveToFirst()) {
                    tryNum = cursor.getInt(0);
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (null != cursor) {
                        cursor.close();
                    }
                    if (null != db) {
                        db.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        
        return tryNum;
    }
    
    /**
     * Sets tryNum on every row of appId, not on a single request. It returns false for a null
     * appId or a database that cannot be opened, and true after a caught SQLiteException.
     */
    public final boolean updateTryNum(String appId, int tryNum) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            
            try {
                db = dbHelper.openDatabase();
                
                if (null == db) {
                    return false;
                }
                
                if (appId != null) {
                    ContentValues values = new ContentValues();
                    values.put("tryNum", tryNum);
                    db.update("getAppTokenTable_v1", values, "appID=? ", new String[] { appId });
                } else {
                    // Returning from inside the try block still runs the finally block, so the
                    // open handle is closed.
                    return false;
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        
        return true;
    }
}
