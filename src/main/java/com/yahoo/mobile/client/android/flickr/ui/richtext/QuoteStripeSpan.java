/*
 * Reserves a leading margin of stripe width plus gap on each line of the span and paints the
 * stripe in it, leaving the text to the layout.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Marks quoted text with a coloured stripe at its left, in place of the platform's quote span:
 * the stripe has the given width and the text starts the given margin after it.
 */
public class QuoteStripeSpan implements LeadingMarginSpan {
    private final int color;
    private final float stripeWidth;
    private final float margin;

    public QuoteStripeSpan(int color, float stripeWidth, float margin) {
        this.color = color;
        this.stripeWidth = stripeWidth;
        this.margin = margin;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Truncated to whole pixels: a stripe of 4.5 and a margin of 10.8 give 15.
        return (int) (stripeWidth + margin);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
        // The paint is shared with the text drawing, so its style and colour are put back after
        // the stripe.
        Paint.Style style = p.getStyle();
        int oldColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        // dir is -1 for right-to-left text, so the stripe then extends leftwards from x.
        c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
        p.setStyle(style);
        p.setColor(oldColor);
    }
}
