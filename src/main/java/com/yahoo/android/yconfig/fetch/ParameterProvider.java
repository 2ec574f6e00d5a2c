/*
 * Builds the JSON request body that UrlConfigSource posts to the configuration server. It combines
 * the values passed in with device and app details read when toJson is called. toJson does not
 * pass on a JSONException: it logs it and still returns the object built up to that point.
 */
package com.yahoo.android.yconfig.fetch;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.experiment.StringPair;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParameterProvider {

    private final List<StringPair> sdks;
    private final ResponseType responseType;
    private final Context context;
    private final String diId;
    private final String lastChangeIndex;

    public ParameterProvider(Context context, List<StringPair> sdks, ResponseType resType, String diId, String lastChangeIndex) {
        this.context = context;
        this.sdks = sdks;
        this.responseType = resType;
        this.diId = diId;
        this.lastChangeIndex = lastChangeIndex;
    }

    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("responseType", responseType.toString());
            json.put("locale", Locale.getDefault().toString());
            json.put("appId", context.getPackageName());
            json.put("shortName", context.getString(R.string.PROPERTY_SHORTNAME));
            json.put("appVersion", ApplicationCore.getVersionString(this.context));
            json.put("os", "Android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceType", com.yahoo.android.yconfig.internal.DeviceInfo.isTablet(context) ? "tablet" : "smartphone");

            // di is sent only when present; a null or empty id leaves the key out.
            if(!android.text.TextUtils.isEmpty(this.diId)) {
                json.put("di", this.diId);
            }

            // A change index of "0" is left out just like an empty one, so "0" and "" give the
            // same body, while "12" is sent as is.
            if(!android.text.TextUtils.isEmpty(this.lastChangeIndex) && !this.lastChangeIndex.equals("0")) {
                json.put("lastChangeIndex", this.lastChangeIndex);
            }

            // Each pair becomes its name mapped to an object holding its version, so name "core"
            // with value "1.2" gives "core":{"version":"1.2"}. A repeated name keeps the later
            // value, and a null list still sends an empty "sdks" object.
            JSONObject jsonSdks = new JSONObject();
            if (sdks != null) {
                for (StringPair i : sdks) {
                    JSONObject jo = new JSONObject();
                    jo.put("version", i.getValue());
                    jsonSdks.put(i.getName(), jo);
                }
            }
            json.put("sdks", jsonSdks);
        } catch (JSONException e) {
            DebugLog.warn("YCONFIG", "ParameterProvider error", e);
        }
        return json.toString();
    }
}
