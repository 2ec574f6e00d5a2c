/*
 * Turns ad-view and ad-click actions into parameter maps and forwards them through logEvent to the
 * u.a() logger, under event names ymad_ad_viewed or ymad_ad_clicked. Callers supply either a host
 * map of columns or a FlurryInternalAdUnit; the map-based entry point first extracts per-action
 * values and then calls the six-argument variant, which writes status fields into the map before
 * choosing the event. The constructor reads the API key and package name from FlurryCore and fills
 * the bCookie, user-agent and partner-id caches, which later getters reuse once they hold
 * non-empty values.
 */
package com.flurry.android.impl.snoopy;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.internal.FlurryInternalAdUnit;
import com.flurry.android.internal.snoopy.SnoopyHelper;
import com.flurry.android.internal.snoopy.SnoopyHelper.Column;
import com.flurry.android.internal.snoopy.SnoopyHelper.Params;
import com.yahoo.mobile.client.android.snoopy.ah;
import com.yahoo.mobile.client.android.snoopy.b_2;
import com.yahoo.mobile.client.android.snoopy.u;
import com.yahoo.mobile.client.android.snoopy.aj;
import com.yahoo.mobile.client.android.snoopy.f_2;
import com.yahoo.mobile.client.share.apps.d_2;

import java.util.HashMap;
import java.util.Map;

public class YahooSnoopyHelper implements SnoopyHelper {
    static final String kLogTag = YahooSnoopyHelper.class.getName();
    private String partnerId;
    private LoggerType loggerType;
    private String sdkName;
    private String sdkVersion;
    private String apiKey;
    private String appId;
    String bCookie;
    private String userAgent;

    /**
     * DEFAULT_LOGGER carries 0 and SNOOPY_LOGGER carries 1, read back through getValue.
     */
    public enum LoggerType {
        DEFAULT_LOGGER(0),
        SNOOPY_LOGGER(1);

        private int value;

        LoggerType(int value) {
            this.value = value;
        }

        final int getValue() {
            return value;
        }
    }

    /**
     * FlurryCore must already have an application context here, or getPackageName throws; the
     * three getter calls only fill caches and their results are discarded.
     */
    public YahooSnoopyHelper(LoggerType loggerType) {
        this.loggerType = loggerType;
        this.sdkName = "YmadLite";
        this.sdkVersion = "7.3.0";
        this.apiKey = FlurryCore.getInstance().getApiKey();
        this.appId = FlurryCore.getInstance().getApplicationContext().getPackageName();
        this.getBCookie();
        this.getUserAgent();
        this.getPartnerId();
    }

    @Override
    public String getSDKName() {
        return sdkName;
    }

    @Override
    public String getSDKVersion() {
        return sdkVersion;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void logErrorEvent(HashMap<String, Object> hostMap, int hostErrorCode, String logMessage, boolean eventIsUnique) {
    }

    /**
     * Builds the event from the host map, so API_KEY, AD_ID, AD_TYPE, AD_TEMPLATE and REQUEST_ID
     * are null when the map lacks those keys; a null map logs nothing.
     */
    private void logEventToFlurry(String eventName, String logMessage, HashMap<String, Object> hostMap) {
        if (hostMap != null) {
            Map<String, Object> param = new HashMap<String, Object>();

            param.put(Column.API_KEY.value, hostMap.get(Column.API_KEY.value));
            param.put(Column.SDK_VERSION.value, sdkVersion);
            // This takes the raw logMessage, so a null message stays null here even though the
            // six-argument caller stored an empty string in the host map.
            param.put(Column.STATUS_VALUE.value, logMessage);
            param.put(Column.AD_ID.value, hostMap.get(Column.AD_ID.value));
            param.put(Column.AD_TYPE.value, hostMap.get(Column.AD_TYPE.value));
            param.put(Column.AD_TEMPLATE.value, hostMap.get(Column.AD_TEMPLATE.value));
            param.put(Column.REQUEST_ID.value, hostMap.get(Column.REQUEST_ID.value));

            logEvent(eventName, param, true, 3);
        }
    }

    /**
     * Same column layout as the map variant, but the values come from the ad unit's getters and
     * the API key comes from FlurryCore rather than the caller.
     */
    private void logEventToFlurry(String eventName, String logMessage, FlurryInternalAdUnit hostAd) {
        if (hostAd != null) {
            Map<String, Object> param = new HashMap<String, Object>();

            param.put(Column.API_KEY.value, FlurryCore.getInstance().getApiKey());
            param.put(Column.SDK_VERSION.value, sdkVersion);
            param.put(Column.STATUS_VALUE.value, logMessage);
            param.put(Column.AD_ID.value, hostAd.getCreativeId());
            param.put(Column.AD_TYPE.value, hostAd.getInteractionType());
            param.put(Column.AD_TEMPLATE.value, hostAd.getLayoutType());
            param.put(Column.REQUEST_ID.value, hostAd.getRequestId());

            logEvent(eventName, param, true, 3);
        }
    }

    /**
     * Derives message and URL per action id, then delegates; ids not listed fall through silently,
     * and all ids except 1001 require a non-empty map.
     */
    @Override
    public void logAdAction(HashMap<String, Object> hostMap, int actionId) {
        switch (actionId) {
            // Runs even for a null map, because the six-argument variant replaces null with a new
            // map, so a viewed event is still logged with null ad columns.
            case 1001:
                logAdAction(hostMap, 1001, "", "", true, true);
                break;
            case 1003:
            case 1007:
                if (hostMap != null && !hostMap.isEmpty()) {
                    // String.valueOf turns a missing key into the text "null"; for example,
                    // DELTA_ON_CLICK holding 250 gives "250".
                    String timeInMillis = String.valueOf(hostMap.get(Params.DELTA_ON_CLICK.value));
                    String clickUrl = String.valueOf(hostMap.get(Params.URL.value));
                    logAdAction(hostMap, actionId, timeInMillis, clickUrl, true, true);
                }
                break;
            case 1207:
                if (hostMap != null && !hostMap.isEmpty()) {
                    String timestamp = String.valueOf(hostMap.get(Params.DELTA_ON_CLICK.value));
                    logAdAction(hostMap, 1207, timestamp, "", false, false);
                }
                break;
            case 1009: {
                if (hostMap != null && !hostMap.isEmpty()) {
                    String phoneNumberId = String.valueOf(hostMap.get(Column.APP_ID.value));
                    String phoneNumberURL = String.valueOf(hostMap.get(Params.URL.value));
                    logAdAction(hostMap, 1009, phoneNumberId, phoneNumberURL, true, false);
                }
                break;
            }
            case 1507:
                if (hostMap != null && !hostMap.isEmpty()) {
                    String videoId = String.valueOf(hostMap.get(Column.APP_ID.value));
                    String videoURL = String.valueOf(hostMap.get(Params.URL.value));
                    logAdAction(hostMap, 1507, videoId, videoURL, true, false);
                }
                break;
            case 1703: {
                if (hostMap != null && !hostMap.isEmpty()) {
                    String notUsedAppId = String.valueOf(hostMap.get(Column.APP_ID.value));
                    String videoURL = String.valueOf(hostMap.get(Params.URL.value));
                    logAdAction(hostMap, 1703, notUsedAppId, videoURL, true, false);
                }
                break;
            }
        }
    }

    /**
     * Only code 1030011 with a non-empty map is forwarded, using the DIALER_URL entry as the
     * message.
     */
    @Override
    public void logError(HashMap<String, Object> map, int code) {
        switch (code) {
            case 1030011: {
                if (map != null && !map.isEmpty()) {
                    String deeplinkUrl = String.valueOf(map.get(Params.DIALER_URL.value));
                    logErrorEvent(map, 1030011, deeplinkUrl, true);
                }
                break;
            }
        }
    }

    @Override
    public String getBCookie() {
        if (!TextUtils.isEmpty(bCookie)) {
            return bCookie;
        }
        // The cookie arrives asynchronously; until then an empty string is returned.
        b_2.a(new f_2() {
            @Override
            public void onCompleted(String bCookieReceived, aj message) {
                // The callback stores the cookie, so later calls return it; each call made before
                // that starts another request.
                bCookie = bCookieReceived;
                Flog.v(kLogTag, "[getBC] c: " + bCookie + ". [message]: " + String.valueOf(message));
            }
        });
        return "";
    }

    @Override
    public String getUserAgent() {
        // Cached after the first non-empty result; an empty result makes the next call build a new
        // provider again.
        if (TextUtils.isEmpty(userAgent)) {
            Context context = FlurryCore.getInstance().getApplicationContext();
            d_2 uaProvider = new d_2(context);
            userAgent = uaProvider.a(context);
        }
        return userAgent;
    }

    @Override
    public String getPartnerId() {
        if (!TextUtils.isEmpty(partnerId)) {
            return partnerId;
        }

        // A RuntimeException is logged and turns into an empty return without caching, so the next
        // call tries again.
        try {
            partnerId = ah.a().f();
            return partnerId;
        } catch (RuntimeException e) {
            Flog.d(kLogTag, "Error retrieving pid: " + e.getMessage());
        }
        return "";
    }

    @Override
    public void logAdAction(FlurryInternalAdUnit adUnit, int actionId, String logMessage, String logURL, boolean
            eventIsUnique) {
        // Always passes false for logToFlurry.
        logAdAction(adUnit, actionId, logMessage, logURL, eventIsUnique, false);
    }

    @Override
    public void logAdAction(FlurryInternalAdUnit adUnit, int actionId, String logMessage, String logURL, boolean
            eventIsUnique, boolean logToFlurry) {
        // Only view id 1001 and click ids 1002, 1003, 1006 and 1007 produce an event; any other id
        // does nothing.
        switch (actionId) {
            case 1001:
                logEventToFlurry("ymad_ad_viewed", logMessage, adUnit);
                break;
            case 1002:
            case 1003:
            case 1006:
            case 1007:
                logEventToFlurry("ymad_ad_clicked", logMessage, adUnit);
                break;
        }
    }

    @Override
    public void logAdAction(HashMap<String, Object> hostMap, int actionId, String logMessage, String logURL, boolean
            eventIsUnique, boolean logToFlurry) {
        // Replacing null lets callers such as the 1001 case log without a map.
        if (hostMap == null) {
            hostMap = new HashMap<String, Object>();
        }

        // Writes into the caller's map, so these three entries remain visible to the caller
        // afterward; ids 1207, 1009, 1507 and 1703 end here with no event logged.
        hostMap.put(Column.STATUS_CODE.value, actionId);
        hostMap.put(Column.STATUS_VALUE.value, logMessage != null ? logMessage : "");
        hostMap.put(Column.URL.value, logURL != null ? logURL : "");

        switch (actionId) {
            case 1001:
                logEventToFlurry("ymad_ad_viewed", logMessage, hostMap);
                break;
            case 1002:
            case 1003:
            case 1006:
            case 1007:
                logEventToFlurry("ymad_ad_clicked", logMessage, hostMap);
                break;
        }
    }

    /**
     * Skips null maps; both private callers pass async true and priority 3.
     */
    public void logEvent(String logEvent, Map<String, Object> map, boolean async, int priority) {
        if (null != map) {
            // Passing a copy keeps later changes to the caller's map out of the logged event.
            HashMap<String, Object> tmp = new HashMap<>(map);
            u.a().a(logEvent, async, tmp, priority);
        }
    }
}
