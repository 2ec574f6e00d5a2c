/*
 * A text view that shows its text cut to a small line limit ending in a bold "See more" suffix,
 * and switches to a larger limit on click. setText stores the full text and marks it changed. The
 * next onLayout measures the laid-out lines, builds a trimmed copy ending in the suffix when the
 * text overflows, and caches it for the current mode. It then shows that copy through
 * super.setText, so fullText stays whole. expand and collapse change the limit and call setText
 * with the full text, which starts that work again.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.android.fonts.RobotoTextView;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkStyleable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

public class ExpandableTextView extends RobotoTextView {

    /**
     * currentMaxLines is the limit last passed to setMaxLines; the view counts as expanded exactly
     * when it equals expandedMaxLines. If both limits are equal, for example after
     * setExpandedLinesLimit(2), the view always counts as expanded.
     */
    int currentMaxLines = 2;
    int collapsedMaxLines = 2;
    int expandedMaxLines = 5;

    private CharSequence seeMoreText;
    private BufferType bufferType;
    /**
     * Per-mode display caches, written only in onLayout; the one for the current mode is shown by
     * updateDisplayedText.
     */
    private CharSequence expandedText;
    private CharSequence collapsedText;
    CharSequence fullText;

    /**
     * Set by setText and cleared on the next layout, so trimming runs once per text change and not
     * on every layout pass.
     */
    private boolean textChanged = false;

    StateListener listener;


    /**
     * Toggles on each click based on isExpanded, then tells the listener, if any, which way it
     * went.
     */
    private class ExpandClickListener implements OnClickListener {

        private ExpandableTextView view;

        public ExpandClickListener(ExpandableTextView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (isExpanded()) {
                collapse();
                if (listener != null) {
                    listener.onCollapsed();
                }
            } else {
                expand();
                if (listener != null) {
                    listener.onExpanded();
                }
            }


        }
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, VideoSdkStyleable.ExpandableTextView);
        ta.recycle();

        // Default suffix; setMaxLines later switches it between this and a bare ellipsis.
        if (seeMoreText == null) {
            setSeeMoreHtml("... <b>See more</b>");
        }

        // Must go through super, because this class's setOnClickListener override throws.
        super.setOnClickListener(new ExpandClickListener(this));
    }

    /**
     * Rejects outside listeners so the expand/collapse click handler cannot be replaced.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        throw new UnsupportedOperationException("Use setCustomEventListener(OnClickListener) instead");
    }

    private boolean isExpanded() {
        return currentMaxLines == expandedMaxLines;
    }

    /**
     * The limit is set before setText so isExpanded already holds when onLayout caches the trimmed
     * text; setText then flags textChanged and forces a new trim.
     */
    public final void expand() {
        setMaxLines(expandedMaxLines);
        setText(fullText, bufferType);
        requestLayout();
    }


    public final void collapse() {
        setMaxLines(collapsedMaxLines);
        setText(fullText, bufferType);
        requestLayout();
    }

    @Override
    public void setMaxLines(int maxlines) {
        if (maxlines != collapsedMaxLines && maxlines != expandedMaxLines) {
            Assert.assertNotSame("Maxlines has to be " + collapsedMaxLines
                    + " or " + expandedMaxLines, maxlines, collapsedMaxLines);
        }

        // Records the new limit and picks the suffix: a bare ellipsis when expanded, the bold "See
        // more" text otherwise.
        super.setMaxLines(maxlines);
        this.currentMaxLines = maxlines;
        setSeeMoreHtml(currentMaxLines == (expandedMaxLines)?"...":"... <b>See more</b>");
    }

    /**
     * Takes effect only on the next expand. Example: currentMaxLines 5, limit changed to 7 makes
     * isExpanded false until expand runs.
     */
    public final void setExpandedLinesLimit(int lines) {
        expandedMaxLines = lines;
    }

    final void updateDisplayedText() {
        super.setText(isExpanded() ? expandedText : collapsedText, bufferType);
    }

    /**
     * Keeps the original text and buffer type for later re-trimming; onLayout shows the trimmed
     * copy through super.setText, which bypasses this method and leaves fullText unchanged.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        textChanged = true;
        fullText = text;
        bufferType = type;
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // textChanged is cleared before the checks, so a GONE view or a missing layout leaves the
        // text untrimmed until the next setText.
        if (textChanged) {
            textChanged = false;
            if (this.getVisibility() != GONE) {

                Layout layout = getLayout();
                if (layout == null) {
                    return;
                }
                CharSequence textToShow = fullText;
                // Overflow means more lines than a positive limit, or a layout taller than the
                // padded content area.
                boolean showMore = (layout.getLineCount() > currentMaxLines
                        && currentMaxLines > 0
                        || layout.getHeight() > (getMeasuredHeight() - getPaddingBottom() - getPaddingTop()));

                if (showMore) {
                    String text = fullText.toString();
                    int layoutWidth = layout.getWidth() - getPaddingLeft() - getPaddingRight();

                    // get Last Visible line
                    int lastLineIndex = getVisibleLineCount(layout);

                    // Get visible width of last line
                    int lineWidth = (int) layout.getLineWidth(lastLineIndex == 0 ? 0 : lastLineIndex - 1);
                    // Get end position of last visible line in full text
                    int lineEndIndex = layout.getLineEnd(lastLineIndex == 0 ? 0 : lastLineIndex - 1);

                    // Check for any overlaps
                    if (lineEndIndex > text.length()) {
                        lineEndIndex = text.length() - 1;
                    }
                    // The extra pixel leaves a margin so the suffix is not clipped by rounding.
                    int seeMoreWidth = (int) Layout.getDesiredWidth(seeMoreText, getPaint()) + 1;
                    SpannableStringBuilder spannable = new SpannableStringBuilder();

                    // Example: layoutWidth 300, lineWidth 280, seeMoreWidth 60 gives overdraw 40,
                    // and findTrimIndex says how many chars to drop from the end so the rest plus
                    // the suffix fits.
                    if (lineWidth + seeMoreWidth > layoutWidth) {
                        int overdraw = lineWidth + seeMoreWidth - layoutWidth;
                        String subString = text.subSequence(0, lineEndIndex).toString();
                        int trimIndex = findTrimIndex(overdraw, subString);
                        subString = subString.subSequence(0, lineEndIndex - trimIndex).toString();
                        spannable.append(subString);
                        spannable.append(seeMoreText);
                    } else {
                        spannable.append(text.subSequence(0, lineEndIndex));
                        // When the line already has room, the suffix is added only if text was
                        // actually cut off.
                        if (spannable.toString().length() < text.length()) {
                            spannable.append(seeMoreText);
                        }
                    }
                    // Lets clickable spans in the shown text respond to touches.
                    setMovementMethod(LinkMovementMethod.getInstance());


                    // Reinitialize spannable so spans can be applied correctly
                    spannable = new SpannableStringBuilder(spannable);

                    textToShow = spannable;

                }
                // Stores the result in the cache for the current mode, then displays it.
                if (isExpanded()) {
                    expandedText = textToShow;
                } else {
                    collapsedText = textToShow;
                }
                updateDisplayedText();
            }
        }
    }

    private void setSeeMoreHtml(String s) {
        this.seeMoreText = Html.fromHtml(s);
    }

    /**
     * Returns how many lines fit fully: the index of the first line whose bottom passes the
     * content height. Example: height 100, line bottoms 40, 80, 120 give 2. If all lines fit, it
     * returns the smaller of currentMaxLines and the line count.
     */
    private int getVisibleLineCount(Layout layout) {
        int textAreaHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < layout.getLineCount(); i++) {
            if (textAreaHeight < layout.getLineBottom(i)) {
                return i;
            }
        }
        return currentMaxLines > layout.getLineCount() ? layout.getLineCount() : currentMaxLines;
    }

    /**
     * Walks back one code point at a time, measuring the tail from the cut point to the end until
     * its width reaches overdraw. A cut inside a styled span jumps to that span's start so spans
     * are never split. Returns the number of chars to drop, and 0 for empty input.
     */
    private int findTrimIndex(int overdraw, CharSequence subString) {

        int offset = 0;
        if (TextUtils.isEmpty(subString)) {
            return offset;
        }

        SpannableStringBuilder trimmedText = SpannableStringBuilder.valueOf(subString);

        CharacterStyle[] spans = trimmedText.getSpans(0, trimmedText.length(), CharacterStyle.class);

        // spans containing ranges to be ignored
        List<SpanRange<Integer>> ignoredSpanRanges;
        if (spans == null || spans.length == 0) {
            ignoredSpanRanges = (List<SpanRange<Integer>>) Collections.EMPTY_LIST;
        } else {
            ignoredSpanRanges = new ArrayList<SpanRange<Integer>>();
            for (CharacterStyle span : spans) {
                int spanStart = trimmedText.getSpanStart(span);
                int spanEnd = trimmedText.getSpanEnd(span);

                ignoredSpanRanges.add(new SpanRange<Integer>(Integer.valueOf(spanStart),
                        Integer.valueOf(spanEnd)));
            }
        }
        String str = subString.toString();
        int start = 0;
        int end = subString.length();
        // Counts code points so a surrogate pair is never split by the cut.
        int count = str.codePointCount(start, end);
        int trimWidth = 0;


        while (count > 0 && overdraw > trimWidth) {

            count = count - 1;
            int index0 = str.offsetByCodePoints(start, count);
            SpanRange<Integer> containingSpanRange = findSpanContaining(ignoredSpanRanges, index0);
            if (containingSpanRange != null) {

                index0 = containingSpanRange.getStart().intValue();
                count = str.codePointCount(start, index0);
            }
            trimWidth = (int) Layout.getDesiredWidth(
                    subString.subSequence(index0, subString.length()),
                    getPaint()
            );


        }
        // Turns the kept code-point count back into a char offset from the end.
        offset = subString.length() - str.offsetByCodePoints(start, count);

        return offset;
    }

    /**
     * Returns the first range whose contains(offset) is true, or null for a null or empty list or
     * no match.
     */
    private static SpanRange<Integer> findSpanContaining(List<SpanRange<Integer>> ranges, int offset) {
        if (ranges != null && !ranges.isEmpty()) {
            Iterator<SpanRange<Integer>> iterator = ranges.iterator();

            SpanRange<Integer> range;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                range = iterator.next();
            } while (!range.contains(Integer.valueOf(offset)));

            return range;
        } else {
            return null;
        }
    }

    /**
     * The listener is told only about click-driven toggles, not about direct expand or collapse
     * calls.
     */
    public final void setStateListener(StateListener l) {
        listener = l;
    }


}
