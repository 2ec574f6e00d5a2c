/*
 * Holds the immutable fields of one signed-in session and hands them out under several names. The
 * user id also serves as the nsid and the account id; the yid also serves as the account name and
 * the provider id. Only getGuid does any work: it looks the yid up in the Yahoo account manager
 * through the owner's context each time it is called.
 */
package com.yahoo.mobile.client.android.flickr.auth;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;

/**
 * The signed-in Flickr session: the Flickr user (nsid and screen name), its OAuth token and secret,
 * and the Yahoo account (yid) it was signed in with. Built by {@link AuthManager} from the stored
 * login.
 */
public final class FlickrSession {
    /**
     * Kept only so getGuid can reach the owner's context.
     */
    private final AuthManager owner;
    private final String userId;
    private final String userName;
    private final String token;
    private final String tokenSecret;
    private final String yid;

    FlickrSession(AuthManager owner, String userId, String userName, String token, String tokenSecret,
            String yid) {
        this.owner = owner;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.yid = yid;
    }

    /** @return the Flickr user id (nsid) */
    public final String getUserId() {
        return userId;
    }

    /** @return the Flickr user id (nsid) */
    public final String getNsid() {
        return userId;
    }

    /** @return the id the per-account stores are kept under: the Flickr user id */
    public final String getAccountId() {
        return userId;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getToken() {
        return token;
    }

    public final String getTokenSecret() {
        return tokenSecret;
    }

    /** @return the Yahoo id the session was signed in with, or null for an older login */
    public final String getYid() {
        return yid;
    }

    /** @return the name of the Yahoo account in the account manager: the yid */
    public final String getAccountName() {
        return yid;
    }

    /** @return the id the account manager looks the Yahoo account up by: the yid */
    public final String getProviderId() {
        return yid;
    }

    /** @return the guid of the Yahoo account, or null when the account manager doesn't know it */
    public final String getGuid() {
        // A session with no yid can't be looked up, so it has no guid.
        if (yid == null) {
            return null;
        }
        AccountInfo info = AccountManager2.getInstance(owner.context).getAccount(yid);
        // Looked up on every call and not cached, so it reflects the account manager's current
        // state.
        return info != null ? info.getGuid() : null;
    }
}
