package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.ProfileChanges;

/**
 * Settles the bcookie after the stored state has been applied. It reuses the stored value, or
 * derives one from the hashed sourceId or the device id.
 */
final class CookieSourceTask implements Runnable {

    private BCookieActor owner;
    private ProfileChanges state;
    private String sourceId;

    CookieSourceTask(BCookieActor owner, ProfileChanges state, String sourceId) {
        this.owner = owner;
        this.state = state;
        this.sourceId = sourceId;
    }

    // Called from Task thread!
    @Override
    public final void run() {
        String bcookie = "";

        // Use the stored bcookie when it belongs to the same sourceId
        if (!CookieUtils.isEmpty(state.bcookie) && ((CookieUtils.isEmpty(sourceId) || sourceId.equals(state.deviceId)))) {
            if (!owner.bcookie.equals(state.bcookie)) {
                // Bcookie is changed, update bcookie in actor from state
                owner.bcookie = state.bcookie;
                owner.store.saveCookieInfo(owner.bcookie,
                        sourceId, owner.deviceId, owner.source);
            }
            return;
        }
        // Derive the bcookie from the hashed sourceId when one is given
        if (!CookieUtils.isEmpty(sourceId)) {
            // The sourceId is hashed by x.b before conversion, so hexToBase32 gets its hex input.
            // The source is then recorded as 4.
            bcookie = owner.hexToBase32(CookieUtils.hash(sourceId));
            owner.source = 4;
        } else {
            // Otherwise derive it from the device id
            bcookie = owner.hexToBase32(owner.deviceId);
        }

        if (!CookieUtils.isEmpty(bcookie)) {
            if (!owner.bcookie.equals(bcookie)) {
                owner.bcookie = bcookie;
                owner.store.saveCookieInfo(owner.bcookie,
                        sourceId, owner.deviceId, owner.source);
            }
        }
    }
}
