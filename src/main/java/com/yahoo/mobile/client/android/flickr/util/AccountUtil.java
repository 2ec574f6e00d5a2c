package com.yahoo.mobile.client.android.flickr.util;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;

import java.util.Map;

/**
 * Static helpers for account records. The active id here is held apart from the one
 * FlickrApplication keeps, and updateAccount reads only the latter.
 */
public class AccountUtil {

    private static final String LOG_TAG = "AccountUtil";

    /**
     * Holds -1 until setActiveAccountId is called; the same -1 that addAccount and
     * getAccountIdByUserSid return on failure.
     */
    private static long mActiveAccountId = -1L;

    public static long getActiveAccountId(){
        return mActiveAccountId;
    }

    public static void setActiveAccountId(long account) {
        mActiveAccountId = account;
    }

    /**
     * Add new account.
     * @param context activity
     * @param values account items
     * @return account id. will return -1 if insert failed
     */
    public static long addAccount(Context context, Map<String, String> values) {
        // Missing keys yield null fields; these are passed on as they are.
        String accountSID = values.get("user_nsid");
        String userName = values.get("username");
        String fullName = values.get("fullName");
        String accessToken = values.get("oauth_token");
        String accessTokenSecret = values.get("oauth_token_secret");

        return addAccount(context, accountSID, userName, fullName, accessToken, accessTokenSecret);
    }

    /**
     * Add a new account.
     * @param context activity
     * @param accountSID user id
     * @param userName yahoo account username
     * @param fullName full name
     * @param accessToken OAuth token
     * @param accessTokenSecret OAuth secret
     * @return account id. will return -1 if insert failed
     */
    public static long addAccount(Context context,
                                  String accountSID, String userName, String fullName,
                                  String accessToken, String accessTokenSecret) {
        // Stays -1 when the database throws, because the exception is swallowed silently.
        long accountID = -1;
        try {
            // Argument order differs from this method's own parameters: fullName comes before
            // userName here.
            accountID = FlickrDb.getInstance()
                    .addNewAccount(accountSID, fullName, userName, accessToken, accessTokenSecret);
        } catch (FlickrDatabaseException e) {
        }
        return accountID;
    }

    public static long getAccountIdByUserSid(Context context, String userSid) {
        // A database failure gives -1, the same result the caller sees on failure in addAccount.
        long accountID = -1;
        try {
            accountID = FlickrDb.getInstance()
                    .getAccountIDFromSID(userSid);
        } catch (FlickrDatabaseException e) {
        }
        return accountID;
    }

    /**
     * Update account.
     * @param context activity
     * @param accountSID user id
     * @param userName yahoo account username
     * @param fullName full name
     * @param accessToken OAuth token
     * @param accessTokenSecret OAuth secret
     * @return return true if successful
     */
    public static boolean updateAccount(Context context,
                                        String accountSID, String userName, String fullName,
                                        String accessToken, String accessTokenSecret) {
        // The row updated is the one for the application's active id, not one found by accountSID,
        // so the sid column of that row is overwritten too.
        long accountID = FlickrApplication.getInstance().getActiveAccountId();
        try {
            DatabaseIdentity.AccountItemIdentity accountItemIdentity = DatabaseIdentity.AccountItemIdentity.create(accountID);
            ContentValues values = new ContentValues();
            values.put("sid", accountSID);
            values.put("username", userName);
            values.put("fullname", fullName);
            values.put("access_token", accessToken);
            values.put("access_token_secret", accessTokenSecret);

            // Any other runtime exception escapes; only FlickrDatabaseException maps to false.
            FlickrDb.getInstance().updateOneAccount(accountItemIdentity, values, false);

            return true;
        } catch (FlickrDatabaseException e) {
            Log.e(LOG_TAG, "updateAccount error");
            return false;
        }
    }
}
