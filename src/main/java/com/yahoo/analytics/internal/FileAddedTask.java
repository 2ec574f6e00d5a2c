/*
 * Wraps the name and count in a NamedItem and delivers it to every listener registered on the
 * repository, passing target as the source; listeners are called in list order on whatever thread
 * runs this task.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.EventListener;
import com.yahoo.d.a.event.NamedItem;

final class FileAddedTask implements Runnable {
    private FileRepository cache;
    private String name;
    private int count;
    private FileRepository target;

    FileAddedTask(FileRepository r, String name, int count, FileRepository t) {
        this.cache = r;
        this.name = name;
        this.count = count;
        this.target = t;
    }

    @Override
    public final void run() {
        NamedItem ni = new NamedItem(this.name, this.count);
        for (EventListener l : cache.listeners) {
            l.onEvent(this.target, ni);
        }
    }
}
