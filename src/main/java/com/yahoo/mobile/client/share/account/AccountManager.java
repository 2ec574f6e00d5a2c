package com.yahoo.mobile.client.share.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.activity.AntiBotActivity;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.network.INetworkApi;
import com.yahoo.mobile.client.share.provider.Share;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * The AccountManager is responsible for providing the ability to manage a user's Yahoo! Account.
 * It exposes methods to login and create a user account.
 * <p/>
 * You can access the AccountManager instance by using the getInstance method. Below is a code
 * sample using the method:
 * <p/>
 * AccountManager amInstance = AccountManager.getInstance(context);
 * <p/>
 * IAccount mAccount = amInstance.getAccount(USERNAME);
 * <p/>
 * You can manage a user account by calling the {@link #createOrUpdateAccount(String, String, boolean)}
 * method.
 * <p/>
 * amInstance.createOrUpdateAccount(USERNAME, PASSWORD, false);
 * <p/>
 * Check to see if a user account is logged in by calling {@link IAccount#isLoggedIn()}.
 * <p/>
 * if(mAccount.isLoggedIn())
 * //Do something
 * else
 * //Do something else
 */
public final class AccountManager implements IAccountManager {
	
	public static final String ACTION_TRACK = "com.yahoo.mobile.android.TRACK.accountmanager";
	public static final String EXTRA_TRACKING_APPID = "trackAppId";
	public static final String EXTRA_TRACKING_EVENT = "trackEvent";
	public static final String EXTRA_TRACKING_YID = "trackYid";
	public static final String EXTRA_TRACKING_Y_COOKIE = "trackYCookie";
	public static final String EXTRA_TRACKING_T_COOKIE = "trackTCookie";
	
	/**
	 * Event ids sent as EXTRA_TRACKING_EVENT; only NEW and RENEW broadcasts carry the Y and T
	 * cookies.
	 */
	public static final int TRACKING_NEW_Y_T_COOKIES = 0;
	public static final int TRACKING_RENEW_Y_T_COOKIES = 1;
	public static final int TRACKING_NO_Y_T_COOKIES = 2;
	
	/**
	 * Positions into PROJECTION; changing either side alone makes every getString/getInt read the
	 * wrong column.
	 */
	public static final int COLUMN_INDEX_ID       = 0;
	public static final int COLUMN_INDEX_USERNAME = 1;
	public static final int COLUMN_INDEX_TOKEN    = 2;
	public static final int COLUMN_INDEX_CRUMB    = 3;
	public static final int COLUMN_INDEX_YCOOKIE  = 4;
	public static final int COLUMN_INDEX_TCOOKIE  = 5;
	public static final int COLUMN_INDEX_APPID    = 6;
    /**
     * Error code for Cookie-based Gemini because of invalid captcha response error
     */
    public static final int LOGIN_INVALID_CHALLENGE_ERROR = 1219;
    /**
     * Error code for Cookie-based Gemini response because of too much failed attempt error
     */
    public static final int LOGIN_TOO_MANY_FAILED_ATTEMPTS = 1236;
	public static final int LOGIN_INVALID_CREDENTIALS_ERROR = 1212;
	public static final int LOGIN_ACCT_ANTIBOT_STATE_ERROR = 1213;
	public static final int LOGIN_ACCT_ANTIBOT_STATE_MAX_RETRIES_ERROR = 1214;
	public static final int LOGIN_ACCT_RESTRICTED_LOCKED_STATE_ERROR = 1221;
	public static final int LOGIN_UDB_DOWN_ERROR = 200;
	public static final int LOGIN_TRANSPORT_ERROR = -1;
    public static final int LOGIN_GENERAL_ERROR = 100;
	public static final int LOGIN_INVALID_UID_ERROR = 1235;
	public static final int LOGIN_USER_BELOW_13_YRS_ERROR = 1238;
	public static final int LOGIN_ACCT_LOCKED_STATE_ERROR = 1218;
	// used for falling back on unknown error
    /** @deprecated This is not a useful error code for anyone. If you need to use a generic
     * error code, use {@link #LOGIN_GENERAL_ERROR}
     */
    @Deprecated
    public static final int LOGIN_REQUIRED = 123456;

	private static final String TAG = "AccountManager";
    
    private static final String LOGIN_SERVER = "login.yahoo.com";

    /**
     * Used to add the 2nd version of login URL command to request extra data such as nick name,
     * first name, card ids.
     */
    private static final String LOGIN_API_V2_PARAMETER = "&v=2";
    
	public static final String YTOK = "Y=";
	public static final String TTOK = "T=";
	public static final String CRUMBTOK = "crumb";
    public static final String BTOK = "B=";
    public static final String FTOK = "F=";
    public static final String COOKIE = "Cookie";

	/**
	 * Also ends each cookie in the login Cookie header and in getFormattedYTCookie.
	 */
	public static final Character TOK_SEPARATOR = ';';
	/**
	 * App ids for one account are stored in a single "appid" column joined by this character, e.g.
	 * "a;b;c".
	 */
	private static final char APP_ID_SPLITTER = ';';
	private static final int COOKIE_HEADER_NAME_INDEX = 0;
	private static final int COOKIE_HEADER_VALUE_INDEX = 1;
	private static final String SELECTION = "username=?";
	/**
	 * Column order here must match the COLUMN_INDEX_* constants above, since rows are read by
	 * position.
	 */
	static final String[] PROJECTION = new String[] {
		"_id",
		"username",
		"token",
		"crumb",
		"ycookie",
		"tcookie",
        "appid"
	};

    private static AccountManager sInstance = null;
    /**
     * One Cookie header shared by every Account; each Account that loads or receives B/F cookies
     * replaces it, so the last writer wins.
     */
    private static String[] sLoginHeaders;
	private HashMap<String, IAccount> mAccountInstanceMap;
	private static final Object sLoginSync = new Object();
	private Context mContext;
	private String mSrcId;
	private String mAppId;
	private boolean mEnableLoginV2API = false;
	private INetworkApi mNetworkApi = null;
	
	/** Constructor should be private */
	private AccountManager(Context pContext, INetworkApi pNetApi) {
		if (mAccountInstanceMap == null) {
			mAccountInstanceMap = new HashMap<String, IAccount>();
		}
		mNetworkApi = pNetApi;
		mContext = pContext;
		mAppId = ApplicationBase.getStringConfig("APP_ID");
		mSrcId = ApplicationBase.getStringConfig("PARTNER_NAME");
		// The singleton is published from the constructor as well as from getInstance.
		sInstance = this;
	}
	
	/**
	 * This method provides an instance of the Account Manager.
	 * 
	 * @return AccountManager instance
	 */
	public static synchronized AccountManager getInstance(Context pContext) {
		// Only the first non-null Context is kept; later calls return the existing instance and
		// ignore their argument.
		if (pContext == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}
		
		if (sInstance == null) {
			sInstance = new AccountManager(pContext, new DefaultNetworkApi());
		}
		
		return sInstance;
	}

	@Override
	public synchronized String getFirstAccountUserName() {
		if (Log.sLogLevel <= Log.DEBUG) {
			Log.d(TAG, "FirstAccountUserName");
		}
		String name = null;
		Cursor lCursor = null;
		
		// APPID has the highest letter
		String order = "appid DESC";

		// Rows come sorted by appid descending. Rows whose appid mentions "contacts" but not this
		// app's id are skipped; the first other row supplies the name.
		try {
			lCursor = mContext.getContentResolver().query(Share.getUri(0, false, null), PROJECTION, null, null, order);

			if (lCursor != null && lCursor.getCount() > 0 && lCursor.moveToFirst()) {
				String rawName = lCursor.getString(AccountManager.COLUMN_INDEX_USERNAME);
				
				// if the last pumpkin account is the address book default
				// get the next account in the list
				while (!lCursor.isAfterLast()) {
					name = lCursor.getString(AccountManager.COLUMN_INDEX_USERNAME);
					String appId = lCursor.getString(AccountManager.COLUMN_INDEX_APPID);
					if (Util.isEmpty(appId) || !appId.contains("contacts") || appId.contains(mAppId)) {
						break;
					}
					else {
						name = null;
						lCursor.moveToNext();
					}
				}
				
				// If every row was skipped, fall back to the first row's username so a non-empty
				// table never yields null.
				if (Util.isEmpty(name) && !Util.isEmpty(rawName)) {
					name = rawName;
				}
				
			}
		} finally {
			if (lCursor != null) {
				lCursor.close();
			}
		}
		
		// Null when the provider returns no cursor or no rows.
		return name;
	}

	/**
	 * Gets an Account instance based on the username and application identifier.
	 * 
	 * @param pUsername The username to associate with the Account
	 * @return an Account instance
	 */
	public synchronized IAccount getAccount(String pUsername)
		throws IllegalArgumentException {
		
		return getAccount(pUsername, mAppId);
	}

	public synchronized IAccount getAccount(String pUsername, String pAppId)
		throws IllegalArgumentException {
		
		// The app id is only validated here; the cache below is keyed by username alone, so two
		// app ids share one Account object.
		if (Util.isEmpty(pUsername) || Util.isEmpty(pAppId)) {
			throw new IllegalArgumentException("Username or APP ID cannot be null or empty");
		}
		
		IAccount aInstance;

		if (mAccountInstanceMap.get(pUsername) != null) {
            aInstance = (Account) mAccountInstanceMap.get(pUsername);
            // A cached account that is not logged in announces the no-cookie state each time it is
            // fetched.
            if (!aInstance.isLoggedIn())
                sendYI13NBroadcast(TRACKING_NO_Y_T_COOKIES, pUsername, aInstance);
			return aInstance;
		}

		// Constructing an Account reads its database row, which can throw IllegalArgumentException
		// from initialize.
		aInstance = new Account(pUsername);		
		mAccountInstanceMap.put(pUsername, aInstance);

		return aInstance;
	}
	/**
	 * Gets an Account instance based on the username and application identifier.
	 *       
	 * @param pUsername The username to associate with the Account
	 * @return an Account instance
	 */
	@Override
	public IAccount getAccountSynchronized(String pUsername)
		throws IllegalArgumentException {
		
		return getAccount(pUsername, mAppId);
	}
	
	@Override
	public synchronized IAccount getAccountSynchronized(String pUsername, String pAppId)
		throws IllegalArgumentException {
		
		if (Util.isEmpty(pUsername) || Util.isEmpty(pAppId)) {
			throw new IllegalArgumentException("Username or APP ID cannot be null or empty");
		}
		
		IAccount aInstance;

		if (mAccountInstanceMap.get(pUsername) != null) {
            aInstance = (Account) mAccountInstanceMap.get(pUsername);
            if (!aInstance.isLoggedIn())
                sendYI13NBroadcast(TRACKING_NO_Y_T_COOKIES, pUsername, aInstance);
		}
		else { 
			aInstance = new Account(pUsername);		
			mAccountInstanceMap.put(pUsername, aInstance);
		}
		
		// The map lookup and insert above run under this class's monitor; the Account lock is taken
		// only for the return.
		synchronized (aInstance) {	
		   return aInstance;
		}		
	}
	/**
	 * Signs out a user based on the username.
	 * 
	 * @param pUsername The username of the Account
	 */
	@Override
	public void signOut(String pUsername)
		throws IllegalArgumentException {
		
		signOut(pUsername, mAppId);
	}

	@Override
	public void signOut(String pUsername, String pAppId)
		throws IllegalArgumentException {
		
		IAccount aInstance = getAccount(pUsername, pAppId);

		if (aInstance != null) {
			if (Log.sLogLevel <= Log.DEBUG) {
				Log.d(TAG, "signOut");
			}
			// Returns how many app ids still use the account; zero means no app references it any
			// more.
			int appIDCount = aInstance.resetAccount(true, pAppId);

			// The cached object is dropped only when no app id remains, so other apps keep sharing
			// it otherwise.
			if (appIDCount == 0) {
				// Remove from the cache
				mAccountInstanceMap.remove(pUsername);
			}

            sendYI13NBroadcast(TRACKING_NO_Y_T_COOKIES, pUsername, aInstance);
		}
	}
	
	/**
	 * Deletes an Account based on the username.
	 * 
	 * @param pUsername The username associated with the Account
	 */
	@Override
	public void deleteAccountCredentials(String pUsername)
		throws IllegalArgumentException {
		
		deleteAccountCredentials(pUsername, mAppId);
	}

	@Override
	public void deleteAccountCredentials(String pUsername, String pAppId)
		throws IllegalArgumentException {
		
		IAccount aInstance = getAccount(pUsername, pAppId);

		if (aInstance != null) {
			// The database row is deleted only when this was the last app id; otherwise only this
			// app's id is removed.
			int appIDCount = aInstance.resetAccount(true, pAppId);
			
			if (appIDCount == 0) {
				// Remove from DB
				if (Log.sLogLevel <= Log.DEBUG) {
					Log.d(TAG, "DeleteAccount as no one is using it...");
				}
				
				aInstance.deleteAccount();
				// Remove from the cache
				mAccountInstanceMap.remove(pUsername);
			}
		}
	}

	/**
	 * Creates a Yahoo! Account based on the username and password.
	 * 
	 * @param pUsername The username to associate with the Account
	 * @param pPassword The password to associate with the Account
	 * @param pRenew Boolean flag to signify whether to renew the existing credentials
	 * @return an Account instance
	 */
	@Override
	public IAccount createOrUpdateAccount(String pUsername, String pPassword, boolean pRenew)
		throws HttpConnException {
		
		return createOrUpdateAccount(pUsername, pPassword, pRenew, mAppId);
	}

	@Override
	public IAccount createOrUpdateAccount(String pUsername, String pPassword, boolean pRenew, String pAppId)
		throws HttpConnException {
		
		if (pRenew && Log.sLogLevel <= Log.ERROR) {
			Log.e(TAG, "Renew Credentials");
		}

		// The account is looked up under this app's default id, not pAppId; pAppId is only used in
		// the log below.
		IAccount aInstance = getAccount(pUsername);

		// Login and cache update for one user are serialised on the Account object itself.
		synchronized (aInstance) {
			// Without a stored token a password is required; LOGIN_REQUIRED is used as both the
			// code and the body.
			if (Util.isEmpty(aInstance.getToken()) && Util.isEmpty(pPassword)) {
				throw new HttpConnException(LOGIN_REQUIRED, mContext.getResources().getString(R.string.login_invalid_credentials_error), LOGIN_REQUIRED);
			}
			else if (!Util.isEmpty(pPassword) || pRenew) {
				aInstance.login(pPassword);

				if (Log.sLogLevel <= Log.DEBUG) {
					Log.d(TAG, "Login Complete: " + pAppId);
				}
			} 

			mAccountInstanceMap.put(pUsername, aInstance);
		}



        // The broadcast runs after the lock is released; it is dropped silently if the Y or T
        // cookie is empty.
        if (pRenew) {
            sendYI13NBroadcast(TRACKING_RENEW_Y_T_COOKIES, pUsername, aInstance);
		}
        else {
            sendYI13NBroadcast(TRACKING_NEW_Y_T_COOKIES, pUsername, aInstance);
        }

		if (Log.sLogLevel <= Log.DEBUG) {
			Log.d(TAG, "Return from createorupdateaccount");
		}

		return aInstance;
	}
	
	/**
	 * Creates an IAccount based on the result of a CAPTCHA login operation.
	 *
	 * @param antiBotResult The IAccount information received from a captcha login.
     */
	@Override
	public IAccount createOrUpdateAccount(AntiBotActivity.AntiBotResult antiBotResult) throws IllegalArgumentException {

		// Verify the account login result.
		if (antiBotResult == null || Util.isEmpty(antiBotResult.mUserName)) {
			throw new IllegalArgumentException("username can not be empty");
		}

		String username = antiBotResult.mUserName;

		// Retrieve the account.  If different appId's are using this account, it will not be re-instantiated.
		IAccount aInstance = getAccount(username);

		// Update the account with the captcha login result
		if (aInstance != null) {
			aInstance.updateAccountWithCaptchaLoginResult(antiBotResult);
            sendYI13NBroadcast(TRACKING_NEW_Y_T_COOKIES, username, aInstance);
		}
		return aInstance;

	}
	
	/**
	 * Enable to use 2nd version of Login URL, which includes additional fields in the response
	 * such as nick name, first & last name, card ids.
	 * 
	 * @param pEnable true if the version 2 login API needs to be used
	 */
	/**
	 * @return the view an app puts in the middle of the native sign-in screen; no app of this
	 *         build gives one
	 */
	public static AccountViewProvider getAccountView() {
		return null;
	}

	public void setEnableLoginV2API(boolean pEnable) {
	    // Affects both the token request and the token login URLs built later.
	    mEnableLoginV2API = pEnable;
	}
	
	/**
	 * Adds or removes the application identifiers for a particular user.
	 * 
	 * @param pUsername The username to associate with the application identifiers
	 * @param pAppIDList The list of application identifiers
	 * @param pAppend true to add the identifiers, false to remove them
	 * @return integer specifying the number of records updated
	 */
	@Override
	public synchronized int updateAPPIDsForAccount(String pUsername, List<String> pAppIDList, boolean pAppend)
		throws IllegalArgumentException {
		
		return updateAPPIDsForAccount(pUsername, pAppIDList, pAppend, mAppId);
	}

	@Override
	public synchronized int updateAPPIDsForAccount(String pUsername, List<String> pAppIDList, boolean pAppend, String pAppId)
		throws IllegalArgumentException {
		
		// Both overloads validate here; a null pAppIDList reaches the Account methods unchecked.
		if (Util.isEmpty(pUsername) || Util.isEmpty(pAppId)) {
			throw new IllegalArgumentException("Username or APP ID cannot be null or empty");
		}
		int updateCount = 0;
		IAccount aInstance = getAccount(pUsername);
		if (aInstance != null) {
			if (pAppend) {
				updateCount = aInstance.insertAppIDForAccount(pAppIDList, pAppId);
			}
			else {
				updateCount = aInstance.removeAppIDForAccount(pAppIDList, pAppId);
			}
		}
		
		return updateCount;
	}

    public final class Account implements IAccount {
        private int mAccountID = -1;				// database id
        private String mUsername;					// username/uid
        private String mToken;
        private String mCrumb;
        private String mYCookie;					// Y cookie (authentication)
        private String mTCookie;					// T cookie (authentication)
        private String mBCookie;                    // b cookie
        private String mFCookie;                    // f cookie
        private boolean mIsAppIDInDatabase;     	// if app id is in the database
        private boolean mIsInitialized;				// account exist in database
        private boolean mIsLoggedIn;				// logged into server

        /**
         * Constructor for the Account object
         *
         * @param pUsername Username/uid associated with the Account
         */
        Account(String pUsername) {
            mUsername = pUsername;
            initialize();
        }

        /**
         * Removes the instance of the accuont and removes it from the app
         *
         * @return The number of app identifiers remaining
         */
        @Override
        public int resetAccount(boolean pRemoveFromAppID, String pAppId) {
            // If pAppId is not listed, nothing is logged out and the current count is returned
            // unchanged.
            int appIDCount = 0;
            List<String> aIDList = getAppIDsForAccount();

            if (aIDList != null) {
                appIDCount = aIDList.size();
            }

            if ((aIDList != null) && (aIDList.size() != 0)
            && aIDList.contains(pAppId)) {
                // Cookies are cleared before the app id is removed, so a failed removal still
                // leaves the user logged out.
                logout();

                if (pRemoveFromAppID) {
                    if (Log.sLogLevel <= Log.DEBUG) Log.d(TAG, "remove appid");
                    // If it needs to remove the application's identifier from the database
                    removeAppIDForAccount(Arrays.asList(pAppId), pAppId);

                    // The count is re-read from the database so it reflects what the provider
                    // actually stored.
                    aIDList = getAppIDsForAccount();

                    if (aIDList == null) {
                        appIDCount = 0;
                    } else {
                        appIDCount = aIDList.size();
                    }
                }
            }

            return appIDCount;
        }
        /**
         * This method inserts a list of application identifiers to be associated with an Account
         *
         * @param pAppIDList A list of application identifiers
         * @return Integer that identifies the number of records updated by the method
         */
        @Override
        public int insertAppIDForAccount(List<String> pAppIDList, String pAppId) {
            Cursor c = selectAccount();
            try {
                // Works only when exactly one row matches the username; zero or duplicate rows
                // give -1.
                if ((c.getCount() ==1) && (c.moveToFirst())) {
                    String aID = c.getString(AccountManager.COLUMN_INDEX_APPID);
                    List<String> aIDList = Arrays.asList(StringHelper.split(aID, APP_ID_SPLITTER));
                    ContentValues values = new ContentValues();
                    // The list is re-split after each append, so an id repeated in pAppIDList is
                    // added only once. Example: stored "a", input [b, b] gives "a;b".
                    for (String appID : pAppIDList) {
                        if (!aIDList.contains(appID)) {
                            if (Util.isEmpty(aID)) {
                                aID = appID;
                            } else {
                                aID += AccountManager.APP_ID_SPLITTER + appID;
                            }

                            aIDList = Arrays.asList(StringHelper.split(aID, AccountManager.APP_ID_SPLITTER));
                            if (Log.sLogLevel <= Log.DEBUG) {
                                Log.d(TAG, "Update App ID:" + aID);
                            }
                            // If every id was already present, values stays empty and the update
                            // writes nothing new.
                            values.put("appid", aID);
                        }
                    }

                    // Refreshes the cached row id from the database before building the update
                    // URI.
                    mAccountID = c.getInt(AccountManager.COLUMN_INDEX_ID);
                    Uri updateUri = Share.getUri(3, false, String.valueOf(mAccountID));
                    int updateCount = mContext.getContentResolver().update(updateUri, values, null ,null);

                    if (Log.sLogLevel <= Log.DEBUG) {
                        Log.d(TAG, "Updated row count:" + String.valueOf(updateCount));
                    }

                    return updateCount;
                }
                else {
                    return -1;
                }
            }
            catch (Exception e) {
                return -1;
            }
            finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }

        /**
         * This method allows you to remove application identifiers that are associated with an Account.
         *
         * @param pAppIDList A list of application identifiers to remove
         * @return Integer that identifies the number of records to be removed
         */
        @Override
        public int removeAppIDForAccount(List<String> pAppIDList, String pAppId) {
            int updateCount = -1;

            try{
                // A null list (no row or empty appid) throws inside the try and the method returns
                // -1.
                List<String> appid = getAppIDsForAccount();
                StringBuilder sbAppIDs = new StringBuilder();
                sbAppIDs.append("");
                // Survivors are joined with the splitter, e.g. stored [a, b, c] removing [b] gives
                // "a;c".
                for (String id : appid) {
                    if (!pAppIDList.contains(id)) {
                        sbAppIDs.append(id).append(AccountManager.APP_ID_SPLITTER);
                    }
                }
                // Strips the trailing splitter; when nothing survives the stored value becomes the
                // empty string.
                if (sbAppIDs.length() > 1) {
                    sbAppIDs.delete(sbAppIDs.length() - 1, sbAppIDs.length());
                }
                List<String> ids = Arrays.asList(StringHelper.split(sbAppIDs.toString(), AccountManager.APP_ID_SPLITTER));

                // Keeps isLoggedIn in step with whether this app's own id survived the removal.
                setIsAppIDInDatabase(ids);

                ContentValues values = new ContentValues();
                values.put("appid", sbAppIDs.toString());

                // Uses the cached mAccountID, which stays -1 until a row has been read or written.
                Uri updateUri = Share.getUri(3, false, String.valueOf(mAccountID));
                updateCount = mContext.getContentResolver().update(updateUri, values, null , null);

            }
            catch (Exception e) {}
            return updateCount;
        }

        /**
         * This method allows you to retrieve a list of application identifiers associated with an Account.
         *
         * @return List<String> of all application identifers associated with account
         */
        @Override
        public List<String> getAppIDsForAccount() {
            // Null, not an empty list, when there is no single matching row or the column is
            // empty; callers check for null.
            List<String> aIDList = null;
            Cursor c = selectAccount();

            if (c != null) {
                try {
                    if ((c.getCount() ==1) && (c.moveToFirst())) {
                        String aID = c.getString(AccountManager.COLUMN_INDEX_APPID);

                        if (Log.sLogLevel <= Log.DEBUG) Log.d(TAG, "getAppIDsForAccount:  " + aID);

                        if (!Util.isEmpty(aID)) {
                            aIDList = Arrays.asList(StringHelper.split(aID, APP_ID_SPLITTER));
                        }
                    }
                }
                finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            }

            return aIDList;
        }

        /**
         * This method allows you to delete an Account from the app.
         *
         * @return int of rows deleted from database
         */
        @Override
        public int deleteAccount() {
            // Deletes every row with this username, regardless of app id.
            return mContext.getContentResolver().delete(Share.getUri(0, false, null), AccountManager.SELECTION,new String[] {mUsername});
        }

        /**
         * This method will attempt to retrieve an Account from the app.
         *
         * @return a cursor over the rows matching this Account's username
         */
        Cursor selectAccount() {
            // Callers own the returned cursor and must close it; it may be null.
            return mContext.getContentResolver().query(Share.getUri(0, false, null), AccountManager.PROJECTION, AccountManager.SELECTION,new String[] {mUsername}, null);
        }

        /**
         * Loads shared cookies (B and F cookies) from the common content provider
         */
        private void loadSharedCookiesFromDB() {
            final String[] projection = new String[] {
                    "name",
                    "value"
            };
            // B and F cookies live in a table shared across accounts, keyed by name.
            final String selection = "name=? or name=?";
            final String[] selectionArg = new String[] {
                    "bcookie",
                    "fcookie"
            };

            Cursor c = null;
            try {
                c = mContext.getContentResolver().query(
                        Share.getUri(4, false, null),
                        projection,
                        selection,
                        selectionArg,
                        null);
                // Missing rows leave mBCookie and mFCookie as they were.
                if (!Util.isEmpty(c)) {
                    final int nameIndex = c.getColumnIndex("name");
                    final int valueIndex = c.getColumnIndex("value");
                    while (c.moveToNext()) {
                        final String name = c.getString(nameIndex);
                        final String value = c.getString(valueIndex);
                        if ("bcookie".equals(name)) {
                            this.mBCookie = value;
                        } else if ("fcookie".equals(name)) {
                            this.mFCookie = value;
                        }
                    }
                }
            } catch (Exception e) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "error on initializing shared cookies", e);
                }
            } finally {
                if (Util.isValid(c)) {
                    c.close();
                }
            }

            if (Log.sLogLevel <= Log.VERBOSE) {
                Log.v(TAG, "init shared cookies: " + this.mBCookie + ", " + this.mFCookie);
            }
        }

        /**
         * Store local cookie settings to the common shared cookies table
         */
        private void storeSharedCookies() {

            if (!Util.isEmpty(this.mBCookie)) {
                storeSharedCookie("bcookie", this.mBCookie);
            }

            if (!Util.isEmpty(this.mFCookie)) {
                storeSharedCookie("fcookie", this.mFCookie);
            }
        }

        /**
         * Store one cookie setting to the common shared cookies table
         */
        private void storeSharedCookie(String name, String value) {
            if (Log.sLogLevel <= Log.VERBOSE) {
                Log.v(TAG, "storing shared cookie, " + name + ": " + value);
            }

            // Empty values are never written, so a stored cookie is not overwritten with nothing.
            if (Util.isEmpty(name) || Util.isEmpty(value)) {
                if (Log.sLogLevel <= Log.WARN) {
                    Log.w(TAG, "cookie name or value is empty, " + name + ": " + value);
                }
                return;
            }

            final ContentResolver resolver = mContext.getContentResolver();
            final Uri uri = Share.getUri(4, false, null);
            Cursor c = null;
            try {
                final String[] projection = new String[] {
                        "_id"
                };
                final String selection = "name=?";
                final String[] selectionArg = new String[] {
                        name
                };
                c = resolver.query(uri, projection, selection, selectionArg, null);

                final ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("value", value);
                // Update when a row with this name already exists, otherwise insert one.
                if (!Util.isEmpty(c)) {
                    resolver.update(uri, values, selection, selectionArg);
                } else {
                    resolver.insert(uri, values);
                }
            } catch (Exception e) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "error on storing shared cookie", e);
                }
            } finally {
                if (Util.isValid(c)) {
                    c.close();
                }
            }
        }

        /**
         * Sets the shared cookies from the common content provider into the
         * login "Cookie" request header.
         */
        private void setSharedCookiesToLoginRequestHeader() {
            // With neither cookie set, any header from a previous account is left in place.
            if (!Util.isEmpty(this.mBCookie) || !Util.isEmpty(this.mFCookie)) {

                if (Log.sLogLevel <= Log.VERBOSE) {
                    Log.v(TAG, "setting shared cookies to sLoginHeader");
                }
                // Example: B "B=x" and F "F=y" produce the header value "B=x;F=y;".
                final StringBuilder cookies = new StringBuilder();
                if (!Util.isEmpty(this.mBCookie)) {
                    cookies.append(this.mBCookie).append(TOK_SEPARATOR);
                }
                if (!Util.isEmpty(this.mFCookie)) {
                    cookies.append(this.mFCookie).append(TOK_SEPARATOR);
                }
                AccountManager.sLoginHeaders = new String[] {
                        COOKIE,
                        cookies.toString()
                };
            }
        }

        /**
         * This method will attempt to initialize an Account instance from the app.
         *
         * @throws IllegalArgumentException
         */
        private void initialize() {

            // Guards against repeated loading once a row has been read.
            if (mIsInitialized)
                return;

            Cursor lCursor = null;
            try {
                lCursor = selectAccount();
                // Fields are filled only for exactly one matching row; otherwise the Account stays
                // uninitialised with id -1.
                if ((lCursor != null) && (lCursor.getCount() == 1) && (lCursor.moveToFirst())) {
                    mIsInitialized = true;
                    mAccountID = lCursor.getInt(AccountManager.COLUMN_INDEX_ID);
                    mUsername = lCursor.getString(AccountManager.COLUMN_INDEX_USERNAME);
                    mToken = lCursor.getString(AccountManager.COLUMN_INDEX_TOKEN);
                    mCrumb = lCursor.getString(AccountManager.COLUMN_INDEX_CRUMB);
                    mYCookie = lCursor.getString(AccountManager.COLUMN_INDEX_YCOOKIE);
                    mTCookie = lCursor.getString(AccountManager.COLUMN_INDEX_TCOOKIE);
                    // Logged-in here means both cookies are non-null; isLoggedIn also requires
                    // this app's id in the row.
                    mIsLoggedIn = ((mYCookie != null) && (mTCookie != null));

                    List<String> appIds = Arrays.asList(StringHelper.split(lCursor.getString(AccountManager.COLUMN_INDEX_APPID), APP_ID_SPLITTER));
                    setIsAppIDInDatabase(appIds);
                }
            } catch (Exception ex) {
                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, ex.getMessage());
                }
                // Any read failure surfaces to getAccount callers as an invalid-credentials
                // IllegalArgumentException.
                throw new IllegalArgumentException(getLoginErrorMessage(LOGIN_INVALID_CREDENTIALS_ERROR));
            } finally {
                if ((lCursor != null) && !lCursor.isClosed()) {
                    lCursor.close();
                }
            }

            // Shared cookies are loaded even when no account row exists.
            loadSharedCookiesFromDB();
            setSharedCookiesToLoginRequestHeader();
        }

        /**
         * Login method for a user based on a username/password
         *
         * @param pPassword The password to associate with the Account
         * @return Boolean flag signifying whether the login was successful
         * @throws HttpConnException
         */
        @Override
        public boolean login(String pPassword)
            throws HttpConnException {

            // Nothing below changes lStatus or lIsRetry, so the loop runs once and the result is
            // isLoggedIn().
            int lStatus = -1;
            try {
                String lToken = null;
                HashMap<String, String> lLoginData = null;
                boolean lIsRetry;

                do
                {
                    lStatus = -1;		// -1 = not needed, 0 = success, > 0 for error code
                    lIsRetry = false;

                    // A password triggers a fresh token request; otherwise the stored token is
                    // reused.
                    if (!Util.isEmpty(pPassword)) {
                        lToken = loginSSL(mUsername, pPassword);
                    } else {
                        lToken = getToken();
                    }

                    // An account without a row becomes initialised only once a token has been
                    // obtained.
                    if (!mIsInitialized && !Util.isEmpty(lToken)) {
                        mIsInitialized = true;
                    }

                    // Without a token on an uninitialised account, cookies are not fetched and
                    // nothing is stored.
                    if (mIsInitialized) {
                        // Retrieve cookies
                        lLoginData = loginWithToken(lToken);
                        mToken = lToken;
                        mCrumb = lLoginData.get(CRUMBTOK);
                        mYCookie = lLoginData.get("ycookie");
                        mTCookie = lLoginData.get("tcookie");
                        mBCookie = lLoginData.get("bcookie");
                        mFCookie = lLoginData.get("fcookie");

                        // update cookies to the request header
                        setSharedCookiesToLoginRequestHeader();

                        // Store settings
                        storeSettings();
                    }

                    mIsLoggedIn = ((mYCookie != null) && (mTCookie != null));

                } while(lIsRetry);

            } catch (HttpConnException ce) {
                try {
                    logout();
                } catch (Exception e) {
                    if (Log.sLogLevel <= Log.ERROR) {
                        Log.e(TAG, getLoginErrorMessage(LOGIN_INVALID_UID_ERROR));
                    }
                }
                throw ce;
            }
            return (isLoggedIn() && (lStatus == -1)) || (lStatus == 0);
        }

        /**
         * Update Account with CAPTCHA login result.
         *
		 * @param antiBotResult AntiBotResult object.
         * @throws IllegalArgumentException
         */
		@Override
		public void updateAccountWithCaptchaLoginResult(AntiBotActivity.AntiBotResult antiBotResult)
				throws IllegalArgumentException {
			if (antiBotResult == null) {
				throw new IllegalArgumentException("captcha login result could not be null.");
			}
			// The captcha result replaces username and all four cookies; token and crumb are left
			// unchanged.
			mUsername = antiBotResult.mUserName;
			mYCookie = antiBotResult.mYCookie;
			mTCookie = antiBotResult.mTCookie;
			mBCookie = antiBotResult.mBCookie;
			mFCookie = antiBotResult.mFCookie;

			// set the isLoggedIn, whether the login cookies are set
			mIsLoggedIn = ((mYCookie != null) && (mTCookie != null));

			// set the initialization flag
			mIsInitialized = true;

			// update cookies to the request header
			setSharedCookiesToLoginRequestHeader();

			// Store to database
			storeSettings();
		}

        /**
         * This method logsout the current Account
         */
        private void logout() {
            // One static lock serialises cookie resets across all accounts.
            synchronized (sLoginSync) {
                resetCookies();
            }
        }

        /**
         * This method will try to authenticate a user using a secure sockets layer connection.
         * It will return a token that can be used to provide the user an authenticated session.
         *
         * @param pToken The token to authenticate with
         * @return Key/value pair containing the session information
         * @throws HttpConnException
         */
        @Override
        public HashMap<String, String> loginWithToken(String pToken)
            throws HttpConnException {
            HashMap<String, String> lResult = new HashMap<String, String>();
            int lRespCode = -1;
            // Starts as the transport-error message, used when IO or security failures occur.
            String errorMessage = getLoginErrorMessage(lRespCode);

            StringBuffer lUrl = new StringBuffer(128);
            lUrl.append("https");
            lUrl.append("://").append(LOGIN_SERVER);
            lUrl.append("/config/pwtoken_login?src=");
            // Unlike the username and password in loginSSL, the source id and token are appended
            // without URL encoding.
            lUrl.append(mSrcId);
            lUrl.append("&token=");
            lUrl.append(pToken);

            if (mEnableLoginV2API) {
                lUrl.append(LOGIN_API_V2_PARAMETER);
            }
            
            try {
                HttpConnector lHttpConnector = new HttpConnector(mContext, mNetworkApi);
                ArrayList<String> cookieList = lHttpConnector.doHttpGetRequestForCookies(lUrl.toString(), sLoginHeaders);

                if (!cookieList.isEmpty()) {
                    String lNameValuePairM;
                    for (String cookie : cookieList) {
                        lNameValuePairM = cookie;
                        // Each entry is stored whole, prefix included, so mYCookie looks like
                        // "Y=...". Entries matching no prefix are dropped.
                        if(lNameValuePairM.startsWith(YTOK))
                            lResult.put("ycookie", lNameValuePairM);
                        else if(lNameValuePairM.startsWith(TTOK))
                            lResult.put("tcookie", lNameValuePairM);
                        else if(lNameValuePairM.startsWith(CRUMBTOK))
                            lResult.put(CRUMBTOK, lNameValuePairM);
                        else if (lNameValuePairM.startsWith(BTOK))
                            lResult.put("bcookie", lNameValuePairM);
                        else if (lNameValuePairM.startsWith(FTOK))
                            lResult.put("fcookie", lNameValuePairM);
                    }
                }
            }
            catch (HttpConnException hce) {
                lRespCode = hce.getRespCode();
                errorMessage = getLoginErrorMessage(lRespCode);

                // Codes without a known message are rethrown unchanged.
                if (errorMessage == null || errorMessage.length() <= 0) {
                    throw hce;
                }

                // A positive server code clears the token so the next login needs a password.
                if (lRespCode > 0) {
                    // need to re-login
                    mToken = null;
                }

                throw new HttpConnException(lRespCode, errorMessage, hce.getRespBody());
            }
            catch (IOException ioe) {
                throw new HttpConnException(lRespCode, errorMessage, null);
            }
            catch (SecurityException se) {
                throw new HttpConnException(lRespCode, errorMessage, null);
            }
            
            return lResult;
        }

        /**
         * This method will try to authenticate a user using a secure sockets layer connection
         *
         * @param pUsername The username associated with the Account
         * @param pPassword The password associated with the Account
         * @return The token of the authenticated user
         * @throws HttpConnException
         */
        private String loginSSL(String pUsername, String pPassword)
            throws HttpConnException {
            int lRespCode = -1;
            String errorMessage = getLoginErrorMessage(lRespCode);

            String lToken;
            try {
                String lSrcId = mSrcId;
                StringBuilder lUrl = new StringBuilder(128);
                lUrl.append("https").append("://");
                lUrl.append(LOGIN_SERVER);
                lUrl.append("/config/pwtoken_get?login=");
                // Username and password are URL-encoded; the source id is appended as is.
                StringHelper.appendURLEncode(lUrl, pUsername, false);
                lUrl.append("&passwd=");
                StringHelper.appendURLEncode(lUrl, pPassword, false);
                lUrl.append("&src=").append(lSrcId);
                
                if (mEnableLoginV2API) {
                    lUrl.append(LOGIN_API_V2_PARAMETER);
                }
                
                lToken = getToken(lUrl.toString(), lSrcId, false);
            }
            catch (SecurityException se) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, se.getMessage());
                }
                throw new HttpConnException(lRespCode, errorMessage, null);
            }

            // An empty token is normalised to null.
            if (lToken == null || lToken.length() <= 0) {
                lToken = (String) null;
            }

            return lToken;
        }

        /**
         * This method retrieves the authentication token to a particular user.
         *
         * @return The token associated with an authenticated user
         * @throws HttpConnException
         */
        private String getToken(String pUrl, String pPartner, boolean pIsLogUrl)
            throws HttpConnException {
            BufferedReader lBufReader = null;
            InputStream lInputStream = null;
            String lToken;
            int lRespCode = -1;
            String errorMessage = getLoginErrorMessage(lRespCode);

            try {
                HttpConnector hconn = new HttpConnector(mContext, mNetworkApi);
                lInputStream = hconn.doHttpGetRequest(pUrl, sLoginHeaders);
                lBufReader = new BufferedReader(new InputStreamReader(lInputStream, Charset.defaultCharset()));
                // The first response line is a numeric status; a non-numeric line leaves -1 and is
                // treated as an error.
                String lCurrentLine = lBufReader.readLine();

                try {
                    lRespCode = Integer.parseInt(lCurrentLine);
                } catch (NumberFormatException fex) {}

                if (lRespCode == 0) {
                    // Strips "partner=" from the second line, e.g. partner "abc" and line
                    // "abc=XYZ" give "XYZ". The line is assumed to be longer than the partner
                    // name.
                    final String lLine = lBufReader.readLine();	// Token having following form - [partner]=[token]
                    if (!Util.isEmpty(lLine)) {
                        lToken = lLine.substring(pPartner.length() + 1);
                    }
                    else {
                        lToken = (String) null;
                    }
                }
                else {

                    // With -1 the transport-error message set above is kept.
                    if (lRespCode != -1) {
                        errorMessage = getLoginErrorMessage(lRespCode);
                    }

                    // The whole response, status line included, becomes the exception body.
                    StringBuilder lErrorResonse = new StringBuilder();

                    while (lCurrentLine != null)
                    {
                        lErrorResonse.append(lCurrentLine);
                        lCurrentLine = lBufReader.readLine();
                    }

                    throw new HttpConnException(lRespCode, errorMessage, lErrorResonse.toString());
                }

            } catch (HttpConnException ce) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, ce.getMessage());
                }

                throw ce;
            } catch (IOException ioex) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, ioex.getMessage());
                }

                throw new HttpConnException(lRespCode, ioex.getMessage(), null);
            } finally {
                if (lInputStream != null) {
                    try {
                        lInputStream.close();
                    } catch (Exception lExIS) {
                        if (Log.sLogLevel <= Log.ERROR) {
                            Log.e(TAG, "Error closing input stream", lExIS);
                        }
                    }
                }
                if (lBufReader != null) {
                    try {
                        lBufReader.close();
                    } catch (IOException lExBR) {
                        if (Log.sLogLevel <= Log.ERROR) {
                            Log.e(TAG, "Error closing reader", lExBR);
                        }
                    }
                }

                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, "SetToken null");
                }

                // Runs on every path, success included: the stored token is cleared and
                // resetCookies may clear Y/T and persist that. login then sets mToken and cookies
                // again from the token login.
                mToken = null;
                resetCookies();
            }

            return lToken;
        }

        /**
         * This method provides a message about the state of the error during the login process
         *
         * @param pCode Integer specifying the error code
         * @return String describing the login error
         */
        private String getLoginErrorMessage(int pCode) {
            // Returns null for unlisted codes; callers treat null as "no known message".
            String message = null;

            switch (pCode) {
                case LOGIN_INVALID_CREDENTIALS_ERROR:
                    message = mContext.getString(R.string.login_invalid_credentials_error);
                    break;
                case LOGIN_ACCT_LOCKED_STATE_ERROR:
                    message = mContext.getString(R.string.login_acct_locked_state_error);
                    break;
                case LOGIN_UDB_DOWN_ERROR:
                    message = mContext.getString(R.string.login_udb_down_error);
                    break;
                case LOGIN_TRANSPORT_ERROR:
                    message = mContext.getString(R.string.login_transport_error);
                    break;
                case LOGIN_GENERAL_ERROR:
                    message = mContext.getString(R.string.login_general_error);
                    break;
                case LOGIN_ACCT_ANTIBOT_STATE_ERROR:
                    message = mContext.getString(R.string.login_acct_antibot_state_error);
                    break;
                case LOGIN_INVALID_UID_ERROR:
                    message = mContext.getString(R.string.login_invalid_uid_error);
                    break;
                case LOGIN_USER_BELOW_13_YRS_ERROR:
                    message = mContext.getString(R.string.login_user_below_13_yrs_error);
                    break;
                case LOGIN_INVALID_CHALLENGE_ERROR:
                    message = mContext.getString(R.string.login_invalid_challenge_error);
                    break;
                // 1214 and 1221 share one message.
                case LOGIN_ACCT_ANTIBOT_STATE_MAX_RETRIES_ERROR:
                case LOGIN_ACCT_RESTRICTED_LOCKED_STATE_ERROR:
                    message = mContext.getString(R.string.login_acct_antibot_state_max_retries_error);
                    break;
                case LOGIN_TOO_MANY_FAILED_ATTEMPTS:
                    message = mContext.getString(R.string.login_too_many_failed_attempts);
                    break;
                default:
                    message = null;
                    break;
            }

            return message;
        }

        /**
         * This method checks whether this application's identifier is in the provided appIDs
         *
         * @param pAppIDs the list of appIds
         */
        private void setIsAppIDInDatabase(List<String> pAppIDs) {
            // mAppId is this manager's configured id, not the pAppId passed to other methods.
            if (pAppIDs != null && pAppIDs.contains(mAppId)) {
                mIsAppIDInDatabase = true;
            }
            else {
                mIsAppIDInDatabase = false;
            }
        }

        private void resetCookies() {
            // Only an initialised account is reset, and only when the token is empty or both Y and
            // T are empty; otherwise the cookies are kept.
            if (mIsInitialized && (Util.isEmpty(mToken) || (Util.isEmpty(mTCookie) && Util.isEmpty(mYCookie)))) {
                mYCookie = null;
                mTCookie = null;
                mIsLoggedIn = false;

                storeSettings();
            }
        }

        /**
         * Errors are logged, not thrown, so callers cannot tell whether the row was written.
         */
        private final void storeSettings() {
            try {
                ContentValues values = new ContentValues();
                values.put("token",  mToken);
                values.put("crumb",  mCrumb);
                values.put("ycookie", mYCookie);
                values.put("tcookie", mTCookie);

                List<String> aIDList = null;
                Cursor c = selectAccount();
                try {
                    if (c != null) {
                        // An existing single row is updated and gets this app's id appended if
                        // absent; any other count inserts a new row.
                        if ((c.getCount() ==1) && (c.moveToFirst())) {
                            String aID = c.getString(AccountManager.COLUMN_INDEX_APPID);
                            aIDList = Arrays.asList(StringHelper.split(aID, APP_ID_SPLITTER));

                            if (!aIDList.contains(mAppId)) {
                                if (Util.isEmpty(aID)) {
                                    aID = mAppId;
                                } else {
                                    aID += AccountManager.APP_ID_SPLITTER + mAppId;
                                }

                                aIDList = Arrays.asList(StringHelper.split(aID, AccountManager.APP_ID_SPLITTER));

                                if (Log.sLogLevel <= Log.DEBUG) {
                                    Log.d(TAG, "Update App ID:" + aID);
                                }
                                // appid is written only when it changed, so other apps' ids are
                                // preserved.
                                values.put("appid", aID);
                            }

                            mAccountID = c.getInt(AccountManager.COLUMN_INDEX_ID);

                            Uri updateUri = Share.getUri(3, false, String.valueOf(mAccountID));
                            int updateCount = mContext.getContentResolver().update(updateUri, values, null ,null);

                            if (Log.sLogLevel <= Log.DEBUG) {
                                Log.d(TAG, "Updated row count:" + String.valueOf(updateCount));
                            }
                        }
                        else {
                            if (Log.sLogLevel <= Log.DEBUG) {
                                Log.d(TAG, "Insert App ID:" + mAppId);
                            }
                            aIDList = Arrays.asList(new String[] {mAppId});
                            Uri inserUri = Share.getUri(2, false, null);
                            values.put("appid", mAppId);
                            values.put("username", mUsername);
                            Uri insertedUri = mContext.getContentResolver().insert(inserUri, values);
                            if (Log.sLogLevel <= Log.DEBUG) {
                                Log.d(TAG, "Inserted URI:" + insertedUri);
                            }
                        }
                    }
                    // A null cursor leaves aIDList null, which marks this app's id as absent.
                    setIsAppIDInDatabase(aIDList);
                }
                finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception lException) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "login - storeSettings error: " + getLoginErrorMessage(LOGIN_GENERAL_ERROR), lException);
                }
            }

            // Shared cookies are stored even when the account row write failed.
            storeSharedCookies();
        }

        /**
         * Gets the numerical identifier identifying an Account in the database
         *
         * @return The ID the Account
         */
        @Override
        public int getId() {
            return mAccountID;
        }

        @Override
        public String getScrumbRequestUrl() {
            // The app names the url in its configuration ("SCRUMB_REQUEST_URL").
            return ApplicationBase.getStringConfig("SCRUMB_REQUEST_URL");
        }

        /**
         * This method will indicate whether the user is logged in.
         *
         * @return Boolean value indicating whether the user is logged in
         */
        @Override
        public boolean isLoggedIn() {
            // Requires both cookies and this app's id in the account row.
            return mIsLoggedIn && mIsAppIDInDatabase;
        }

        /**
         * This method will return the current token of the authenticated user.
         *
         * @return The token associated with the authenticated user.
         */
        @Override
        public String getToken() {
            return mToken;
        }

        /**
         * This method returns the username of the Account.
         *
         * @return The username associated with the authenticated user.
         */
        @Override
        public String getYusername() {
            return mUsername;
        }

        /**
         * This method returns the crumb value associated with the user.
         *
         * @return The crumb associated with the user.
         */
        @Override
        public String getCrumb() {
            return mCrumb;
        }

        /**
         * This method returns the YCookie value associated with the user.
         *
         * @return The Y cookie of the authenticated user.
         */
        @Override
        public String getYCookie() {
            return mYCookie;
        }

        /**
         * This method returns the TCookie value associated with the user.
         *
         * @return The T cookie of the authenticated user.
         */
        @Override
        public String getTCookie() {
            return mTCookie;
        }

        /**
         * This method returns the BCookie value associated with the user.
         * @return The B cookie of the authenticated user.
         */
        @Override
        public String getBCookie() {
            return mBCookie;
        }

        /**
         * This method returns the FCookie value associated with the user.
         * @return the F cookie of the authenticated user.
         */
        @Override
        public String getFCookie() {
            return mFCookie;
        }

        /**
         * This method returns the YTCookies value associated with the user.
         *
         * @return The formatted Y and T cookie associated with the authenticated user.
         */
        @Override
        public String getFormattedYTCookie() {
            // Missing cookies appear as the text "null" in the result.
            String yCookie = (mYCookie != null && mYCookie.startsWith(AccountManager.YTOK)) ? mYCookie : AccountManager.YTOK + mYCookie;
            String tCookie = (mTCookie != null && mTCookie.startsWith(AccountManager.TTOK)) ? mTCookie : AccountManager.TTOK + mTCookie;
            return yCookie + AccountManager.TOK_SEPARATOR + tCookie + AccountManager.TOK_SEPARATOR;
        }
    }
    
	private void sendYI13NBroadcast(int pTrackingEventId, String pYahooId, IAccount pIAccount) {
		
		if (pIAccount == null) {
		    if (Log.sLogLevel <= Log.ERROR) {
		        Log.e(TAG, "Unable to send YI13N tracking broadcast: the IAccount object is null.");
		    }
		}
		else {
			String trackYCookie = pIAccount.getYCookie();
			String trackTCookie = pIAccount.getTCookie();

			// NEW and RENEW events are sent only when both cookies are non-empty; the NO event
			// never carries cookies.
			if (pTrackingEventId != TRACKING_NO_Y_T_COOKIES) {
				if (Util.isEmpty(trackYCookie)) {
                    if (Log.sLogLevel <= Log.ERROR) {
                        Log.e(TAG, "Unable to send YI13N tracking broadcast: the Y cookie is either null or empty.");
                    }
					return;
				}
				
				if (Util.isEmpty(trackTCookie)) {
                    if (Log.sLogLevel <= Log.ERROR) {
                        Log.e(TAG, "Unable to send YI13N tracking broadcast: the T cookie is either null or empty.");
                    }
					return;
				}
			}
			else {
			   // no need to send T cookie nor Y cookie in this case
			   trackYCookie = null;
			   trackTCookie = null;			   	
			}

			if (Util.isEmpty(pYahooId)) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "Unable to send YI13N tracking broadcast: the yahooId is either null or empty.");
                }
			} else {
				Intent trackingIntent = new Intent(ACTION_TRACK);
				trackingIntent.putExtra(EXTRA_TRACKING_APPID, mAppId);
				trackingIntent.putExtra(EXTRA_TRACKING_EVENT, pTrackingEventId);
				trackingIntent.putExtra(EXTRA_TRACKING_YID, pYahooId);
				trackingIntent.putExtra(EXTRA_TRACKING_Y_COOKIE, trackYCookie);
				trackingIntent.putExtra(EXTRA_TRACKING_T_COOKIE, trackTCookie);

				// Only receivers holding this permission get the broadcast.
				mContext.sendBroadcast(trackingIntent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");

				if (Log.sLogLevel <= Log.DEBUG) {
					String message = (
							pTrackingEventId == TRACKING_NEW_Y_T_COOKIES ? "TRACKING_NEW_Y_T_COOKIES"
									: pTrackingEventId == TRACKING_RENEW_Y_T_COOKIES ? "TRACKING_RENEW_Y_T_COOKIES" 
											: (pTrackingEventId == TRACKING_NO_Y_T_COOKIES ? "TRACKING_NO_Y_T_COOKIES" : "UNKNOWN")
					);
					Log.d(TAG, "Sending broadcast: [" + message + "] for account [" + pYahooId + "].");
				}
			}
		}
	}
}
