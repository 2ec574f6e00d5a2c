/*
 * Synchronized holder for the running Challenge; it starts as null, and each setChallenge replaces
 * it, with null as well when a reply holds no challenge.
 */
package com.yahoo.mobile.client.share.account.challenge;

/**
 * Holds the second challenge of one sign-in while it runs.
 */
public final class ChallengeSession {

    private Challenge challenge;

    /** @return the running challenge, or null when the account has none */
    public final synchronized Challenge getChallenge() {
        return challenge;
    }

    public final synchronized void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }
}
