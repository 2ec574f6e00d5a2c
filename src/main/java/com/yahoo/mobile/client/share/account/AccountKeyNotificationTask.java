/*
 * Asks the login API, in the background, whether an account key screen should be shown for one
 * account, and if so starts that screen over the activity in front. A caller builds the task with
 * a context and user ID, may set a channel, then executes it with one AuthNotification. The
 * background step builds an HTTPS URL from the notification's path and query plus request
 * parameters and the channel, sends it with the account's cookies and parses the text into an
 * AuthResponse. onPostExecute then reads the response's action and path. The account and request
 * fields are filled in the background step and read in onPostExecute, and setChannel must come
 * before execute for the channel to reach both the URL and the intent.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.account.model.AuthNotification;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.ui.AccountNotification;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * This AsyncTask asks the server whether an account key screen should be shown for a user.
 */
public final class AccountKeyNotificationTask
        extends AsyncTask<AuthNotification, Object, AuthResponse> {

    /**
     * Context is required for creating the intent.
     */
    private Context context;

    /**
     * The user ID of the account the request is for.
     */
    private String userId;
    /**
     * The notification the task was executed with; set in fetchNotificationData and read again for
     * its display type when the intent is built.
     */
    private AuthNotification request;
    /**
     * Allows access to the account that issued the request.
     */
    private AccountManager2 session;
    /**
     * Looked up by userId in the background step; its account ID feeds the crumb and its signed-in
     * state gates the screen.
     */
    private AccountInfo account;
    private String channel;

    /**
     * @param t    Context used by the task
     * @param userId Account that was used to make the request
     */
    public AccountKeyNotificationTask(Context t, String userId) {
        this.context = t;
        this.userId = userId;
        this.session = (AccountManager2) AccountManager2.getInstance(t);
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    protected AuthResponse doInBackground(AuthNotification... params) {
        return this.fetchNotificationData(params);
    }

    @Override
    protected void onPostExecute(AuthResponse response) {
        // Null means the notification was null, the cookie header failed, the fetch or parse
        // threw, or the body was empty, so nothing is shown.
        if (response == null) {
            return;
        }
        String action = response.getAction();
        String url = response.getPath();
        // When the response asks for it, show the account key screen over the current activity
        if (this.account.isSignedIn() && action != null && action.equals("show") &&
                !ValueUtils.isEmpty(url) && AccountNotification.isAuthScreenForeground(context)) {
            Intent intent = new Intent(context, AccountKeyNotificationActivity.class);
            intent.putExtra("yid", userId);
            intent.putExtra("INVOKED_BY_NOTIF", 1);
            intent.putExtra("show_partial_screen",
                    AccountNotification.isNotFullScreen(this.request.getDisplayType()));
            intent.putExtra("path", url);
            intent.putExtra("channel", this.channel);

            // The screen is started from the activity the lifecycle tracker reports as current;
            // with no current activity the intent is dropped.
            Activity foreActivity = session.getLifecycleTracker().getCurrentActivity();
            if (foreActivity != null) {
                foreActivity.startActivity(intent);
            }
        }
    }

    private AuthResponse fetchNotificationData(AuthNotification... params) {
        this.account = session.getAccount(userId);
        // Only the first notification passed to execute is used.
        this.request = params[0];
        if (this.request == null) {
            return null;
        }

        // Only the encoded path and query of the notification's path are kept; its scheme and host
        // are replaced by the fixed HTTPS authority set below, so a path of /a/b with query c=1
        // keeps /a/b?c=1 before the parameters are appended.
        final Uri uri = Uri.parse(this.request.getPath());
        final Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.scheme("https").authority("api.login.example");
        uriBuilder.appendEncodedPath(uri.getEncodedPath()).encodedQuery(uri.getEncodedQuery());
        final RequestParams parameters = new RequestParams(session);
        parameters.putCrumb(account.getAccountId());
        // A missing channel is sent as an empty value rather than left out.
        parameters.put("channel", this.channel != null ? this.channel : "");
        parameters.appendTo(uriBuilder);
        final String url = uriBuilder.toString();
        Map<String, String> headers = new HashMap<>();
        try {
            headers.put("Cookie", session.getCookieHeaderForUri(this.userId,
                    Uri.parse(url)));
        } catch (IOException e) {
            // Failing to build the cookie header ends the task with no response.
            return null;
        }
        // HTTP errors and unparseable bodies are caught and dropped, so onPostExecute simply sees
        // null.
        try {
            String text = this.session.getApiClient().fetchText(url, headers);
            if (!ValueUtils.isEmpty(text)) {
                return new AuthResponse(text);
            }
        } catch (HttpResponseException | JSONException ignored) {
        }
        return null;
    }
}
