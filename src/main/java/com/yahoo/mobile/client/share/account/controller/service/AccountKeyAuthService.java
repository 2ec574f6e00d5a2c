/*
 * Handles account-key push actions on a background IntentService: yes/no answers and delivery
 * acks. Each intent needs a yid whose account has a non-empty crumb. Yes/no cancel the account's
 * notification, clear its push token and post the chosen URL with cookies to the login host. Ack
 * posts an AckRequest to a fixed API host. Failed yes/no posts show a notification that opens
 * AccountKeyNotificationActivity. A 401 or 403 triggers one cookie refresh through
 * AccountKeyAuthCallback, which calls postWithCookies again, and the retried flag stops a second
 * refresh.
 */
package com.yahoo.mobile.client.share.account.controller.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountHttpClient;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.account.model.AckRequest;
import com.yahoo.mobile.client.share.account.model.AckRequestBuilder;
import com.yahoo.mobile.client.share.account.model.ErrorResponse;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.ui.AccountNotification;
import com.yahoo.mobile.client.share.account.ui.JsonUtils;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountKeyAuthService extends IntentService {
    private static final String ACTION_YES = "com.yahoo.android.account.auth.yes";
    private static final String ACTION_NO = "com.yahoo.android.account.auth.no";
    private static final String ACTION_ACK = "com.yahoo.android.account.auth.ack";

    private static final String EXTRA_YID = "yid";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_YES = "yes";
    private static final String EXTRA_NO = "no";
    private static final String EXTRA_ACK = "ack";
    private static final String EXTRA_TIMEOUT = "timeout";
    private static final String EXTRA_INVOKED_BY_NOTIF = "INVOKED_BY_NOTIF";

    /**
     * yid and path are filled from the current intent and read later by showNotification for the
     * notification's extras; path is set only on the yes/no branch.
     */
    private String yid;
    private String path;
    /**
     * Set on the first 401/403 so that only one cookie refresh is attempted; nothing in this class
     * clears it again.
     */
    private boolean retried = false;

    private AccountManager2 accountManager;

    private AccountHttpClient httpClient;

    /**
     * Builds the only intent this class creates: an ack action carrying the yid, the ack URL and
     * whether the push had timed out, which onHandleIntent turns into an AckRequest.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String yid,
                                      @NonNull String ack, boolean timeoutFlag) {
        Intent intent = new Intent(context, AccountKeyAuthService.class);
        intent.setAction(ACTION_ACK);
        intent.putExtra(EXTRA_YID, yid);
        intent.putExtra(EXTRA_ACK, ack);
        intent.putExtra(EXTRA_TIMEOUT, timeoutFlag);
        return intent;
    }

    /**
     * IntentService runs onHandleIntent on a single worker thread; the account manager and its
     * HTTP client are fetched once per instance here.
     */
    public AccountKeyAuthService() {
        super("AccountKeyAuthService");
        accountManager = (AccountManager2) AccountManager2.getInstance(this);
        httpClient = accountManager.getApiClient();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        if (null == intent.getAction()) {
            return;
        }

        // Stored in the field because postWithCookies and showNotification read this.yid rather
        // than a parameter for the session and the notification.
        this.yid = intent.getStringExtra(EXTRA_YID);
        if (ValueUtils.isEmpty(yid)) {
            return;
        }

        // Every request built here carries the crumb as a query parameter, so an account without
        // one drops the intent with nothing shown.
        AccountInfo info = accountManager.getAccount(yid);
        String crumb = info.getCrumb();
        if (ValueUtils.isEmpty(crumb)) {
            return;
        }

        if (action.equals(ACTION_YES) || action.equals(ACTION_NO)) {
            path = intent.getStringExtra(EXTRA_PATH);
            // The prompt is cancelled before posting, so any failure appears as a new notification
            // from showNotification.
            AccountNotification.cancelNotification(getApplicationContext(), AccountNotification.getNotificationId(yid));
            // The yes and no extras hold the URL for each answer; when the chosen one is empty,
            // handling ends after the cancel.
            String uri = action.equals(ACTION_YES) ? intent.getStringExtra(EXTRA_YES) : intent.getStringExtra(EXTRA_NO);
            if (!ValueUtils.isEmpty(uri)) {
                AccountSession session = (AccountSession) accountManager.getAccount(yid);
                session.clearPushToken();
                postWithCookies(uri, crumb, yid);
            }
        } else if (action.equals(ACTION_ACK)) {
            String ack = intent.getStringExtra(EXTRA_ACK);
            boolean timeoutFlag = intent.getBooleanExtra(EXTRA_TIMEOUT, false);
            if (!ValueUtils.isEmpty(ack)) {
                Context context = this.getApplicationContext();
                // notif is true only when getNotificationState returns 1. Channel importance is
                // added only on API 26 and above, where notification channels exist, and only if
                // the channel has been created.
                AckRequestBuilder builder = new AckRequestBuilder()
                        .setExpired(timeoutFlag)
                        .setNetwork(Telemetry.getNetworkType(context))
                        .setNotif(AccountNotification.getNotificationState(context) == 1)
                        .setTimestamp(System.currentTimeMillis());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && AccountNotification.isChannelCreated(context)) {
                    builder.setPriority(AccountNotification.getChannelImportance(context));
                }
                sendAck(new AckRequest(
                                this.getApplicationContext(),
                                yid,
                                builder),
                        ack,
                        crumb
                );
            }
        }
    }

    /**
     * Posts an empty JSON object to url, rebuilt on the login host with the crumb. A non-JSON
     * body, or an ErrorResponse with a localized message, shows a notification. Any other response
     * is taken as success and shows nothing. HTTP errors are handled in the catch below.
     */
    void postWithCookies(String url, String crumb, String yid) {
        JSONObject requestBody = new JSONObject();
        String requestUrl = this.buildUrl(AccountManager2.getLoginHost(this.getApplicationContext()), url, crumb);

        Map<String, String> headers = new HashMap<>();
        // If reading the cookie throws IOException, the Cookie header is left out and the post
        // still goes ahead.
        try {
            AccountSession session = (AccountSession) accountManager.getAccount(this.yid);
            headers.put("Cookie", session.getCookieForUri(Uri.parse(requestUrl)));
        } catch (IOException e) {
            e.toString();
        }

        String responseStr = null;
        try {
            responseStr = httpClient.postJson(requestUrl, headers, requestBody.toString());
        } catch (HttpResponseException e) {
            // Example: a first 403 sets retried and refreshes cookies. The callback's onComplete
            // then posts the same unbuilt url again, and a second 403 reaches the else branch and
            // shows the generic error.
            if (e.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN ||
                    e.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                AccountInfo info = accountManager.getAccount(yid);

                if (!retried) {
                    retried = true;
                    info.refreshCookies(new AccountKeyAuthCallback(this, url, info));
                } else {
                    showNotification(getResources().getString(R.string.account_generic_error));
                }
            } else {
                // Other HTTP errors show the exception's localized message, or the generic error
                // text when that message is empty.
                if (!ValueUtils.isEmpty(e.getLocalizedMessage())) {
                    showNotification(e.getLocalizedMessage());
                } else {
                    showNotification(getResources().getString(R.string.account_generic_error));
                }
            }
            return;
        }
        if (!JsonUtils.isJson(responseStr)) {
            showNotification(getResources().getString(R.string.account_generic_error));
            return;
        }

        // A parsed ErrorResponse counts as a failure only if it carries a localized message.
        ErrorResponse errorResponse = ErrorResponse.parse(responseStr);
        if (errorResponse != null && !ValueUtils.isEmpty(errorResponse.getLocalizedMessage())) {
            showNotification(errorResponse.getLocalizedMessage());
            String errorId = errorResponse.getErrorId();
            String errorMessage = errorResponse.getMessage();
        }
    }

    /**
     * Unlike postWithCookies, the ack goes to a fixed API host and gets its cookie header from the
     * account manager by yid. On success request.clear() is called; on an HTTP error recordError
     * is called instead. Nothing is shown to the user in either case.
     */
    private void sendAck(AckRequest request, String url, String crumb) {
        url = this.buildUrl("api.login.yahoo.com", url, crumb);

        Map<String, String> headers = new HashMap<>();
        try {
            AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(this);
            headers.put("Cookie", manager.getCookieHeaderForUri(yid, Uri.parse(url)));
        } catch (IOException e) {
            e.toString();
        }

        try {
            accountManager.getApiClient().postJson(url, headers, request.toJson());
            request.clear();
        } catch (HttpResponseException e) {
            request.recordError(e);
        }
    }

    private String buildUrl(String host, String url, String crumb) {
        Uri uri = Uri.parse(url);
        Uri.Builder b = new Uri.Builder();
        b.scheme("https")
                .authority(host)
                .appendEncodedPath(uri.getEncodedPath())
                .encodedQuery(uri.getEncodedQuery());

        RequestParams params = new RequestParams(accountManager);
        params.put("crumb", crumb);
        params.appendTo(b);
        return b.toString();
    }

    /**
     * The tap opens AccountKeyNotificationActivity for the current yid and path, with the channel
     * extra fixed to push.
     */
    final void showNotification(String message) {
        Intent intent = new Intent(getApplicationContext(), AccountKeyNotificationActivity.class);
        intent.putExtra(EXTRA_YID, yid);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra("channel", "push");
        intent.putExtra(EXTRA_INVOKED_BY_NOTIF, 1);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK clears
        // any existing task that the activity lands in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // The request code is the account's notification id, and FLAG_UPDATE_CURRENT replaces the
        // extras of a matching pending intent, so each account keeps one up-to-date intent.
        PendingIntent pIntent = PendingIntent.getActivity(this,
                AccountNotification.getNotificationId(yid), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent)
                .setContentTitle(yid)
                .setSmallIcon(AccountNotification.getNotificationIcon(this))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);

        AccountInfo accountInfo = accountManager.getAccount(this.yid);
        AccountNotification.show(getApplication(),
                AccountNotification.getNotificationId(yid), accountInfo.getDisplayName(), builder);
    }
}
