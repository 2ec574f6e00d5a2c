package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.LegalLinks;
import com.yahoo.mobile.client.share.account.LegalLinksCallback;
import com.yahoo.mobile.client.share.activity.TermsAndPrivacyWebActivity;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Updates the shared terms and privacy URLs from the fetched links and loads the one that was
 * asked for.
 */
public final class TermsDataCallback implements LegalLinksCallback {

    private boolean useFirstText;
    private TermsAndPrivacyWebActivity activity;

    public TermsDataCallback(TermsAndPrivacyWebActivity activity, boolean useFirstText) {
        this.activity = activity;
        this.useFirstText = useFirstText;
    }

    @Override
    public final void onSuccess(LegalLinks data) {
        // Empty or null links from the server leave the earlier static URL in place.
        if (!ValueUtils.isNullOrEmpty(data.utosUrl)) {
            TermsAndPrivacyWebActivity.cachedTermsUrl = data.utosUrl;
        }
        if (!ValueUtils.isNullOrEmpty(data.privacyUrl)) {
            TermsAndPrivacyWebActivity.cachedPrivacyUrl = data.privacyUrl;
        }
        activity.requestUrl =
                useFirstText? TermsAndPrivacyWebActivity.cachedTermsUrl : TermsAndPrivacyWebActivity.cachedPrivacyUrl;
        // When the view does not exist yet, only requestUrl is set, so it can be loaded later.
        if (activity.mWebView != null) {
            activity.startUrlLoad(activity.requestUrl);
        }
    }

    @Override
    public final void onError() {
        // On failure only the spinner is hidden; requestUrl stays as it was.
        activity.hideProgress();
    }
}
