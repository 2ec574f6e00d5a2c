package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.LegalLinks;
import com.yahoo.mobile.client.share.account.LegalLinksCallback;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Updates the shared terms and privacy URLs from the fetched links and loads the one that was
 * asked for.
 */
final class TermsDataCallback implements LegalLinksCallback {

    private boolean useFirstText;
    private TermsAndPrivacyWebActivity activity;

    TermsDataCallback(TermsAndPrivacyWebActivity activity, boolean useFirstText) {
        this.activity = activity;
        this.useFirstText = useFirstText;
    }

    @Override
    public final void onSuccess(LegalLinks data) {
        // Empty or null links from the server leave the earlier static URL in place.
        if (!ValueUtils.isNullOrEmpty(data.utosUrl)) {
            TermsAndPrivacyWebActivity.termsUrl = data.utosUrl;
        }
        if (!ValueUtils.isNullOrEmpty(data.privacyUrl)) {
            TermsAndPrivacyWebActivity.privacyUrl = data.privacyUrl;
        }
        activity.currentUrl =
                useFirstText? TermsAndPrivacyWebActivity.getTermsUrl () : TermsAndPrivacyWebActivity.privacyUrl;
        // When the view does not exist yet, only currentUrl is set, so it can be loaded later.
        if (activity.webView != null) {
            activity.loadCurrentUrl();
        }
    }

    @Override
    public final void onError() {
        // On failure only the spinner is hidden; currentUrl stays as it was.
        activity.hideLoading();
    }
}
