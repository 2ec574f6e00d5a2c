/*
 * Receives the registration result and folds it into a shared ProfileChanges. It counts its
 * completion in a one-element counter array that is shared with another callback. When both have
 * finished, it submits the follow-up task to the provider.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.Defaults;
import com.yahoo.cookie.callback.ProfileChanges;
import com.yahoo.cookie.callback.RegistrationListener;

final class RegistrationHandler implements RegistrationListener {
    private int[] counter;
    private Runnable completion;
    private ProfileChanges registration;
    private BCookieProvider session;

    RegistrationHandler(BCookieProvider owner, ProfileChanges updates, int[] counter, BCookieProvider provider,
            Runnable task) {
        this.registration = updates;
        this.counter = counter;
        this.session = provider;
        this.completion = task;
    }

    @Override
    public final void onRegistered(int code, String id, String token, boolean created, boolean verified) {
        // Only a success code fills the changes: the id becomes an "AO" cookie, and the token,
        // created and verified values fill segment, optedIn and allowed.
        if (code == 0) {
            registration.secondaryFetched = true;
            registration.secondaryCookie = CookieUtils.createCookie("AO", id, Defaults.COOKIE_CONFIG);
            registration.segment = token;
            registration.optedIn = created;
            registration.allowed = verified;
        }

        // The counter is incremented even on failure, so the completion task still runs once both
        // callbacks have finished.
        synchronized (this.counter) {
            this.counter[0]++;
            // The second finished callback submits the completion task.
            if (this.counter[0] == 2) {
                this.session.submit(this.completion);
            }
        }
    }
}
