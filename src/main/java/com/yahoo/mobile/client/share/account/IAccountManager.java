package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.activity.AntiBotActivity;
import com.yahoo.mobile.client.share.network.HttpConnException;

import java.util.List;

/**
 * IAccountManager is responsible for managing a list of IAccount.<br>
 * <br>
 * 
 */
public interface IAccountManager {

	/**
	 * 
	 * @param userName
	 * @param password
	 * @param isCrumbed
	 * @param bucketID
	 *            The tuple of {username,bucketID} must be unique
	 * @return
	 * @throws HttpConnException
	 * @throws IllegalArgumentException if the username is null or empty
	 */
	IAccount createOrUpdateAccount(String userName, String password, boolean isCrumbed, String bucketID)
			throws HttpConnException;

	/**
	 * Create a new account or update an existing one from persistent storage using captcha login result
	 * 
	 * @param result
	 *            Result of captcha login
	 * @throws IllegalArgumentException if result is invalid
	 * @return existing IAccount or new IAccount
	 */
	IAccount createOrUpdateAccount(AntiBotActivity.AntiBotResult result) throws IllegalArgumentException;

	/**
	 * Overload without a bucketID.
	 */
	IAccount createOrUpdateAccount(String userName, String password, boolean isCrumbed) throws HttpConnException;

	/**
	 * Delete all accounts from database and get null. Can reload to repopulate the account
	 * 
	 */
	void deleteAccountCredentials(String bucketID) throws IllegalArgumentException;

	/**
	 * Synchronized method to get IAccount, performing caching for fast access
	 * 
	 * @param bucketID
	 *            The tuple of {username,bucketID} must be unique
	 * @param username
	 * @return a IAccount. Note: Make sure this bucketID, account tuple is not null. Note #2: This can be null
	 * 
	 * @throws IllegalArgumentException if the username is null or empty
	 */
	IAccount getAccountSynchronized(String bucketID, String username) throws IllegalArgumentException;

	/**
	 * Get the first account from the database, without bucketID.
	 * 
	 * @return The IAccount that represents the Yahoo account.
	 * 
	 * @throws IllegalArgumentException if the username is null or empty
	 */
	IAccount getAccountSynchronized(String username) throws IllegalArgumentException;

	/**
	 * Logout IAccount using bucketID. "remember me" cookies in persistent storage are deleted.
	 * 
	 * @throws IllegalArgumentException if the username is null or empty
	 */
	void signOut(String bucketID, String username) throws IllegalArgumentException;

	/**
	 * Logout IAccount without bucketID. "remember me" cookies in persistent storage are deleted.
	 * 
	 * @throws IllegalArgumentException if the username is null or empty
	 */
	void signOut(String username) throws IllegalArgumentException;

	/**
	 * Delete all stored accounts from database.
	 * 
	 * @param bucketID
	 *            place holder but not used, user should always pass in null, reserved for future
	 */
	void deleteAccountCredentials(String bucketID, String username) throws IllegalArgumentException;



	/**
	 * The toAdd flag chooses between adding and removing the given appIDs for the account.
	 */
	int updateAPPIDsForAccount(String bucketID, List<String> appIDs, boolean toAdd, String username)
			throws IllegalArgumentException;

	/**
	 * Overload without a username.
	 */
	int updateAPPIDsForAccount(String bucketID, List<String> appIDs, boolean toAdd) throws IllegalArgumentException;

	/**
	 * 
	 * Return the first user's name in the db(sorted by account ID), making sure in multiple accounts login/logout
	 * scenario we are returning the correct username during account management attempts
	 * 
	 **/
	String getFirstAccountUserName();
}
