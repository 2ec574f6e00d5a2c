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
     * @return the account's cookies (Y, T and the other stored ones)
     */
    List<HttpCookie> getCookies();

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
    void setCallback(AccountRefreshCallback accountCallback);

    /**
     * @return the name of the device account
     */
    String getAccountName();

    /**
     * @return the account's primary email
     */
    String getAccountEmail();

    /**
     * @return the account id used for requests (the device account name)
     */
    String getAccountId();

    /**
     * @return the user name (same as {@link #getUsername()})
     */
    String getUserName();

    /**
     * @return the name shown for the account
     */
    String getDisplayName();

    /**
     * @return whether the account is signed in to this app
     */
    boolean isSignedIn();

    /**
     * @return whether the account's credentials are refreshed automatically (enabled)
     */
    boolean isAutoRefresh();

    /**
     * @return whether the account is enabled in this app
     */
    boolean isEnabled();

    /**
     * @return the stored session token
     */
    String getToken();

    /**
     * @return the account's GUID
     */
    String getGuid();

    String getFirstName();

    String getLastName();

    Date getMemberSinceDate();

    /**
     * @return the date the account was created (its member-since date)
     */
    Date getCreationDate();

    /**
     * @return url of the account's avatar image
     */
    String getImgUri();

    String getDeviceId();

    String getSpaceId();

    String getTcrumb();

    String getBCookie();

    String getFCookie();

    /**
     * @return the account type, used to filter accounts by scope
     */
    String getAccountType();

    /**
     * @return the WSSE source of the account, used to filter accounts by scope
     */
    String getWsseSource();

    /**
     * @return the id under which the account subscribes to push notifications
     */
    String getSndid();

    /**
     * Uploads an image as the account's avatar.
     *
     * @return the url of the uploaded image
     */
    String uploadImage(@NonNull Uri uri) throws IOException;

    /**
     * Writes the account's cookies into the CookieManager.
     */
    void applyCookies(@NonNull CookieManager cookieManager);

    /**
     * Reloads the user's profile (blocking).
     *
     * @return true on success
     */
    boolean fetchProfile();

    /**
     * Refreshes the credentials in the background.
     */
    void refreshAsync(AccountRefreshCallback callback);

    /**
     * Refreshes the credentials in the background and reports to the callback.
     */
    void refreshCookies(AccountRefreshCallback callback);

    /**
     * Refreshes the credentials in the background.
     */
    void refreshCookies();

    /**
     * Refreshes the credentials in the background.
     */
    void refresh();

    /**
     * Refreshes the credentials (blocking).
     *
     * @return true on success
     */
    boolean refreshCredentials();

    /**
     * Opens the account's authorization screen.
     */
    void showAuthorization(Activity activity);

    /**
     * Opens the account's authorization screen.
     */
    void startAuthorization(Activity activity);

    /**
     * Opens the account's Account Key screen.
     */
    void showAccountKey(Activity activity);

    /**
     * Opens the account's info screen.
     */
    void open(Activity activity);
}
