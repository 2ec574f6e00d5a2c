/*
 * Wraps one Android AccountManager account and keeps its sign-in state there. Cookies, tokens,
 * profile fields and flags are stored as account user data under string keys, and reads go through
 * an in-memory cache that putUserData clears on each write. login and the refresh paths send the
 * stored v2_t token through a lazily built SignInManager. onLoginResponse and storeTokens then
 * persist the returned cookies and credentials, and fetchProfile fills in profile fields using a
 * Cookie header built from the Y and T cookies. Each putUserData write also notifies the owning
 * AccountManager2 and broadcasts a modification intent. Many AccountInfo methods are thin aliases
 * over these.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.Snoopy;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;
import com.yahoo.mobile.client.share.account.controller.AvatarUploadTask;
import com.yahoo.mobile.client.share.account.controller.AuthErrorListener;
import com.yahoo.mobile.client.share.account.controller.TelemetryLogger;
import com.yahoo.mobile.client.share.account.controller.activity.AccountInfoActivity;
import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.account.controller.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.account.model.AccountSettings;
import com.yahoo.mobile.client.share.account.model.AccountItemList;
import com.yahoo.mobile.client.share.account.model.Authenticator;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.SignInResponse;
import com.yahoo.mobile.client.share.account.model.Profile;
import com.yahoo.mobile.client.share.account.model.error.AuthenticatorSecurityException;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.ui.JsonUtils;
import com.yahoo.mobile.client.share.threading.HtmlEntities;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.IOException;
import java.net.HttpCookie;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public final class AccountSession implements AccountInfo {
    /**
     * A static lock, so all instances share it. It is taken only by removeAppId.
     */
    private static final Object LOCK = new Object();
    private Context context;
    private AccountManager accountManager;
    /**
     * The owning manager. It supplies the app id, API client and listener registry, and is
     * notified after each stored change.
     */
    AccountManager2 sessionManager;
    /**
     * Volatile because it is replaced by addAccount's retries, set by login and nulled by remove
     * under this object's monitor. Readers may see null after remove.
     */
    volatile Account account;
    /**
     * Held only in memory. It is set from a non-empty crumb in a login or refresh response and
     * stays null until then.
     */
    private String crumb;
    /**
     * Makes initState run its body once. login and onLoginResponse set it, and removeAppId clears
     * the stored cookies only while it is true.
     */
    private boolean prepared;
    /**
     * An in-memory flag. isSignedIn also requires the current app id to be in the stored app id
     * list.
     */
    private boolean loggedIn;
    /**
     * Created empty by initState. fetchWithCallback acts only on linked accounts found in this
     * list.
     */
    List<LinkedAccount> permissions;
    private SignInManager authClient;
    /**
     * Caches getUserData results. A cached null or empty value counts as a miss, so those keys are
     * re-read from AccountManager each time.
     */
    private HashMap<String, String> userDataCache = new HashMap<>(20);
    /**
     * Used by the no-argument refresh and refreshCookies. It stays null until setCallback is
     * called.
     */
    private AccountRefreshCallback callback;

    /**
     * Reuses a registered Android account for userId when one exists. Otherwise it builds an
     * unregistered Account of the app's account type, which addAccount later registers. initState
     * then derives loggedIn from the stored cookies.
     */
    AccountSession(final String userId,
                   Context context,
                   AccountManager2 accountSession) {
        account = AccountUtils.getAndroidAccount(context, userId);
        if (account == null) {
            account = new Account(userId, AccountPreferenceKeys.getAccountTypeName(context));
        }
        this.context = context;
        accountManager = AccountManager.get(context);
        sessionManager = accountSession;
        initState();
    }

    /**
     * Does nothing once prepared is true. A later call from login therefore keeps the existing
     * loggedIn and permissions.
     */
    private void initState() {
        if (!prepared) {
            prepared = true;
            // A session counts as logged in at start only when both the Y and T cookies are
            // present and pass isValidCookie.
            loggedIn = !ValueUtils.isEmpty(getYCookie())
                    && !ValueUtils.isEmpty(getTCookie());
            permissions = new ArrayList<>();
        }
    }

    /**
     * A null lastLogin defaults to the current account, but the guard tests the account field.
     * After a remove this makes every write a no-op.
     */
    final void putUserData(Account lastLogin, String key, String value) {
        if (lastLogin == null) lastLogin = account;
        if (account != null) {
            accountManager.setUserData(lastLogin, key, value);
            // The cache is cleared only after the write, so later reads fetch the new value from
            // AccountManager.
            sessionManager.notifyAccountChanged(getYid());
            userDataCache.clear();
            Intent intent = new Intent("com.yahoo.android.account.modified");
            intent.putExtra("yid", lastLogin.name);
            // Sending with a receiver permission limits delivery to apps holding that permission.
            // Each stored key sends its own broadcast.
            context.sendBroadcast(intent, AccountPreferenceKeys.getPermissionText(context));
        }
    }

    /**
     * Registers the account with AccountManager and marks it INITIALIZED. A SecurityException from
     * the system is rethrown wrapped in AuthenticatorSecurityException.
     */
    public final boolean addAccount() {
        boolean result;
        try {
            result = accountManager.addAccountExplicitly(account, null, null);
        } catch (SecurityException err) {
            throw new AuthenticatorSecurityException(err, context);
        }

        // when adding fails, retry under the same name padded with trailing spaces
        if (result) {
            putUserData(account, "v2_st", AccountResult.INITIALIZED.name());
        } else {
            TelemetryLogger.logEvent(context, "AddAccountExplicitlyFailed", null);
            // The name has no trailing space yet, so one space is added per try, up to 4096 tries.
            // For example, "bob" fails, then "bob " and "bob  " are tried until one registers.
            // count reports how many tries ran. If all of them fail, account still holds the last
            // padded name.
            if (!account.name.endsWith(" ")) {
                int count = 0;
                StringBuilder builder = new StringBuilder(account.name);
                do {
                    builder.append(" ");
                    account = new Account(builder.toString(), account.type);
                    result = accountManager.addAccountExplicitly(account, null, null);
                } while (++count < 4096 && !result);
                reportAddAccountRecovery(String.valueOf(count), String.valueOf(result), "false", context);
            } else {
                account = new Account(account.name + " ", account.type);
                result = accountManager.addAccountExplicitly(account, null, null);
                reportAddAccountRecovery("1", String.valueOf(result), "true", context);
            }

            // Only a successful retry stores the status. From then on the account field holds the
            // padded name, so all later user data goes to it.
            if (result) {
                putUserData(account, "v2_st", AccountResult.INITIALIZED.name());
            }
        }

        return result;
    }

    /**
     * Telemetry extras are all strings, so the counts and results arrive already converted by the
     * caller.
     */
    private static void reportAddAccountRecovery(String spaces, String status, String optimized, Context context) {
        Map<String, String> extra = new HashMap<>();
        extra.put("spaces", spaces);
        extra.put("status", status);
        extra.put("optimized", optimized);
        TelemetryLogger.logEvent(context, "AddAccountExplicitlyRecovery", extra);
    }

    /**
     * Returns the cached value when it is non-empty. Otherwise it reads AccountManager and caches
     * the result, even a null. Failures are not thrown. They are logged as events, and the empty
     * or null value read from the cache is returned.
     */
    final String getUserData(final String key) {
        String result = userDataCache.get(key);
        if (ValueUtils.isEmpty(result)) {

            try {
                result = accountManager.getUserData(account, key);
                userDataCache.put(key, result);
            } catch (Exception e) {
                Exception exc = e;
                // A SecurityException is logged under its own event with no parameters. Any other
                // exception is logged with its simple class name.
                if (exc instanceof SecurityException) {
                    AuthenticatorSecurityException securityException =
                            new AuthenticatorSecurityException((SecurityException) exc, context);

                    // record messages
                    EventLogger.logEvent("asdk_account_manager_security_ex", false, null);
                    exc = securityException;
                } else {
                    AnalyticsParams params = new AnalyticsParams();
                    params.put("asdk_account_manager_unchecked_ex_name", exc.getClass().getSimpleName());
                    EventLogger.logEvent("asdk_account_manager_unchecked_ex", false, params);
                }

                String message = "Android AccountManager getUserData failed with " + exc.getClass().getSimpleName();
                if (!ValueUtils.isEmpty(exc.getMessage())) {
                    message += ": " + exc.getMessage();
                }
            }
        }

        return result;
    }

    /**
     * Drops all cached values so the next reads go to AccountManager. The manager is notified with
     * the account name, not the yid.
     */
    final void resetCache() {
        userDataCache.clear();
        sessionManager.notifyAccountChanged(getAccountName());
    }

    /**
     * Returns at once when appId is not in the stored list. Otherwise it clears the stored cookies
     * (only while prepared), resets the status to INITIALIZED and marks the session signed out.
     * When all is true, it also drops appId from both stored app id lists.
     */
    public final void removeAppId(final boolean all, final String appId) {
        List<String> list = getAppIdList();
        if (ValueUtils.isEmpty(list) || !list.contains(appId)) {
            return;
        }

        synchronized (LOCK) {
            if (prepared) {
                putUserData(account, com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys.yahooCookieKey, null);
                putUserData(account, com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys.trustCookieKey, null);
                putUserData(account, com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys.sslCertKey, null);
                putUserData(account, com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys.trustCookieExpiryKey, null);
                putUserData(account, com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys.accountCookieKey, null);
            }
            setStatus(AccountResult.INITIALIZED);

            // Two lists are kept in step, one under appIdsKey and one under "appids". Both are
            // rewritten ';'-joined, so an emptied list is stored as the join of no items.
            if (all) {
                List<String> appIds = getAppIdList();
                List<String> appids = getAppIdsSetting();
                appIds.remove(appId);
                appids.remove(appId);

                putUserData(account, AccountPreferenceKeys.appIdsKey, ValueUtils.join(appIds, ';'));
                putUserData(account, "appids", ValueUtils.join(appids, ';'));
            }

            loggedIn = false;
        }
    }

    /**
     * A signed-out session gets error code 3. If accountType is not in permissions, it returns
     * without calling the listener. Otherwise it hands the linked account to
     * LinkedAccountHelper.removeLinkedAccount, with ListLoadCallback reporting back to the
     * listener.
     */
    public final void fetchWithCallback(LinkedAccount accountType,
                                        AccountListListener listener) {

        if (!isSignedIn()) {
            listener.onError(3);
            return;
        }

        ListLoadCallback callback = new ListLoadCallback(
                this,
                accountType,
                listener
        );

        if (!permissions.contains(accountType)) return;

        LinkedAccountHelper.removeLinkedAccount(
                context,
                this,
                accountType,
                callback);
    }

    /**
     * Uses the same signed-out error code 3 as fetchWithCallback. Otherwise the helper loads the
     * linked accounts and reports through the adapter.
     */
    public final void refresh(AccountListListener listener) {
        if (!isSignedIn()) {
            listener.onError(3);
            return;
        }
        LinkedAccountHelper.fetchLinkedAccounts(
                context,
                this,new LinkedAccountsCallbackAdapter(
                this,
                listener
        ));
    }

    /**
     * Returns the field itself, so a caller's changes affect fetchWithCallback's membership check.
     */
    public final List<LinkedAccount> getPermissions() {
        return permissions;
    }

    /**
     * Splits the ';'-joined stored value. The result of Arrays.asList is fixed-size, so it is
     * copied into an ArrayList that callers can add to and remove from. An empty stored value
     * gives an empty list.
     */
    private List<String> getAppIdList() {
        List<String> result = new ArrayList<>();
        String appId = getUserData(AccountPreferenceKeys.appIdsKey);
        if (!ValueUtils.isEmpty(appId)) {
            result = new ArrayList<>(Arrays.asList(HtmlEntities.split(appId, ';')));
        }
        return result;
    }

    /**
     * Reads the "appids" key with the same parsing as getAppIdList. onLoginResponse and
     * removeAppId keep both lists updated together.
     */
    private List<String> getAppIdsSetting() {
        List<String> result = new ArrayList<>();
        String appId = getUserData("appids");
        if (!ValueUtils.isEmpty(appId)) {
            result = new ArrayList<>(Arrays.asList(HtmlEntities.split(appId, ';')));
        }
        return result;
    }

    /**
     * Flag 0 maps to accountCookiePrefKey, and any other value maps to appRegistrationKey.
     * Boolean.valueOf(null) is false, so an unset flag reads as false.
     */
    final boolean isFlagSet(int flag) {
        String key = (flag == 0)
                ? com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys.accountCookiePrefKey
                : AccountPreferenceKeys.appRegistrationKey;
        return Boolean.valueOf(getUserData(key));
    }

    /**
     * Uses the same flag-to-key mapping as isFlagSet. The boolean is stored as "true" or "false".
     */
    final void setFlag(int flag, boolean value) {
        if (flag == 0) {
            putUserData(account, com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys.accountCookiePrefKey, String.valueOf(value));
        } else {
            putUserData(account, AccountPreferenceKeys.appRegistrationKey, String.valueOf(value));
        }
    }

    /**
     * The broadcast extras are read before the account is removed, while its user data still
     * exists. If this is the active account, the manager's app id is cleared.
     * AccountManager.removeAccount completes asynchronously through AccountRemovalCallback.
     * Nulling account under this monitor pairs with the synchronized getAccountName and login.
     */
    public final void remove() {
        if (account != null) {
            Intent intent = new Intent("com.yahoo.android.account.removed");
            intent.putExtra("yid", getAccountName());
            intent.putExtra("appid", sessionManager.getAppId());
            intent.putExtra("img_uri", getUserData("img_uri"));
            context.sendBroadcast(intent, AccountPreferenceKeys.getPermissionText(context));

            sessionManager.removeAccountCache(getYid());
            if (ValueUtils.areEqual(sessionManager.getActiveAccountName(),
                    getAccountName())) {
                sessionManager.setAppId("");
            }
            accountManager.removeAccount(
                    account,
                    new AccountRemovalCallback(this),
                    null);
            sessionManager.notifyAccountChanged(getYid());
            synchronized (this) {
                account = null;
            }
        }
    }

    /**
     * Stores the enum's name, so getStatus can turn it back with valueOf.
     */
    final void setStatus(AccountResult status) {
        putUserData(account, "v2_st", status.name());
    }

    final void setUsername(String username) {
        putUserData(account, "username", username);
    }

    final void setYid(String yid) {
        putUserData(account, "yid", yid);
    }

    final void setToken(String token) {
        putUserData(account, "v2_t", token);
    }

    /**
     * Needs an account: a null account is created from a non-empty userId, and otherwise the
     * result is FAILURE. existing records whether the Android account is registered. If the task
     * is cancelled before or after the network call, an unregistered account is removed and
     * FAILURE returned.
     */
    public final synchronized AccountResult login(String userId, LoginTask canceller) throws SignInException {
        boolean exists = true;
        if (account == null) {
            exists = !ValueUtils.isEmpty(userId);
            if (exists) {
                account = new Account(userId, AccountPreferenceKeys.getAccountTypeName(context));
                initState();
            }
        }

        if (!exists) return AccountResult.FAILURE;

        String accountToken = getUserData("v2_t");
        boolean existing = AccountUtils.getAndroidAccount(context, getAccountName()) != null;

        if (canceller != null && canceller.isCancelled()) {
            if (!existing) remove();
            return AccountResult.FAILURE;
        }

        // A missing v2_t token fails with code 200 before any network call.
        if (ValueUtils.isEmpty(accountToken)) {
            final int errorCode = 200;
            throw new SignInException(errorCode, AccountUtils.getErrorMessage(context, errorCode));
        } else {
            // Writing the same token back still goes through putUserData, so it clears the cache,
            // notifies the manager and broadcasts.
            putUserData(account, "v2_t", accountToken);
        }
        prepared = true;

        Authenticator token = Authenticator.token(accountToken);

        if (AccountManager2.isScrumbEnabled()) {
            token.addScrumbType();
        }

        SignInResponse response = getAuthClient().fetchCredentials(token);
        if (response != null) {
            int code = response.getResult();
            // Result 1261 stores the access token and secret without a yid. It then throws an
            // exception built from a JSON body holding the url, the code and the provisional
            // cookies, so nothing else from the response is stored.
            if (code == 1261) {
                JSONObject data = new JSONObject();
                JsonUtils.put(data, "url", response.getProgregUri());
                JsonUtils.put(data, "error_code", code);
                JsonUtils.put(data, "provisionalCookies", response.getCookiesJson());
                final String at = response.getAccessToken();
                final String sk = response.getAccessSecret();
                sessionManager.updateCredentials(null, at, sk);
                throw getAuthClient().createException(code, data.toString());
            }
        }

        if (canceller != null && canceller.isCancelled()) {
            if (!existing) remove();
            return AccountResult.FAILURE;
        }

        return onLoginResponse(response);
    }

    /**
     * Created on first use with the manager's API client. The method is not synchronized; login
     * and onLoginResponse reach it while holding this object's monitor.
     */
    private SignInManager getAuthClient() {
        if (authClient == null) {
            authClient = new SignInManager(sessionManager.getApiClient(), context, this);
        }
        return authClient;
    }

    /**
     * A null response yields FAILURE. Tokens are stored first, so even the 1260 case below leaves
     * the new cookies and credentials saved.
     */
    final synchronized AccountResult onLoginResponse(final SignInResponse response) throws SignInException {
        prepared = true;

        if (response != null) {
            storeTokens(response);

            // set auto-refresh default to true
            if (!isAutoRefresh()) {
                toggleAutoRefresh();
            }

            setFlag(0, sessionManager.isPrimaryLockEnabled());

            String cookie = response.getCookieB();
            // HttpCookie.parse throws IllegalArgumentException for text it cannot parse, and
            // get(0) needs at least one cookie. Neither is caught here, so both reach the caller.
            List<HttpCookie> cookies = HttpCookie.parse(cookie);

            Snoopy.updateCookieValue(cookies.get(0).getValue());

            String crumbResponse = response.getCrumb();
            // Only a non-empty crumb replaces the old one, so an earlier crumb survives a response
            // that has none.
            if (!ValueUtils.isEmpty(crumbResponse)) {
                crumb = crumbResponse;
            }

            // Result 1260 throws with the user name and url after the tokens, auto-refresh and
            // flag 0 have already been written.
            if (response.getResult() == 1260) {
                String url = response.getProgregUri();
                JSONObject data = new JSONObject();
                JsonUtils.put(data, "user_name", getUsername());
                JsonUtils.put(data, "url", url);

                throw new SignInException(response.getResult(), data.toString());
            }

            final String expire = response.getTcookieExp();
            // Mode 0 is MODE_PRIVATE. commit writes synchronously before the app ids are updated.
            context.getSharedPreferences(ValueUtils.getPrefsName(context), 0).edit().putString("expire", expire).commit();

            final String appId = sessionManager.getAppId();
            final List<String> appIdList = getAppIdList();
            final List<String> appids = getAppIdsSetting();

            // Adds the current app id to each stored list only when it is missing, so repeated
            // logins do not duplicate it.
            if (!appIdList.contains(appId)) {
                appIdList.add(appId);
                putUserData(account, AccountPreferenceKeys.appIdsKey, ValueUtils.join(appIdList, ';'));
            }

            if (!appids.contains(appId)) {
                appids.add(appId);
                putUserData(account, "appids", ValueUtils.join(appids, ';'));
            }

            sessionManager.registerSession(this);
            sessionManager.setActiveSession(this);

            // With scrumb enabled, it returns before the profile fetch, loggedIn and the SUCCESS
            // status, so those steps are left to whoever handles SCRUMB_FETCH.
            if (AccountManager2.isScrumbEnabled()) {
                return AccountResult.SCRUMB_FETCH;
            }

            // The profile result is ignored, so a failed fetch still ends in SUCCESS.
            fetchProfile();
            loggedIn = true;
            setStatus(AccountResult.SUCCESS);
            return AccountResult.SUCCESS;
        } else {
            return AccountResult.FAILURE;
        }
    }

    /**
     * store push notification token
     */
    public final void setPushToken(final String token) {
        // Writes straight to AccountManager, skipping putUserData. There is no cache clear,
        // notification or broadcast, and nothing happens when account is null.
        if (account != null) {
            accountManager.setUserData(account, "pn", token);
        }
    }

    /**
     * clear push notification token
     */
    public final void clearPushToken() {
        if (account != null) {
            accountManager.setUserData(account, "pn", null);
        }
    }


    /**
     * Reads AccountManager directly without the cache. Any exception is logged like in
     * getUserData, and null is returned.
     */
    public final String getPushToken() {

        String result = null;

        try {
            result = accountManager.getUserData(account, "pn");
        } catch (Exception e) {
            Exception exc = e;
            if (exc instanceof SecurityException) {
                AuthenticatorSecurityException securityException =
                        new AuthenticatorSecurityException((SecurityException) exc, context);

                // record messages
                EventLogger.logEvent("asdk_account_manager_security_ex", false, null);
                exc = securityException;
            } else {
                AnalyticsParams params = new AnalyticsParams();
                params.put("asdk_account_manager_unchecked_ex_name", exc.getClass().getSimpleName());
                EventLogger.logEvent("asdk_account_manager_unchecked_ex", false, params);
            }

            String message = "Android AccountManager getUserData failed with " + exc.getClass().getSimpleName();
            if (!ValueUtils.isEmpty(exc.getMessage())) {
                message += ": " + exc.getMessage();
            }
        }

        return result;
    }


    /**
     * Each cookie is written only when the response has a non-empty value, so missing ones keep
     * their old stored values. The credentials and the T cookie expiry are always written, even
     * when empty.
     */
    private void storeTokens(final SignInResponse response) {

        String token = response.getCookieT();

        if (!ValueUtils.isEmpty(token)) {
            putUserData(account, AccountPreferenceKeys.trustCookieKey, token);
        }

        token = response.getCookieY();

        if (!ValueUtils.isEmpty(token)) {
            putUserData(account, AccountPreferenceKeys.yahooCookieKey, token);
        }

        token = response.getCookieSSL();

        if (!ValueUtils.isEmpty(token)) {
            putUserData(account, AccountPreferenceKeys.sslCertKey, token);
        }

        token = response.getCookiesJson();

        if (!ValueUtils.isEmpty(token)) {
            putUserData(account, AccountPreferenceKeys.accountCookieKey, token);
        }

        // The F and FS cookies are stored under the keys that getDeviceId and getSpaceId read.
        token = response.getCookieF();

        if (!ValueUtils.isEmpty(token)) {
            putUserData(account, AccountPreferenceKeys.cookieRefreshKey, token);
        }

        token = response.getCookieFS();

        if (!ValueUtils.isEmpty(token)) {
            putUserData(account, AccountPreferenceKeys.trustCookieRefreshKey, token);
        }
        final String yid = response.getLogin();
        final String at = response.getAccessToken();
        final String sk = response.getAccessSecret();
        // The manager receives the login, access token and secret on every store.
        sessionManager.updateCredentials(yid, at, sk);

        final String expiry = response.getTcookieExp();
        putUserData(account, AccountPreferenceKeys.trustCookieExpiryKey, expiry);
    }

    /**
     * Delegates the exchange for the named service to the sign-in client, which returns the
     * resulting session.
     */
    public final AccountSession exchangeToken(String service) throws SignInException {
        return getAuthClient().exchange(service);
    }

    /**
     * Synchronized with remove's nulling of account. After remove it returns null.
     */
    @Override
    public final synchronized String getAccountName() {
        return  (account != null) ? account.name : null;
    }

    /**
     * An empty status reads as NOT_INITIALIZED. A stored name matching no enum constant makes
     * valueOf throw IllegalArgumentException.
     */
    public final AccountResult getStatus() {
        final String state = getUserData("v2_st");
        if (ValueUtils.isEmpty(state)) {
            return AccountResult.NOT_INITIALIZED;
        } else {
            return AccountResult.valueOf(state);
        }
    }

    /**
     * Requires loggedIn and a current app id found in the stored list. The check is a substring
     * test on the ';'-joined string, not a split.
     */
    @Override
    public final boolean isSignedIn() {
        boolean result = loggedIn;
        if (result) {
            final String appId = sessionManager.getAppId();
            final String available = getUserData(AccountPreferenceKeys.appIdsKey);
            result = !ValueUtils.isEmpty(available) && available.contains(appId);
        }
        return result;
    }

    /**
     * Defaults to true when unset. Boolean.parseBoolean is true only for "true", ignoring case, so
     * any other stored text is false.
     */
    @Override
    public final boolean isAutoRefresh() {
        String auto = getUserData(AccountPreferenceKeys.enabledKey);
        if (!ValueUtils.isEmpty(auto)) {
            return Boolean.parseBoolean(auto);
        } else {
            return true;
        }
    }

    /**
     * Flips the stored value and tells the manager's listeners with code 0.
     */
    public final void toggleAutoRefresh() {
        putUserData(account, AccountPreferenceKeys.enabledKey,
                Boolean.toString(!isAutoRefresh()));
        sessionManager.getListenerRegistry().notifyCallbacks(0);
    }

    public final String getToken() {
        return getUserData("v2_t");
    }

    /**
     * Falls back to the account name when no username is stored. getAlias returns the raw stored
     * value without this fallback.
     */
    @Override
    public final String getUsername() {
        String username = getUserData("username");
        if (ValueUtils.isEmpty(username)) {
            username = getAccountName();
        }
        return username;
    }

    /**
     * Falls back to the account name when no yid is stored. Many methods pass this value to the
     * manager.
     */
    @Override
    public final String getYid() {
        String yid = getUserData("yid");
        if (ValueUtils.isEmpty(yid)) {
            yid = getAccountName();
        }
        return yid;
    }

    /**
     * Returns the value storeTokens saved from the response's F cookie.
     */
    @Override
    public final String getDeviceId() {
        return getUserData(AccountPreferenceKeys.cookieRefreshKey);
    }

    /**
     * Returns the value storeTokens saved from the response's FS cookie.
     */
    @Override
    public final String getSpaceId() {
        return getUserData(AccountPreferenceKeys.trustCookieRefreshKey);
    }

    @Override
    public final String getCrumb() {
        return crumb;
    }

    final String getYCookie() {
        String value = getUserData(AccountPreferenceKeys.yahooCookieKey);
        // Values failing isValidCookie are treated as absent and returned as null.
        return AccountUtils.isValidCookie(value) ? value : null;
    }

    /**
     * Uses the same validity rule as getYCookie, returning null for a value that fails
     * isValidCookie.
     */
    final String getTCookie() {
        String value = getUserData(AccountPreferenceKeys.trustCookieKey);
        return AccountUtils.isValidCookie(value) ? value : null;
    }

    /**
     * Reads the value stored under sslCertKey with the same validity rule.
     */
    final String getOtherCookie() {
        String value = getUserData(AccountPreferenceKeys.sslCertKey);
        return AccountUtils.isValidCookie(value) ? value : null;
    }

    @Override
    public final String uploadImage(@NonNull Uri uri) throws IOException {
        return sessionManager.uploadImage(getYid(), uri);
    }

    @Override
    public final void syncCookies(@NonNull CookieManager manager) {
        sessionManager.syncWebViewCookies(getYid(), manager);
    }

    @Override
    public final List<HttpCookie> getCookies() {
        return getCookieList();
    }

    /**
     * Reads a JSON object of cookie names to values and turns each pair into an HttpCookie,
     * skipping F and FS. For example, {"A":"1","F":"2"} gives one cookie, A=1. Any JSON or parse
     * error returns a new empty list, discarding cookies already built.
     */
    @Override
    public final List<HttpCookie> getCookieList() {
        List<HttpCookie> cookies = new ArrayList<>();
        final String cookieJson = getUserData(AccountPreferenceKeys.accountCookieKey);
        if (ValueUtils.isEmpty(cookieJson)) {
            return cookies;
        }

        try {
            JSONObject jsonOld = new JSONObject(cookieJson);
            JSONArray names = jsonOld.names();
            if (names == null) {
                return cookies;
            }

            for (int i = 0; i < names.length(); ++i) {
                String name = names.getString(i);
                if (!name.equals("FS") && !name.equals("F")) {
                    String pair = name + "=" + jsonOld.getString(name);
                    cookies.add(HttpCookie.parse(pair).get(0));
                }
            }
            return cookies;

        } catch (IllegalArgumentException | JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Joins the Y and T cookies with the separator. A cookie that failed validation is null, and
     * string concatenation writes it as the text "null".
     */
    final String getCookieString() {
        return getYCookie() + AccountPreferenceKeys.separator + getTCookie();
    }

    /**
     * Empty when either cookie is missing or invalid. Otherwise it parses each stored cookie,
     * takes its first cookie's value and builds "Y=<y>", the separator, then "T=<t>". Parse errors
     * are not caught here.
     */
    private String buildCookieHeader() {
        String result = "";
        if (ValueUtils.isEmpty(getYCookie()) || ValueUtils.isEmpty(getTCookie())) {
            return result;
        } else {
            final String yCookie = HttpCookie.parse(getYCookie()).get(0).getValue();
            final String tCookie = HttpCookie.parse(getTCookie()).get(0).getValue();

            StringBuilder builder = new StringBuilder();

            if (!ValueUtils.isEmpty(yCookie)) {
                builder.append("Y=")
                        .append(yCookie);

                if (!ValueUtils.isEmpty(tCookie)) {
                    builder.append(AccountPreferenceKeys.separator);
                }
            }

            if (!ValueUtils.isEmpty(tCookie)) {
                builder.append("T=")
                        .append(tCookie);
            }
            result = builder.toString();
        }

        return result;
    }

    /**
     * Returns 0 when no expiry is stored. A non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    @Override
    public final long getTimestamp() {
        String value = getUserData(AccountPreferenceKeys.trustCookieExpiryKey);
        return ValueUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    /**
     * An empty guid is logged as an error with level 2 but still returned to the caller.
     */
    @Override
    public final String getGuid() {
        String value = getUserData("guid");
        if (ValueUtils.isEmpty(value)) {
            Map<String, String> log = new HashMap<>();
            log.put("asdk_user_id", getUsername());
            TelemetryLogger.getInstance().logError(
                    "asdk_empty_guid_error",
                    2,
                    "An empty guid was stored with this account, and we are passing null or empty guid to the caller",
                    log);
        }
        return value;
    }

    @Override
    public final String getFirstName() {
        return getUserData("first_name");
    }

    @Override
    public final String getLastName() {
        return getUserData("last_name");
    }

    /**
     * A stored value that the shared date format cannot parse gives null, as does an unset value.
     */
    @Override
    public final Date getMemberSinceDate() {
        String memberSince = getUserData("member_since");
        if (ValueUtils.isEmpty(memberSince)) {
            return null;
        } else {
            Date date = null;

            try {
                date = AccountUtils.getDateFormat().parse(memberSince);
            } catch (ParseException e) {
                // ignore
            }
            return date;
        }
    }

    /**
     * Converts seconds to milliseconds, so 1,000,000,000 becomes 1,000,000,000,000 ms, then
     * formats the date for storage. A zero timestamp stores nothing. A null argument throws when
     * it is unboxed for the comparison. fetchProfile writes member_since directly from the
     * response, not through this method.
     */
    final void setMemberSince(Long timestamp) {
        if (timestamp == 0) {
            return;
        }

        Date date = new Date(timestamp * 1000);

        String value = AccountUtils.getDateFormat().format(date);

        putUserData(account, "member_since", value);
    }

    final void setGuid(String guid) {
        putUserData(account, "guid", guid);
    }

    @Override
    public final String getImgUri() {
        return getUserData("img_uri");
    }

    @Override
    public final boolean fetchProfile() {

        // Without both the Y and T cookies, it returns false before the timer starts.
        if (ValueUtils.isEmpty(buildCookieHeader())) {
            return false;
        }

        final TelemetryLogger timer = TelemetryLogger.getInstance();
        timer.startTimer("asdk_get_user_profile_ms");
        String json;

        // The profile URL comes from a string resource whose format argument receives the query
        // string.
        String qs = String.format(Locale.US,
                context.getString(R.string.PROFILE_URL), "format=json&.imgsize=large");

        Map<String, String> header = new HashMap<>();
        header.put("Cookie", buildCookieHeader());
        try {
            json = sessionManager.getApiClient().fetchText(qs, header);

            if (ValueUtils.isEmpty(json)) {
                return false;
            } else {
                Profile response = new Profile(json);
                final String guid = response.getGuid();

                // An empty guid is logged with level 1, and it returns false before storing any
                // field.
                if (ValueUtils.isEmpty(guid)) {
                    Map<String, String> log = new HashMap<>();
                    log.put("asdk_user_id", getUsername());
                    TelemetryLogger.getInstance().logError(
                            "asdk_empty_guid_error",
                            1,
                            "Empty guid was received when reloading user information",
                            log);
                    return false;
                }

                // The guid is always stored. Each other field is stored only when non-empty, so
                // the old values survive a response that lacks them.
                putUserData(account, "guid", response.getGuid());

                if (!ValueUtils.isEmpty(response.getGivenName())) {
                    putUserData(account, "first_name", response.getGivenName());
                }

                if (!ValueUtils.isEmpty(response.getFamilyName())) {
                    putUserData(account, "last_name", response.getFamilyName());
                }

                if (!ValueUtils.isEmpty(response.getNickname())) {
                    putUserData(account, "nickname", response.getNickname());
                }

                if (!ValueUtils.isEmpty(response.getImageUrl())) {
                    putUserData(account, "img_uri", response.getImageUrl());
                }

                if (!ValueUtils.isEmpty(response.getEmail())) {
                    putUserData(account, "pri_email", response.getEmail());
                }

                if (!ValueUtils.isEmpty(response.getMemberSince())) {
                    putUserData(account, "member_since", response.getMemberSince());
                }

                // Listeners get code 0 after the profile fields change, as toggleAutoRefresh does
                // for its change.
                sessionManager.getListenerRegistry().notifyCallbacks(0);

                return true;
            }
        } catch (HttpResponseException | JSONException e) {
            // HTTP and JSON failures become false. The finally block stops the timer on this path
            // and on both returns inside the try.
            return false;
        } finally {
            timer.stopTimer("asdk_get_user_profile_ms");
        }
    }

    /**
     * Upload image to profile, non-blocking API
     *
     * @param bmp      bitmap for upload
     * @param listener callback listener for the upload result
     * @return {@link AvatarUploadTask} task for bitmap processing and network upload
     */
    final AvatarUploadTask uploadAvatar(final Bitmap bmp, final AuthErrorListener listener) {
        ImageUploadCallback behavior = new ImageUploadCallback(this, listener);
        AvatarUploadTask task = new AvatarUploadTask(context, this, bmp, sessionManager.getApiClient());
        // THREAD_POOL_EXECUTOR lets the upload run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, behavior);
        return task;
    }

    /**
     * Starts the refresh telemetry and notify timer, then does the work on a new
     * CookieRefreshThread. Each call starts its own thread, even while another refresh is running.
     */
    @Override
    public final void refreshAsync(final AccountRefreshCallback callback) {
        final TelemetryLogger timer = TelemetryLogger.getInstance();
        timer.start("asdk_refresh_credentials");
        timer.startTimer("asdk_notify_ms");

        CookieRefreshThread thread = new CookieRefreshThread(this, timer, callback);
        thread.start();
    }

    /**
     * Runs doRefresh on the calling thread. It succeeds only on code 0 and finishes the telemetry
     * either way.
     */
    @Override
    public final boolean refreshCredentials() {
        TelemetryLogger.getInstance().start("asdk_refresh_credentials");

        boolean success = (0 == doRefresh());

        TelemetryLogger.getInstance().finish(context);

        return success;
    }

    /**
     * Returns 0 on success or an error code. 2999 means no stored token, and 100 means a null
     * response. A SignInException or nonzero result returns its own code. The code is also
     * recorded as a telemetry property.
     */
    protected final int doRefresh() {
        final TelemetryLogger timer = TelemetryLogger.getInstance();
        SignInResponse response;
        int code;

        String token = getUserData("v2_t");

        if (ValueUtils.isEmpty(token)) {
            code = 2999;
            timer.addProperty("asdk_error_code", String.valueOf(code));
            return code;
        } else {
            try {
                Authenticator authToken = Authenticator.token(token);
                // Unlike login, the scrumb type is always added here, whatever isScrumbEnabled
                // says.
                authToken.addScrumbType();
                response = getAuthClient().fetchCredentials(authToken);
            } catch (SignInException e) {
                code = e.getErrorCode();
                // Code 200 turns auto-refresh off and disables the account in the manager with
                // reason 2, so later refreshes are not attempted automatically.
                if (code == 200) {
                    if (isAutoRefresh()) {
                        toggleAutoRefresh();
                    }
                    sessionManager.setEnabled(getYid(), false, 2);
                    EventLogger.logEvent("asdk_token_expiration", false, null);
                }
                timer.addProperty("asdk_error_code", String.valueOf(code));
                return code;
            }
        }

        if (response == null) {
            code = 100;
            timer.addProperty("asdk_error_code", String.valueOf(code));
            return code;
        } else {
            code = response.getResult();

            if (code != 0) {
                timer.addProperty("asdk_error_code", String.valueOf(code));
                return code;
            }
        }

        // On success it stores tokens, then refetches the profile (whose result is ignored), then
        // updates the crumb. The manager is told with code 1.
        storeTokens(response);

        fetchProfile();

        String crumbResponse = response.getCrumb();

        if (!ValueUtils.isEmpty(crumbResponse)) {
            crumb = crumbResponse;
        }

        sessionManager.notifyAccountChanged(1, getAccountName(), this);
        return 0;
    }

    /**
     * May return null after remove.
     */
    public final Account getAccount() {
        return account;
    }

    /**
     * The intent is built from the session's context but started from the given activity. The
     * activity reads the yid extra.
     */
    @Override
    public final void showAuthorization(Activity activity) {

        TelemetryLogger.getInstance().start("asdk_authorization_screen");
        Intent intent = new Intent(context, AuthorizationActivity.class);
        intent.putExtra("yid", getYid());
        activity.startActivity(intent);
    }

    /**
     * Stores "0" as the trust record timestamp.
     */
    public final void clearTrTimestamp(long timeout) {
        putUserData(account, "v2_tr_ts", "0");
    }

    /**
     * Parses the stored trust record. A record that fails to parse is deleted and null returned,
     * so the next call sees no record.
     */
    public final AccountItemList getTrustRecord() {
        String record = getUserData("v2_tr");
        if (ValueUtils.isEmpty(record)) {
            return null;
        }

        AccountItemList list;
        try {
            list = AccountItemList.parse(record);
        } catch (JSONException e) {
            clearTrustRecord();
            list = null;
        }
        return list;
    }

    public final void clearTrustRecord() {
        putUserData(account, "v2_tr", null);
    }



    // ----- AccountInfo -----

    @Override
    public final String getAlias() {
        return getUserData("username");
    }

    @Override
    public final String getNickname() {
        return getUserData("nickname");
    }

    final void setNickname(String nickname) {
        putUserData(account, "nickname", nickname);
    }

    /**
     * Saves the account's settings (its nickname) on the profile service; the account keeps the
     * new nickname once the service took it.
     */
    public final void updateSettings(AccountSettings settings, SettingsCallback callback) {
        AccountUtils.executeParallel(new AccountSettingsTask(this, context, settings, callback));
    }

    /**
     * The same stored v2_t token that getToken returns.
     */
    @Override
    public final String getSessionId() {
        return getToken();
    }

    @Override
    public final String getSecret() {
        return getUserData("v2_sk");
    }

    @Override
    public final String getAccessToken() {
        return getUserData("v2_at");
    }

    @Override
    public final String getUserId() {
        return getYid();
    }

    /**
     * Wraps getTimestamp, so an unset expiry gives the epoch, new Date(0).
     */
    @Override
    public final Date getExpiryDate() {
        return new Date(getTimestamp());
    }

    /**
     * True when the manager's active account name matches this account's name.
     */
    @Override
    public final boolean isPrimary() {
        return ValueUtils.areEqual(sessionManager.getActiveAccountName(), getAccountName());
    }

    /**
     * Maps to the auto-refresh setting, as isEnabled does.
     */
    @Override
    public final boolean isActive() {
        return isAutoRefresh();
    }

    @Override
    public final boolean isVerified() {
        return !ValueUtils.isEmpty(getUserData("guid"));
    }

    @Override
    public final boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public final void signIn(Activity activity) {
        sessionManager.signInWithYid(activity, getYid());
    }

    @Override
    public final String getCookieForUri(@NonNull Uri uri) throws IOException {
        return sessionManager.getCookieHeaderForUri(getYid(), uri);
    }

    /**
     * Used by the no-argument refresh and refreshCookies. Until it is set, they pass null to
     * refreshAsync.
     */
    @Override
    public final void setCallback(AccountRefreshCallback accountCallback) {
        this.callback = accountCallback;
    }

    @Override
    public final String getAccountEmail() {
        return getUserData("pri_email");
    }

    @Override
    public final String getAccountId() {
        return getAccountName();
    }

    @Override
    public final String getUserName() {
        return getUsername();
    }

    @Override
    public final String getDisplayName() {
        return AccountUtils.getDisplayName(this);
    }

    @Override
    public final boolean isEnabled() {
        return isAutoRefresh();
    }

    @Override
    public final Date getCreationDate() {
        return getMemberSinceDate();
    }

    @Override
    public final String getTcrumb() {
        return getUserData("tcrumb");
    }

    /**
     * The B and F cookies come from the manager, not from this account's user data.
     */
    @Override
    public final String getBCookie() {
        return sessionManager.getBCookieHeader();
    }

    @Override
    public final String getFCookie() {
        return sessionManager.getFcCookieValue();
    }

    @Override
    public final String getAccountType() {
        return getUserData("account_type");
    }

    @Override
    public final String getWsseSource() {
        return getUserData("wsse_source");
    }

    @Override
    public final String getSndid() {
        return getYid();
    }

    @Override
    public final void applyCookies(@NonNull CookieManager cookieManager) {
        syncCookies(cookieManager);
    }

    @Override
    public final void refreshCookies(AccountRefreshCallback accountCallback) {
        refreshAsync(accountCallback);
    }

    /**
     * Uses the stored callback, which may be null.
     */
    @Override
    public final void refreshCookies() {
        refreshAsync(callback);
    }

    @Override
    public final void refresh() {
        refreshAsync(callback);
    }

    /**
     * An alias for showAuthorization.
     */
    @Override
    public final void startAuthorization(Activity activity) {
        showAuthorization(activity);
    }

    /**
     * Opens the account key notification screen for this yid, started from the caller's activity.
     */
    @Override
    public final void showAccountKey(Activity activity) {
        Intent intent = new Intent(activity, AccountKeyNotificationActivity.class);
        intent.putExtra("yid", getYid());
        activity.startActivity(intent);
    }

    /**
     * Opens the account info screen for this account name.
     */
    @Override
    public final void open(Activity activity) {
        activity.startActivity(AccountInfoActivity.createIntent(activity, getAccountName()));
    }

    /**
     * Signs in with an slcc (the one-time code of a web sign-in).
     *
     * @return the signed-in session, or null without a token
     */
    final AccountSession exchangeSlcc(String slcc) throws SignInException {
        return getAuthClient().signIn(slcc);
    }
}
