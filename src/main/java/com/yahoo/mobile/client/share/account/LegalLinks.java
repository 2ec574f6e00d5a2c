package com.yahoo.mobile.client.share.account;

/**
 * A holder class that represents URLs for Terms of Services and Privacy Policy
 */
public final class LegalLinks {
    /**
     * The Privacy Policy link.
     */
    public String privacyUrl;

    /**
     * The Terms of Service link.
     */
    public String utosUrl;
}
