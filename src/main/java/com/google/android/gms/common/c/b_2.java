/*
 * Holds one process-wide instance of the context wrapper, built on first request. It is built from
 * the application context when one exists, so a short-lived context passed in is not stored. The
 * method is synchronized, so concurrent first calls share one instance.
 */
package com.google.android.gms.common.c;

import android.content.Context;

public final class b_2 {

    private static b_2 b;
    
    static {
        b = new b_2();
    }
    
    private a_2 a = null;
    
    public static a_2 a(final Context context) {
        return b_2.b.b(context);
    }
    
    private synchronized a_2 b(final Context context) {
        if (this.a == null) {
            Context applicationContext;
            if (context.getApplicationContext() != null) {
                applicationContext = context.getApplicationContext();
            }
            else {
                applicationContext = context;
            }
            this.a = new a_2(applicationContext);
        }
        return this.a;
    }
}
