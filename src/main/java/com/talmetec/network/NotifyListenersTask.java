/*
 * Posted to a listener's Handler by notifyListeners, it calls flush on the entry's EventFlusher
 * key on that handler's thread.
 */
package com.talmetec.network;

import java.util.Map;

final class NotifyListenersTask implements Runnable {

    private Map.Entry entry;

    NotifyListenersTask(PrivacyManagerImpl manager, Map.Entry entry) {
        this.entry = entry;
    }

    @Override
    public final void run() {
        ((EventFlusher)entry.getKey()).flush();
    }
}
