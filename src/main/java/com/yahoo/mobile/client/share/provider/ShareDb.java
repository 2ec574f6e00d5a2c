/*
 * Owns the SQLite file behind the share provider and performs every read and write on its two
 * tables, accounts and sharedCookies. SQLiteOpenHelper creates the schema on first open and
 * upgrades it by version number. The provider calls the query, insert, update and delete methods,
 * and each write method notifies the content resolver itself. Account updates and deletes first
 * look up the matching ids, then change rows one by one inside a transaction, while cookie writes
 * are single statements. The helper keeps its own connection, so delete() closes it before
 * removing the file.
 */
package com.yahoo.mobile.client.share.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.provider.Share.Accounts;

/**
 * Helper class for the ShareProvider that manages the Shared Cookie DB. It is
 * responsible for any data manipulations and updates to the accounts and shared
 * cookie tables.
 */
public class ShareDb extends SQLiteOpenHelper {

    private static final String TAG = "ShareDb";
    private static final String DB_NAME = "share.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, and only the step
     * from 1 to 2 keeps existing account rows.
     */
    private static final int DB_VERSION = 2;

    /**
     * This context is used only to reach the content resolver for change notifications after
     * writes.
     */
    private Context mContext;

    /**
     * Constructor
     * 
     * @param pContext
     *            Global application context
     */
    public ShareDb(Context pContext) {
        super(pContext, DB_NAME, null, DB_VERSION);

        mContext = pContext;
    }

    /**
     * Closes and deletes the entire share sqlite database.
     * 
     * @param pContext
     *            Global application context
     */
    public void delete(Context pContext) {
        // Closing first releases the helper's open connection so the file can be removed. A later
        // open through this same helper would create a new, empty database.
        close();
        pContext.deleteDatabase(DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (Log.sLogLevel <= Log.WARN) {
            Log.w(TAG, "Creating new database");
        }

        // username is NOT NULL UNIQUE, so inserting an account with no username, or with one
        // already stored, makes insert fail and insertAccount throw. _id is AUTOINCREMENT, so ids
        // of deleted rows are not reused.
        String createAccountsTableSql = "CREATE TABLE " + Accounts.TABLE_NAME + " ("
                + Accounts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Accounts.USERNAME + " TEXT NOT NULL UNIQUE,"
                + Accounts.TOKEN + " TEXT,"
                + Accounts.CRUMB + " TEXT,"
                + Accounts.YCOOKIE + " TEXT,"
                + Accounts.TCOOKIE + " TEXT,"
                + Accounts.APPID + " TEXT"
                + ");";

        db.execSQL(createAccountsTableSql);

        // The cookie table is created by a shared method so the version 1 to 2 upgrade can add it
        // without touching the accounts table.
        createSharedCookiesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (Log.sLogLevel <= Log.WARN) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        }

        // A version 1 database already has the accounts table, so only the cookie table is added
        // and account rows survive. Any other pair of versions drops both tables and rebuilds them
        // through onCreate, which loses all rows.
        if (oldVersion == 1 && newVersion == 2) {
            createSharedCookiesTable(db);

        } else {
            db.execSQL("DROP TABLE IF EXISTS " + Accounts.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + Share.SharedCookies.TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * List the accounts
     * 
     * @param projection
     *            Return columns
     * @param selection
     *            Conditional query WHERE clause
     * @param selectionArgs
     *            Replacement args to the conditional query
     * @param sortOrder
     *            Order of the return columns
     * @return The resulting Cursor object
     */
    public Cursor listAccounts(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        // The caller's selection and sortOrder pass through unchanged. A null selection returns
        // every account, and a null sortOrder leaves SQLite's default order.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(Accounts.TABLE_NAME);

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);

        return c;
    }

    /**
     * Returns the specified account
     * 
     * @param projection
     *            Return columns
     * @param accountID
     *            The row ID of the account to get
     * @return The cursor for the requested row
     */
    public Cursor getAccount(String[] projection, String accountID) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables(Accounts.TABLE_NAME);
        // The '?' added by appendWhere is bound by the selectionArgs given to query, so the id is
        // sent as an argument, not spliced into the SQL. Because _id is the primary key, the
        // cursor has zero or one row.
        qb.appendWhere(Accounts._ID + "=?");

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = qb.query(db, projection, null, new String[] { accountID }, null, null, null);

        return c;
    }

    /**
     * Inserts a new account into the SQLite DB.
     * 
     * @param initialValues
     *            The values to be inserted
     * @return Content URI pointing to the new account
     */
    public Uri insertAccount(ContentValues initialValues) {
        Uri newAccountUri = null;

        SQLiteDatabase db = getReadableDatabase();

        try {
            // The transaction is marked successful only after the URI is built, so any failure
            // before that is rolled back by endTransaction in the finally block.
            db.beginTransaction();

            // NOTE: The _id column is auto-incremented by default
            long rowId = db.insert(Accounts.TABLE_NAME, null, initialValues);

            // SQLiteDatabase.insert reports failures such as a duplicate username by returning -1
            // rather than throwing, so a negative id is turned into an exception here.
            if (rowId < 0) {
                throw new SQLException("Error inserting account");
            }

            // For example, row id 7 gives a URI ending in "/accounts/7", which is both returned
            // and notified.
            newAccountUri = Share.getUri(Share.URI_TYPE_ACCOUNT_ITEM_FORMAT, false, String.valueOf(rowId));

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        // Notification is sent only after the transaction has ended, so observers that requery see
        // the committed row.
        if (newAccountUri != null) {
            mContext.getContentResolver().notifyChange(newAccountUri, null);
        }

        return newAccountUri;
    }

    /**
     * Updates an existing account with the specified values
     * 
     * @param accountID
     *            The ID of the account to updated
     * @param values
     *            The values to write to the existing account
     * @return The number of records updated
     */
    public int updateAccount(String accountID, ContentValues values) {
        String selection = Accounts._ID + "=?";

        // This reuses the multi-row path, so a single-id update gets the same transaction and
        // notification rules. An id that matches no row returns 0 and sends no notification.
        return updateAccounts(selection, new String[] { accountID }, values);
    }

    /**
     * Updates the matching accounts one row at a time and notifies observers.
     */
    public int updateAccounts(String selection, String[] selectionArgs, ContentValues values) {
        int count = 0;

        SQLiteDatabase db = getWritableDatabase();

        final String TABLE = Accounts.TABLE_NAME;
        // Only the ids are fetched, because each matching row is then updated by its primary key.
        final String[] COLUMNS = { Accounts._ID };

        Cursor cursor = null;
        // The id is declared outside the loop so that afterwards it holds the last id visited,
        // which the single-row notification uses.
        String accountID = null;

        try {
            // The lookup and all per-row updates share one transaction. If any update throws, for
            // example on a duplicate username, endTransaction rolls back the rows already changed.
            db.beginTransaction();

            cursor = db.query(TABLE, COLUMNS, selection, selectionArgs, null, null, null);

            int idIndex = cursor.getColumnIndex(Accounts._ID);

            while (cursor.moveToNext()) {
                accountID = cursor.getString(idIndex);

                String val = Accounts._ID + "=?";
                // Each update targets one primary key and adds 0 or 1, so count ends as the number
                // of matched rows; for example, ids 4 and 9 give 2.
                count += db.update(TABLE, values, val, new String[] { accountID });
            }

            // The cursor is closed before the transaction is marked successful. The finally block
            // closes it only when an exception skipped this line.
            cursor.close();
            db.setTransactionSuccessful();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            db.endTransaction();
        }

        Uri accountUri = null;

        // The only case where accountUri gets set is when one account gets
        // updated.
        if (count == 1) {
            // With exactly one change, accountID is that row's id, so id 12 gives an item URI
            // ending in "/accounts/12". Two or more changes notify the collection URI, and zero
            // sends nothing.
            accountUri = Share.getUri(Share.URI_TYPE_ACCOUNT_ITEM_FORMAT, false, String.valueOf(accountID));
            mContext.getContentResolver().notifyChange(accountUri, null);

        } else if (count > 1) {
            mContext.getContentResolver().notifyChange(Share
                    .getUri(Share.URI_TYPE_ACCOUNT_FORMAT, false, null), null);
        }

        return count;
    }

    /**
     * Deletes the specified account.
     * 
     * @param accountID
     *            Row ID of the account to delete
     * @return The number of records deleted from the accounts table
     */
    public int deleteAccount(String accountID) {
        String selection = Accounts._ID + "=?";

        // Deleting a missing id goes through the same lookup, returns 0 and notifies nothing.
        return deleteAccounts(selection, new String[] { accountID });
    }

    /**
     * Deletes the matching accounts
     * 
     * @param selection
     *            The WHERE clause condition of the SQLite query
     * @param selectionArgs
     *            The replacement arguments for the WHERE clause
     * @return The number of records deleted from the accounts table
     */
    public int deleteAccounts(String selection, String[] selectionArgs) {
        int count = 0;

        SQLiteDatabase db = getWritableDatabase();

        final String[] COLUMN = { Accounts._ID };
        Cursor cursor = null;
        String accountID = null;

        try {
            db.beginTransaction();

            // Get the records we will delete.
            cursor = db.query(Accounts.TABLE_NAME, COLUMN, selection, selectionArgs,
                    null, null, null);

            int idIndex = cursor.getColumnIndex(Accounts._ID);

            // Remove the records one at a time.
            while (cursor.moveToNext()) {
                accountID = cursor.getString(idIndex);

                // Unlike updateAccounts, the id is joined into the WHERE text instead of being
                // bound as an argument; the value is the one just read from the _id column.
                String val = Accounts._ID + "=" + accountID;
                count += db.delete(Accounts.TABLE_NAME, val, null);
            }

            // Unlike updateAccounts, the cursor is still open here and is closed in the finally
            // block before the transaction ends.
            db.setTransactionSuccessful();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            db.endTransaction();
        }

        Uri accountUri = null;

        // The only case where accountUri gets set is when one account gets
        // deleted.
        if (count == 1) {
            // The same rule as in updateAccounts applies: one deleted row notifies its item URI,
            // several notify the collection URI, and none sends nothing.
            accountUri = Share.getUri(Share.URI_TYPE_ACCOUNT_ITEM_FORMAT, false, String.valueOf(accountID));
            mContext.getContentResolver().notifyChange(accountUri, null);

        } else if (count > 1) {
            mContext.getContentResolver().notifyChange(Share
                    .getUri(Share.URI_TYPE_ACCOUNT_FORMAT, false, null), null);
        }

        return count;
    }

    /**
     * Creates the shared cookie table
     * 
     * @param db
     *            Database context
     */
    private void createSharedCookiesTable(SQLiteDatabase db) {
        // With a null database the method returns without creating the table.
        if (db != null) {
            String createSharedCookiesTable = "CREATE TABLE " + Share.SharedCookies.TABLE_NAME + " ("
                    + Share.SharedCookies._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Share.SharedCookies.NAME + " TEXT NOT NULL UNIQUE,"
                    + Share.SharedCookies.VALUE + " TEXT"
                    + ");";

            // This table has only _id, name and value columns. name is NOT NULL UNIQUE, so a
            // second cookie with the same name fails to insert.
            db.execSQL(createSharedCookiesTable);
        }
    }

    /**
     * Returns the specified shared cookies
     * 
     * @param projection
     *            Return columns
     * @param selection
     *            Selection parameters
     * @param selectionArgs
     *            Selection arguments
     * @param sortOrder
     *            Order of the return columns
     * @return Cursor for the requested cookies
     */
    public Cursor getSharedCookies(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteDatabase db = getReadableDatabase();
        // This is a plain query with no transaction. All parameters pass through unchanged, and a
        // null selection returns every cookie.
        return db.query(Share.SharedCookies.TABLE_NAME, projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns the specified shared cookie
     * 
     * @param projection
     *            Return columns
     * @param cookieID
     *            Row ID of the shared cookie
     * @return Cursor for the requested row
     */
    public Cursor getSharedCookie(String[] projection, String cookieID) {
        String selection = Share.SharedCookies._ID + "=?";
        String[] selectionArgs = { cookieID };

        // Binding the id through '?' and delegating lets the single-cookie read reuse the listing
        // query, and the cursor has at most one row.
        return getSharedCookies(projection, selection, selectionArgs, null);
    }

    /**
     * Deletes the matching shared cookies.
     * 
     * @param selection
     *            The WHERE clause condition of the SQLite query
     * @param selectionArgs
     *            The replacement arguments for the WHERE clause
     * @return The number of records deleted from the shared cookies table
     */
    public int deleteSharedCookies(String selection, String[] selectionArgs) {

        SQLiteDatabase db = getWritableDatabase();
        // This is a single DELETE with no id lookup. A null selection removes every cookie row and
        // returns how many were deleted.
        int numRows = db.delete(Share.SharedCookies.TABLE_NAME, selection, selectionArgs);

        if (numRows > 0) {
            // Cookie deletes always notify the collection URI, even when only one row was removed,
            // unlike the per-row account notifications.
            Uri sharedCookiesUri = Share
                    .getUri(Share.URI_TYPE_COOKIES_MATCH, false, null);
            if (sharedCookiesUri != null) {
                mContext.getContentResolver().notifyChange(sharedCookiesUri, null);
            }
        }

        return numRows;
    }

    /**
     * Deletes the shared cookie with the specified ID
     * 
     * @param cookieID
     *            The row ID of the cookie to delete
     * @return The number of records deleted from the shared cookies table
     */
    public int deleteSharedCookie(String cookieID) {
        String selection = Share.SharedCookies._ID + "=?";
        String[] selectionArgs = { cookieID };
        // A missing id deletes nothing, so numRows is 0 and no notification is sent.
        return deleteSharedCookies(selection, selectionArgs);
    }

    /**
     * Inserts a new shared cookie into the SQLite DB.
     * 
     * @param initialValues
     *            The values to be inserted
     * @return Content URI pointing to the new shared cookie
     */
    public Uri insertSharedCookie(ContentValues initialValues) {
        Uri newSharedCookieUri = null;

        // Unlike insertAccount there is no explicit transaction, since this one insert statement
        // is atomic on its own.
        SQLiteDatabase db = getWritableDatabase();

        // NOTE: The _id column is auto-incremented by default
        long rowId = db.insert(Share.SharedCookies.TABLE_NAME, null,
                initialValues);

        // A duplicate or missing name makes insert return -1, which becomes an SQLException for
        // the provider's caller.
        if (rowId < 0) {
            throw new SQLException("Error inserting shared cookie");
        }

        // For example, row id 5 gives a URI ending in "/sharedCookies/5", which is both notified
        // and returned.
        newSharedCookieUri = Share.getUri(Share.URI_TYPE_COOKIES_ITEM_FORMAT, false, String.valueOf(rowId));

        if (newSharedCookieUri != null) {
            mContext.getContentResolver().notifyChange(newSharedCookieUri, null);
        }

        return newSharedCookieUri;
    }

    /**
     * Updates the matching shared cookies with the specified values
     * 
     * @param selection
     *            The WHERE clause condition of the SQLite query
     * @param selectionArgs
     *            The replacement arguments for the WHERE clause
     * @param values
     *            The values to write to the existing shared cookie
     * 
     * @return The number of records updated
     */
    public int updateSharedCookies(String selection, String[] selectionArgs, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        int numRows = db.update(Share.SharedCookies.TABLE_NAME, values,
                selection, selectionArgs);

        // Any count above zero, including one, notifies the collection URI rather than an item
        // URI.
        if (numRows > 0) {
            Uri sharedCookiesUri = Share
                    .getUri(Share.URI_TYPE_COOKIES_MATCH, false, null);
            if (sharedCookiesUri != null) {
                mContext.getContentResolver().notifyChange(sharedCookiesUri, null);
            }
        }

        return numRows;
    }

    /**
     * Updates an existing shared cookie with the specified values
     * 
     * @param cookieID
     *            The ID of the shared cookie to updated
     * @param values
     *            The values to write to the existing shared cookie
     * @return The number of records updated
     */
    public int updateSharedCookie(String cookieID, ContentValues values) {
        String selection = Share.SharedCookies._ID + "=?";
        String[] selectionArgs = { cookieID };
        // An id that matches no row updates nothing, returns 0 and sends no notification.
        return updateSharedCookies(selection, selectionArgs, values);
    }
}
