/*
 * Hosts the account unlock CAPTCHA step by filling in the hooks that BaseWebViewActivity calls:
 * the page URL, cancel and unlock reporting, warning text and page name. The CAPTCHA URL is a
 * configured format string filled with the default locale's language and region, the encoded
 * handoff URL and the user id from the intent. Page URLs are checked against a configured failure
 * prefix, and a match is logged as a failed unlock. AntiBotResult carries a signed-in user name
 * and four cookie strings across a Parcel.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.accountmanager.AccountLocale;
import com.yahoo.mobile.client.share.apps.ApplicationBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;

public class AntiBotActivity extends BaseWebViewActivity {
    
    /**
     * Set only by buildCaptchaUrl from the intent and null until then.
     */
    private String yid = null;
	
    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, so returning to this screen is counted again.
        EventLogger.logScreen("asdk_unlock_screen");
    }

    @Override
    protected final String getWarningText() {
        return getString(R.string.account_cancel_sign_in_warning);
    }
    
    @Override
    protected final void reportCancel() {
        final EventParams fieldMap = new EventParams();
        fieldMap.put("a_method", "cancel_unlock");
        EventLogger.logEvent("asdk_cancel", true, fieldMap);
    }
    
    @Override
    protected final String buildCaptchaUrl() {
        final String captchaFormat = ApplicationBase.getStringConfig("CAPTCHA_URL");
        final AccountLocale accountManager = AccountLocale.fromLocale(Locale.getDefault());
        // The raw handoff URL is the fallback if UTF-8 encoding throws; normally the encoded form
        // replaces it.
        String handoffArgument = ApplicationBase.getStringConfig("HANDOFF_URL");
        try {
            handoffArgument = URLEncoder.encode(ApplicationBase.getStringConfig("HANDOFF_URL"), "UTF-8");
        }catch(UnsupportedEncodingException e) {
        }
        yid = getIntent().getStringExtra("intent_para_yid");
        // A missing yid becomes an empty string, so the format never inserts the text "null".
        final String yidArgument = yid != null ? yid : "";
        // Arguments fill the format in order: language, region, handoff, yid; Locale.US keeps the
        // formatting independent of the device locale.
        return String.format(Locale.US, captchaFormat, accountManager.getLanguage(), accountManager.getRegion(), handoffArgument, yidArgument);
    }
    
    @Override
    protected final void reportUnlockAccount() {
        EventLogger.logEvent("asdk_unlock_account", true, null);
    }
    
    @Override
    protected final void loadAntiBotPage(final WebView view) {
        // The page data is not loaded into the view; it is turned into a URL and passed through
        // onPageUrl, so the failure check applies to it too.
        onPageUrl(ActivityResultData.toUrl(getPageData()));
    }

    @Override
    protected final void onPageUrl(final String url) {
        // This is a prefix match: any URL that begins with the configured fail address counts as a
        // failed unlock, including one with a query string after it.
        if (url.startsWith(ApplicationBase.getStringConfig("CAPTCHA_FAIL_URL"))) {
            final EventParams paramsMap = new EventParams();
            paramsMap.put("a_err", "fail");
            EventLogger.logEvent("asdk_unlock_account", true, paramsMap);
        }
    }

    @Override
    protected final String getPageName() {
        return "signin_handoff_antibot";
    }

    /**
     * The account a solved CAPTCHA signed in: its user name and session cookies.
     */
    public static final class AntiBotResult implements Parcelable {
        public String mUserName;
        public String mYCookie;
        public String mTCookie;
        public String mBCookie;
        public String mFCookie;

        public AntiBotResult() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them, so the two must change
         * together.
         */
        AntiBotResult(Parcel in) {
            mUserName = in.readString();
            mYCookie = in.readString();
            mTCookie = in.readString();
            mBCookie = in.readString();
            mFCookie = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mUserName);
            out.writeString(mYCookie);
            out.writeString(mTCookie);
            out.writeString(mBCookie);
            out.writeString(mFCookie);
        }

        /**
         * Android uses CREATOR to rebuild an AntiBotResult from a Parcel; newArray returns an
         * array whose slots are all null.
         */
        public static final Creator<AntiBotResult> CREATOR = new Creator<AntiBotResult>() {
            @Override
            public AntiBotResult createFromParcel(Parcel in) {
                return new AntiBotResult(in);
            }

            @Override
            public AntiBotResult[] newArray(int size) {
                return new AntiBotResult[size];
            }
        };
    }
}
