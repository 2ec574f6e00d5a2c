/*
 * Fetches a user's groups from the account API in the background and reports the parsed result, or
 * an error code and message, to a GroupsCallback on the main thread. doInBackground builds the
 * URL, fetchWithCookie sends it with the user's cookies and records failures in errorCode,
 * errorMessage and forbidden, and onPostExecute reads those fields when the returned text is
 * empty. A 403 without a FORBIDDEN body sets forbidden, which makes doInBackground refresh the
 * session and fetch once more.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.AccountInfoResult;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.error.AccountAuthException;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * This AsyncTask retrieves the groups of a user. On a forbidden response the session is
 * refreshed and the request is made once more.
 */
public final class GroupsFetchTask extends AsyncTask {
    private Context context;
    private AccountManager2 session;
    private AccountHttpClient httpClient;
    private String userId;
    /**
     * Set to 2999 at the start of each run and overwritten by later failures.
     */
    private int errorCode;
    private String errorMessage;
    private GroupsCallback callback;
    /**
     * Set by a 403 whose body is not FORBIDDEN; tells doInBackground to refresh and retry once.
     */
    private boolean forbidden;
    /**
     * Providing in-line callback to provide the results.
     *
     * @param builder Properties of the task
     */
    /*package-private*/ GroupsFetchTask(GroupsFetchBuilder builder) {
        this.context = builder.context;
        this.session = (AccountManager2) AccountManager2.getInstance(context);
        this.httpClient = this.session.getApiClient();
        this.userId = builder.userId;
        this.callback = builder.callback;
        this.forbidden = false;
    }

    @Override
    protected void onPostExecute(Object o) {
        String text = (String) o;
        if (this.callback != null) {
            // Empty text means failure, so the stored errorCode and errorMessage are reported; a
            // body that cannot be parsed into AccountInfoResult is reported as 2500.
            if (!ValueUtils.isEmpty(text)) {
                try {
                    this.callback.onSuccess(new AccountInfoResult(text));
                } catch (JSONException | AccountAuthException e) {
                    this.callback.onError(2500, AccountUtils.getErrorMessage(context, 2500));
                }
            } else {
                this.callback.onError(this.errorCode, this.errorMessage);
            }
        }
    }

    private String fetchWithCookie(String url) {
        //Adds the cookie header to the request
        String cookie;
        try {
            cookie = this.session.getCookieHeaderForUri(userId, Uri.parse(url));
        } catch(IOException io) {
            // A cookie failure returns empty text without touching the error fields, so the 2999
            // set in doInBackground is reported.
            return "";
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Cookie", cookie);

        try {
            return this.httpClient.fetchText(url, headerMap);
        } catch (HttpResponseException e) {
            if(e.getResponseCode() == 403) {
                // A 403 whose body is exactly FORBIDDEN is final: it is reported as 2500 and no
                // retry follows.
                if (!ValueUtils.isEmpty(e.getBody()) && e.getBody().equals("FORBIDDEN")) {
                    this.errorCode = 2500;
                    this.errorMessage = AccountUtils.getErrorMessage(context, this.errorCode);
                    return "";
                } else {
                    // Any other 403 only flags a retry and leaves the error fields as they are.
                    this.forbidden = true;
                }
            } else {
                // Other HTTP codes are reported as they are: a 500 becomes errorCode 500 with its
                // matching message.
                this.errorCode = e.getResponseCode();
                this.errorMessage = AccountUtils.getErrorMessage(context, this.errorCode);
            }
        }
        return "";
    }

    @Override
    protected Object doInBackground(Object[] params) {
        this.errorCode = 2999;
        this.errorMessage = AccountUtils.getErrorMessage(context, this.errorCode);
        //Generate Groups API Request
        final Uri.Builder uri = new Uri.Builder().scheme("https")
                .encodedAuthority(AccountManager2.getAuthority(this.context));
        uri.appendEncodedPath("account/nav/groups");

        final RequestParams parameters = new RequestParams(this.session);
        parameters.appendTo(uri);
        final String url = uri.toString();
        // Without a user there is no cookie source, so the task ends with empty text and the 2999
        // error.
        if (this.userId == null) {
            return "";
        }

        String result = fetchWithCookie(url);
        if (this.forbidden) {
            AccountSession session1 = (AccountSession) this.session.getAccount(this.userId);
            int refreshResponse = session1.doRefresh();
            // A nonzero refresh result becomes the reported error and the retry is skipped; on
            // zero the same URL is fetched once more, with the cookie header built again.
            if (refreshResponse != 0) {
                errorCode = refreshResponse;
                errorMessage = AccountUtils.getErrorMessage(context, errorCode);
                return "";
            }
            result = fetchWithCookie(url);
        }
        return result;
    }
}
