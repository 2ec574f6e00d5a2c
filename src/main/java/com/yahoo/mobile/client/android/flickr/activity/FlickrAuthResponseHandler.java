/*
 * Handles the outcome of a Flickr sign-in for a LaunchUserLoadTask. The failure callback records
 * the HTTP code in the shared errorParams map, logs the failed sign-in, and picks an error message
 * from the code and the auth_problem fields. The success callback checks that a token, secret,
 * user ID and username are present. If so, it saves the session, hands the token to the Flickr
 * client and queues a LoginCompleteRunnable on the main thread. It then starts the next screen,
 * sets RESULT_OK and finishes the owning activity; otherwise it logs error "3" and shows the
 * generic auth error.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ListMode;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth2.ParamHolder;
import com.yahoo.mobile.client.android.flickr.auth2.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.share.account.AccountInfo;

import java.util.HashMap;
import java.util.Map;

final class FlickrAuthResponseHandler implements ResultListener {
	final LaunchUserLoadTask owner;
	/**
	 * A map supplied by the caller and changed in place; each failure path overwrites its "error"
	 * key before logging.
	 */
	private HashMap errorParams;
	/**
	 * Checked on success only: once this task is cancelled, a late response is dropped without
	 * saving anything or showing an error.
	 */
	private AsyncTask authTask;
	final AccountInfo account;

	FlickrAuthResponseHandler(final LaunchUserLoadTask owner,
			final HashMap errorParams, final AsyncTask authTask, AccountInfo account) {
		this.owner = owner;
		this.errorParams = errorParams;
		this.authTask = authTask;
		this.account = account;
	}

	@Override
	public final void onResult(final int httpResponseCode,
			final Object result) {

		final ParamHolder paramHolder = (ParamHolder) result;

		// The raw HTTP code is logged as a string, for example 400 becomes "400", before any
		// message is chosen.
		errorParams.put("error", String.valueOf(httpResponseCode));
		AnalyticsTracker.logSignInFailed(ListMode.second, errorParams);

		if (httpResponseCode == 105) {
			LaunchActivity.showError(this.owner.activity,
					R.string.flickr_unavailable_error_message);
		}

		// Only a 400 that carries a parameter map can yield a specific message; any other code, or
		// a 400 without params, gets flickr_auth_error at the end.
		if (httpResponseCode == 400 && paramHolder != null
				&& paramHolder.getParams() != null) {

			final Map<String, String> flickrAuthResponse = paramHolder
					.getParams();

			// Flickr under age error
			final String problemCode = flickrAuthResponse.get("auth_problem");
			if ("account_under_age".equalsIgnoreCase(problemCode)) {
				LaunchActivity.showError(this.owner.activity,
						R.string.flickr_auth_underage);
				return;
			}

			// Flickr email taken error
			final String problemDetails = flickrAuthResponse
					.get("auth_problem_details");
			// Both fields must match, ignoring case: auth_problem must be account_creation_needed
			// and auth_problem_details must be taken_email.
			if ("account_creation_needed".equalsIgnoreCase(problemCode)
					&& "taken_email".equalsIgnoreCase(problemDetails)) {

				if (flickrAuthResponse.containsKey("display_yhid")) {
					final String displayYhid = flickrAuthResponse
							.get("display_yhid");
					final String maskedEmail = TextUtil.maskEmail(displayYhid);
					// If masking display_yhid gives an empty result, the plain taken-email message
					// is used instead of the one that embeds a suggestion.
					if (!TextUtils.isEmpty(maskedEmail)) {
						this.owner.activity.showError(owner.activity.getString(
								R.string.flickr_taken_email_with_suggestion,
								maskedEmail));
					} else {
						LaunchActivity.showError(this.owner.activity,
								R.string.flickr_taken_email);
					}
					return;
				}

				// Reached when the taken-email case has no display_yhid key, so there is nothing
				// to suggest.
				LaunchActivity.showError(this.owner.activity,
						R.string.flickr_taken_email);
				return;
			}

			// All other errors
			LaunchActivity.showError(this.owner.activity,
					R.string.flickr_auth_error);
			return;
		}

		// All other errors of all other types
		LaunchActivity.showError(this.owner.activity,
				R.string.flickr_auth_error);
	}

	@Override
	public final void onResult(final Object result) {

		final ParamHolder paramHolder = (ParamHolder) result;

		// Reached before anything is parsed, so a cancelled task leaves the activity untouched.
		if (authTask.isCancelled()) {
			// Do nothing
			return;
		}

		String token = null;
		String secret = null;
		String userId = null;
		String displayName = null;
		// Starts true and is cleared by any failed check; the later checks still run after an
		// earlier one fails.
		boolean success = true;

		String errorMessage;

		if (paramHolder == null) {
			success = false;
			errorMessage = "Missing flickr auth response";

		} else {
			final Map<String, String> flickrAuthResponse = paramHolder.getParams();
			if (flickrAuthResponse == null || flickrAuthResponse.isEmpty()) {
				success = false;
				errorMessage = "Empty flickr auth response";

			} else {
				token = flickrAuthResponse.get("oauth_token");
				secret = flickrAuthResponse.get("oauth_token_secret");
				userId = flickrAuthResponse.get("user_nsid");
				displayName = flickrAuthResponse.get("username");
				final String isPro = flickrAuthResponse.get("is_pro");

				String auxiliaryErrorMessage = null;

				// A null value and an empty string are both treated as missing.
				if (token == null || token.length() == 0) {
					success = false;
					auxiliaryErrorMessage = "Missing oauth token";
					errorMessage = auxiliaryErrorMessage;

				} else {
					// This only clears a message left by earlier code. A later missing field can
					// still set it again.
					errorMessage = null;
				}

				// Each failing check overwrites errorMessage, so the last one wins. With no token
				// and no user ID, the logged message is "Missing user ID".
				if (secret == null || secret.length() == 0) {
					success = false;
					auxiliaryErrorMessage = "Missing oauth secret";
					errorMessage = auxiliaryErrorMessage;
				}

				if (displayName == null || displayName.length() == 0) {
					success = false;
					auxiliaryErrorMessage = "Missing username";
					errorMessage = auxiliaryErrorMessage;
				}

				if (userId == null || userId.length() == 0) {
					success = false;
					auxiliaryErrorMessage = "Missing user ID";
					errorMessage = auxiliaryErrorMessage;
				}
			}
		}

		if (success) {
			// The session is saved with the Yahoo account name next to the Flickr credentials, and
			// the token is then set on the shared Flickr client for later calls.
			this.owner.activity.session.saveSession(token, secret, displayName,
					userId, this.account.getAccountName());
			FlickrFactory.getFlickr().setToken(token, secret);

			// Is this a new user registration?
			final boolean newRegistration;
			// The sign-in counts as a new registration only when both dates are known and the
			// account date is strictly after the install date; a missing date means false.
			if (LaunchActivity.installDate != null && this.owner.accountDate != null
					&& this.owner.accountDate.after(LaunchActivity.installDate)) {
				newRegistration = true;
			} else {
				newRegistration = false;
			}

			// Posting through the main looper runs the completion work on the UI thread, whatever
			// thread delivered this callback.
			new Handler(Looper.getMainLooper()).post(
					new LoginCompleteRunnable(this, newRegistration));
			if (this.owner.activity.launchMainOnFinish) {
				// This stays true when there are no prefs. With prefs, it is true when auto upload
				// is off. When auto upload is on, the rating prompt manager decides.
				boolean isFirstInstance = true;
				final AppPreferences prefs = ProfileStoreRegistry
						.getCurrentStore(this.owner.activity);
				if (prefs != null) {
					isFirstInstance = !prefs.isAutoUpload();
					if (!isFirstInstance) {
						isFirstInstance = RatingPromptManager.getInstance()
								.shouldShowAutoSyncOnboarding();
					}
				}

				final Intent finalIntent = new Intent(this.owner.activity,
						MainActivity.class);
				finalIntent.putExtra("SHOW_AUTO_UPLOAD_ONBOARDING",
						isFirstInstance);
				this.owner.activity.startActivity(finalIntent);
			} else if (this.owner.activity.loginNextIntent != null) {
				// A VIEW intent is rebuilt to target MainActivity with the same data; any other
				// pending intent is started as it is.
				if (Intent.ACTION_VIEW
						.equals(this.owner.activity.loginNextIntent.getAction())) {
					final Intent finalIntent = new Intent(this.owner.activity,
							MainActivity.class);
					finalIntent.setAction(Intent.ACTION_VIEW);
					finalIntent
							.setData(this.owner.activity.loginNextIntent.getData());
					this.owner.activity.startActivity(finalIntent);
				} else {
					this.owner.activity.startActivity(
							this.owner.activity.loginNextIntent);
				}

				// Cleared so the same follow-up intent cannot be launched again.
				this.owner.activity.loginNextIntent = null;
			}

			this.owner.activity.setResult(Activity.RESULT_OK);
			this.owner.activity.finish();
			return;
		}

		// Error "3" marks a missing or incomplete success payload, as opposed to the HTTP codes
		// logged by the other callback.
		errorParams.put("error", "3");
		errorParams.put("errorMessage", errorMessage);
		AnalyticsTracker.logSignInFailed(ListMode.second,
				errorParams);

		LaunchActivity.showError(this.owner.activity,
				R.string.flickr_auth_error);
	}
}
