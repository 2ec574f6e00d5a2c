/*
 * Shows a third-party sign-in web flow whose start URL template arrives in the "URL" intent extra.
 * The provider name comes from that same URL and is used in the screen name and the cancel event.
 * The activity finishes as soon as the flow completes.
 */
package com.yahoo.mobile.client.share.activity;

import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.accountmanager.AccountLocale;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;

public class ThirdPartyAuthActivity extends BaseWebViewActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // For example, a URL containing "google" logs the screen "asdk_3pa_google_screen".
        EventLogger.logScreen(String.format("asdk_3pa_%s_screen", this.getProviderName()));
    }

    @Override
    protected final String getCancelMessage() {
        return getString(R.string.account_cancel_sign_in_warning);
    }

    @Override
    protected final String getHandoffSource() {
        return "signin_handoff_3pa";
    }

    @Override
    protected final void trackCancel() {
        AnalyticsParams param = new AnalyticsParams();
        param.put("a_method", "cancel_" + this.getProviderName());
        EventLogger.logEvent("asdk_cancel", true, param);
    }

    @Override
    protected final void onComplete(WebView view) {
        finish();
    }

    @Override
    protected final String getStartUrl() {
        String url = this.getIntent().getStringExtra("URL");

        AccountLocale sysLocale = AccountLocale.from(Locale.getDefault());

        String doneUrl = null;
        try {
            // returnUrl is not declared in this class, so it comes from the superclass. If
            // encoding failed, doneUrl would stay null.
            doneUrl = URLEncoder.encode(returnUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //won't happen...
        }

        // Without a URL extra, getStartUrl returns null.
        if (url != null) {
            // Here the order is country, language, done URL, which is unlike the password recovery
            // template. No locale is given, so the default locale applies.
            url = String.format(url, sysLocale.getCountry(), sysLocale.getLanguage(), doneUrl);
        }

        return url;
    }

    @Override
    protected final String getProviderName() {
        String url = this.getIntent().getStringExtra("URL");
        // Matching is by substring and "google" is checked first, so a URL containing both words
        // maps to "google". Any other URL falls back to the superclass name.
        if(url != null && url.indexOf("google") != -1) {
            return "google";
        } else if(url != null && url.indexOf("facebook") != -1) {
            return "fb";
        } else {
            return super.getProviderName();
        }
    }
}
