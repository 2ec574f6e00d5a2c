/*
 * ViewGroup that turns tags into clickable TextViews and flows them left to right, starting a new
 * row when the next label would pass the content width. onMeasure and onLayout apply the same wrap
 * rule, so the measured height matches where the labels are actually placed. The gaps between
 * labels and rows, and the label padding, all come from one spacing value.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * The tags of a photo, each as a label; the labels flow in rows across the width of the view. A
 * tap on a label reports its tag to the tag selection listener.
 */
public class TagsView extends ViewGroup {

    /**
     * Set through setTagSelectionListener and null until then.
     */
    TagSelectionListener tagSelectionListener;
    private final int spacing;

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp converted to pixels for the screen density, for example 12 px at density 2.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
    }

    public void setTagSelectionListener(TagSelectionListener listener) {
        tagSelectionListener = listener;
    }

    /** Shows one label for each tag; null shows none. */
    public void setTags(FlickrTag[] tags) {
        // Old labels are removed first, so a second call replaces the tags instead of adding to
        // them.
        removeAllViews();
        if (tags != null) {
            for (FlickrTag tag : tags) {
                TextView label = new TextView(getContext());
                // The raw text is shown when present; the content is the fallback when raw is
                // null.
                String text = tag.getRaw() != null ? tag.getRaw() : tag.getContent();
                label.setText(text);
                // Horizontal padding is the full spacing and vertical padding half of it, so 6dp
                // and 3dp.
                label.setPadding(spacing, spacing / 2, spacing, spacing / 2);
                label.setOnClickListener(new TagClickListener(this, tag));
                addView(label);
            }
        }
        post(new TagsLayoutRunnable(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unspecified width sets no limit, so every label stays in one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 check stops a label wider than the row from leaving an empty row before
            // it; such a label gets a row of its own. Example with maxWidth 100, spacing 6 and
            // widths 40, 50, 30: x goes to 46, then 46 + 50 = 96 fits and x becomes 102, then 102
            // + 30 > 100 moves the third label to a new row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x, and so widest, includes the gap after each row's last label, so the width
            // reported for a non-exact spec holds one extra spacing.
            x += child.getMeasuredWidth() + spacing;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        // An exact width is kept; otherwise the widest row plus padding is asked for.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        // resolveSize fits the padded content height to the parent's height spec.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width available inside the padding, taken from the bounds just assigned.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The same wrap rule as onMeasure, so the labels land in the rows that were measured.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
