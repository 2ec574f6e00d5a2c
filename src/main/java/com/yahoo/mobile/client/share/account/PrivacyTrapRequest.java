/*
 * Adapts an account session to the tracker's user interface: the token is the session's guid and
 * the only header is "Cookie" with the session's cookie string.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;

import com.talmetec.network.PrivacyUser;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.HashMap;
import java.util.Map;

final class PrivacyTrapRequest implements PrivacyUser {
    final String accountName;
    private String token;
    private Map<String, String> headers;

    private PrivacyTrapRequest(String str, String str2, String str3) {
        this.accountName = str;
        this.token = str2;
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("Cookie", str3);
        this.headers = hashMap;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Returns the stored map itself, so changes made by a caller show up in later calls.
        return this.headers;
    }

    static PrivacyTrapRequest create(Context context, String str) {
        if (ValueUtils.isEmpty(str)) {
            return null;
        }
        // The name must resolve to an account session, since its guid and cookie string are read
        // at once.
        AccountSession accountSession = (AccountSession) ((AccountManager2) AccountManager2.getInstance(context)).getAccount(str);
        return new PrivacyTrapRequest(str, accountSession.getGuid(), accountSession.getCookieString());
    }
}
