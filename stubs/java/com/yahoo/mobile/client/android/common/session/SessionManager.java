// Stand-in for the maker's internal "dogfood" session reporting library
// (com.yahoo.mobile.client.android.common.session), which no registry serves. It only keeps
// count of the sessions the app starts; nothing is reported anywhere.
package com.yahoo.mobile.client.android.common.session;

import android.content.Context;

public final class SessionManager {
    private static int sessions;
    private static int activityStarts;

    private SessionManager() {
    }

    public static synchronized void start(Context context, boolean debug) {
        // The context and debug flag are ignored; only the counter changes.
        sessions++;
    }

    public static synchronized void onActivityStart(Context context, boolean debug) {
        activityStarts++;
    }
}
