package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View that draws subtitle cues.
 */
public final class SubtitleLayout extends View {

    private final List<SubtitleCueView> cueViews;

    /** The cues to draw. */
    private List<com.google.android.exoplayer2.f.b_2> cues;
    private int textSizeUnit=0;
    /**
     * In unit 0 this is a fraction of the padded height: about 5.33%, so 53 px for 1000 px.
     */
    private float textSize = 0.0533f;
    private boolean embeddedStyles=true;
    private CaptionStyle captionStyle = CaptionStyle.DEFAULT;
    /**
     * Passed unchanged to every cue view when drawing.
     */
    private float verticalSpacing = 0.08f;

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        cueViews = new ArrayList<SubtitleCueView>();
    }

    /**
     * Set the cues
     *
     * @param cues The cues
     */
    public final void setCues(List<com.google.android.exoplayer2.f.b_2> cues) {
        // Only reference equality is checked; changing the same list in place does not repaint.
        if (this.cues == cues) {
            return;
        }
        this.cues = cues;
        // Ensure we have sufficient views.
        int cueCount = cues == null ? 0 : cues.size();
        // Cue views are only added, never removed, so a shorter cue list reuses the first views.
        while (cueViews.size() < cueCount) {
            cueViews.add(new SubtitleCueView(getContext()));
        }
        // Repaint.
        invalidate();
    }

    /**
     * Resets the text size to an absolute 14sp; the arguments are not used.
     */
    public final void resetTextSize(int textSizeType, float textSize) {
        Resources spHandler = null;
        Context context = getContext();
        if (context == null) {
            spHandler = Resources.getSystem();
        } else {
            spHandler = context.getResources();
        }
        float spValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
            spHandler.getDisplayMetrics());
        // Unit 2: absolute size in pixels.
        setTextSizeWithUnit(2, spValue);
    }

    /**
     * Sets the text size as a fraction of the padded view height.
     */
    public final void setTextSize(float textSize) {
        setTextSizeWithUnit(0,textSize);
    }
    private void setTextSizeWithUnit(int textSizeUnit, float textSize){
        
        // Repaint only when the unit or the size changes.
        if (this.textSizeUnit != textSizeUnit
            || this.textSize != textSize) {
            this.textSizeUnit = textSizeUnit;
            this.textSize = textSize;

            // Repaint.
            invalidate();
        }
    }

    /**
     * Set the captioning style.
     *
     * @param captionStyle The style.
     */
    public final void setCaptionStyle(CaptionStyle captionStyle) {
        if (this.captionStyle != captionStyle) {
            this.captionStyle = captionStyle;

            // Repaint.
            invalidate();
        }
    }
    

    @Override
    public final void dispatchDraw(Canvas canvas) {
        int cueCount = cues == null ? 0 : cues.size();
        int viewTop = 0;
        int viewBottom = getHeight();

        int left = getPaddingLeft();
        int top = viewTop + getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = viewBottom - getPaddingBottom();

        // A view whose padding leaves no width or height draws nothing.
        if (bottom <= top || right <= left) {
            // Nothing to draw.
            return;
        }

        // Calculate the target text size.
        float textSizePx;
        // Any unit other than 0 or 2 is measured against the full, unpadded height.
        switch (textSizeUnit) {
        case 2:
            // Absolute size in pixels.
            textSizePx = textSize;
            break;
        case 0:
            // Fraction of the padded height.
            textSizePx = textSize * (bottom - top);
            break;
        default:
            // Fraction of the full height.
            textSizePx = textSize * (viewBottom - viewTop);
            break;
        }

        // A size of zero or less skips all cues.
        if (textSizePx <= 0) {
            // Text has no height.
            return;
        }

        // Draw the cues.
        for (int i = 0; i < cueCount; i++) {
            // Index i is valid because setCues grew cueViews to at least the cue count.
            SubtitleCueView cueView = cueViews.get(i);
            getContext();
            cueView.draw(cues.get(i),
                    embeddedStyles, captionStyle, textSizePx, verticalSpacing,
                canvas, left, top, right, bottom);
        }
    }
}
