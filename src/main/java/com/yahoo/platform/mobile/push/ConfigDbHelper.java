/*
 * Creates and versions the SQLite database that holds the push service configuration as a single
 * row with ID 1 in one table. When the database is first created, the table is built and seeded
 * with default values through ConfigStore's static helpers. An upgrade drops the table and runs
 * onCreate again, so all stored settings are replaced by those defaults.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class ConfigDbHelper extends SQLiteOpenHelper
{
    ConfigDbHelper(Context context)
    {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which discards the
        // stored row.
        super(context, "conf.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        String cmd = "CREATE TABLE IF NOT EXISTS yahoosnpTable (ID INTEGER PRIMARY KEY, deviceID TEXT, regURL TEXT, subURL TEXT, notifSVRIP TEXT, notifPort INTEGER, keepAlive INTEGER, conRetry INTEGER, conRetryCount INTEGER, serviceCheck INTEGER, serviceRetry INTEGER, getDevIDRetry INTEGER, getDevIDRetryCount INTEGER, isFirstRun INTEGER, IfSaveLog INTEGER, httpConTimeout INTEGER, httpSoTimeout INTEGER, ifRspStatusQuery INTEGER, notifSvrIsSSL INTEGER, cfgTimestamp INTEGER, cfgValidPeriod INTEGER, cfgServer TEXT, getCfgRetry INTEGER, getCfgRetryCount INTEGER, latestMsgID INTEGER, transactionTimeout INTEGER);";
        db.execSQL(cmd);
        // A null cursor makes readFromCursor apply built-in defaults to each field whose flag is
        // set in the config. writeToValues then copies those values, or the defaults for unflagged
        // columns, into the seed row.
        ServiceConfig sc = new ServiceConfig(-1);
        ContentValues values = new ContentValues();
        values.put("ID", 1);
        ConfigStore.readFromCursor(sc, null);
        ConfigStore.writeToValues(values, null, sc);
        db.insert("yahoosnpTable", null, values);
        if (Logger.logLevel <= Log.INFO) {
            Logger.logInfo("SNPConfig", (new StringBuilder()).append("onCreate() - cmd : ").append(cmd).toString());
            Logger.logInfo("SNPConfig", (new StringBuilder()).append("onCreate() - DEFAULT_REGURL: ").append(values.getAsString("regURL")).toString());
            Logger.logInfo("SNPConfig", (new StringBuilder()).append("onCreate() - DEFAULT_CFGSERVER: ").append(values.getAsString("cfgServer")).toString());
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (Logger.logLevel <= Log.WARN)
            Logger.logWarn("SNPConfig", (new StringBuilder()).append("Upgrading database from version ").append(oldVersion).append(" to ").append(newVersion).append(", which will destroy all old data").toString());
        db.execSQL("DROP TABLE IF EXISTS yahoosnpTable");
        onCreate(db);
    }
}
