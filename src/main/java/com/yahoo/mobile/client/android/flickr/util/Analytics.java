/*
 * Static helpers for the older screens. Every event helper passes its parameters through
 * withContext, which turns them into strings and adds the section and space last set by setSection
 * and setSpaceId, then hands them to Util.reportEvent. The page and screen helpers pass names
 * straight to Util.reportScreen. View and input tracking installs a touch listener that reports
 * when the finger lifts. The other helpers wrap keyboard, display, network, safe-search and media
 * calls, and read the current profile store where a setting matters.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.SafeSearchSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Statics the older screens share: event, page and view tracking (sent through
 * {@link Util#reportEvent} and {@link Util#reportScreen}, i.e. TrackService and YI13N), session
 * start/stop, and small string, keyboard, network and media helpers.
 */
public final class Analytics {

    /**
     * Both apply to every later event until changed; the last setter call wins, and null stops the
     * key from being added.
     */
    private static String section;
    private static String spaceId;

    private Analytics() {
    }

    // ------------------------------------------------------------------ events

    public static void trackEvent(String event) {
        // A null map is allowed: withContext then yields only the section and space, if set.
        Util.reportEvent(event, withContext(null));
    }

    public static void trackEvent(String event, Map<String, ?> params) {
        Util.reportEvent(event, withContext(params));
    }

    public static void logEvent(String event, Map<String, ?> params) {
        Util.reportEvent(event, withContext(params));
    }

    public static void logEventWithParams(String event, Map<String, ?> params) {
        Util.reportEvent(event, withContext(params));
    }

    public static void reportEvent(String event, Map<String, ?> params) {
        Util.reportEvent(event, withContext(params));
    }

    /** Records where the upload editor was opened from ("editupload", "editexisting"). */
    public static void trackSource(String source) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", source);
        Util.reportEvent("source", withContext(params));
    }

    public static void trackPhotoTaken(Context context, String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        Util.reportEvent("taken_picture", withContext(params));
    }

    // ------------------------------------------------------------------ pages and screens

    public static void trackPage(String page) {
        Util.reportScreen(page);
    }

    public static void logPageView(String page) {
        Util.reportScreen(page);
    }

    public static void logScreen(String screen) {
        Util.reportScreen(screen);
    }

    public static void reportScreen(String screen) {
        Util.reportScreen(screen);
    }

    public static void startScreen(String screen) {
        Util.reportScreen(screen);
    }

    public static void trackScreen(String screen) {
        Util.reportScreen(screen);
    }

    public static void beginPage(String page) {
        Util.reportScreen(page);
    }

    public static void trackView(String name) {
        Util.reportScreen(name);
    }

    /** The section (e.g. "group") that later events are reported under. */
    public static void setSection(String name) {
        section = name;
    }

    /** The page space (e.g. "_group_topic") that later events are reported under. */
    public static void setSpaceId(String name) {
        spaceId = name;
    }

    public static void trackActivity(Activity activity) {
        // Only the simple class name is sent, so two activities with the same simple name in
        // different packages report alike.
        Util.reportScreen(activity.getClass().getSimpleName());
    }

    public static void trackActivityDestroy(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("screen", activity.getClass().getSimpleName());
        Util.reportEvent("close", withContext(params));
    }

    // ------------------------------------------------------------------ views

    /** Reports a click on the view each time it is tapped, keeping its own click listener. */
    public static void trackView(View view) {
        trackView(view.getContext(), view);
    }

    public static void trackView(Context context, View view) {
        if (view != null) {
            // setOnTouchListener replaces any touch listener the view already had.
            view.setOnTouchListener(new ViewTapTracker("click", viewName(context, view)));
        }
    }

    public static void trackEditor(Activity activity, View editor) {
        trackInput(activity, editor);
    }

    /** Reports when the user starts typing into the field (it gains focus). */
    public static void trackInput(Activity activity, View input) {
        if (input != null) {
            // The "input" event is sent each time a touch on the field is released, so repeated
            // taps report repeatedly.
            input.setOnTouchListener(new ViewTapTracker("input", viewName(activity, input)));
        }
    }

    static String viewName(Context context, View view) {
        // For example, a view with id R.id.share_button reports "share_button"; a view without an
        // id, or a call without a context, reports its class name, such as "ImageView".
        if (view.getId() != View.NO_ID && context != null) {
            try {
                return context.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // an id made at run time has no name
            }
        }
        return view.getClass().getSimpleName();
    }

    // ------------------------------------------------------------------ session

    public static void startSession(Context context) {
        Util.startTrack(context);
    }

    public static void endSession(Context context) {
        Util.try2StopTrack(context);
    }

    public static void activityResumed() {
        Util.reportForeGroundEvent();
    }

    public static void activityPaused() {
        Util.reportBackGroundEvent();
    }

    public static void resume() {
        Util.reportForeGroundEvent();
    }

    public static void pause() {
        Util.reportBackGroundEvent();
    }

    // ------------------------------------------------------------------ strings

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // String.trim removes only characters up to U+0020, so other Unicode spaces count as
        // content.
        return s == null || s.trim().length() == 0;
    }

    public static boolean areEqual(Object a, Object b) {
        // Null equals only null; otherwise the equals method of a decides.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return areEqual(a, b);
    }

    /** True when both names are given and name the same place, ignoring case and spaces. */
    public static boolean isSamePlace(String place1, String place2) {
        if (isBlank(place1) || isBlank(place2)) {
            return false;
        }
        // For example, " Paris " and "paris" match, while two blank names never match.
        return place1.trim().equalsIgnoreCase(place2.trim());
    }

    /** A time in UTC seconds, as the older screens show it. */
    public static String formatTime(long seconds) {
        return Util.getFormatedTimeString(seconds);
    }

    // ------------------------------------------------------------------ device

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is hidden through the focused view's window token; with nothing focused
        // there is no token and the call is skipped.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the input method attaches to this view; SHOW_IMPLICIT asks
        // for the keyboard without forcing it.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dpToPixels(int dp, Context context) {
        // The float result is truncated: 3dp at density 1.5 gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String getDeviceId() {
        Context context = FlickrApplication.getInstance();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPathFromUri(Activity activity, Uri uri) {
        return Util.getFilePathFromSelectedUri(activity, uri);
    }

    /** Lets the media scanner index a saved file so that it shows in the gallery. */
    public static void scanFile(Context context, String path) {
        Util.scanMediaFile(context, path);
    }

    public static void addToGallery(Context context, String path) {
        Util.scanMediaFile(context, path);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Util.checkNetwork(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return Util.checkNetwork(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active, connected network of type Wi-Fi counts; mobile data, or Wi-Fi still
        // connecting, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A network uploads may use: any, or only Wi-Fi when the account uploads on Wi-Fi only. */
    public static boolean isUploadNetworkAvailable(Context context) {
        AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(context);
        // Without a profile store the Wi-Fi-only rule cannot be read, so any network is accepted.
        if (prefs != null && prefs.isUploadOnWifi()) {
            return isWifiConnected(context);
        }
        return isNetworkAvailable(context);
    }

    // ------------------------------------------------------------------ content

    /** True once the photo's media has arrived. */
    public static boolean isMediaReady(Object media) {
        if (media instanceof CharSequence) {
            // An empty character sequence counts as not arrived; any other non-null object counts
            // as arrived.
            return ((CharSequence) media).length() > 0;
        }
        return media != null;
    }

    /**
     * True when a photo of this safety level (0 safe, 1 moderate, 2 restricted) is above what the
     * account's safe search setting shows.
     */
    public static boolean isOutOfSafeLevel(int safetyLevel) {
        AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(FlickrApplication.getInstance());
        // With no profile store the strictest setting, ON, is assumed.
        SafeSearchSetting setting = prefs != null ? prefs.getSafeSearch() : SafeSearchSetting.ON;
        int allowed;
        // The setting maps to the highest level shown: OFF 2, MODERATE 1, anything else 0. With
        // MODERATE, level 2 gives true and level 1 gives false, and a negative level is never out
        // of range.
        switch (setting) {
            case OFF:
                allowed = 2;
                break;
            case MODERATE:
                allowed = 1;
                break;
            default:
                allowed = 0;
                break;
        }
        return safetyLevel > allowed;
    }

    // ------------------------------------------------------------------ internals

    private static Map<String, String> withContext(Map<String, ?> params) {
        // A new String map is built, so the caller's map is not changed; null values are dropped
        // and the rest become text through String.valueOf.
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // A caller's own section or space key wins. For example, section "group" with
        // {source=editupload, x=null} gives {source=editupload, section=group}.
        if (section != null && !result.containsKey("section")) {
            result.put("section", section);
        }
        if (spaceId != null && !result.containsKey("space")) {
            result.put("space", spaceId);
        }
        return result;
    }

    private static final class ViewTapTracker implements View.OnTouchListener {
        private final String event;
        private final String name;

        ViewTapTracker(String event, String name) {
            this.event = event;
            this.name = name;
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent e) {
            // Only the lift at the end of a touch is reported, once per touch; a drag that ends on
            // the view counts too, while a cancelled touch does not.
            if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("view", name);
                Util.reportEvent(event, withContext(params));
            }
            // Returning false leaves the touch unconsumed, so the view's own press and click
            // handling still runs.
            return false;
        }
    }
}
