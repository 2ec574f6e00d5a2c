/*
 * Static loggers for share-dialog events, each sent as a named event with a user-triggered flag
 * and optional parameters. AppInfo carries the chosen share target's name and id across processes
 * as a Parcelable.
 */
package com.yahoo.android.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the share dialog, logged through the app's event pipeline to its default
 * stores.
 */
public final class Analytics {

    /**
     * Passed unchanged as the store selector of every event here.
     */
    private static final int DEFAULT_STORES = 0;

    private Analytics() {
    }

    /** The share dialog was shown. */
    public static void logShareDialogShown() {
        // Showing the dialog is logged as not user-triggered, while cancelling and sharing are
        // logged as user-triggered.
        log("share_dialog_shown", false, null);
    }

    /** The share dialog was cancelled without sharing. */
    public static void logShareDialogCancelled() {
        log("share_dialog_cancel", true, null);
    }

    /**
     * Something was shared through a share target: the app (its name and 1-based position), how
     * it was shared and the shared subject.
     */
    public static void logShare(AppInfo appInfo, ShareType shareType, String subject) {
        Map<String, Object> params = new HashMap<String, Object>();
        // appInfo must be non-null; its fields are read without a check.
        params.put("app", appInfo.appName);
        params.put("position", appInfo.appId);
        // String.valueOf turns a null shareType into the text "null", not an omitted key.
        params.put("type", String.valueOf(shareType));
        if (subject != null) {
            params.put("subject", subject);
        }
        // Sent directly, not through log, because it carries parameters.
        YSNSnoopy.getInstance().logEvent("share", true, params, DEFAULT_STORES);
    }

    private static void log(String event, boolean userTriggered, Map<String, Object> params) {
        YSNSnoopy.getInstance().logEvent(event, userTriggered, params, DEFAULT_STORES);
    }

    /**
     * Contains app info that needs to be passed into the analytics framework.
     */
    public static final class AppInfo implements Parcelable {

        public int appId;
        public String appName;

        /**
         * Required by Parcelable to rebuild an AppInfo on the receiving side; it must read what
         * writeToParcel writes, in the same order.
         */
        public static final Parcelable.Creator<AppInfo> CREATOR = new AppInfoCreator();
    
        /** {@inheritDoc} */
    	@Override
        public final void writeToParcel(final Parcel dest, final int flags) {
            // Write order must match the read order in AppInfoCreator: the int first, then the string.
            dest.writeInt(appId);
            dest.writeString(appName);
        }

    	/** {@inheritDoc} */
        @Override
        public final int describeContents() {
            // No file descriptors are written.
            return 0;
        }
    }
}
