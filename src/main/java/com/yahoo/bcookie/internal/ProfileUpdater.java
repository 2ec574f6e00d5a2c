/*
 * Applies a set of profile changes to the provider's current cookie data on a worker thread. It
 * starts from a copy of each field in session.data, overlays every non-null update (or non-zero
 * version), and records whether any value actually differed. It then swaps in one new CookieInfo
 * and answers every pending callback with code 0 and the payload. Profile listeners are notified
 * only when something changed.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.callback.ProfileChanges;

import java.net.HttpCookie;
import java.util.Iterator;

final class ProfileUpdater implements Runnable {
    private BCookieProvider session;
    private ProfileChanges updates;
    private BCookieProvider payload;

    ProfileUpdater(BCookieProvider provider, ProfileChanges updates, BCookieProvider payload) {
        this.session = provider;
        this.updates = updates;
        this.payload = payload;
    }

    @Override
    public final void run() {
        HttpCookie secondary = this.session.data.secondaryCookie;
        // Set by the first update that differs from the current value; once true, later
        // comparisons are skipped, but the remaining values are still assigned.
        boolean changed = false;
        HttpCookie primary = this.session.data.primaryCookie;
        Boolean optedIn = this.session.data.optedIn;
        String segment = this.session.data.segment;
        Boolean tracked = this.session.data.tracked;
        String guid = this.session.data.guid;
        String ownerId = this.session.data.ownerId;
        String region = this.session.data.region;
        String source = this.session.data.source;
        String country = this.session.data.country;
        String language = this.session.data.language;
        int version = this.session.data.version;
        Boolean allowed = this.session.data.allowed;

        // Unlike the other fields, the primary cookie is replaced only when CookieUtils.isSame
        // reports a difference; the secondary cookie and the other fields are replaced whenever an
        // update is present.
        if (this.updates.primaryCookie != null && !CookieUtils.isSame(this.updates.primaryCookie, primary)) {
            primary = this.updates.primaryCookie;
            changed = true;
        }

        if (this.updates.secondaryCookie != null) {
            if (!changed && !CookieUtils.isSame(this.updates.secondaryCookie, secondary)) {
                changed = true;
            }

            secondary = this.updates.secondaryCookie;
        }

        if (this.updates.guid != null) {
            if (!changed && !this.updates.guid.equals(guid)) {
                changed = true;
            }

            guid = this.updates.guid;
            // ownerId is always re-derived from the new guid. An empty guid gives an empty
            // ownerId, and any other guid gives its hash.
            ownerId = CookieUtils.isEmpty(guid) ? "" : CookieUtils.hash(guid);
        }

        if (this.updates.tracked != null) {
            if (!changed && !this.updates.tracked.equals(tracked)) {
                changed = true;
            }

            tracked = this.updates.tracked;
        }

        if (this.updates.optedIn != null) {
            if (!changed && !this.updates.optedIn.equals(optedIn)) {
                changed = true;
            }

            optedIn = this.updates.optedIn;
        }

        if (this.updates.segment != null) {
            if (!changed && !this.updates.segment.equals(segment)) {
                changed = true;
            }

            segment = this.updates.segment;
        }

        if (this.updates.region != null) {
            if (!changed && !this.updates.region.equals(region)) {
                changed = true;
            }

            region = this.updates.region;
            // country is derived from region the same way: an empty region clears it, and any
            // other region is hashed.
            country = CookieUtils.isEmpty(region) ? "" : CookieUtils.hash(region);
        }

        if (this.updates.source != null) {
            if (!changed && !this.updates.source.equals(source)) {
                changed = true;
            }

            source = this.updates.source;
        }

        if (this.updates.language != null) {
            if (!changed && !this.updates.language.equals(language)) {
                changed = true;
            }

            language = this.updates.language;
        }

        // Because version is an int, 0 stands for "no update", so an update can never set the
        // version to 0.
        if (this.updates.version != 0) {
            if (!changed && this.updates.version != version) {
                changed = true;
            }

            version = this.updates.version;
        }

        if (this.updates.allowed != null) {
            if (!changed && !this.updates.allowed.equals(allowed)) {
                changed = true;
            }

            allowed = this.updates.allowed;
        }

        // The whole CookieInfo is replaced rather than edited, and the app version, name and id
        // are carried over from the provider.
        this.session.data = new CookieInfo(primary, secondary, optedIn, segment, tracked, guid, ownerId, region,
                country, language, version, allowed, source, this.session.appVersion, this.session.appName,
                this.session.appId);

        if (this.session.pendingCallbacks != null) {
            Iterator iter = this.session.pendingCallbacks.iterator();

            while (iter.hasNext()) {
                CookieCallback callback = (CookieCallback) iter.next();
                // Each waiting callback gets success code 0 and the same payload, whether or not
                // any field changed.
                callback.onResult(0, this.payload);
            }
        }

        this.session.pendingCallbacks.clear();
        // Pending callbacks are answered and cleared before profile listeners are told of the
        // change.
        if (changed) {
            BCookieProvider.notifyProfile(this.session, null);
        }
    }
}
