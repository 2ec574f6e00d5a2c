/*
 * Clickable span for one provider in the third-party sign-in text. A tap looks up that provider's
 * sign-in url in the string resources and opens it through the activity. The span is drawn in the
 * given color with no underline.
 */
package com.yahoo.mobile.client.share.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * One provider of the third-party sign-in text ("Facebook", then "Google"); a tap opens that
 * provider's sign-in page.
 */
final class LinkSpan extends ClickableSpan {

    private final LoginActivity activity;
    private final int index;
    private final int color;

    LinkSpan(LoginActivity activity, int index, int color) {
        this.activity = activity;
        this.index = index;
        this.color = color;
    }

    @Override
    public final void onClick(View widget) {
        // Index 0 picks the first provider's url; any other index picks the second.
        activity.openThirdPartyAuth(activity.getString(index == 0
                ? R.string.ACCOUNT_FACEBOOK_SIGNIN_CORE_URL : R.string.ACCOUNT_GOOGLE_SIGNIN_CORE_URL));
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // The superclass sets the link color and underline first, and both are overridden after
        // it.
        super.updateDrawState(paint);
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
