/*
 * Starts bcookie validation and the side-source ao-cookie update at once. Both report into one
 * ProfileChanges and one counter, so CookieMergeTask runs once after both have finished, whichever
 * finishes last.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.callback.ProfileChanges;
import com.yahoo.cookie.callback.ResultListener;

import java.net.HttpCookie;

/**
 * Validates the bcookie and updates the ao cookie in parallel. Both report into one counter, and
 * the merge runs only after both have reported.
 */
final class CookieUpdateTask implements Runnable {

    private BCookieProvider owner;
    private HttpCookie newBcookie;
    private HttpCookie aoCookie;
    private CookieCallback callback;

    CookieUpdateTask(BCookieProvider owner, HttpCookie newBcookie, HttpCookie aoCookie, CookieCallback callback) {
        this.owner = owner;
        this.newBcookie = newBcookie;
        this.aoCookie = aoCookie;
        this.callback = callback;
    }

    // Called from Task thread!
    @Override
    public final void run() {
        // New per run, so separate updates never share state or counts.
        ProfileChanges state = new ProfileChanges();
        // Shared completion counter. Whichever handler brings it to 2 submits the merge.
        int[] result = new int[1];

        // The one merge task is given to both handlers so that whichever completes second submits
        // it.
        Runnable nextTask = new CookieMergeTask(owner, owner, state, callback);
        ResultListener updater = new CookieFetchCallback(owner, state, owner, newBcookie, result, nextTask);
        owner.actor.validateCookie(newBcookie, updater, owner.data.guid);

        // Started right after validation without waiting, so the two calls may finish in either
        // order; the shared result array is what serialises their completion.
        owner.sideSource.updateCookie(aoCookie, new RegistrationHandler(owner, state, result, owner, nextTask));
    }
}
