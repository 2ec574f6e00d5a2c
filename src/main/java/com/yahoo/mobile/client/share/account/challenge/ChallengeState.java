package com.yahoo.mobile.client.share.account.challenge;

/**
 * Steps of the second sign-in challenge.
 */
public enum ChallengeState {
    /** The challenge has just come; the next step depends on what the account offers. */
    SECOND_START,
    /** The user answers the security question. */
    SECOND_SQ_VERIFY,
    /** The user picks where a code is sent (mobile or alternate email). */
    SECOND_CHOOSE_AEA_SMS,
    /** Only an alternate email is there; a code is sent to it at once. */
    SECOND_ONLY_AEA,
    /** The user types the code sent by text message. */
    SECOND_SMS_CODE_VERIFY,
    /** The user types the code read out in a phone call. */
    SECOND_VOICE_CODE_VERIFY,
    /** The user types the code sent to the alternate email. */
    SECOND_AEA_CODE_VERIFY,
    /** The challenge was passed. */
    SECOND_END,
    /** No attempts are left. */
    SECOND_FAILED,
    /** The challenge session ran out. */
    SECOND_EXPIRED,
    /** The server ended the challenge. */
    SECOND_ABORT,
    /** The user left the challenge; it can be taken up again. */
    SECOND_SUSPEND
}
