/*
 * Shows the password recovery web flow and logs its screen, cancel and completion events to
 * EventLogger. getStartUrl builds the first page from two configuration values, the device locale
 * and an optional yid extra. onComplete logs the recovery event and closes the activity.
 */
package com.yahoo.mobile.client.share.activity;

import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.accountmanager.AccountLocale;
import com.yahoo.mobile.client.share.apps.ApplicationBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;

/**
 *  This class is a {@link android.app.Activity} to be used for collecting a user's Yahoo password recovery.
 */
public class PasswordRecoverActivity extends BaseWebViewActivity {

    /**
     * Set by getStartUrl from the intent extra; after that call it holds "" rather than null.
     */
    private String yid = null;

    @Override
    protected final String getCancelMessage() {
        return getString(R.string.account_cancel_password_recovery_warning);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventLogger.logScreen("asdk_recover_screen");
    }

    @Override
    protected final String getHandoffSource() {
        return "signin_handoff_recovery";
    }

    @Override
    protected final void trackCancel() {
        AnalyticsParams param = new AnalyticsParams();
        param.put("a_method", "cancel_recovery");
        EventLogger.logEvent("asdk_cancel", true, param);
    }

    @Override
    protected final void trackRecoverAccount() {
        EventLogger.logEvent("asdk_recover_account", true, null);
    }

    @Override
    protected final void onComplete(WebView view) {
        EventLogger.logEvent("asdk_recover_account", true, null);
        finish();
    }

    @Override
    protected final String getStartUrl() {
        String baseUrl = ApplicationBase.getConfigValue("LOGIN_FORGOT_PASSWORD_URL");
        String doneUrl = ApplicationBase.getConfigValue("RECOVER_DONE_URL");

        try {
            // UTF-8 is supported on every Java platform, so the catch is not reached. Encoding
            // turns reserved characters such as ':' and '/' into %3A and %2F, so the done URL
            // cannot split the URL it is placed in.
            doneUrl = URLEncoder.encode(doneUrl, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            //won't happen...
        }

        yid = this.getIntent().getStringExtra("intent_para_yid");
        // A missing extra becomes "", so the formatted URL gets an empty value instead of the text
        // "null" that %s would print.
        if(yid == null) {
            yid = "";
        }

        AccountLocale sysLocale = AccountLocale.from(Locale.getDefault());
        String lang = sysLocale.getLanguage();
        String country = sysLocale.getCountry();

        // The "xa" language is sent without a country
        if ("xa".equals(lang)) {
            country = "";
        }

        // The template is filled in this order: language, country, encoded done URL, yid.
        // Locale.US keeps any locale-sensitive conversion in the template fixed whatever the
        // device locale is.
        baseUrl = String.format(Locale.US,
                baseUrl,
                lang,
                country,
                doneUrl,
                yid);

        return baseUrl;
    }

}
