package com.yahoo.mobile.client.share.account.challenge;

/**
 * Where the code of a second challenge is sent.
 */
public enum ChannelType {
    /** A mobile phone, by text message or voice call. */
    MOBILE,
    /** The alternate email address of the account. */
    AEA
}
