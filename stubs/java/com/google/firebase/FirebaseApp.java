// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served by any registry): keeps the
// one default app that the other Firebase stand-ins hang off. Nothing leaves the machine.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Creates the default app once; later calls return the same instance. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Never null here, while Firebase returns null when no options are found in the app's
        // resources.
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }
}
