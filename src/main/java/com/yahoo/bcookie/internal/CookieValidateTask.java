/*
 * Checks an incoming bcookie on the actor and adopts it when isNewerVersion accepts it. The
 * callback then gets 0 for accepted, 5 for valid but not newer, or 4 for null, badly formatted or
 * rejected by CookieUtils.isValid. The value reported is owner.bcookie after the check.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.ResultListener;

import java.net.HttpCookie;

final class CookieValidateTask implements Runnable {

    private BCookieActor owner;
    private HttpCookie cookie;
    private String sourceId;
    private ResultListener callback;

    CookieValidateTask(BCookieActor owner, HttpCookie cookie, String sourceId, ResultListener callback) {
        this.owner = owner;
        this.cookie = cookie;
        this.sourceId = sourceId;
        this.callback = callback;
    }

    @Override
    public final void run() {

        boolean updated = false;
        boolean valid = true;
        String result = "";

        // check new cookie value against internal store, compare format & version
        if ( cookie != null && BCookieActor.isValidFormat(cookie.getValue()) && CookieUtils.isValid(cookie)) {
            result = cookie.getValue();
            // While owner.bcookie is shorter than 13 characters, for example still empty, this is
            // false and a valid cookie is reported as 5.
            if (BCookieActor.isNewerVersion(result, owner.bcookie)) {
                updated = true;
                // Bcookie is changed, debug log and update current bcookie in bcookie actor
                if (!owner.bcookie.equals(result)) {
                    owner.bcookie = result;
                    // Saved with the caller's sourceId and the actor's current deviceId and
                    // source.
                    owner.store.saveCookieInfo(owner.bcookie, sourceId, owner.deviceId, owner.source);
                }
                StringBuilder log = new StringBuilder("Bcookie has been updated from ").append(owner.bcookie).append(" to ").append(cookie);
            }
        } else {
            // Bcookie is not valid
            String logBcookie = (cookie != null)? cookie.getValue() : "";
            StringBuilder log = new StringBuilder("Incoming bcookie is not valid. The bcookie is : ").append(logBcookie);
            valid = false;
        }

        // send result to registered callback receiver
        if (callback != null) {
            if (updated) {
                callback.onResult(0, owner.bcookie);
            } else if(valid){
                callback.onResult(5, owner.bcookie);
            } else {
                callback.onResult(4, owner.bcookie);
            }
        }
    }
}
