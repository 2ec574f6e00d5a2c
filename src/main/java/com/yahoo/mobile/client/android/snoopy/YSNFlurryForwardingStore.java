/*
 * Forwards Snoopy events and global parameters to the Flurry SDK. The constructor configures and
 * builds the Flurry agent, enabling its logging at Basic level or above. On each Flurry session
 * start, it copies the Flurry session id into YI13N's batch parameters under _flsess. logEvent
 * converts params to strings and chooses the Flurry call by event type; any event whose parameter
 * map has more than 10 entries is dropped after an exception is logged. Global parameters are sent
 * as a GlobalParam event rather than set on Flurry directly.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEnvironment;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNLogLevel;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.YI13N;

import java.util.HashMap;
import java.util.Map;

public class YSNFlurryForwardingStore implements YSNEventStore {
    private YSNEnvironment environment;

    public YSNFlurryForwardingStore(Context context, String apiKey, YSNLogLevel ysnLogLevel, YSNEnvironment environment, boolean ptl_enabled) {
        this.environment = environment;
        // Without a key, the agent is not built here, yet later logEvent calls still go to
        // FlurryAgent.
        if (null == apiKey) {
            SnoopyUtils.logException(new IllegalArgumentException("Cannot initialize without API key"), environment);
        } else {
            boolean logEnabled = ysnLogLevel.getValue() >= YSNLogLevel.YSNLogLevelBasic.getValue();
            // getAppVersion can return null, for example when the context is null or the package
            // lookup fails.
            FlurryAgent.setVersionName(getAppVersion(context));
            new FlurryAgent.Builder()
                    .withLogEnabled(logEnabled)
                    .withPulseEnabled(ptl_enabled)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                            YI13N.getInstance().setBatchParam("_flsess", FlurryAgent.getSessionId());
                        }
                    })
                    .build(context, apiKey);
        }
    }

    @Override
    public final void logEvent(YSNEvent event) {
        // A null result from toStringMap is replaced by an empty map, so the SCREENVIEW put below
        // always has a map to write to.
        Map<String, String> params = SnoopyUtils.toStringMap(event.params);
        if (null == params) {
            params = new HashMap<String, String>();
        }

        switch (event.type) {
            case STANDARD:
            case NOTIFICATION:
                if (!checkParamCount(params)) {
                    FlurryAgent.logEvent(event.name, params);
                }
                break;
            case SCREENVIEW:
                // screen_name is added before the count check, so a SCREENVIEW event with 10
                // parameters of its own reaches 11 and is dropped.
                params.put("screen_name", event.name);
                if (!checkParamCount(params)) {
                    FlurryAgent.logEvent("ScreenView", params);
                }
                break;
            case TIMED_START:
                // A TIMED_START event that is not a YSNTimedEvent is dropped without any log,
                // since isActive is needed for the call.
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    if (!checkParamCount(params)) {
                        FlurryAgent.logEvent(event.name, params, timedEvent.isActive());
                    }
                }
                break;
            case TIMED_END:
                if (!checkParamCount(params)) {
                    FlurryAgent.endTimedEvent(event.name, params);
                }
                break;
            // Other types, such as LIFECYCLE, are not forwarded to Flurry.
            default:
                break;
        }
    }

    @Override
    public final void setGlobalParam(String key, String value) {
        // With a null value, GlobalParam is sent with a null map, so the key is not passed on.
        Map<String, String> globalParamMap = null;
        if (value != null) {
            globalParamMap = new HashMap<String, String>();
            globalParamMap.put(key, value);
        }
        FlurryAgent.logEvent("GlobalParam", globalParamMap);
    }

    @Override
    public final void setGlobalIntParam(String key, Integer value) {
        Map<String, String> globalParamMap = null;
        if (value != null) {
            globalParamMap = new HashMap<String, String>();
            globalParamMap.put(key, String.valueOf(value));
        }
        FlurryAgent.logEvent("GlobalParam", globalParamMap);
    }

    @Override
    public final int getStoreType() {
        return 1;
    }

    private boolean checkParamCount(Map<String, String> params) {
        // The limit is strict: exactly 10 entries pass and 11 are rejected. A return of true means
        // the event must not be sent.
        if (null != params && params.size() > 10) {
            SnoopyUtils.logException(new IllegalArgumentException("Flurry does not accept more than 10 parameters"), environment);
            return true;
        }
        return false;
    }

    private static String getAppVersion(Context context) {
        String appVersion = null;
        if (null != context) {
            try {
                PackageManager pm = context.getPackageManager();
                if (null != pm) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    appVersion = null;
                    if (null != pi) {
                        // For example, versionName "2.1" with versionCode 45 gives "2.1 (45)". A
                        // code of 0 gives the name alone, and a null name with a nonzero code
                        // gives null.
                        if (null != pi.versionName && 0 != pi.versionCode) {
                            appVersion = pi.versionName + " (" + pi.versionCode + ")";
                        } else if (0 == pi.versionCode) {
                            appVersion = pi.versionName;
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found leaves appVersion null.
                e.printStackTrace();
            }
        }

        return appVersion;
    }
}
