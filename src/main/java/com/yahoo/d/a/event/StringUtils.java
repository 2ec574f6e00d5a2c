package com.yahoo.d.a.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.yahoo.telemetry.EventData;
import com.yahoo.analytics.internal.AnalyticsSession;
import com.yahoo.cookie.CookieInfo;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringUtils {
    private static Pattern namePattern;
    private static Pattern controlCharPattern;

    static {
        StringUtils.namePattern = Pattern.compile("[^a-zA-Z0-9\\u00A0-\\uFFFF-_]");
        StringUtils.controlCharPattern = Pattern.compile("[\\u0000-\\u001F]");
        new AnchorProvider();
    }

    public static boolean isValidName(final String s) {
        if (s != null && s.length() != 0) {
            if (s.length() > 32) {
                if (AnalyticsSession.debug) {}
                return false;
            }
            if (StringUtils.namePattern.matcher(s).find()) {
                if (AnalyticsSession.debug) {}
                return false;
            }
            return true;
        }
        else {
            if (AnalyticsSession.debug) {}
            return false;
        }
    }

    public static boolean isValidValue(final String s) {
        if (s != null && s.length() != 0) {
            if (StringUtils.controlCharPattern.matcher(s).find()) {
                if (AnalyticsSession.debug) {}
                return false;
            }
            return true;
        }
        else {
            if (AnalyticsSession.debug) {}
            return false;
        }
    }

    public static String getManufacturer() {
        final String s = Build.MANUFACTURER;
        return (s != null) ? s : "";
    }

    public static String getModel() {
        final String s = Build.MODEL;
        return (s != null) ? s : "";
    }

    public static String getAppVersion(final Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName;
        }
        catch (Exception ex) {
            return versionName;
        }
    }

    public static String getScreenSize(final Context context) {
        final DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return new StringBuffer().append(outMetrics.widthPixels).append('x').append(outMetrics.heightPixels).toString();
    }

    public static String getCarrierName(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            final String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (networkOperatorName != null) {
                return networkOperatorName;
            }
        }
        return "";
    }

    public static String getNetworkOperator(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            final String networkOperator = telephonyManager.getNetworkOperator();
            if (networkOperator != null) {
                return networkOperator;
            }
        }
        return "";
    }

    public static String getNetworkType(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String s = "UNKNOWN";
        if (telephonyManager != null) {
            switch (telephonyManager.getNetworkType()) {
                case 1:
                    s = "GPRS";
                    return s;
                case 2:
                    s = "EDGE";
                    return s;
                case 3:
                case 4:
                    s = "CDMA";
                    return s;
                case 11:
                    s = "IDEN";
                    return s;
                case 5:
                case 6:
                case 12:
                case 14:
                    s = "EVDO";
                    return s;
                case 8:
                case 9:
                case 10:
                case 15:
                    s = "HSPA";
                    return s;
                case 13:
                    s = "LTE";
                    return s;
                case 0:
                    s = "UNKNOWN";
                    return s;
                case 7:
                    s = "OTHER";
                    return s;
                default:
                    s = "UNKNOWN";
                    return s;
            }
        }
        return s;
    }

    public static String getConnectionType(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String s = "MOBILE";
        if (connectivityManager != null) {
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            int type;
            if (activeNetworkInfo != null) {
                type = activeNetworkInfo.getType();
            }
            else {
                type = 0;
            }
            switch (type) {
                case 7:
                    s = "BLUETOOTH";
                    return s;
                case 9:
                    s = "ETHERNET";
                    return s;
                case 1:
                    s = "WIFI";
                    return s;
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    s = "MOBILE";
                    return s;
                case 8:
                    s = "OTHER";
                    return s;
                default:
                    s = "UNKNOWN";
                    return s;
            }
        }
        return s;
    }

    public static String getTimezoneOffset() {
        final NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
        instance.setMaximumFractionDigits(2);
        instance.setMinimumFractionDigits(2);
        return instance.format(TimeZone.getDefault().getOffset(new Date().getTime()) / 3600000.0f);
    }

    public static String getLanguage2() {
        final String language = Locale.getDefault().getLanguage();
        return (language == null) ? "" : language;
    }

    public static String getCountry2() {
        final String country = Locale.getDefault().getCountry();
        return (country == null) ? "" : country;
    }

    public static String getOrientation(final Context context) {
        switch (context.getResources().getConfiguration().orientation) {
            default:
                return "9";
            case 1:
                return "0";
            case 2:
                return "1";
        }
    }

    public static boolean isWifiConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return activeNetworkInfo.isConnected();
        }
        return false;
    }

    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkCodename() {
        switch (Build.VERSION.SDK_INT) {
            case 15: {
                return "ICE_CREAM_SANDWICH_MR1";
            }
            case 12: {
                return "HONEYCOMB_MR1";
            }
            case 7: {
                return "ECLAIR_MR1";
            }
            case 4: {
                return "DONUT";
            }
            case 11: {
                return "HONEYCOMB";
            }
            case 6: {
                return "ECLAIR_0_1";
            }
            case 14: {
                return "ICE_CREAM_SANDWICH";
            }
            case 16: {
                return "JELLY_BEAN";
            }
            case 1: {
                return "BASE";
            }
            case 8: {
                return "FROYO";
            }
            case 5: {
                return "ECLAIR";
            }
            case 19: {
                return "KITKAT";
            }
            case 9: {
                return "GINGERBREAD";
            }
            case 2: {
                return "BASE_1_1";
            }
            case 10: {
                return "GINGERBREAD_MR1";
            }
            case 13: {
                return "HONEYCOMB_MR2";
            }
            case 20: {
                return "KITKAT_WATCH";
            }
            case 17: {
                return "JELLY_BEAN_MR1";
            }
            case 3: {
                return "CUPCAKE";
            }
            case 21: {
                return "Lollipop";
            }
            case 22: {
                return "Lollipop_MR1";
            }
            case 23: {
                return "M";
            }
            case 18: {
                return "JELLY_BEAN_MR2";
            }
            case 10000: {
                return "CUR_DEVELOPMENT";
            }
            default: {
                return "Unknown";
            }
        }
    }

    public static boolean isEmpty(final String s) {
        return s == null || s.equals("");
    }

    public static String join(final Collection<?> collection, final char c) {
        final StringBuilder sb = new StringBuilder("");
        final int size = collection.size();
        int n = 0;
        for (final Object next : collection) {
            sb.append(next.toString());
            if (++n < size) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void copyParams(final EventData eventData, final EventData eventData2) {
        if (eventData2 == null) {
            return;
        }
        for (final Map.Entry<String, String> entry : eventData2.getAll().entrySet()) {
            eventData.set(entry.getKey(), entry.getValue());
        }
    }

    public static void addJsonParams(final EventData eventData, final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        final Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            eventData.put(s, jsonObject.optString(s));
        }
    }

    public static void fillParams(final EventData eventData, final ClientConfig clientConfig, final DeviceProperties deviceProperties, final PageContext pageContext, final Properties properties, final long n) {
        if (!isEmpty(deviceProperties.model)) {
            eventData.put("_dm", deviceProperties.model);
        }
        if (!isEmpty(deviceProperties.locale)) {
            eventData.put("_dl", deviceProperties.locale);
        }
        eventData.put("os", "Android");
        eventData.put("_os", "Android");
        if (!isEmpty(deviceProperties.osVersionName)) {
            eventData.put("_osvn", deviceProperties.osVersionName);
        }
        if (!isEmpty(deviceProperties.osVersion)) {
            eventData.put("_osv", deviceProperties.osVersion);
            eventData.put("osver", deviceProperties.osVersion);
        }
        if (!isEmpty(deviceProperties.device)) {
            eventData.put("_dv", deviceProperties.device);
        }
        if (!isEmpty(deviceProperties.language)) {
            eventData.put("_lo", deviceProperties.language);
        }
        if (!isEmpty(deviceProperties.codename)) {
            eventData.put("_dc", deviceProperties.codename);
        }
        if (!isEmpty(deviceProperties.screenSize)) {
            eventData.put("_sr", deviceProperties.screenSize);
        }
        if (!isEmpty(deviceProperties.deviceOs)) {
            eventData.put("_do", deviceProperties.deviceOs);
        }
        if (!isEmpty(deviceProperties.timezoneOffset)) {
            eventData.put("_tzoff", deviceProperties.timezoneOffset);
        }
        if (!isEmpty(pageContext.pageName)) {
            eventData.put("_an", pageContext.pageName);
        }
        if (!isEmpty(pageContext.subsection)) {
            eventData.put("_at", pageContext.subsection);
        }
        if (!isEmpty(pageContext.section)) {
            eventData.put("_av", pageContext.section);
        }
        if (!isEmpty(pageContext.category)) {
            eventData.put("_bn", pageContext.category);
        }
        if (pageContext.isPrivate) {
            eventData.put("_preinst", Integer.valueOf(1));
        }
        else {
            eventData.put("_preinst", Integer.valueOf(0));
        }
        if (!isEmpty(clientConfig.networkType)) {
            eventData.put("_nt", clientConfig.networkType);
        }
        if (!isEmpty(clientConfig.carrier)) {
            eventData.put("_cr", clientConfig.carrier);
        }
        if (clientConfig.connected) {
            if (clientConfig.wifi) {
                eventData.put("_ct", "WIFI");
            }
            else {
                eventData.put("_ct", "MOBILE");
            }
        }
        else {
            eventData.put("_ct", "UNKNOWN");
        }
        if (!isEmpty(clientConfig.networkOperator)) {
            eventData.put("_mccmnc", clientConfig.networkOperator);
        }
        eventData.put("_o", clientConfig.connected ? "1" : "0");
        eventData.put("_v", "7.4.0");
        eventData.put("A_v", "7.4.0");
        eventData.put("_pl", "5");
        if (n > 0L) {
            eventData.put("_sqno", Long.valueOf(n));
        }
        final String property = properties.getProperty("ywaprjid");
        if (!isEmpty(property)) {
            eventData.put("_ywa", property);
        }
    }

    public static JSONObject buildTransferJson(final CookieInfo cookieInfo, final long n) {
        final JSONObject jsonObject = new JSONObject();
        if (cookieInfo == null) {
            return jsonObject;
        }
        final String guid = cookieInfo.guid;
        final String ownerId = cookieInfo.ownerId;
        final String country = cookieInfo.country;
        final String language = cookieInfo.language;
        final int version = cookieInfo.version;
        final String source = cookieInfo.source;
        try {
            if (!isEmpty(guid)) {
                jsonObject.put("_diaidu", guid);
            }
            if (!isEmpty(ownerId)) {
                jsonObject.put("_diaid", ownerId);
            }
            if (!isEmpty(country)) {
                jsonObject.put("_andid", country);
            }
            if (!isEmpty(language)) {
                jsonObject.put("_di", language);
            }
            if (!isEmpty(source)) {
                jsonObject.put("_dimac", source);
            }
            if (!isEmpty(cookieInfo.segment)) {
                jsonObject.put("_aim", cookieInfo.segment);
            }
            if (cookieInfo.allowed) {
                jsonObject.put("_yoo", "1");
            }
            else {
                jsonObject.put("_yoo", "0");
            }
            if (cookieInfo.tracked) {
                jsonObject.put("_lat", "1");
            }
            else {
                jsonObject.put("_lat", "0");
            }
            jsonObject.put("_uuidsrc", version);
            if (n > 0L) {
                jsonObject.put("_batno", n);
                jsonObject.put("_batts", System.currentTimeMillis());
            }
        }
        catch (JSONException ex) {
            if (AnalyticsSession.debug) {}
        }
        return jsonObject;
    }

    public static String getPackageName(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        }
        catch (Exception ex) {
            if (AnalyticsSession.debug) {
                return "";
            }
            return "";
        }
    }
}
