/*
 * Talks to the credential store for one account. It builds an HTTPS URL from the account's user
 * id, attaches the cookie header the account manager produces for that URL and username, and hands
 * a CredentialRequest to a background task that reports to the caller's callback. Fetching lists
 * the account's linked credentials, and removal targets one credential by id. Both throw on null
 * inputs and, when the network is down, report error code 0 instead of sending a request, but only
 * while the account is still registered.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Helper for managing linked accounts of an AccountInfo instance.
 */
public final class LinkedAccountHelper {

    private static String TAG = "LinkedAccountHelper";

    /**
     * Provides the info of linked accounts for a particular Account
     *
     * @param context  Context for the request
     * @param callback {@link LinkedAccountResultCallback} listener for the result
     * @throws IllegalArgumentException account is null
     */
    public static void fetchLinkedAccounts(Context context,
                                           AccountInfo account,
                                           @NonNull LinkedAccountResultCallback<List<LinkedAccount>> callback) {
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }

        // When offline, the callback gets code 0 through notifyError, which stays silent if the
        // account's yid is no longer registered.
        if (!AccountUtils.isNetworkAvailable(context)) {
            notifyError(context, account, callback, 0);
            return;
        }
        String yid = account.getUserId();

        Uri.Builder uriBuilder = new Uri.Builder();
        // appendEncodedPath inserts the user id without escaping; the path ends user/<user
        // id>/credentials, for example user/abc/credentials for user id abc.
        uriBuilder.scheme("https")
                .authority("api.credentials.example")
                .appendEncodedPath("progrss/v1/credstore/user")
                .appendEncodedPath(yid)
                .appendEncodedPath("credentials");
        String url = uriBuilder.toString();

        HashMap<String, String> headers = buildCookieHeaders(context, url, account.getUsername());
        LinkedAccountsFetchTask task = new LinkedAccountsFetchTask(context, account, callback);
        // No linked account is attached for a list fetch.
        task.execute(new CredentialRequest(url, headers, null));
    }

    /**
     * Removes a linked account from the user
     *
     * @param context       Context for the request
     * @param linkedAccount the linked account to be removed
     * @param callback      {@link LinkedAccountResultCallback} listener for the result
     * @throws IllegalArgumentException linked account or account is null
     */
    public static void removeLinkedAccount(Context context,
                                           AccountInfo account,
                                           LinkedAccount linkedAccount,
                                           @NonNull LinkedAccountResultCallback<Void> callback) {
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }

        if (linkedAccount == null) {
            throw new IllegalArgumentException("Linked Account cannot be null");
        }

        if (!AccountUtils.isNetworkAvailable(context)) {
            notifyError(context, account, callback, 0);
            return;
        }
        String id = linkedAccount.getId();
        String yId = account.getUserId();
        Uri.Builder uriBuilder = new Uri.Builder();
        // The path ends user/<user id>/credential/<linked account id>, with singular credential,
        // for example user/abc/credential/42.
        uriBuilder.scheme("https")
                .authority("api.credentials.example")
                .appendEncodedPath("progrss/v1/credstore/user")
                .appendEncodedPath(yId)
                .appendEncodedPath("credential")
                .appendEncodedPath(id);
        String url = uriBuilder.toString();
        HashMap<String, String> headers = buildCookieHeaders(context, url, account.getUsername());
        // Unlike the fetch, this request carries the linked account being removed.
        CredentialRequest request = new CredentialRequest(url, headers, linkedAccount);
        UnlinkMailboxTask asyncTask = new UnlinkMailboxTask(context, account, callback);
        asyncTask.execute(request);
    }

    /**
     * Returns a map holding only a Cookie header for the URL and username. If the account manager
     * throws IOException, the error is logged and an empty map is returned, so the request still
     * goes out without cookies.
     */
    private static HashMap<String, String> buildCookieHeaders(Context context,
                                                              String url,
                                                              String username) {
        HashMap<String, String> headers = new HashMap<>();
        AccountManager2 registry = (AccountManager2) AccountManager2.getInstance(context);
        try {
            String cookieHeader = registry.getCookieHeaderForUri(username, Uri.parse(url));
            headers.put("Cookie", cookieHeader);
        } catch (IOException e) {
            DebugLog.error(TAG, "Unable to add cookies header" + e.toString());
        }
        return headers;
    }

    @SuppressWarnings("unchecked")
    public static void notifyError(Context context,
                                   AccountInfo account,
                                   LinkedAccountResultCallback callback,
                                   int resultCode) {
        // Reports resultCode only when the account's yid is among the registered yids and a
        // callback was supplied; otherwise the error is dropped.
        if (hasLinkedAccount(context, account) && callback != null) {
            callback.onError(resultCode);
        }
    }

    /**
     * True only when the account manager returns a non-null yid set containing the account's yid;
     * a null set counts as not registered.
     */
    public static boolean hasLinkedAccount(Context context, AccountInfo account) {
        Set<String> yids = AccountManager2.getInstance(context).getYids();
        if (!(yids == null || !yids.contains(account.getYid()))) {
            return true;
        }
        return false;
    }
}
