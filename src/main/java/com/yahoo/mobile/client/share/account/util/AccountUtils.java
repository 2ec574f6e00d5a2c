/*
 * Gathers static helpers that the account screens and services call directly; no method keeps
 * state between calls, and the private constructor blocks instances. Network checks read
 * ConnectivityManager and Settings, and device-account lookups go through AccountManager filtered
 * by the app's account type. Error handling is a chain: getErrorCode turns a request's code and
 * failure type into an account error code, which isNetworkError then classifies and
 * getErrorMessage maps to a string resource.
 */
package com.yahoo.mobile.client.share.account.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.URLUtil;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;
import com.yahoo.mobile.client.share.account.model.Authenticator;
import com.yahoo.mobile.client.share.account.model.SignInResponse;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the account SDK: connectivity, device accounts, device identity, error texts,
 * hashing and small formatting tasks.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    // ----- connectivity -----

    /**
     * @return true if a network connection is available or being established
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so a missing manager reads as offline instead of
        // throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so the first request may still
        // fail while the link comes up.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * @return true if the device is in airplane mode
     */
    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as the default 0, which means off; any nonzero value counts as
        // on.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * @return the {@link ConnectivityManager} type of the active network, or -1 without one
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns -1 both when there is no ConnectivityManager and when no network is active, so
        // -1 cannot tell these two cases apart.
        return info == null ? -1 : info.getType();
    }

    /**
     * @return true for a well-formed http or https url
     */
    public static boolean isValidUrl(String url) {
        return !ValueUtils.isEmpty(url) && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))
                && Uri.parse(url).getHost() != null;
    }

    // ----- cookies -----

    /**
     * A stored cookie value is usable when it is not empty and holds no control characters
     * (which would break the Cookie header).
     */
    public static boolean isValidCookie(String cookie) {
        if (ValueUtils.isEmpty(cookie)) {
            return false;
        }
        // Every char is scanned: any char below 0x20 (tab, CR, LF and others) or DEL 0x7f rejects
        // the cookie, while chars at or above 0x80 are allowed.
        for (int i = 0; i < cookie.length(); i++) {
            char c = cookie.charAt(i);
            if (c < 0x20 || c == 0x7f) {
                return false;
            }
        }
        return true;
    }

    // ----- device accounts -----

    /**
     * Looks up the device account of this app's account type with the given name.
     *
     * @return the account, or null if there is none (or the name is empty)
     */
    public static Account getAndroidAccount(Context context, String name) {
        // An empty name returns early without touching AccountManager.
        if (ValueUtils.isEmpty(name)) {
            return null;
        }
        Account[] accounts;
        // getAccountsByType can throw a runtime exception such as SecurityException, and that case
        // is treated here as no account.
        try {
            accounts = AccountManager.get(context).getAccountsByType(
                    AccountPreferenceKeys.getAccountTypeName(context));
        } catch (RuntimeException e) {
            return null;
        }
        if (accounts != null) {
            for (Account account : accounts) {
                // The match is exact and case-sensitive on Account.name, and the first match is
                // returned.
                if (name.equals(account.name)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * The name shown for an account: its nickname, else its alias, else its user name.
     */
    public static String getDisplayName(AccountInfo account) {
        // Each step falls back only when the previous value is empty, so an empty nickname and
        // alias yield the user name, which may itself be empty.
        String name = account.getNickname();
        if (ValueUtils.isEmpty(name)) {
            name = account.getAlias();
        }
        if (ValueUtils.isEmpty(name)) {
            name = account.getUsername();
        }
        return name;
    }

    /**
     * Looks up the device account for a signed-in user, first by yid, then by alias.
     *
     * @return the account, or null if neither name has one
     */
    public static Account findAndroidAccount(Context context, String yid, String alias) {
        // The yid is looked up first and the alias only when that finds nothing; an empty yid or
        // alias just yields null from getAndroidAccount.
        Account account = getAndroidAccount(context, yid);
        if (account == null) {
            account = getAndroidAccount(context, alias);
        }
        return account;
    }

    /**
     * A credentials response is usable when it carries what the authenticator asked for: the
     * token, the Y and T cookies and the crumb.
     */
    public static boolean validateResponse(SignInResponse response, Authenticator authenticator) {
        // Each credential kind is checked only when the authenticator asked for it, so a null list
        // accepts any response.
        List<String> types = authenticator.getCredentialTypes();
        if (types == null) {
            return true;
        }
        // A missing token fails the response only when "token" was requested.
        if (types.contains("token") && ValueUtils.isEmpty(response.getToken())) {
            return false;
        }
        // Both Y and T must be present; either one being empty fails the response.
        if (types.contains("cookies")
                && (ValueUtils.isEmpty(response.getCookieY()) || ValueUtils.isEmpty(response.getCookieT()))) {
            return false;
        }
        // For example, types [token, crumb] with a token present and an empty crumb give false.
        return !types.contains("crumb") || !ValueUtils.isEmpty(response.getCrumb());
    }

    /**
     * @return the avatar shown when an account has none
     */
    public static Bitmap getDefaultAvatar(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.yahoo_account_default_avatar);
    }

    /**
     * Scales a bitmap to the size of a notification's large icon.
     */
    public static Bitmap scaleNotificationIcon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The icon is 64 dp converted to pixels with the system display density, for example 192
        // by 192 at density 3.0. The bitmap is scaled to a square, so its aspect ratio is not
        // kept, and filtering is on.
        int size = (int) (64 * Resources.getSystem().getDisplayMetrics().density);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    // ----- app and device -----

    /**
     * @return the application's label
     */
    public static CharSequence getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // Falls back to the package name when there is no ApplicationInfo or no label.
        CharSequence label = info == null ? null : pm.getApplicationLabel(info);
        return label == null ? context.getPackageName() : label;
    }

    /**
     * @return this device's id (Settings.Secure.ANDROID_ID), never null
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers get a string without a null check.
        return id == null ? "" : id;
    }

    /**
     * @return the device's model name
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * @return a short description of the device ("manufacturer model, Android release")
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * @return the current locale, e.g. "en_US"
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * @return the format of stored dates such as the member-since date
     */
    public static SimpleDateFormat getDateFormat() {
        // Each call gets a new instance because SimpleDateFormat holds mutable state and is not
        // thread-safe. Locale.US keeps the digits and format the same whatever the device locale
        // is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * Sends a broadcast that only this app's receivers get.
     */
    public static void sendAppBroadcast(Context context, Intent intent) {
        // Setting the package makes the broadcast explicit to this app, so receivers in other apps
        // do not get it. Note that this changes the caller's intent object.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Builds the broadcast that tells that a linked account was removed from an account.
     */
    public static Intent createUnlinkedIntent(String action, String accountName, String accountEmail,
                                              int linkedAccountType) {
        Intent intent = new Intent(action);
        intent.putExtra("accountName", accountName);
        intent.putExtra("accountEmail", accountEmail);
        intent.putExtra("linkedAccountType", linkedAccountType);
        return intent;
    }

    /**
     * Runs the task on the thread pool, so it does not wait for other tasks.
     */
    @SafeVarargs
    public static <P> void executeParallel(AsyncTask<P, ?, ?> task, P... params) {
        // THREAD_POOL_EXECUTOR runs tasks at the same time as others, whereas plain execute()
        // queues them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * @return the query parameters of the uri (the last value of a repeated name)
     */
    public static Map<String, String> getQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<>();
        // getQueryParameterNames throws on opaque URIs such as mailto:, so opaque URIs and null
        // both yield an empty map.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    // ----- errors -----

    /**
     * Error code shown to the user for a failed request: the type of a network failure (2
     * timeout, 3 no connection, 4 airplane mode) decides first, then an account error code
     * (2000 and up) is kept, and any other failure is a server error (2200).
     *
     * @param code the response or error code
     * @param type the error type of the failure (0 when none)
     */
    public static int getErrorCode(int code, int type) {
        // The failure type decides before the code. For example, type 3 gives 2300 even with code
        // 2005; type 0 with code 2005 gives 2005; type 0 with code 404 gives 2200.
        switch (type) {
            case 2:
                return 2302;
            case 3:
                return 2300;
            case 4:
                return 2301;
            default:
                break;
        }
        // Codes below 2000, such as HTTP statuses, all collapse into 2200.
        if (code >= 2000) {
            return code;
        }
        return 2200;
    }

    /**
     * @return whether the account error code means the network could not be used (no
     * connection, airplane mode, timeout, captive portal or failed secure connection)
     */
    public static boolean isNetworkError(int errorCode) {
        // These are the three codes getErrorCode produces for network failure types, plus 2306 and
        // 2308.
        switch (errorCode) {
            case 2300:
            case 2301:
            case 2302:
            case 2306:
            case 2308:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return the user-facing text of an account error code
     */
    public static String getErrorMessage(Context context, int errorCode) {
        int res;
        // Besides account codes, a few raw HTTP statuses are mapped: 408 and 504 to the timeout
        // text and 500 to the general error. Callers may therefore pass either kind of code, and
        // anything unlisted gets the generic text.
        switch (errorCode) {
            case 2300:
                res = R.string.account_no_internet_connection;
                break;
            case 2301:
                res = R.string.account_login_airplane_mode;
                break;
            case 2302:
            case 408:
            case 504:
                res = R.string.account_network_timeout;
                break;
            case 2306:
                res = R.string.account_network_authentication_required;
                break;
            case 2308:
            case 2400:
                res = R.string.account_login_transport_error;
                break;
            case 2200:
            case 500:
                res = R.string.account_login_general_error;
                break;
            default:
                res = R.string.account_generic_error;
                break;
        }
        return context.getString(res);
    }

    /**
     * @return true if the exception comes from a missing package (the WebView provider), which
     * is reported instead of crashing
     */
    public static boolean isNameNotFoundException(Throwable e) {
        // Walks the cause chain. The WebView exception is matched by class-name suffix, so no
        // compile-time reference to that class is needed.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof PackageManager.NameNotFoundException
                    || t.getClass().getName().endsWith("MissingWebViewPackageException")) {
                return true;
            }
            // Stops on a cause that points to itself, which would otherwise loop forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    // ----- hashing and encoding -----

    /**
     * @return the SHA-256 hash of the UTF-8 text, in lower-case hex
     */
    public static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 and UTF-8 are always present on the Java platform, so their checked
            // exceptions are rethrown unchecked rather than handled.
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            // Lower-casing with Locale.US keeps the hex independent of the device locale; the
            // result is always 64 chars.
            return Util.toHexString(hash, 0, hash.length).toLowerCase(Locale.US);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the bytes of a hex string
     */
    public static byte[] hexToBytes(String hex) {
        return Util.hexStringToByteArray(hex);
    }

    /**
     * @return the bytes as URL-safe Base64 without padding or line breaks
     */
    public static String base64UrlEncode(byte[] data) {
        // URL_SAFE uses - and _ in place of + and /, NO_PADDING drops the trailing '=' and NO_WRAP
        // removes line breaks. For example, 32 bytes give 43 characters.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
