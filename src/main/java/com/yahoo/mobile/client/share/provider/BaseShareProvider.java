/*
 * Exposes the accounts and shared-cookies tables of a ShareDb through Android's ContentProvider
 * interface. A static UriMatcher maps four URI shapes, a collection and a single numeric row for
 * each table, to integer codes. Every CRUD method switches on that code and passes any row id from
 * the second path segment to the matching ShareDb call. onCreate opens the database once to check
 * it and rebuilds it from scratch if that fails. Unmatched URIs throw, and change notifications
 * come from ShareDb after its writes.
 */
package com.yahoo.mobile.client.share.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

/**
 * ContentProvider which shares data between Android apps.
 */
public class BaseShareProvider extends ContentProvider {

    private static final String TAG = "ShareProvider";

    /** Query DB for all accounts */
    private static final int ACCOUNTS = 1;

    /** Query DB for a single account */
    private static final int ACCOUNTS_ID = 2;

    /** Query DB for all Shared Cookies */
    private static final int SHARED_COOKIES = 3;

    /** Query DB for a single Shared Cookie */
    private static final int SHARED_COOKIE_ID = 4;

    /**
     * NO_MATCH is the code for the root, so match() returns it for any URI not registered below,
     * and each method's default branch then throws.
     */
    private static final UriMatcher sURLMatcher =
        new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * This is created in onCreate and replaced there if the first open fails; every CRUD method
     * uses it without a null check.
     */
    private ShareDb shareDb;

    static {
        // Only the path of each built URI is kept. getPath() returns the decoded path, so the
        // escaped hash segment becomes the '#' wildcard UriMatcher uses for a numeric segment, and
        // substring(1) drops the leading slash, giving for example "accounts/#". The authority
        // from getUri is discarded, so the registered authority is always LOCAL_AUTHORITY.
        sURLMatcher.addURI(Share.LOCAL_AUTHORITY,
                           Share.getUri(Share.URI_TYPE_ACCOUNT_MATCH, true, null).getPath().substring(1), ACCOUNTS);
        sURLMatcher.addURI(Share.LOCAL_AUTHORITY,
                           Share.getUri(Share.URI_TYPE_ACCOUNT_ITEM_MATCH, true, null).getPath().substring(1), ACCOUNTS_ID);

        sURLMatcher.addURI(Share.LOCAL_AUTHORITY,
                           Share.getUri(Share.URI_TYPE_COOKIES_MATCH, true, null).getPath().substring(1), SHARED_COOKIES);
        sURLMatcher.addURI(Share.LOCAL_AUTHORITY,
                           Share.getUri(Share.URI_TYPE_COOKIES_ITEM_MATCH, true, null).getPath().substring(1), SHARED_COOKIE_ID);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // This records a failed first open so the helper can be replaced after the finally block
        // has closed it.
        boolean isForceDeleted = false;

        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "Initializing Share DB");
        }

        shareDb = new ShareDb(getContext());

        try {
            // Opening for writing forces creation or upgrade through ShareDb now, so any
            // SQLiteException from opening, creating or upgrading surfaces at startup rather than
            // on a client's first request.
            shareDb.getWritableDatabase();

            if (Log.sLogLevel <= Log.VERBOSE) {
                Log.v(TAG, "Access to Share DB Successful");
            }
        } catch (SQLiteException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Access to Share DB Failed: " + e.getMessage());
            }

            // Delete the unusable database file
            shareDb.delete(getContext());
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Share DB Deleted");
            }
            isForceDeleted = true;

        } finally {
            // The close runs on both paths. After success it releases the connection, which is
            // reopened on first use. After failure it follows delete(), which has already closed
            // the helper.
            shareDb.close();
        }

        // The replacement helper is not opened here; because the old file was deleted, the first
        // CRUD call creates a new, empty database.
        if (isForceDeleted) {
            // Now initialize with a pristine database
            shareDb = new ShareDb(getContext());
            if (Log.sLogLevel <= Log.VERBOSE) {
                Log.v(TAG, "Share DB Recreated");
            }
        }

        // This always returns true, even after a forced delete, so any later database failure
        // surfaces in the individual calls.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type;

        // For example, .../accounts maps to the directory type and .../accounts/7 to the item
        // type. ACCOUNTS_ID only matches a numeric last segment, so .../accounts/abc reaches the
        // default branch and throws.
        int match = sURLMatcher.match(uri);
        switch (match) {
        case ACCOUNTS_ID:
            type = Share.Accounts.CONTENT_ITEM_TYPE;
            break;

        case ACCOUNTS:
            type = Share.Accounts.CONTENT_TYPE;
            break;

        case SHARED_COOKIES:
            type = Share.SharedCookies.CONTENT_TYPE;
            break;

        case SHARED_COOKIE_ID:
            type = Share.SharedCookies.CONTENT_ITEM_TYPE;
            break;

        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "query AppID: " + ApplicationBase
                    .getStringConfig("APP_ID") + " URI: " + uri.toString());
        }

        Cursor c = null;

        // For the item codes the path has the shape table/id, so path.get(1) is the numeric row
        // id, passed on as a string.
        int match = sURLMatcher.match(uri);
        List<String> path = uri.getPathSegments();
        switch (match) {
        case ACCOUNTS:
            c = shareDb.listAccounts(projection, selection, selectionArgs, sortOrder);
            break;

        case ACCOUNTS_ID:
            String account = path.get(1);
            c = shareDb.getAccount(projection, account);
            break;

        case SHARED_COOKIES:
            c = shareDb.getSharedCookies(projection, selection, selectionArgs, sortOrder);
            break;

        case SHARED_COOKIE_ID:
            String cookieID = path.get(1);
            c = shareDb.getSharedCookie(projection, cookieID);
            break;

        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        if (c != null) {
            // The request URI is registered on the cursor so that ShareDb's notifyChange calls
            // after writes can prompt this cursor's observers to requery.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "insert AppID: " + ApplicationBase
                    .getStringConfig("APP_ID") + " URI: " + uri.toString());
        }

        Uri result = null;

        // Only collection URIs accept inserts. An item URI such as .../accounts/7 reaches the
        // default branch, which throws IllegalArgumentException here rather than the
        // UnsupportedOperationException used by the other methods.
        int match = sURLMatcher.match(uri);
        switch (match) {
        case ACCOUNTS:
            result = shareDb.insertAccount(values);
            break;

        case SHARED_COOKIES:
            result = shareDb.insertSharedCookie(values);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "delete AppID: " + ApplicationBase
                    .getStringConfig("APP_ID") + " URI: " + uri.toString());
        }

        int count = 0;

        int match = sURLMatcher.match(uri);
        List<String> path = uri.getPathSegments();
        // Collection URIs delete by the caller's selection, and a null selection removes every row
        // of that table. Item URIs delete only the row whose _id is the path segment.
        switch (match) {
        case ACCOUNTS:
            count = shareDb.deleteAccounts(selection, selectionArgs);
            break;

        case ACCOUNTS_ID:
            String account = path.get(1);
            count = shareDb.deleteAccount(account);
            break;

        case SHARED_COOKIES:
            count = shareDb.deleteSharedCookies(selection, selectionArgs);
            break;

        case SHARED_COOKIE_ID:
            String cookieID = path.get(1);
            count = shareDb.deleteSharedCookie(cookieID);
            break;

        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "update AppID: " + ApplicationBase
                    .getStringConfig("APP_ID") + " URI: " + uri.toString());
        }

        int count = 0;

        // Routing is the same as in delete. Collection branches apply the values to every row
        // matching the selection, item branches to the one row with that id, and the result is the
        // number of rows ShareDb reports as changed.
        int match = sURLMatcher.match(uri);
        List<String> path = uri.getPathSegments();
        switch (match) {
        case ACCOUNTS:
            count = shareDb.updateAccounts(selection, selectionArgs, values);
            break;

        case ACCOUNTS_ID:
            String account = path.get(1);
            count = shareDb.updateAccount(account, values);
            break;

        case SHARED_COOKIES:
            count = shareDb.updateSharedCookies(selection, selectionArgs, values);
            break;

        case SHARED_COOKIE_ID:
            String cookieID = path.get(1);
            count = shareDb.updateSharedCookie(cookieID, values);
            break;

        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return count;
    }
}
