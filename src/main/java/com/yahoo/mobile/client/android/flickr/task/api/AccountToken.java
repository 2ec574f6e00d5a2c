/*
 * Immutable pair of account token and secret, attached to an APIRequest through setAccountToken.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

public class AccountToken {
    public final String mAccountToken;
    public final String mAccountTokenSecret;
    
    public AccountToken(String accountToken, String accountTokenSecret){
        mAccountToken = accountToken;
        mAccountTokenSecret = accountTokenSecret;
    }
}
