/*
 * Unlinks one linked mailbox over HTTP and announces the result. doInBackground sends a DELETE
 * with the URL and headers of the first CredentialRequest and keeps its linked account;
 * onPostExecute, on the main thread, reports failure through LinkedAccountHelper or broadcasts an
 * unlinked intent carrying the username, email and a mapped account type. The callback's onSuccess
 * runs only when LinkedAccountHelper still finds a linked account for the target account.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.List;

import okhttp3.Response;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public final class UnlinkMailboxTask extends AsyncTask {
    private LinkedAccount linkedAccount;
    private Context context;
    private AccountInfo targetAccount;
    private LinkedAccountResultCallback<List<LinkedAccount>> callback;

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return unlinkMailbox((CredentialRequest[]) objArr);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Response beVar = (Response) obj;
        int unlinkedAccountType = 1;
        // A null or unsuccessful (non-2xx) response reports error code 1 through
        // LinkedAccountHelper and skips the broadcast.
        if (beVar == null || !beVar.isSuccessful()) {
            LinkedAccountHelper.notifyError(this.context, this.targetAccount, this.callback, 1);
            return;
        }
        // Type 0 accounts also log the unlink event here, with a_err set to 1 and the linked
        // email.
        if (this.linkedAccount != null && this.linkedAccount.getType() == 0) {
            AnalyticsParams analyticsParams = new AnalyticsParams();
            analyticsParams.put("a_err", 1);
            analyticsParams.put("a_link", this.linkedAccount.getEmail());
            EventLogger.logEvent("asdk_unlink_mailbox", true, analyticsParams);
        }
        // From here linkedAccount must be non-null, since its fields are read without a check.
        String username = this.linkedAccount.getUsername();
        String email = this.linkedAccount.getEmail();
        // The intent's type is shifted by one: type 0 becomes 1 and type 1 becomes 2; any other
        // type throws before anything is broadcast.
        switch (this.linkedAccount.getType()) {
            case 0:
                break;
            case 1:
                unlinkedAccountType = 2;
                break;
            default:
                throw new IllegalArgumentException("Invalid Linked Account Type");
        }
        if (ValueUtils.isEmpty("com.yahoo.android.account.unlinked")) {
            throw new IllegalArgumentException("Action cannot be null");
        } else if (ValueUtils.isEmpty(username)) {
            throw new IllegalArgumentException("Username cannot be null");
        } else if (ValueUtils.isEmpty(email)) {
            throw new IllegalArgumentException("Email cannot be null");
        } else {
            Intent intent = new Intent("com.yahoo.android.account.unlinked");
            intent.putExtra("accountName", username);
            intent.putExtra("accountEmail", email);
            intent.putExtra("linkedAccountType", unlinkedAccountType);
            AccountUtils.sendAppBroadcast(this.context, intent);
            if (LinkedAccountHelper.hasLinkedAccount(this.context, this.targetAccount) && this.callback != null) {
                this.callback.onSuccess(null);
            }
        }
    }

    public UnlinkMailboxTask(Context context, AccountInfo accountInfo, LinkedAccountResultCallback linkedAccountsCallback) {
        this.context = context;
        this.targetAccount = accountInfo;
        this.callback = linkedAccountsCallback;
    }

    /**
     * Only the first request is used; the array must hold at least one element or the indexing
     * throws.
     */
    private Response unlinkMailbox(CredentialRequest... linkedAccountsRequestArr) {
        // Stored on the task so onPostExecute can read it; AsyncTask makes writes in
        // doInBackground visible there.
        this.linkedAccount = linkedAccountsRequestArr[0].linkedAccount;
        AccountHttpClient httpClient = ((AccountManager2) AccountManager2.getInstance(this.context)).getApiClient();
        try {
            return httpClient.delete(linkedAccountsRequestArr[0].url, linkedAccountsRequestArr[0].headers);
        } catch (HttpResponseException e) {
            AnalyticsParams analyticsParams = new AnalyticsParams();
            analyticsParams.put("a_err", e.getResponseCode());
            // The linked account may be null here, so an empty email is logged in that case.
            analyticsParams.put("a_link", this.linkedAccount == null ? "" : this.linkedAccount.getEmail());
            EventLogger.logEvent("asdk_unlink_mailbox", true, analyticsParams);
            return null;
        }
    }
}
