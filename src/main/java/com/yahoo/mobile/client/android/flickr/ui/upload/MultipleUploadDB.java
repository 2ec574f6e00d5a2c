/*
 * Opens and lays out the SQLite database that holds queued multi-photo uploads. It stores the
 * queues, each photo's upload operation, locally added sets, sets chosen per operation, social
 * network targets and people tags. One shared helper is obtained through getInstance. onCreate
 * builds all six tables when the file is first made, and onUpgrade drops every table and rebuilds
 * them, so any version change discards all stored uploads. Rows are linked only by plain id
 * columns such as queue_id and operation_id, with no foreign-key constraints, and every table but
 * peopletags ends with three spare BLOB columns.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.PeopleTagTable;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.SavedAddedSetTable;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.SelectedSNSTable;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.SelectedSetTable;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.UploadOperationQueueTable;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBConstants.UploadOperationTable;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * A database class to create database for multipleupload
 * 
 */
public class MultipleUploadDB extends SQLiteOpenHelper {
    /*
     * Debug tag.
     */
    private static final String LOG_TAG = "MultipleUploadDB";
    
    /*
     * Database name.
     */
    private static final String DB_NAME = "multipleupload.db";
    
    /**
     * Shared instance created lazily by getInstance; it is built with whichever context the first
     * call passes.
     */
    private static MultipleUploadDB sDb = null;
    
    /*
     * Current version of the database
     */
    private static final int DB_VERSION = 13;
    
    /**
     * Creates a MultipleUploadDB object.
     * 
     * @param context Application context.
     */
    public MultipleUploadDB(Context context) {
        // No cursor factory is given, so default cursors are used. DB_VERSION decides whether
        // onCreate or onUpgrade runs when the file is opened.
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    /**
     * Get the object.
     * 
     * @param context Application context.
     * @return MultipleUploadDB object.
     */
    public static MultipleUploadDB getInstance(Context context) {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from each building a helper.
        if (sDb == null) {
            synchronized (MultipleUploadDB.class) {
                if (sDb == null) {
                    sDb = new MultipleUploadDB(context);
                }
            }
        }
        
        return sDb;
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(
     * android.database.sqlite.SQLiteDatabase)
     * 
     * Create the table we need
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create the queue table
        final String UPLOADQUEUE_CREATE = "CREATE TABLE "
            + UploadOperationQueueTable.TABLE_NAME + " ("
            + UploadOperationQueueTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UploadOperationQueueTable.RESULT_CODE + " INTEGER DEFAULT -1,"
            + UploadOperationQueueTable.CREATE_TIME + " INTEGER DEFAULT -1,"
            + UploadOperationQueueTable.HAS_CLEARED + " INTEGER DEFAULT -1,"
            + "extra1 BLOB,"
            + "extra2 BLOB,"
            + "extra3 BLOB);";
        // Queues table: one row per queue, with result code, creation time and cleared flag each
        // defaulting to -1 until set.
        db.execSQL(UPLOADQUEUE_CREATE);

        // Operations table: one row per photo, tied to its queue by queue_id. Flags, counters and
        // ids default to -1 as an unset marker, and text columns default to null.
        final String UPLOADOPERATION_CREATE = "CREATE TABLE "
            + UploadOperationTable.TABLE_NAME + " ("
            + UploadOperationTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UploadOperationTable.QUEUE_ID + " INTEGER DEFAULT -1,"
            + UploadOperationTable.SRC_PHOTO_PATH + " TEXT,"
            + UploadOperationTable.CROP_MODE + " INTEGER DEFAULT -1,"
            + UploadOperationTable.FILTER_TYPE + " INTEGER DEFAULT -1,"
            + UploadOperationTable.TITLE + " TEXT,"
            + UploadOperationTable.DESCRIPTION + " TEXT,"
            + UploadOperationTable.TAGS + " TEXT,"
            + UploadOperationTable.IS_PUBLIC + " INTEGER DEFAULT -1,"
            + UploadOperationTable.IS_FAMILY + " INTEGER DEFAULT -1,"
            + UploadOperationTable.IS_FRIEND + " INTEGER DEFAULT -1,"
            + UploadOperationTable.IS_KEEP_LOCATION_PRIVATE + " INTEGER DEFAULT -1,"
            + UploadOperationTable.HAS_LOCATION_DATA + " INTEGER DEFAULT -1,"
            + UploadOperationTable.THUMBNAIL_PATH + " TEXT,"
            + UploadOperationTable.THUMBNAIL_ID + " INTEGER DEFAULT -1,"
            + UploadOperationTable.ORIENTATION + " TEXT,"
            + UploadOperationTable.PHOTO_PATH + " TEXT,"
            + UploadOperationTable.AVAILABLE_RETRY_COUNT + " INTEGER DEFAULT -1,"
            + UploadOperationTable.RESULT_CODE + " INTEGER DEFAULT -1,"
            + UploadOperationTable.PHASE + " INTEGER DEFAULT -1,"
            + UploadOperationTable.PHOTO_ID + " INTEGER DEFAULT -1,"
            + "extra1 BLOB,"
            + "extra2 BLOB,"
            + "extra3 BLOB);";
            db.execSQL(UPLOADOPERATION_CREATE);
        
            // Sets the user created locally, holding a title and a server-side id, set_sid, which
            // may be null.
            final String SAVEDADDEDSET_CREATE = "CREATE TABLE "
                + SavedAddedSetTable.TABLE_NAME + " ("
                + SavedAddedSetTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SavedAddedSetTable.SET_TITLE + " TEXT,"
                + SavedAddedSetTable.SET_SID + " TEXT,"
                + "extra1 BLOB,"
                + "extra2 BLOB,"
                + "extra3 BLOB);";
            db.execSQL(SAVEDADDEDSET_CREATE);
            
            // Sets chosen per operation: set_cid refers to a locally added set and set_sid to a
            // server set. The cid default of -1 matches SelectedSetTable.DEFAULT_CID.
            final String SELECTEDSET_CREATE = "CREATE TABLE "
                + SelectedSetTable.TABLE_NAME + " ("
                + SelectedSetTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SelectedSetTable.OPERATION_ID + " INTERGER DEFAULT -1,"
                + SelectedSetTable.SET_CID + " INTERGER DEFAULT -1,"
                + SelectedSetTable.SET_SID + " TEXT,"
                + "extra1 BLOB,"
                + "extra2 BLOB,"
                + "extra3 BLOB);";
            db.execSQL(SELECTEDSET_CREATE);
            
            // Social network targets, tied to a queue by queue_id, with account details, flags and
            // message fields.
            final String SELECTEDSNS_CREATE = "CREATE TABLE "
                + SelectedSNSTable.TABLE_NAME + " ("
                + SelectedSNSTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SelectedSNSTable.QUEUE_ID + " INTERGER DEFAULT -1,"
                + SelectedSNSTable.ACCOUNT_TYPE + " TEXT,"
                + SelectedSNSTable.ACCOUNT_TYPE_ID + " INTERGER DEFAULT -1,"
                + SelectedSNSTable.ACCOUNT_ID + " TEXT,"
                + SelectedSNSTable.ACCOUNT_TITLE + " TEXT,"
                + SelectedSNSTable.ACCOUNT_NAME + " TEXT,"
                + SelectedSNSTable.IS_NEED_PASSWORD + " INTEGER DEFAULT -1,"
                + SelectedSNSTable.IS_ACTIVITY_UPDATE + " INTEGER DEFAULT -1,"
                + SelectedSNSTable.PASSWORD + " TEXT,"
                + SelectedSNSTable.TITLE + " TEXT,"
                + SelectedSNSTable.MESSAGE + " TEXT,"
                + SelectedSNSTable.EMAIL_LIST + " TEXT,"
                + "extra1 BLOB,"
                + "extra2 BLOB,"
                + "extra3 BLOB);";
            db.execSQL(SELECTEDSNS_CREATE);

            // People tags for an operation's photo: a user id and a box given by x, y, width and
            // height, each defaulting to 0.
            final String PEOPLETAG_CREATE = "CREATE TABLE "
                + PeopleTagTable.TABLE_NAME + " ("
                + PeopleTagTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PeopleTagTable.OPERATION_ID + " INTEGER DEFAULT -1,"
                + PeopleTagTable.USER_ID + " TEXT,"
                + PeopleTagTable.X + " INTEGER DEFAULT 0,"
                + PeopleTagTable.Y + " INTEGER DEFAULT 0,"
                + PeopleTagTable.WIDTH + " INTEGER DEFAULT 0,"
                + PeopleTagTable.HEIGHT + " INTEGER DEFAULT 0);";
            db.execSQL(PEOPLETAG_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(LOG_TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // IF EXISTS lets each drop pass even when an older file lacks that table.
        db.execSQL("DROP TABLE IF EXISTS " + UploadOperationQueueTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + UploadOperationTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SavedAddedSetTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SelectedSetTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SelectedSNSTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PeopleTagTable.TABLE_NAME);
        
        // Rebuilding through onCreate keeps the schema defined in one place. A table created there
        // but left out of the drop list would make its CREATE fail on upgrade if it already
        // existed.
        onCreate(db);
    }
}
