/*
 * Tracks one native sign-in. The status moves on from INITIALIZED as the flow goes on, and
 * startChallenge parses a reply into the ChallengeSession and sets the status from whether that
 * worked. Status reads and writes share this object's lock, while the challenge is guarded by its
 * own locks.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.challenge.Challenge;
import com.yahoo.mobile.client.share.account.challenge.ChallengeSession;
import com.yahoo.mobile.client.share.account.challenge.ChallengeState;

/**
 * The native sign-in of one account while it runs: how far it got and, when the account asks for
 * one, its second challenge.
 */
public final class LoginSession {

    private AccountResult loginStatus = AccountResult.INITIALIZED;
    /**
     * Created once and never replaced, so callers may keep the reference.
     */
    private final ChallengeSession challengeSession = new ChallengeSession();

    public final ChallengeSession getChallengeSession() {
        return challengeSession;
    }

    public final synchronized AccountResult getLoginStatus() {
        return loginStatus;
    }

    public final synchronized void setLoginStatus(AccountResult loginStatus) {
        this.loginStatus = loginStatus;
    }

    /** Moves the running challenge to the given step. */
    public final void setChallengeState(ChallengeState state) {
        Challenge challenge = challengeSession.getChallenge();
        // With no challenge yet, this does nothing.
        if (challenge != null) {
            challenge.setState(state);
        }
    }

    /**
     * The sign-in reply asks for a second challenge.
     *
     * @param reply the reply, which holds the challenge
     */
    public final synchronized void startChallenge(String reply) {
        Challenge challenge = Challenge.parse(reply);
        challengeSession.setChallenge(challenge);
        // A reply that yields no challenge ends the sign-in as FAILURE rather than leaving the old
        // status.
        loginStatus = challenge != null ? AccountResult.SECOND_CHALLENGE : AccountResult.FAILURE;
    }
}
