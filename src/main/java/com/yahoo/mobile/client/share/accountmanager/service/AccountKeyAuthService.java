/*
 * Handles account-key push actions one intent at a time on the IntentService worker thread. A yes
 * or no answer cancels the account's auth notification and posts the chosen answer path to the
 * login host. An ack action posts a delivery acknowledgement giving the timeout, network type and
 * time. For both, the URL is built from the path and query of the given string plus the account's
 * crumb, and the account's cookies are sent with it. Answers that get a 401 or 403 are retried
 * once after a cookie refresh; answer failures are reported through a notification that opens
 * AccountKeyNotificationActivity. The path, accountId and retried fields carry state from
 * onHandleIntent into the helper methods.
 */
package com.yahoo.mobile.client.share.accountmanager.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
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
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountKeyAuthService extends IntentService {

    /**
     * Builds the explicit ack intent, which onHandleIntent routes to sendLoginRequest. The timeout
     * value becomes the acknowledgement's expired flag.
     */
    public static Intent newIntent(@NonNull final Context context,
                                   @NonNull final String accountId, @NonNull final String ack, final boolean timeout) {
        final Intent intent = new Intent(context, AccountKeyAuthService.class);
        intent.setAction("com.yahoo.android.account.auth.ack");
        intent.putExtra("yid", accountId);
        intent.putExtra("ack", ack);
        intent.putExtra("timeout", timeout);

        return intent;
    }
    /**
     * Set once a 401 or 403 has led to a cookie refresh, so that a second such failure shows an
     * error instead of refreshing again. It is never reset, so it covers every intent this service
     * instance handles.
     */
    private boolean retried = false;
    private String path;
    private String accountId;
    private AccountManager2 accountStore;
    private AccountHttpClient httpClient;

    /**
     * The store and HTTP client are fetched once per service instance and reused for every intent.
     */
    public AccountKeyAuthService() {
        super("AccountKeyAuthService");
        accountStore = (AccountManager2) AccountManager2.getInstance(this);
        httpClient = accountStore.getApiClient();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        String action = intent.getAction();
        String ak = null;
        if (intent.getAction() == null) {
            return;
        }
        accountId = intent.getStringExtra("yid");
        if (Util.isEmpty(accountId)) {
            return;
        }
        AccountInfo account = accountStore.getAccount(accountId);
        String crumb = account.getCrumb();
        // Without a crumb for the account, no request of either kind is sent.
        if (Util.isEmpty(crumb)) {
            return;
        }
        if (action.equals("com.yahoo.android.account.auth.yes")
                || action.equals("com.yahoo.android.account.auth.no")) {
            path = intent.getStringExtra("path");
            Context context = getApplicationContext();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag together with accountId.hashCode() identifies the account's auth
            // notification, so answering removes it.
            manager.cancel("account_auth_notification_tag", accountId.hashCode());
            if (action.equals("com.yahoo.android.account.auth.yes")) {
                ak = intent.getStringExtra("yes");
            } else {
                ak = intent.getStringExtra("no");
            }
            if (!Util.isEmpty(ak)) {
                ((AccountSession) accountStore.getAccount(accountId)).clearPushToken();
                performRequest(ak, crumb, accountId);
            }
        } else if (action.equals("com.yahoo.android.account.auth.ack")) {
            ak = intent.getStringExtra("ack");
            boolean isTimeout = intent.getBooleanExtra("timeout", false);
            if (Util.isEmpty(ak)) {
                return;
            }
            // The network is reported as "wifi" only for TYPE_WIFI. Every other type is reported
            // as "mobile".
            AckRequestBuilder ackData = new AckRequestBuilder()
                    .setExpired(isTimeout)
                    .setNetwork(AccountUtils.getNetworkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile")
                    .setTimestamp(new Date().getTime());
            sendLoginRequest(new AckRequest(getApplicationContext(), accountId, ackData), ak, crumb);
        }
    }

    /**
     * Posts an empty JSON object to the answer URL on the login host, with the account's cookies.
     * The first 401 or 403 starts a cookie refresh through AccountKeyCallback and returns without
     * a notification; a second one shows the generic error. Other HTTP errors show their own
     * message, or the generic one if they have none. A JSON body is shown only if it parses to an
     * ErrorResponse with a localized message. A body that is not JSON shows the generic error.
     */
    void performRequest(String ak, String crumb, String yid) {
        JSONObject content = new JSONObject();
        String url = buildUrl(AccountManager2.getLoginHost(getApplicationContext()), ak, crumb);
        String body = null;
        Map<String, String> headers = new HashMap<String, String>();
        try {
            AccountSession account = ((AccountSession) accountStore.getAccount(accountId));
            // If reading the cookies fails, the request is still sent, just without a Cookie
            // header.
            headers.put("Cookie", account.getCookieForUri(Uri.parse(url)));
        } catch (IOException e) {
            new StringBuilder("Unable to add cookies header ").append(e.toString());
        }

        try {
            body = httpClient.postJson(url, headers, content.toString());
        } catch (HttpResponseException e) {
            if (e.getResponseCode() == 403 || e.getResponseCode() == 401) {
                //for be 401 is same as 403
                AccountInfo account2 = accountStore.getAccount(yid);
                if (!retried) {
                    retried = true;
                    account2.refreshCookies(new AccountKeyCallback(this, ak, account2));
                    return;
                } else {
                    showNotification(getResources().getString(R.string.account_generic_error));
                    return;
                }

            }
            if (!Util.isEmpty(e.getLocalizedMessage())) {
                showNotification(e.getLocalizedMessage());
                return;
            }

            showNotification(getResources().getString(R.string.account_generic_error));
            return;
        }
        if (JsonUtils.isJson(body)) {
            ErrorResponse error = ErrorResponse.parse(body);

            if (error != null && !Util.isEmpty(error.getLocalizedMessage())) {
                showNotification(error.getLocalizedMessage());
                new StringBuilder("Error Id: ").append(error.getErrorId()).append(" Error Message: ")
                        .append(error.getMessage());
            }
        } else {
            showNotification(getResources().getString(R.string.account_generic_error));
        }
    }

    /**
     * Posts the acknowledgement's JSON to a fixed host. On success the request data is cleared; on
     * an HTTP error the error is recorded on the request. The user is not notified in either case.
     */
    private void sendLoginRequest(AckRequest requestBody, String ack, String crumb) {
        String url = buildUrl("auth.example", ack, crumb);

        Map<String, String> headers = new HashMap<String, String>();
        try {
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(AccountKeyAuthService.this);
            headers.put("Cookie", accountManager.getCookieHeaderForUri(accountId, Uri.parse(url)));
        } catch (IOException e) {
            new StringBuilder("Unable to add cookies header ").append(e.toString());
        }

        try {
            accountStore.getApiClient().postJson(url, headers, requestBody.toJson());
            requestBody.clear();
        } catch (HttpResponseException e) {
            requestBody.recordError(e);
        }
    }

    private String buildUrl(String host, String ack, String crumb) {
        Uri uri = Uri.parse(ack);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(host).appendEncodedPath(
                uri.getEncodedPath()).encodedQuery(uri.getEncodedQuery());
        RequestParams params = new RequestParams(accountStore);
        params.put("crumb", crumb);
        params.appendTo(builder);
        return builder.toString();
    }

    /**
     * The notification opens AccountKeyNotificationActivity in a fresh, cleared task, passing the
     * account id, the answer path and the "push" channel.
     */
    final void showNotification(String message) {
        Intent launchIntent = new Intent(getApplicationContext(), AccountKeyNotificationActivity.class);
        launchIntent.putExtra("yid", accountId);
        launchIntent.putExtra("path", path);
        launchIntent.putExtra("channel", "push");
        launchIntent.putExtra("INVOKED_BY_NOTIF", 1);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Using accountId.hashCode() as the request code with FLAG_UPDATE_CURRENT keeps one
        // pending intent per account. Each call replaces that intent's extras with the latest
        // ones.
        PendingIntent pi = PendingIntent.getActivity(this, accountId.hashCode(),
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi)
                .setContentTitle(accountId).setSmallIcon(AccountNotification.getNotificationIcon(this))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);
        AccountInfo accountInfo = accountStore.getAccount(accountId);
        // The notification is posted through AccountNotification under id accountId.hashCode(), so
        // a newer message for the same account replaces the older one.
        AccountNotification.show(getApplication(), accountId.hashCode(), accountInfo.getDisplayName(), builder);
    }
}
