/*
 * Fetches one account's linked accounts from the URL and headers in a CredentialRequest, then
 * parses them and delivers them to a LinkedAccountResultCallback on the main thread.
 * fetchLinkedAccounts records an HTTP failure in the error field and logs an event with the
 * response code. onPostExecute uses an empty error field to choose between parsing the text and
 * reporting error 1 through LinkedAccountHelper.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * This AsyncTask retrieves linked accounts from a specific URL
 */
public final class LinkedAccountsFetchTask extends
        AsyncTask<CredentialRequest, Object, String> {

    private Context context;
    private AccountInfo account;
    private LinkedAccountResultCallback<List<LinkedAccount>> callback;
    /**
     * Stays null unless the fetch throws; onPostExecute treats null or empty as a completed fetch.
     */
    private String error = null;

    public LinkedAccountsFetchTask(Context ctx, AccountInfo info, LinkedAccountResultCallback cb) {
        this.context = ctx;
        this.account = info;
        this.callback = cb;
    }

    @Override
    protected String doInBackground(CredentialRequest... params) {
        return this.fetchLinkedAccounts(params);
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject response = new JSONObject();
        if (ValueUtils.isEmpty(this.error)) {
            AnalyticsParams props = new AnalyticsParams();
            // On this path the event is logged with a_err set to 1 before parsing.
            props.put("a_err", 1);
            EventLogger.logEvent("asdk_fetch_linked_accounts", false, props);
            try {
                response = new JSONObject(result);
            } catch (JSONException e) {
                // Text that is not a JSON object is reported as error 2.
                LinkedAccountHelper.notifyError(context, account, callback, 2);
                return;
            }
            List<LinkedAccount> linkedAccounts =
                    LinkedAccount.fromJson(this.account.getUsername(), response);
            // Results are delivered only when a callback is set and the helper still reports a
            // linked account for this account; otherwise nothing is called.
            if (LinkedAccountHelper.hasLinkedAccount(context, account) && callback != null) {
                if (linkedAccounts != null) {
                    callback.onSuccess(linkedAccounts);
                } else {
                    // A null list from fromJson is reported as error 2, the same as bad JSON.
                    callback.onError(2);
                }
            }
            return;
        }

        LinkedAccountHelper.notifyError(context, account, callback, 1);
    }

    private String fetchLinkedAccounts(CredentialRequest... params) {
        AccountHttpClient client = ((AccountManager2) AccountManager2.getInstance(
                this.context)).getApiClient();
        try {
            // Only the first request passed to execute is used.
            return client.fetchText(params[0].url, params[0].headers);
        } catch (HttpResponseException e) {
            this.error = e.toString();
            AnalyticsParams props = new AnalyticsParams();
            props.put("a_err", e.getResponseCode());
            EventLogger.logEvent("asdk_fetch_linked_accounts", false, props);
        }
        return "";
    }
}
