/*
 * Text view that clips text longer than three lines to exactly three lines. The third line is
 * rewritten to end with the ellipsis string and a tappable, bold, colored label. setText keeps the
 * caller's full text and buffer type, and getText returns that full text, so the truncation done
 * in onMeasure never reaches callers. When expanded is true, or the text fits in three lines,
 * onMeasure measures normally. Font, letter spacing, label, ellipsis and label color are set up in
 * the constructor from style attributes.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

/**
 * Class displays truncated text when there are more than 3 lines and has a
 'more' button that enables expansion of the text.
 */
public class MoreTextView extends TextView {

    /**
     * Text last passed to setText, before any truncation; onMeasure slices it to build the
     * shortened text.
     */
    CharSequence fullText;
    private BufferType bufferType;
    private Rect lineBounds = new Rect();
    /**
     * When true, onMeasure skips truncation and measures normally.
     */
    boolean expanded = false;
    private String moreLabel;
    private String ellipsisText;
    private int moreColor;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Apply custom font
        String typefaceName = TypefaceCache.getStyledString(context, attrs, defStyle);
        if (typefaceName != null) {
            Typeface customType = TypefaceCache.loadTypeface(getResources(), typefaceName);
            if (customType != null) {
                setTypeface(customType);
            }
        }

        // Increase letter spacing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacing(0.01f);
        }

        // Get custom properties
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceAttrs.FIFTH_ATTRS);
        moreLabel = ta.getString(ResourceAttrs.FIFTH_ATTRS_INDEX_0);
        // Missing or empty attributes become the empty string, so the later length and measureText
        // calls always get a non-null string.
        if (TextUtils.isEmpty(moreLabel)) {
            moreLabel = "";
        }
        ellipsisText = ta.getString(ResourceAttrs.FIFTH_ATTRS_INDEX_1);
        if (TextUtils.isEmpty(ellipsisText)) {
            ellipsisText = "";
        }
        // The label color falls back to the black color resource when the attribute is absent.
        moreColor = ta.getColor(ResourceAttrs.FIFTH_ATTRS_INDEX_2, context.getResources()
                .getColor(R.color.black));
        if (TextUtils.isEmpty(ellipsisText)) {
            ellipsisText = "";
        }
        ta.recycle();
    }

    /**
     * Set text on widget, saves the exact text submitted.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // onMeasure calls super.setText directly, so the stored full text is never replaced by the
        // shortened version.
        fullText = text;
        bufferType = type;
        super.setText(fullText, bufferType);
    }

    /**
     * Override default behavior to return full text version
     * @return the untruncated text
     */
    @Override
    public CharSequence getText() {
        return fullText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text that needs three lines or fewer, or an expanded view, takes the normal measure
        // path.
        if (expanded || getLineCount() <= 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Calculate the fixed height
        getLineBounds(2, lineBounds);
        int height = lineBounds.bottom + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

        int visibleLimit = -1;

        // Add ellipsis when text exceeds 3 lines
        int lc = getLineCount();
        if (lc > 3) {
            // Character offset where the third line begins; the truncated line is built from here.
            int endofLinePosition = getLayout().getLineStart(2);

            // Calculate available text width
            int padding = getPaddingLeft() + getPaddingRight();
            // Width left for third-line text after padding, the label (only if non-empty) and the
            // ellipsis; for example, 400 wide with padding 20, label 60 and ellipsis 20 leaves 300
            // pixels.
            int availableW = MeasureSpec.getSize(widthMeasureSpec) - padding;
            if (!TextUtils.isEmpty(moreLabel)) {
                availableW -= getPaint().measureText(moreLabel, 0, moreLabel.length());
            }
            availableW -= getPaint().measureText(ellipsisText, 0, ellipsisText.length());

            // Calculate which characters would show on a third line
            String fullString = fullText.subSequence(endofLinePosition, fullText.length()).toString();
            int lineBreak = fullString.indexOf('\n');
            if (lineBreak >= 0) {
                fullString = fullString.substring(0, lineBreak);
            }
            int visibleCharacters = getPaint().breakText(fullString, true, availableW, null);

            // Offset into fullText where the visible text ends; for example, a third line starting
            // at 85 with 30 fitting characters gives 115.
            visibleLimit = endofLinePosition + visibleCharacters;
        }

        //set ellipsized text.
        if (visibleLimit != 0) {
            if (visibleLimit > 0) {
                CharSequence displayStr = fullText.subSequence(0, visibleLimit);
                // hasMore is false when the visible text already reaches the end of fullText; then
                // neither the ellipsis nor the label is appended.
                boolean hasMore = (visibleLimit > 0 && visibleLimit != fullText.length());
                SpannableStringBuilder ellipsized = new SpannableStringBuilder();
                ellipsized.append(displayStr);
                if (!TextUtils.isEmpty(moreLabel) && hasMore) {
                    ellipsized.append(ellipsisText);
                    ellipsized.append(moreLabel);
                    // Get position for more label
                    int start = displayStr.length() + ellipsisText.length();
                    int end = start + moreLabel.length();
                    ellipsized.setSpan(new MoreLinkSpan(this), start, end,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // LinkMovementMethod is what routes taps on the text to the clickable span.
                    setMovementMethod(LinkMovementMethod.getInstance());
                    ellipsized.setSpan(new ForegroundColorSpan(moreColor), start, end,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ellipsized.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // The shortened text is only drawn; fullText and getText still hold the
                // untruncated text.
                super.setText(ellipsized, bufferType);
            }
        } else {
            // no characters fit, do not display any text.
            super.setText("", bufferType);
        }
    }

    /**
     * Read on the next truncating measure pass; this setter does not request one.
     */
    public final void setEllipsisText(String text) {
        this.ellipsisText = text;
    }

    public final void setMoreLabel(String more) {
        this.moreLabel = more;
    }

}
