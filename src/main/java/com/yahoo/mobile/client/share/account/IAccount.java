package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.activity.AntiBotActivity;
import com.yahoo.mobile.client.share.network.HttpConnException;

import java.util.HashMap;
import java.util.List;

/**
 * IAccount represents one single Yahoo! Account. IAccount does three things:<br>
 * 1. Login<br>
 * 2. Logout <br>
 * 3. Know the user.<br>
 * <br>
 * 
 * 
 */

public interface IAccount {
	/**
	 * Return whether the user has logged in to this IAccount.
	 * 
	 * @return true if the user has logged in and false otherwise.
	 */
	public boolean isLoggedIn();

	/**
	 * login to Y! account cookies are updated after if the user is logged in with the current session
	 * 
	 * @param password
	 * @throws HttpConnException
	 * @returns true if login is successful
	 */
	boolean login(String password) throws HttpConnException;
	
	/**
	 * Call this to login with a token for Two Factor Authentication 
	 * @param password
	 * @throws HttpConnException
	 * @returns 
	 */
	public HashMap<String, String> loginWithToken(String password) throws HttpConnException;
	
	/**
	 * Call this to save login state from Anti-Bot verification - All of the cookies shall be set 
	 * prior to calling this method 
	 * */
	void updateAccountWithCaptchaLoginResult(AntiBotActivity.AntiBotResult result) throws IllegalArgumentException;

	/**
	 * Delete account from database. Remove related cookies as well.
	 * 
	 * @return id of removed account
	 */
	int deleteAccount();

	/**
	 * Call this to reset stored cookie either w/ or w/ crumb'ed cookie only
	 * 
	 * @param isCrumbed
	 *            whether to keep crumb'd cookie or not
	 * @return id of reset account
	 */
	int resetAccount(boolean isCrumbed, String bucketID);

	/**
	 * Retrieve a list of appids tied with the current user. (default this is set to null upon creation)
	 * 
	 * @return List of appIDs associated with the user, null on default creation
	 */
	List<String> getAppIDsForAccount();

	/**
	 * Add new rows to appid database for an account if not already inserted. Return the id of inserted row.
	 * 
	 * @param appIDs
	 *            a List of appid that should be linked with the current account entry in the database (null will bring
	 *            an error)
	 * 
	 * @return id of inserted row
	 */
	int insertAppIDForAccount(List<String> appIDs, String bucketID);

	/**
	 * Remove rows from appid database for an account if found. Return number of removed row.
	 * 
	 * @param appIDs
	 *            a List of IDs that are supposed to be removed (null will bring an error, return -1)
	 */
	int removeAppIDForAccount(List<String> appIDs, String bucketID);

	/****************************************************************************************************** 
	 *
	 * Get static information of the current account
	 * 
	 * For reset, logout, getters, return value NULLable if failed
	 * 
	 */

	/**
	 * Get the Y cookie from persistent storage.
	 * 
	 * @return Y cookie
	 */
	String getYCookie();

	// get T value from cookie
	String getTCookie();

	// get C (crumb'ed) value from cookie
	String getCrumb();

	// get B value from cookie
	String getBCookie();

	// this method is to get first 13 days of t cookie ,using for image cache
	String getFCookie();

	// get constructed cookie TTVT , TTVT+date+Tvalue
	String getFormattedYTCookie();

	// get Yahoo username
	String getYusername();

	// get primary key of table Account
	int getId();

	// internal method to get two factor auth token
	String getToken();

	// url the app fetches the account's scrumb (secure crumb) from; null when the app has none
	String getScrumbRequestUrl();
}
