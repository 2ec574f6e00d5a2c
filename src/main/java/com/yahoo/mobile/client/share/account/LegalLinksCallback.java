package com.yahoo.mobile.client.share.account;

/**
 * Listener interface for asynchronous calls for legal links.
 *
 */
public interface LegalLinksCallback {
    /**
     * Called when the operation completes successfully.
     */
    void onSuccess(LegalLinks links);

    /**
     * Called when the operation encounters an error.
     */
    void onError();
}
