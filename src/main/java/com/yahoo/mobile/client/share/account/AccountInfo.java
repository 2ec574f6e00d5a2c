package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Date;
import java.util.List;

/**
 * Read-only view of one signed-in account plus the operations that act on it. Implementations are
 * cast to AccountSession elsewhere in this package, so one returned by AccountManager3.getAccount
 * must be an AccountSession.
 */
public interface AccountInfo {
    /**
     * @return Yahoo! ID
     */
    String getYid();

    /**
     * @return Account alias
     */
    String getAlias();

    /**
     * @return Nickname shown for the account
     */
    String getNickname();

    /**
     * @return List of HttpCookie
     */
    List<HttpCookie> getCookieList();

    /**
     * @return Cookie text
     */
    String getCookies();

    /**
     * @return Crumb string
     */
    String getCrumb();

    /**
     * @return Account session id
     */
    String getSessionId();

    /**
     * @return Account secret
     */
    String getSecret();

    /**
     * @return Access token
     */
    String getAccessToken();

    /**
     * @return Timestamp
     */
    long getTimestamp();

    /**
     * @return User id
     */
    String getUserId();

    /**
     * @return Get account user name
     */
    String getUsername();

    /**
     * @return Get session expiry date
     */
    Date getExpiryDate();

    /**
     * Account state flags. Their exact meaning comes from the implementation, not from this
     * interface.
     */
    boolean isPrimary();

    boolean isActive();

    boolean isVerified();

    boolean isLoggedIn();

    /**
     * Sign in the account.
     */
    void signIn(Activity activity);

    /**
     * Synchronize the cookies of this account to CookieManager.
     *
     * @param cookieManager {@link CookieManager} to sync the cookies to.
     */
    void syncCookies(@NonNull CookieManager cookieManager);

    /**
     * @param uri For which cookie string will be returned.
     * @return Cookie string for the uri.
     * @throws IOException
     */
    String getCookieForUri(@NonNull Uri uri) throws IOException;

    /**
     * Set a callback to receive account request updates.
     *
     * @param accountCallback callback to be called when a request is complete
     */
    void setCallback(AccountCallback2 accountCallback);
}
