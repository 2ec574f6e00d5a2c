/*
 * Listener that receives either the fetched list of linked accounts or an integer error code.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

public interface AccountListListener {
    void onSuccess(List<LinkedAccount> accountList);

    void onError(int resultCode);
}
