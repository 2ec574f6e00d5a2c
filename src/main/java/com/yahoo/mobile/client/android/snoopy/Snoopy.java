package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.AccessToken;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.CookieService;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.telemetry.Telemetry;
import com.yahoo.telemetry.TelemetryClient;

import java.net.HttpCookie;
import java.util.Properties;
import java.util.Set;

/**
 * The main Snoopy class that provides access to the bcookie provider and YI13N.
 */
@Deprecated
public class Snoopy {

    /**
     * Process-wide telemetry client, set once by initYi13n and required by every getYi13n caller.
     */
    private static TelemetryClient yi13nInstance;
    private final Set<String> tags;
    private static CookieService cookieProvider;

    public Snoopy(AccessToken accessToken, Set<String> tags, Set<String> features) {
        this.tags = tags;
    }

    public Set<String> getTags() {
        return tags;
    }

    // Package access to the error conversion for other classes of this package
    static SnoopyError errorForStatus(int code) {
        return errorFromCode(code);
    }

    // Package access to the bcookie state setter for other classes of this package
    static void updateBcookieState(CookieInfo info) {
        setBcookieState(info);
    }

    /**
     * Returns the primary cookie value, or null if not available.
     */
    @Deprecated
    @Nullable
    public static String getBcookieValue() {
        return getCookieValue();
    }

    /**
     * Returns the primary cookie, or null if not available.
     */
    @Deprecated
    @Nullable
    public static HttpCookie getBcookie() {
        return getCookie();
    }

    /**
     * Shorthand method to update the cookie value with an "AO" cookie.
     *
     * @param bCookie value to update
     */
    @Deprecated
    public static void updateCookieValue(String bCookie) {
        // The new AO cookie becomes the secondary cookie while the current primary cookie is kept.
        HttpCookie httpCookie = new HttpCookie("AO", bCookie);
        updateCookies(getCookie(), httpCookie, null);
        Snoopy2.getInstance().applyAdoptOut();
    }

    /**
     * Updates the specified cookies through the cookie provider.
     *
     * @param primaryCookie   primary cookie to update
     * @param secondaryCookie secondary cookie to update
     * @param callback        called upon completion
     */
    @Deprecated
    private static void updateCookies(HttpCookie primaryCookie, HttpCookie secondaryCookie,
                                      final ResultCallback callback) {
        // The provider is set only by start(), so cookie updates fail until Snoopy has been
        // started.
        if (cookieProvider == null) {
            throw new IllegalStateException("BCookieProvider cannot be null. " +
                    "Make sure Snoopy SDK is initialized which will initialize BCookieProvider.");
        }
        CookieUpdateCallback updateCookieCallback = null;
        if (callback != null) {
            updateCookieCallback = new CookieUpdateCallback(callback);
        }
        cookieProvider.updateCookies(primaryCookie, secondaryCookie, updateCookieCallback);
    }

    /**
     * Fetches the primary cookie value.
     *
     * @param callback receives the value
     */
    @Deprecated
    public static void fetchBcookieValue(NullableStringCallback callback) {
        String cookieValue = getCookieValue();

        // With no primary cookie yet, the callback is answered by the provider request started
        // here instead of immediately.
        if (cookieValue == null) {
            // No cookie yet, so start the cookie provider which fetches it asynchronously.
            start(cookieProvider, callback);
        } else {
            // The converted error is discarded, so the callback receives only the value.
            errorFromCode(getStatusCode());
            callback.onResult(cookieValue);
        }
    }

    /**
     * Fetches the secondary cookie value.
     * <p>
     * The value can be null when the user doesn't have a value set.
     * Calling this will not trigger a cookie fetch.
     *
     * @param callback receives the value
     */
    @Deprecated
    public static void fetchCookieValue(NullableStringCallback callback) {
        String cookieValue = null;
        // Reads the secondary cookie only from cached state; no fetch is started.
        if (bcookieState != null && bcookieState.secondaryCookie != null) {
            cookieValue = bcookieState.secondaryCookie.getValue();
        }

        errorFromCode(getStatusCode());
        callback.onResult(cookieValue);
    }

    @Deprecated
    public static void setParam(String key, String value) {
        getYi13n().setProperty(key, value);
    }

    @Deprecated
    public static boolean isEnabled() {
        // Defaults to false when there is no state or no opt-in value.
        if (bcookieState != null && bcookieState.optedIn != null) {
            return bcookieState.optedIn.booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Converts the status code received from endpoints to a {@link SnoopyError}
     *
     * @param code status code
     * @return error for the status code, or null for code 0
     */
    @Deprecated
    private static SnoopyError errorFromCode(int code) {
        SnoopyError error = null;

        // convert only if the error code is non-zero
        if (code != 0) {
            // Codes 3 and 4 map to invalid format, 5 to no match, and any other non-zero code to
            // an unknown error.
            switch (code) {
                case 3:// fallthrough
                case 4: {
                    error = SnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                    break;
                }
                case 5: {
                    error = SnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                    break;
                }
                default: {
                    error = SnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
                    break;
                }
            }
        }
        return error;
    }

    /**
     * Stores the cookie provider, takes its cached cookies and requests the cookies from it.
     *
     * @param cookieProvider cookie provider to fetch from
     * @param callback       called when the cookie request completes
     */
    @Deprecated
    static void start(@NonNull CookieService cookieProvider,
                      NullableStringCallback callback) {

        if (cookieProvider == null) {
            throw new IllegalStateException("BCookieProvider cannot be null. Cannot start Snoopy sdk");
        }
        // Stored before use so later updateCookies calls can reach the provider.
        Snoopy.cookieProvider = cookieProvider;

        // Get cached cookie
        CookieInfo cachedCookie = cookieProvider.getCachedCookies();
        // Cached cookies are published first so readers have a value while the network request is
        // pending.
        setBcookieState(cachedCookie);

        CookieProviderCallback cookieCallback = new CookieProviderCallback(callback);

        // Request cookie network call
        Snoopy.cookieProvider.requestCookieCallback(cookieCallback);
    }

    /**
     * Holds the current bcookie state.
     */
    private static CookieInfo bcookieState;

    @Deprecated
    private static synchronized void setBcookieState(CookieInfo info) {
        bcookieState = info;
    }

    @Deprecated
    @Nullable
    static synchronized CookieInfo getBcookieState() {
        return bcookieState;
    }

    /**
     * Returns the primary cookie, or null.
     */
    @Deprecated
    private static HttpCookie getCookie() {
        HttpCookie cookie = null;
        if (bcookieState != null) {
            cookie = bcookieState.primaryCookie;
        }
        return cookie;
    }

    /**
     * Returns the cookie value
     */
    @Deprecated
    static String getCookieValue() {
        String cookieValue = null;
        if (bcookieState != null && bcookieState.primaryCookie != null) {
            cookieValue = bcookieState.primaryCookie.getValue();
        }
        return cookieValue;
    }

    @Deprecated
    private static int getStatusCode() {
        // Missing state is reported as code 4, which maps to an invalid format error.
        return bcookieState != null ? 0 : 4;
    }

    /**
     * Updates the primary cookie, keeping the current secondary cookie.
     *
     * @param cookie   {@link HttpCookie} to update
     * @param callback {@link ResultCallback} to notify the client when the cookie is updated
     */
    @Deprecated
    public static void updateCookie(HttpCookie cookie, ResultCallback callback) {
        HttpCookie secondaryCookie = null;
        if (bcookieState != null) {
            secondaryCookie = bcookieState.secondaryCookie;
        }
        updateCookies(cookie, secondaryCookie, callback);
    }

    @Deprecated
    public static void flush() {
        getYi13n().flush();
    }

    /**
     * Passes the guid to the callback, or the language value when there is no guid,
     * or an empty string when no cookie state is available.
     *
     * @param callback receives the value
     */
    @Deprecated
    public static void fetchCookieValueOrEmpty(final StringCallback callback) {
        final CookieInfo bcookieState = getBcookieState();
        if (bcookieState != null) {
            final String guid = bcookieState.guid;
            // An empty guid falls back to the language value, which may itself be null.
            if (guid != null && guid.length() > 0) {
                callback.onResult(guid);
            } else {
                callback.onResult(bcookieState.language);
            }
        } else {
            // No state yields an empty string rather than null.
            callback.onResult("");
        }
    }

    // Yi13n SDK related

    private static final String TAG = "YSNYI13NUtil";

    /**
     * Static initializer for YI13N. Sets the {@link Application} and other
     * parameters to YI13N for use in each event.
     *
     * @param application {@link Application}
     * @param params      {@link Properties}
     */
    static void initYi13n(final Application application, final Properties params) throws Exception {
        // Only the first call creates the client; later calls keep the original properties.
        if (yi13nInstance == null) {
            yi13nInstance = Telemetry.getConfiguredDefault(application, params);
            yi13nInstance.setUploadCallback(new Yi13nStartedListener());
        } else {
            DebugLog.debug(TAG, "YI13N instance is already initialized");
        }
    }

    /**
     * Static getter method for YI13n instance
     *
     * @return {@link TelemetryClient} YI13n instance
     */
    static TelemetryClient getYi13n() {
        // Throws instead of returning null so callers fail clearly when used before
        // initialization.
        if (yi13nInstance != null) {
            return yi13nInstance;
        } else {
            throw new IllegalStateException("YI13n is not initialized. Make sure Snoopy is initialized");
        }
    }
}
