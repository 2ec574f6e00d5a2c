/*
 * Draws a bitmap cropped to a near-square from its middle. An optional white footer strip at the
 * bottom holds an ellipsized host label and a badge image at the right. layoutContent computes the
 * rects that draw reads, and it runs on bounds changes and in setBitmap. The other setters only
 * store values, so they take effect at the next layout.
 */
package com.yahoo.mobile.client.android.flickr.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.ui.richtext.DeepLinkSpan;

/**
 * Draws a square-cropped bitmap with an optional footer showing a link's host and a badge.
 */
public final class BadgeDrawable extends Drawable {

    private Paint backgroundPaint;
    private Bitmap bitmap;
    /**
     * Measured box of the host text; its height offsets the label baseline in draw. It stays
     * zero-sized until a host is measured.
     */
    private Rect labelBounds = null;
    private Bitmap badgeBitmap;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private Rect bitmapSrc;
    private Rect bitmapDst;
    private int footerHeight;
    private Rect footerRect;
    private Rect badgeRect;
    private TextPaint textPaint;
    /**
     * Stays null until a label is computed, and draw skips it while null.
     */
    private CharSequence label;
    private int labelInset;
    private int badgeSize;
    private int badgeInset;
    private String url;

    public
    BadgeDrawable(Bitmap bitmap, float textSize) {
        this.bitmap = bitmap;
        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        labelBounds = new Rect();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Recomputes the layout at once against the current bounds.
        layoutContent(getBounds());
    }

    public final int getFooterHeight() {
        return footerHeight;
    }

    public final void setFooterHeight(int footerHeight) {
        // Does not relayout; the new height applies from the next bounds change or setBitmap.
        this.footerHeight = footerHeight;
    }

    private final void
    layoutContent(Rect bounds) {
        // Without a bitmap, bitmapSrc and bitmapDst are left as they were; draw skips the bitmap
        // in that case.
        if (bitmap != null) {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            // Example: for a 400x300 bitmap, diff=100 and left=50, giving source (50,0,350,300),
            // the middle 300x300 square. When diff is odd, the crop is one pixel off square.
            final int diff = Math.abs(bitmapHeight - bitmapWidth);
            int left = 0;
            int top = 0;
            if (bitmapHeight > bitmapWidth) {
                left = 0;
                top = diff / 2;
            } else {
                top = 0;
                left = diff / 2;
            }
            bitmapSrc = new Rect(left, top, bitmapWidth - left, bitmapHeight - top);
            // With a footer, the bitmap ends footerHeight above the bottom, ignoring
            // paddingBottom. Without one, it ends paddingBottom above the bottom.
            int bottom = footerHeight > 0 ? bounds.bottom - footerHeight : bounds.bottom - paddingBottom;
            bitmapDst = new Rect(bounds.left + paddingLeft, bounds.top + paddingTop,
                    bounds.right - paddingRight, bottom);
        }
        if (footerHeight > 0) {
            // The footer spans the full width, from footerHeight+paddingBottom above the bottom
            // down to paddingBottom above it.
            int top = bounds.bottom - (footerHeight + paddingBottom);
            footerRect = new Rect(bounds.left, top, bounds.right, bounds.bottom - paddingBottom);
            // Example: with bounds right 300, bottom 300, labelInset 10, badgeSize 40, badgeInset
            // 5 and no bottom padding, the badge rect is (250,255,290,295).
            int left = bounds.right - (labelInset + badgeSize);
            int top1;
            top1 = bounds.bottom - (badgeInset + badgeSize + paddingBottom);
            int right  = bounds.right - labelInset;
            int bottom = bounds.bottom - (badgeInset + paddingBottom);
            badgeRect = new Rect(left, top1, right, bottom);
            // The label is rebuilt only for a non-empty url whose host DeepLinkSpan does not
            // accept; otherwise it keeps its previous value. A url without a host yields an empty
            // label.
            if (!TextUtils.isEmpty(url) && !DeepLinkSpan.isTrustedHost(url)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost() != null ? uri.getHost() : "";
                backgroundPaint.getTextBounds(host, 0, host.length(), labelBounds);
                // Example: a 300px-wide bounds with labelInset 10 and badgeSize 40 leaves 230px.
                // Ellipsizing at the start keeps the end of the host visible.
                final int width = bounds.right - (bounds.left + (labelInset * 3) + badgeSize);
                label = TextUtils.ellipsize(host, textPaint, width, TextUtils.TruncateAt.START);
            }
        }
    }

    @Override
    protected final void
    onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        layoutContent(bounds);
    }

    @Override
    public final void
    draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bitmapSrc, bitmapDst, null);
        }
        if (footerHeight > 0) {
            canvas.drawRect(footerRect, backgroundPaint);
            // The baseline sits at the footer's vertical middle, pushed down by the measured text
            // height. Example: bottom 300, footer 40, height 12 gives y=292.
            int y = getBounds().bottom - (footerHeight / 2) - paddingBottom
            + (labelBounds.bottom - labelBounds.top);
            // The label is drawn only once it has been set.
            if (label != null) {
                // The x position is labelInset alone, not offset by the bounds' left edge.
                canvas.drawText(label.toString(), labelInset, y, textPaint);
            }
            if (badgeBitmap != null) {
                // A null source rect scales the whole badge bitmap into badgeRect.
                canvas.drawBitmap(badgeBitmap, null, badgeRect, null);
            }
        }
    }

    @Override
    public final void
    setAlpha(int alpha) {
        // unsupported
    }

    @Override
    public final void
    setColorFilter(ColorFilter colorFilter) {
        // unsupported
    }

    @Override
    public final int
    getOpacity() {
        return 0;
    }

    public final void
    setPadding(int horiz, int top, int vert, int bottom) {
        // The horiz and vert arguments are ignored, so left and right padding are always zero.
        // This also does not relayout.
        this.paddingLeft = 0;
        this.paddingTop = top;
        this.paddingRight = 0;
        this.paddingBottom = bottom;
    }

    public final void
    setBadgeBitmap(Bitmap bitmap) {
        this.badgeBitmap = bitmap;
    }

    public final void setLabelInset(int labelInset) {
        this.labelInset = labelInset;
    }

    public final void setBadgeSize(int badgeSize) {
        this.badgeSize = badgeSize;
    }

    public final void setBadgeInset(int badgeInset) {
        this.badgeInset = badgeInset;
    }

    public final void
    setTypeface(Typeface typeface){
        textPaint.setTypeface(typeface);
    }

    public final void
    setTextColor(int color){
        textPaint.setColor(color);
    }
}
