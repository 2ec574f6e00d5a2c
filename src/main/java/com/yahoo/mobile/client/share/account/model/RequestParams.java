/*
 * Collects the query parameters of an account web request in a string map and writes them onto a
 * Uri.Builder. Callers add optional entries, such as raw "key:value" strings, debug preferences,
 * crumbs, country code and account name. They then call appendTo, which adds the app, SDK, locale,
 * notification and app-lock fields and appends every entry in sorted key order. Because this is a
 * map, a later put for the same key replaces an earlier one, so appendTo's fixed fields win over
 * same-named entries added before it. The locale and its helper are looked up once and cached on
 * the instance.
 */
package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.YahooLocale;
import com.yahoo.mobile.client.share.account.ui.AccountNotification;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public final class RequestParams extends HashMap<String, String> {

    /**
     * Supplies the app id, SDK name and version, context, app-lock flag and per-package crumbs.
     */
    private final
    @NonNull
    AccountManager2 accountConfig;
    private
    @Nullable
    YahooLocale localeHelper;
    private
    @Nullable
    Locale locale;

    @SuppressWarnings("WeakerAccess")
    public RequestParams(@NonNull AccountManager2 accountConfig) {
        this.accountConfig = accountConfig;
    }

    /**
     * Only strings that split into exactly two parts are added, and both parts are trimmed. "a :
     * b" adds key a with value b. "a:b:c", "a" and "a:" add nothing, since split drops trailing
     * empty strings. ":b" adds an empty key.
     */
    public final void addParams(@NonNull final String[] params) {
        for (final String param : params) {
            final String[] arr = param.split(":");
            if (arr.length == 2) {
                put(arr[0].trim(), arr[1].trim());
            }
        }
    }

    // adds the "key:value" params stored in the debug preferences
    public final void addDebugParams(@NonNull final Context context) {
        Set<String> debugParams = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet(context.getString(R.string.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS_DEBUG), null);
        if (!ValueUtils.isEmpty(debugParams)) {
            // The preference set is copied into an array so it can go through addParams and get
            // the same key:value parsing.
            final String[] params = new String[debugParams.size()];
            int index = 0;
            for (final String param : debugParams) {
                params[index] = param;
                index++;
            }
            addParams(params);
        }
    }

    /**
     * Maps the default locale's country to its international dialing code, so region US gives
     * ".cc" = "1". An empty country falls back to "us". The region is uppercased because
     * PhoneNumberUtil expects upper-case codes, and it returns 0 for a region it doesn't know.
     */
    public final void putCountryCode() {
        String countryCode = getLocale().getCountry();
        if (ValueUtils.isEmpty(countryCode)) {
            countryCode = "us"; // use 'us' as default country code.
        }
        put(".cc", String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode.toUpperCase())));
    }

    public final void putCrumb(@NonNull final String packageName) {
        // Assumes getAccount returns an account for this package. A null crumb is stored as an
        // empty string, so the parameter is always present.
        String crumb = accountConfig.getAccount(packageName).getCrumb();

        if (crumb == null) {
            crumb = "";
        }

        put("crumb", crumb);
    }

    /**
     * Names the app the request comes from ("appsrc").
     */
    public final void addSourceParam() {
        put("appsrc", accountConfig.getAppId());
    }

    /**
     * Names the account the page is for.
     */
    public final void setYid(@NonNull final String yid) {
        put("yid", yid);
    }

    /**
     * Prefills the account name on sign-in pages.
     */
    public final void setLoginHint(@NonNull final String yid) {
        put("login", yid);
    }

    /**
     * Works the same way as putCrumb, but for the account's tcrumb.
     */
    public final void putTcrumb(@NonNull final String packageName) {
        String tcrumb = accountConfig.getAccount(packageName).getTcrumb();

        if (tcrumb == null) {
            tcrumb = "";
        }

        put("tcrumb", tcrumb);
    }

    /**
     * Puts the fixed request fields, overwriting any earlier values under these keys, and then
     * appends every map entry to uriBuilder.
     */
    public final void appendTo(@NonNull final Uri.Builder uriBuilder) {
        // get context
        @NonNull Context context = accountConfig.getContext();

        put("ywa_id", "1000000079");
        put("appsrc", accountConfig.getAppId());
        put("appsrcv", getAppVersion(context));
        put("src", accountConfig.getSdkName());
        put("srcv", accountConfig.getSdkVersion());
        put(".asdk_embedded", "1");

        // put lang, intl and locale
        put("intl", getLocaleHelper().getLanguage());
        // The lang, .lang and locale parameters all carry the same locale string from the cached
        // helper, while intl carries its language.
        put("lang", getLocaleHelper().getLocale());
        put(".lang", getLocaleHelper().getLocale());
        put("locale", getLocaleHelper().getLocale());

        // put appId (the package name)
        put("appid", accountConfig.getContext().getPackageName());
        // put push notification state
        put("push", String.valueOf(AccountNotification.getNotificationState(context)));
        // put app lock state (app lock enabled / disabled for the client app)
        put("applock", accountConfig.isScreenLockEnabled() ? "1" : "0");
        // put notification channel importance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AccountNotification.isChannelCreated(context)) {
            put("push_priority",
                    String.valueOf(AccountNotification.getChannelImportance(context)));
        }


        // A non-empty debug bucket override from preferences is sent as ".bucket". The empty
        // default means no override is sent.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String override = sharedPrefs.getString(
                context.getString(R.string.KEY_DEBUG_BUCKET_OVERRIDE),
                "");
        if (!override.isEmpty()) {
            put(".bucket", override);
        }

        // sort the keys before adding them into query string
        String[] sortedKeys = keySet().toArray(new String[0]);
        // Sorting fixes the query order for a given set of keys. Keys starting with '.' sort
        // before letters, so ".asdk_embedded" comes before "appid", which comes before "appsrc".
        Arrays.sort(sortedKeys);
        for (final String name : sortedKeys) {
            final String value = get(name);
            uriBuilder.appendQueryParameter(name, value);
        }
    }

    /**
     * Returns the installed versionName, or an empty string when that is null or the package isn't
     * found, so appsrcv never receives null.
     */
    @NonNull
    public static String getAppVersion(@NonNull final Context context) {
        try {
            final String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @NonNull
    private YahooLocale getLocaleHelper() {
        // Built once from getLocale on first use and then reused, so all locale parameters in one
        // request agree.
        if (localeHelper == null) {
            localeHelper = YahooLocale.fromLocale(getLocale());
        }

        return localeHelper;
    }

    private Locale getLocale() {
        // The default locale is read once per instance. Later changes to the default are not seen
        // by this object.
        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }
}
