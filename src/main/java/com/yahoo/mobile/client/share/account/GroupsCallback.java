package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.AccountInfoResult;

/**
 * Both methods are called on the UI thread from onPostExecute.
 */
public interface GroupsCallback {
    /**
     * Called when the groups were fetched successfully
     * @param result the parsed result
     */
    void onSuccess(AccountInfoResult result);

    /**
     * Called when unable to fetch the groups
     * @param returnCode error code
     * @param errorMessage error message describing what went wrong
     */
    void onError(int returnCode, String errorMessage);
}
