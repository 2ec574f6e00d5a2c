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
import com.yahoo.mobile.client.share.account.Account;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.network.AccountKeyAckData;
import com.yahoo.mobile.client.share.account.network.AccountKeyAckRequest;
import com.yahoo.mobile.client.share.account.network.ErrorResponse;
import com.yahoo.mobile.client.share.account.network.RequestParams;
import com.yahoo.mobile.client.share.account.network.http.HttpException;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.ResponseUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountRequestClient;
import com.yahoo.mobile.client.share.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountKeyAuthService extends IntentService {

    public static Intent newIntent(@NonNull final Context context,
                                   @NonNull final String accountId, @NonNull final String ack, final boolean timeout) {
        final Intent intent = new Intent(context, AccountKeyAuthService.class);
        intent.setAction("com.yahoo.android.account.auth.ack");
        intent.putExtra("yid", accountId);
        intent.putExtra("ack", ack);
        intent.putExtra("timeout", timeout);

        return intent;
    }
    private boolean retried = false;
    private String path;
    private String accountId;
    private AccountManager accountStore;
    private AccountRequestClient httpClient;

    public AccountKeyAuthService() {
        super("AccountKeyAuthService");
        accountStore = (AccountManager) AccountManager.getInstance(this);
        httpClient = accountStore.getRequestClient();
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
        IAccount account = accountStore.getAccount(accountId);
        String crumb = account.getCrumb();
        if (Util.isEmpty(crumb)) {
            return;
        }
        if (action.equals("com.yahoo.android.account.auth.yes")
                || action.equals("com.yahoo.android.account.auth.no")) {
            path = intent.getStringExtra("path");
            Context context = getApplicationContext();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel("account_auth_notification_tag", accountId.hashCode());
            if (action.equals("com.yahoo.android.account.auth.yes")) {
                ak = intent.getStringExtra("yes");
            } else {
                ak = intent.getStringExtra("no");
            }
            if (!Util.isEmpty(ak)) {
                ((Account) accountStore.getAccount(accountId)).resetAccountKeyState();
                performRequest(ak, crumb, accountId);
            }
        } else if (action.equals("com.yahoo.android.account.auth.ack")) {
            ak = intent.getStringExtra("ack");
            boolean isTimeout = intent.getBooleanExtra("timeout", false);
            if (Util.isEmpty(ak)) {
                return;
            }
            AccountKeyAckData ackData = new AccountKeyAckData()
                    .setTimeout(isTimeout)
                    .setDeviceInfo(AccountUtils.getDeviceInfo(getApplicationContext()))
                    .setWifi(AccountUtils.getNetworkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI)
                    .setTimestamp(new Date().getTime());
            AccountKeyAckRequest requestBody = new AccountKeyAckRequest(getApplicationContext(), accountId, ackData);
            sendLoginRequest(requestBody, ak, crumb);
        }
    }

    private void performRequest(String ak, String crumb, String yid) {
        JSONObject content = new JSONObject();
        String url = buildUrl(AccountManager.getLoginHost(getApplicationContext()), ak, crumb);
        String body = null;
        Map<String, String> headers = new HashMap<String, String>();
        try {
            Account account = ((Account) accountStore.getAccount(accountId));
            headers.put("Cookie", account.getCookies(Uri.parse(url)));
        } catch (IOException e) {
            new StringBuilder("Unable to add cookies header ").append(e.toString());
        }

        try {
            body = httpClient.post(url, headers, content.toString());
        } catch (HttpException e) {
            if (e.getStatusCode() == 403 || e.getStatusCode() == 401) {
                //for be 401 is same as 403
                IAccount account2 = accountStore.getAccount(yid);
                if (!retried) {
                    retried = true;
                    account2.refreshToken(new AccountKeyCallback(this, ak, account2));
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
        if (ResponseUtils.isValidJson(body)) {
            ErrorResponse error = ErrorResponse.parse(body);

            if (error != null && !Util.isEmpty(error.getDisplayMessage())) {
                showNotification(error.getDisplayMessage());
                new StringBuilder("Error Id: ").append(error.getErrorId()).append(" Error Message: ")
                        .append(error.getErrorMessage());
            }
        } else {
            showNotification(getResources().getString(R.string.account_generic_error));
        }
    }

    private void sendLoginRequest(AccountKeyAckRequest requestBody, String ack, String crumb) {
        String url = buildUrl("auth.example", ack, crumb);

        Map<String, String> headers = new HashMap<String, String>();
        try {
            AccountManager accountManager = (AccountManager) AccountManager.getInstance(AccountKeyAuthService.this);
            headers.put("Cookie", accountManager.getCookies(accountId, Uri.parse(url)));
        } catch (IOException e) {
            new StringBuilder("Unable to add cookies header ").append(e.toString());
        }

        try {
            accountStore.getRequestClient().post(url, headers, requestBody.toRequestBody());
            requestBody.onSuccess();
        } catch (HttpException e) {
            requestBody.onFailure(e);
        }
    }

    private String buildUrl(String host, String ack, String crumb) {
        Uri uri = Uri.parse(ack);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(host).appendEncodedPath(
                uri.getEncodedPath()).encodedQuery(uri.getQuery());
        RequestParams params = new RequestParams(accountStore);
        params.put("crumb", crumb);
        params.appendTo(builder);
        return builder.toString();
    }

    final void showNotification(String message) {
        Intent launchIntent = new Intent(getApplicationContext(), AccountKeyNotificationActivity.class);
        launchIntent.putExtra("yid", accountId);
        launchIntent.putExtra("path", path);
        launchIntent.putExtra("channel", "push");
        launchIntent.putExtra("INVOKED_BY_NOTIF", 1);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        PendingIntent pi = PendingIntent.getActivity(this, accountId.hashCode(),
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi)
                .setContentTitle(accountId).setSmallIcon(AccountUtils.getNotificationIcon(this))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);
        IAccount accountInfo = accountStore.getAccount(accountId);
        AccountUtils.showNotification(getApplication(), accountId.hashCode(), accountInfo.getDisplayName(), builder);
    }
}
