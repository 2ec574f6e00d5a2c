/*
 * A clickable span drawn in fake bold without underline that hands its own text to a
 * TextClickListener when tapped.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.text.TextPaint;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.security.InvalidParameterException;

public class BoldLinkSpan extends RichTextClickListener {
    private String text;

    private TextClickListener listener;

    public BoldLinkSpan(final String text, final TextClickListener listener) {
        this.text = text;
        this.listener = listener;
        // Blank text is rejected with InvalidParameterException after the fields are set, so no
        // span is returned to the caller.
        if (TextUtil.isBlank(text)) {
            throw new InvalidParameterException();
        }
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(final View widget) {
        super.onClick(widget);
        // A null listener is allowed; the click then only runs the base handling.
        if (this.listener != null) {
            this.listener.onTextClicked(this.text);
        }
    }
}
