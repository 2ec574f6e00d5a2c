/*
 * Holds the URI layout and table schema constants shared by the provider and its database helper.
 * getUri builds every content URI from the scheme, a fixed authority prefix plus an app id from
 * SharedDataAccessResolver, and a table path. The MATCH types give the patterns BaseShareProvider
 * registers with its UriMatcher, and the FORMAT types build concrete URIs such as those ShareDb
 * passes to notifyChange. The nested Accounts and SharedCookies classes name the tables, their
 * columns and the MIME types that getType returns, and both inherit _ID from BaseColumns, the row
 * id used in item URIs. LOCAL_AUTHORITY is computed once, when the class loads, from the APP_ID
 * config value.
 */
package com.yahoo.mobile.client.share.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Convenience definitions for the share provider
 */
public final class Share {

    /**
     * This content:// style URI Scheme.
     */
    private static final String URI_PREFIX = "content://";

    /**
     * This content:// style Contacts Scheme.
     */
    private static final String URI_CONTACTS = "/contacts";

    /**
     *  This content:// style Local Authority Scheme.
     */
    private static final String URI_LOCAL_AUTHORITY = "com.yahoo.mobile.client.";

    /**
     *  This content:// style Accounts Scheme.
     */
    private static final String URI_ACCOUNTS = "/accounts";

    /**
     *  This content:// style Cookies Scheme.
     */
    private static final String URI_COOKIES = "/sharedCookies";

    /**
     * Hash tag definition for the URL querying.
     *
     */
    private static final String URI_HASH = "/%23";

    /**
     * Tag used for debugging/logging
     */
    private static final String TAG = Share.class.getSimpleName();

    /**
     * Authority of this app's share provider.
     */
    public static final String LOCAL_AUTHORITY = URI_LOCAL_AUTHORITY + ApplicationBase
            .getStringConfig("APP_ID");

    // This class cannot be instantiated
    private Share() {
        // DO NOTHING
    }

    /** The match type for the accounts collection URI. */
    public static final int URI_TYPE_ACCOUNT_MATCH = 0;

    /** The match type for a single account URI. */
    public static final int URI_TYPE_ACCOUNT_ITEM_MATCH = 1;

    /** The type for building the accounts collection URI. */
    public static final int URI_TYPE_ACCOUNT_FORMAT = 2;

    /** The type for building a single account URI. */
    public static final int URI_TYPE_ACCOUNT_ITEM_FORMAT = 3;

    /** The match type for the shared cookies collection URI. */
    public static final int URI_TYPE_COOKIES_MATCH = 4;

    /** The match type for a single shared cookie URI. */
    public static final int URI_TYPE_COOKIES_ITEM_MATCH = 5;

    /** The type for building the shared cookies collection URI. */
    public static final int URI_TYPE_COOKIES_FORMAT = 6;

    /** The type for building a single shared cookie URI. */
    public static final int URI_TYPE_COOKIES_ITEM_FORMAT = 7;

    /** The match type for the contacts URI. */
    public static final int URI_TYPE_CONTACTS_MATCH = 8;

    /**
     * Convenience method to get the correct slice of the URL for retrieval.
     * 
     * @param uriType
     *            Expected URI type
     * @param useDefaultUri
     *            Whether to use default URI
     * @param additionalStringParam
     *            Additional string parameter to be appended
     * 
     * @return Constructed URI
     * 
     */
    public static Uri getUri(int uriType, boolean useDefaultUri, String additionalStringParam) {
        // 80 is only the starting capacity; the buffer grows if the URI is longer.
        StringBuffer uriStringBuffer = new StringBuffer(80);

        // Every type starts with the same scheme and authority prefix. The app id appended in each
        // case below completes the authority.
        uriStringBuffer.append(URI_PREFIX);
        uriStringBuffer.append(URI_LOCAL_AUTHORITY);

        // A collection's MATCH and FORMAT types produce identical strings; for example, both
        // account types end in "/accounts". They differ only for single rows.
        switch (uriType) {
        case URI_TYPE_ACCOUNT_MATCH:
            // FALL THROUGH
        case URI_TYPE_ACCOUNT_FORMAT:
            // useDefaultUri is passed straight to SharedDataAccessResolver, which picks the app id
            // that completes the authority. The provider's matcher setup passes true and ShareDb's
            // notifications pass false.
            uriStringBuffer.append(SharedDataAccessResolver.getShareAppId(useDefaultUri));
            uriStringBuffer.append(URI_ACCOUNTS);
            break;

        // The item match pattern ends in the escaped hash. Once decoded by getPath() it is the '#'
        // wildcard for a numeric segment, giving the path "/accounts/#".
        case URI_TYPE_ACCOUNT_ITEM_MATCH:
            uriStringBuffer.append(SharedDataAccessResolver.getShareAppId(useDefaultUri));
            uriStringBuffer.append(URI_ACCOUNTS);
            uriStringBuffer.append(URI_HASH);
            break;

        // The item format appends the given id as a plain segment, so additionalStringParam "42"
        // gives the path "/accounts/42". A null parameter would be appended by StringBuffer as the
        // text "null", which is why ShareDb passes row ids through String.valueOf.
        case URI_TYPE_ACCOUNT_ITEM_FORMAT:
            uriStringBuffer.append(SharedDataAccessResolver.getShareAppId(useDefaultUri));
            uriStringBuffer.append(URI_ACCOUNTS);
            uriStringBuffer.append('/');
            uriStringBuffer.append(additionalStringParam);
            break;

        // Shared cookies follow the same layout as accounts, using the "/sharedCookies" path, and
        // ShareDb's cookie update and delete notifications use this collection URI.
        case URI_TYPE_COOKIES_MATCH:
            // FALL THROUGH
        case URI_TYPE_COOKIES_FORMAT:
            uriStringBuffer.append(SharedDataAccessResolver.getShareAppId(useDefaultUri));
            uriStringBuffer.append(URI_COOKIES);
            break;

        // The same wildcard segment gives "/sharedCookies/#" for the provider's single-cookie
        // pattern.
        case URI_TYPE_COOKIES_ITEM_MATCH:
            uriStringBuffer.append(SharedDataAccessResolver.getShareAppId(useDefaultUri));
            uriStringBuffer.append(URI_COOKIES);
            uriStringBuffer.append(URI_HASH);
            break;

        // For example, row id 5 gives the path "/sharedCookies/5", which is the URI
        // insertSharedCookie returns.
        case URI_TYPE_COOKIES_ITEM_FORMAT:
            uriStringBuffer.append(SharedDataAccessResolver.getShareAppId(useDefaultUri));
            uriStringBuffer.append(URI_COOKIES);
            uriStringBuffer.append('/');
            uriStringBuffer.append(additionalStringParam);
            break;
        // Contacts has only a match form, built the same way with a "/contacts" path, and
        // BaseShareProvider registers no pattern for it.
        case URI_TYPE_CONTACTS_MATCH:
            uriStringBuffer.append(SharedDataAccessResolver.getShareAppId(useDefaultUri));
            uriStringBuffer.append(URI_CONTACTS);
            break;

        // An unknown type is logged at error level but not rejected. The method still returns a
        // URI holding only the scheme and the authority prefix, with no app id and no path.
        default:
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Unknown URI type");
            }
            break;
        }

        // Uri.parse does not validate the string. The result is hierarchical, so the provider can
        // call getPath() on it.
        return Uri.parse(uriStringBuffer.toString());
    }

    /**
     * Accounts table
     */
    public static final class Accounts implements BaseColumns {
        // This class cannot be instantiated
        private Accounts() {
            // DO NOTHING
        }

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "name DESC";

        /**
         * Table Name
         */
        public static final String TABLE_NAME = "accounts";

        /**
         * Match position for URI
         */
        public static final int CONTENT_URI_MATCH_POSITION = 1;

        /**
         * The account username
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String USERNAME = "username";

        /**
         * The account token
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String TOKEN = "token";

        /**
         * The account crumb
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String CRUMB = "crumb";

        /**
         * The account ycookie
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String YCOOKIE = "ycookie";

        /**
         * The account tcookie
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String TCOOKIE = "tcookie";

        /**
         * The application id that created the row
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String APPID = "appid";

        /**
         * The MIME type of the accounts URI providing a directory of
         * accounts.
         */
        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.com.yahoo.client.share.account";

        /**
         * The MIME type of an accounts URI sub-directory of a single
         * account.
         */
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.com.yahoo.client.share.account";
    }

    /**
     * Shared cookie table
     */
    public static final class SharedCookies implements BaseColumns {
        // This class cannot be instantiated
        private SharedCookies() {
            // DO NOTHING
        }

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "name DESC";

        /**
         * Table Name
         */
        public static final String TABLE_NAME = "sharedCookies";

        /**
         * Match position for URI
         */
        public static final int CONTENT_URI_MATCH_POSITION = 1;

        /**
         * The cookie name
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NAME = "name";

        /**
         * The cookie value
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String VALUE = "value";

        /**
         * BCookie cookie value
         * <p>
         * Type: TEXT
         * </p>
         */
        public static final String BCOOKIE = "bcookie";

        /**
         * FCookie cookie value
         * <p>
         * Type: TEXT
         * </p>
         */
        public static final String FCOOKIE = "fcookie";

        /**
         * The MIME type of the shared cookies URI providing a directory of shared
         * cookies.
         */
        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.com.yahoo.client.share.sharedCookies";

        /**
         * The MIME type of a shared cookies URI sub-directory of a single
         * shared cookie.
         */
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.com.yahoo.client.share.sharedCookies";
    }
}
