/*
 * Value holder for one credential-store HTTP request: the URL, its headers and, for removals, the
 * linked account being removed (null when fetching the list).
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.Map;

final class CredentialRequest {
    String url;
    Map<String, String> headers;

    LinkedAccount linkedAccount;

    CredentialRequest(String url,
                      Map<String, String> headers,
                      LinkedAccount linkedAccount) {
        this.url = url;
        this.headers = headers;
        this.linkedAccount = linkedAccount;
    }
}
