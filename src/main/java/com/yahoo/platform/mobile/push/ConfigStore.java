/*
 * Reads and writes the push service configuration kept in a single database row with ID 1. Each
 * ServiceConfig carries a bit mask of present fields. writeToValues and readFromCursor walk the
 * same bits in the same order and map each one to a fixed column position, falling back to stored
 * values or built-in defaults for fields whose bit is clear. getServiceConfig and save each open
 * the database, run one query and close everything again while holding a lock on
 * ConfigDbHelper.class, so reads and writes never interleave.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

public final class ConfigStore
{
    private ConfigDbHelper dbHelper;
    /**
     * Defaults used when neither a flagged value nor a stored row exists; the registration URL
     * goes in column 2 and the config server URL in column 21.
     */
    private static String defaultRegUrl = "https://register.push.example:443/reg/device/";
    private static String defaultCfgUrl = "https://register.push.example:443/config/";
    private static int defaultFlags;
    private static int defaultCount;

    public ConfigStore(Context context)
    {
        dbHelper = new ConfigDbHelper(context);
    }

    /**
     * Returns the stored configuration limited to the fields named by presentFlags, and never
     * returns null. When the row is missing or the query throws, the finally block builds a config
     * from defaults instead. The database is closed before returning, so each call opens it again.
     */
    public final ServiceConfig getServiceConfig(int presentFlags) {
        synchronized (ConfigDbHelper.class) {
            ServiceConfig config = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = dbHelper.getReadableDatabase();
                SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
                qBuilder.setTables("yahoosnpTable");
                // Only row ID 1 is ever read or written, and the query selects all columns, so
                // cursor positions follow the CREATE TABLE column order.
                String where = "ID=" + 1;
                qBuilder.appendWhere(where);
                cursor = qBuilder.query(db, null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    config = new ServiceConfig(presentFlags);
                    readFromCursor(config, cursor);
                }
            } catch (SQLiteException e) {
                if (Logger.logLevel <= Log.ERROR)
                    Logger.logError("SNPConfig", (new StringBuilder()).append("getConfig() exception:").append(e).toString());
            } finally {
                // fall back to defaults when no stored record could be read
                if (config == null) {
                    config = new ServiceConfig(presentFlags);
                    readFromCursor(config, null);
                }
                // Close failures are swallowed so they cannot replace the config being returned.
                try {
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                } catch (Exception e2) {
                }
            }

            return config;
        }
    }

    /**
     * Stores the flagged fields of config into row 1 and returns false only when the insert
     * returns -1 or a SQLiteException is thrown. When the row exists, unflagged columns are copied
     * from it, so a partial config changes just its own fields. When the row does not exist,
     * unflagged columns get the defaults.
     */
    public final boolean save(ServiceConfig config) {
        synchronized (ConfigDbHelper.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            long rowId = -1L;

            try {
                db = dbHelper.getWritableDatabase();
                SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
                qBuilder.setTables("yahoosnpTable");
                String where = "ID=" + 1;
                qBuilder.appendWhere(where);

                cursor = qBuilder.query(db, null, null, null, null, null, null);
                ContentValues values = new ContentValues();
                values.put("ID", 1);
                // moveToFirst returning true means row 1 exists, so the cursor supplies the
                // current values for unflagged columns during the update.
                if (cursor != null && cursor.moveToFirst()) {
                    writeToValues(values, cursor, config);
                    // CONFLICT_REPLACE with no WHERE clause rewrites every row in the table, which
                    // holds only row 1. The returned row count is checked below in place of a row
                    // id, and only a negative value counts as failure.
                    int updateCount = db.updateWithOnConflict("yahoosnpTable", values, null, null, SQLiteDatabase.CONFLICT_REPLACE);
                    rowId = updateCount;
                } else {
                    writeToValues(values, null, config);
                    rowId = db.insert("yahoosnpTable", null, values);
                }
            } catch (SQLiteException e) {
                if (Logger.logLevel <= Log.ERROR)
                    Logger.logError("SNPConfig", (new StringBuilder()).append("saveRecord() exception :").append(e).toString());
                rowId = -1L;
            } finally {
                try {
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                } catch (Exception e2) {
                }
            }

            // A negative rowId means the insert failed or an exception reset it to -1.
            if (rowId < 0) {
                if (Logger.logLevel <= Log.ERROR)
                    Logger.logError("SNPConfig", "saveRecord() - failed to insert record");
                return false;
            }
            return true;
        }
    }

    /**
     * Fills values with all 25 data columns for a write. Each column takes its value from config
     * when its flag bit is set, otherwise from the given cursor at that column's index, otherwise
     * from a built-in default. For example, flags 0x20 with a null cursor write config's conRetry
     * and conRetryCount, while keepAlive becomes 900000 and notifPort 8996. Bits 0x40 and 0x10000
     * are not consulted by either mapping method.
     */
    static void writeToValues(ContentValues values, Cursor cursor, ServiceConfig config) {
        int presentFlags = config.getPresentFlags();
        int intValue;

        values.put("deviceID", (presentFlags & 1) != 0 ? config.getEndpoint() : cursor != null ? cursor.getString(1) : null);// flag 0
        values.put("regURL", (presentFlags & 2) != 0 ? config.getRegUrl() : cursor != null ? cursor.getString(2) : defaultRegUrl); // flag 1
        values.put("subURL", (presentFlags & 4) != 0 ? config.getSubUrl() : cursor != null ? cursor.getString(3) : "https://register.push.example:443/reg/app/");// flag 2
        // Server host and port share bit 0x8, so they are always written as a pair from the same
        // source.
        if ((presentFlags & 8) != 0) { // flag 3
            values.put("notifSVRIP", config.getNotifSvrIp());
            intValue = config.getNotifPort();
        } else {
            if (cursor != null) {
                values.put("notifSVRIP", cursor.getString(4));
                intValue = cursor.getInt(5);
            } else {
                values.put("notifSVRIP", "connector.push.example");
                intValue = 8996;
            }
        }
        values.put("notifPort", Integer.valueOf(intValue));
        values.put("keepAlive", Long.valueOf((presentFlags & 0x10) != 0 ? config.getKeepAlive() : cursor != null ? cursor.getLong(6) : 900000));// flag 4
        if ((presentFlags & 0x20) != 0) {// flag 5
            values.put("conRetry", Long.valueOf(config.getConRetry()));
            intValue = config.getConRetryCount();
        } else {
            values.put("conRetry", Long.valueOf(cursor != null ? cursor.getLong(7) : 5000));
            intValue = cursor != null ? cursor.getInt(8) : 10;
        }
        values.put("conRetryCount", Integer.valueOf(intValue));
        values.put("serviceCheck", Long.valueOf((presentFlags & 0x80) != 0 ? config.getServiceCheck() : cursor != null ? cursor.getLong(9) : 1800000));// flag 7
        values.put("serviceRetry", Long.valueOf((presentFlags & 0x100) != 0 ? config.getServiceRetry() : cursor != null ? cursor.getLong(10) : 10000));// flag 8
        if ((presentFlags & 0x200) != 0) {// flag 9
            values.put("getDevIDRetry", Long.valueOf(config.getGetDevIdRetry()));
            intValue = config.getGetDevIdRetryCount();
        } else {
            values.put("getDevIDRetry", Long.valueOf(cursor != null ? cursor.getLong(11) : 10000));
            intValue = cursor != null ? cursor.getInt(12) : 10;
        }
        values.put("getDevIDRetryCount", Integer.valueOf(intValue));
        // The isFirstRun column carries config's secure flag and is read back from index 13.
        // Boolean flags are written as Boolean from config but as Integer from the cursor or
        // defaults, and SQLite stores both as 0 or 1.
        if ((presentFlags & 0x400) != 0)// flag 10
            values.put("isFirstRun", Boolean.valueOf(config.isSecureFlag()));
        else
            values.put("isFirstRun", Integer.valueOf(cursor != null ? cursor.getInt(13) : 1));
        if ((presentFlags & 0x800) != 0)// flag 11
            values.put("IfSaveLog", Boolean.valueOf(config.isSaveLog()));
        else
            values.put("IfSaveLog", Integer.valueOf(cursor != null ? cursor.getInt(14) : 0));
        values.put("httpConTimeout", Integer.valueOf((presentFlags & 0x1000) != 0 ? config.getHttpConTimeout() : cursor != null ? cursor.getInt(15) : 30000));// flag 12
        values.put("httpSoTimeout", Integer.valueOf((presentFlags & 0x2000) != 0 ? config.getHttpSoTimeout() : cursor != null ? cursor.getInt(16) : 30000));// flag 13
        if ((presentFlags & 0x4000) != 0)// flag 14
            values.put("ifRspStatusQuery", Boolean.valueOf(config.isAckEnabled()));
        else
            values.put("ifRspStatusQuery", Integer.valueOf(cursor != null ? cursor.getInt(17) : 0));
        if ((presentFlags & 0x8000) != 0)// flag 15
            values.put("notifSvrIsSSL", Boolean.valueOf(config.isNotifSvrIsSsl()));
        else
            values.put("notifSvrIsSSL", Integer.valueOf(cursor != null ? cursor.getInt(18) : 1));
        values.put("cfgTimestamp", Long.valueOf((presentFlags & 0x20000) != 0 ? config.getCfgCheckTime() : cursor != null ? cursor.getLong(19) : 0));// flag 17
        values.put("cfgValidPeriod", Integer.valueOf((presentFlags & 0x40000) != 0 ? config.getCfgValidPeriod() : cursor != null ? cursor.getInt(20) : 1440));// flag 18
        values.put("cfgServer", (presentFlags & 0x80000) != 0 ? config.getCfgServer() : cursor != null ? cursor.getString(21) : defaultCfgUrl);// flag 19
        if ((presentFlags & 0x100000) != 0) {// flag 20
            values.put("getCfgRetry", Long.valueOf(config.getGetCfgRetry()));
            intValue = config.getGetCfgRetryCount();
        } else {
            values.put("getCfgRetry", Long.valueOf(cursor != null ? cursor.getLong(22) : 5000));
            intValue = cursor != null ? cursor.getInt(23) : 3;
        }
        values.put("getCfgRetryCount", Integer.valueOf(intValue));
        // The latestMsgID column holds the value of getCfgTimeout and is read back through
        // setCfgTimeout, so both mapping methods must keep that pairing.
        values.put("latestMsgID", Integer.valueOf((presentFlags & 0x200000) != 0 ? config.getCfgTimeout() : cursor != null ? cursor.getInt(24) : 0));// flag 21
        values.put("transactionTimeout", Integer.valueOf((presentFlags & 0x400000) != 0 ? config.getTransactionTimeout() : cursor != null ? cursor.getInt(25) : 2));// flag 22
    }

    /**
     * Copies into config only the fields whose flag bit is set, reading each one from the cursor's
     * current row at the same index writeToValues uses, or taking the same default when cursor is
     * null. Unflagged fields keep whatever the ServiceConfig constructor gave them. For example,
     * flags 0x8 with a null cursor call setNotifServer with the default host and port 8996.
     */
    static void readFromCursor(ServiceConfig config, Cursor cursor)
    {
        int presentFlags = config.getPresentFlags();
        if ((presentFlags & 1) != 0)
            config.setEndpoint(cursor != null ? cursor.getString(1) : null);
        if ((presentFlags & 2) != 0)
            config.setRegUrl(cursor != null ? cursor.getString(2) : defaultRegUrl);
        if ((presentFlags & 4) != 0)
            config.setSubUrl(cursor != null ? cursor.getString(3) : "https://register.push.example:443/reg/app/");
        if ((presentFlags & 8) != 0)  {
            String str = cursor != null ? cursor.getString(4) : "connector.push.example";
            int notifPort = cursor != null ? cursor.getInt(5) : 8996;
            config.setNotifServer(str, notifPort);
        }
        if ((presentFlags & 16) != 0)
            config.setKeepAlive(cursor != null ? cursor.getLong(6) : 900000);
        if ((presentFlags & 32) != 0)
            config.setConRetry(cursor != null ? cursor.getLong(7) : 5000, cursor != null ? cursor.getInt(8) : 10);
        if ((presentFlags & 128) != 0)
            config.setServiceCheck(cursor != null ? cursor.getLong(9) : 1800000);
        if ((presentFlags & 256) != 0)
            config.setServiceRetry(cursor != null ? cursor.getLong(10) : 10000);
        if ((presentFlags & 512) != 0)
            config.setGetDevIdRetry(cursor != null ? cursor.getLong(11) : 10000, cursor != null ? cursor.getInt(12) : 10);
        // The secure and save-log flags are true only for exactly 1, while the ack and SSL flags
        // below treat any nonzero value as true.
        if ((presentFlags & 1024) != 0)
            config.setSecureFlag((cursor != null ? cursor.getInt(13) : 1) == 1);
        if ((presentFlags & 2048) != 0)
            config.setSaveLog((cursor != null ? cursor.getInt(14) : 0) == 1);
        if ((presentFlags & 4096) != 0)
            config.setHttpConTimeout(cursor != null ? cursor.getInt(15) : 30000);
        if ((presentFlags & 8192) != 0)
            config.setHttpSoTimeout(cursor != null ? cursor.getInt(16) : 30000);
        if ((presentFlags & 16384) != 0)
            config.setAckEnabled((cursor != null ? cursor.getInt(17) : 0) != 0);
        if ((presentFlags & 32768) != 0)
            config.setNotifSvrIsSsl((cursor != null ? cursor.getInt(18) : 1) != 0);
        if ((presentFlags & 131072) != 0)
            config.setCfgCheckTime(cursor != null ? cursor.getLong(19) : 0);
        if ((presentFlags & 262144) != 0)
            config.setCfgValidPeriod(cursor != null ? cursor.getInt(20) : 1440);
        if ((presentFlags & 524288) != 0)
            config.setCfgServer(cursor != null ? cursor.getString(21) : defaultCfgUrl);
        if ((presentFlags & 1048576) != 0)
            config.setGetCfgRetry(cursor != null ? cursor.getLong(22) : 5000, cursor != null ? cursor.getInt(23) : 3);
        if ((presentFlags & 2097152) != 0)
            config.setCfgTimeout(cursor != null ? cursor.getInt(24) : 0);
        if ((presentFlags & 4194304) != 0)
            config.setTransactionTimeout(cursor != null ? cursor.getInt(25) : 2);
    }
}
