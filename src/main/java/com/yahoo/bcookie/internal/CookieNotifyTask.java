/*
 * Sends a snapshot of the provider's cookie info once it is complete. ready becomes true when
 * every field of owner.data is set and version is nonzero, and it stays true. The first time that
 * happens while pending is set, queue2 is resumed and pending is cleared. After that, a new
 * CookieInfo goes to the given callback, or to every registered listener when the callback is
 * null.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.InfoCallback;

import java.net.HttpCookie;

final class CookieNotifyTask implements Runnable {

    private BCookieProvider owner;
    private InfoCallback callback;
    private BCookieProvider owner2;

    CookieNotifyTask(BCookieProvider owner, InfoCallback callback, BCookieProvider owner2) {
        this.owner = owner;
        this.callback = callback;
        this.owner2 = owner2;
    }

    @Override
    public final void run() {
        if (!owner.ready) {
            owner.ready =
                    owner.data.primaryCookie != null &&
                            owner.data.secondaryCookie != null &&
                            owner.data.optedIn != null &&
                            owner.data.segment != null &&
                            owner.data.tracked != null &&
                            owner.data.guid != null &&
                            owner.data.ownerId != null &&
                            owner.data.region != null &&
                            owner.data.country != null &&
                            owner.data.language != null &&
                            owner.data.version != 0 &&
                            owner.data.allowed != null &&
                            owner.data.source != null;
        }
        // Runs only once, because pending stays false afterwards.
        if (owner.ready && owner.pending) {
            owner.queue2.resume();
            owner.pending = false;
        }
        // Notifications asked for before the data is complete are dropped, not queued.
        if (owner.pending) {
            return;
        }
        // create a read-only snapshot which will be safe
        HttpCookie secondary = owner.data.secondaryCookie;
        HttpCookie primary = owner.data.primaryCookie;
        Boolean optedIn = owner.data.optedIn;
        String segment = owner.data.segment;
        Boolean tracked = owner.data.tracked;
        String guid = owner.data.guid;
        String ownerId = owner.data.ownerId;
        String region = owner.data.region;
        String source = owner.data.source;
        String country = owner.data.country;
        String language = owner.data.language;
        int version = owner.data.version;
        Boolean allowed = owner.data.allowed;
        // Being a new object, this snapshot is unaffected when CookieMergeTask later replaces
        // owner.data.
        CookieInfo info = new CookieInfo(primary, secondary, optedIn, segment, tracked, guid, ownerId,
                region, country, language, version, allowed, source, owner.appVersion, owner.appName, owner.appId);
        // A given callback gets the info alone, and the registered listeners are skipped.
        if (callback != null) {
            callback.onInfo(info);
            return;
        }
        for (InfoCallback listener : owner.listeners) {
            listener.onInfo(info);
        }
    }
}
