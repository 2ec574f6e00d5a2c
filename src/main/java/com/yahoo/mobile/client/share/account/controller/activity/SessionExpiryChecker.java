package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;

import com.yahoo.mobile.client.share.account.AccountKeyNotificationTask;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.model.AuthNotification;

import java.util.Date;

import org.json.JSONException;

/**
 * Checks whether the push token of the current account has expired. An expired token is
 * cleared; otherwise an account key notification task is started for it.
 */
public final class SessionExpiryChecker {

	private AccountManager2 accountManager;

	/**
	 * The manager must be an AccountManager2, or the cast throws.
	 */
	public SessionExpiryChecker(AccountManager3 accountManager) {
		this.accountManager = (AccountManager2) accountManager;
	}

	/**
	 * A null activity, a missing current yid, a missing push token or a token that fails to parse
	 * all end the check quietly.
	 */
	public final void checkSessionExpiry(Activity activity) {
		if (activity == null) {
			return;
		}

		// Nothing to do from AccountKeyNotificationActivity.
		if (activity instanceof AccountKeyNotificationActivity) {
			return;
		}

		// Make sure we have an account that we're validating against.
		final String currentYid = accountManager.getActiveYid();
		if (currentYid == null) {
			return;
		}

		final AccountSession accountSession = (AccountSession) accountManager.getAccount(currentYid);
		final String accountId = accountSession.getAccountId();
		final String pushToken = accountSession.getPushToken();

		if (pushToken == null) {
			return;
		}

		AuthNotification expiry;
		try {
			// An unparsable token is treated as if there were nothing to check.
			expiry = AuthNotification.parse(pushToken);
		} catch (JSONException e) {
			return;
		}

		Date expiryDate = expiry.getExpiry();
		long diff = expiryDate.getTime() - new Date().getTime();

		// An expiry time equal to now counts as expired.
		if (diff <= 0) {
			// The session has expired; clear the push token.
			((AccountSession) accountManager.getAccount(accountId)).clearPushToken();
		} else {
			AccountKeyNotificationTask task = new AccountKeyNotificationTask(activity, accountId);
			task.setChannel("push");
			task.execute(new AuthNotification[] { expiry });
		}
	}
}
