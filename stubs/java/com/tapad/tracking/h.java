// Stand-in for the Tapad tracking SDK (obfuscated com.tapad.tracking.h = Tracking: b() = get(),
// a(String) = event), which no registry serves. Events are kept in memory only.
package com.tapad.tracking;

import java.util.ArrayList;
import java.util.List;

public final class h {
    private static final h INSTANCE = new h();
    private final List<String> events = new ArrayList<String>();

    private h() {
    }

    public static h b() {
        return INSTANCE;
    }

    public synchronized void a(String event) {
        events.add(event);
    }
}
