/*
 * Each public method names one mini browser event and passes it to log, which builds the parameter
 * map and sends the event to YSNSnoopy. Events the user caused (open, app store link, back, close
 * and share) are flagged as user-triggered; page loads are not.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the mini browser, logged through the app's event pipeline to its default
 * stores.
 */
public final class Analytics {

    /**
     * Every event uses the same store selection.
     */
    private static final int DEFAULT_STORES = 0;

    private Analytics() {
    }

    /** The browser was opened on a url. */
    public static void logBrowserOpened(String url) {
        log("minibrowser_open", true, url);
    }

    /** The first page of the session finished loading. */
    public static void logFirstPageLoad(String url) {
        log("minibrowser_first_page_load", false, url);
    }

    /** A page started loading inside the browser. */
    public static void logPageLoad(String url) {
        log("minibrowser_page_load", false, url);
    }

    /** A link was handed to an app store. */
    public static void logAppStoreLink(String url) {
        log("minibrowser_app_store_link", true, url);
    }

    /** The user went back one page. */
    public static void logBack() {
        log("minibrowser_back", true, null);
    }

    /** The user closed the browser. */
    public static void logClose() {
        log("minibrowser_close", true, null);
    }

    /** The user opened the share dialog for the page. */
    public static void logShare() {
        log("minibrowser_share", true, null);
    }

    private static void log(String event, boolean userTriggered, String url) {
        // A new map is built for each event; when url is null the map stays empty rather than
        // holding a null entry, so back, close and share carry no parameters.
        Map<String, Object> params = new HashMap<String, Object>();
        if (url != null) {
            params.put("url", url);
        }
        YSNSnoopy.getInstance().logEvent(event, userTriggered, params, DEFAULT_STORES);
    }
}
