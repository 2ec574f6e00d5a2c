/*
 * A horizontal LinearLayout of tab views that draws an indicator bar under the selected tab and
 * slides it as a pager reports scroll progress. onPageScrolled and setSelectedPosition update the
 * positions, mark the matching child selected and invalidate, and onDraw then interpolates the bar
 * between two tabs. Once enableDistribution is called, onLayout spreads the parent's unused width
 * among the tabs and records contentWidth, which onMeasure uses as a minimum width.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;

final class SlidingTabStrip extends LinearLayout {
    /**
     * Page index last reported by the pager; compared with selectedPosition to choose which tab
     * the bar moves toward.
     */
    private int pageOffsetPosition;
    /**
     * Fraction, from 0 to 1, of the way from pageOffsetPosition to the next page.
     */
    private float positionOffset;
    private int selectedPosition;
    private final Paint indicatorPaint;
    private int paddingBottom;
    private final RectF indicatorRect = new RectF();
    private int indicatorHeight;
    private int cornerRadius;
    private int contentWidth = 0;
    private int spacing = 0;
    private boolean spaceEdges;
    private int edgeMargin;
    private int indicatorStyle = TabScrollAlignment.STYLE_MEDIUM;
    private boolean initialized = false;
    private boolean distributionEnabled;

   	private SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, null);
        setWillNotDraw(false);

        indicatorPaint = new Paint();

        paddingBottom = getResources().getDimensionPixelSize(R.dimen.sliding_tabs_indicator_padding_bottom);
        edgeMargin = getResources().getDimensionPixelSize(R.dimen.sliding_tabs_internal_edge_margin);

    }

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    public final void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;

    }

    public final void setIndicatorColor(int a_color) {
    	indicatorPaint.setColor(a_color);
    }

    public final void setCornerRadius(int sliding_tabsDrawableSize) {
    	cornerRadius = sliding_tabsDrawableSize;
    }

    public final void setSpaceEdges(boolean spaceEdges) {
        this.spaceEdges = spaceEdges;
    }

    public final int getIndicatorStyle(){
        return indicatorStyle;
    }

    public final void onPageScrolled(int position, float positionOffset) {
        pageOffsetPosition = position;
        this.positionOffset = positionOffset;
        // The selection follows the page only while the offset is at most 0.2; dragging back from
        // page 1 to page 0 at offset 0.7 keeps tab 1 selected.
        if (positionOffset <= 0.2f) {
        	selectedPosition = position;
        	updateSelection(selectedPosition);
        }

        invalidate();
    }

    public final void setSelectedPosition(int newPosition){
    	selectedPosition = newPosition;
        updateSelection(selectedPosition);

    	invalidate();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!distributionEnabled) {
            return;
        }

        int childCount = this.getChildCount();
        if (childCount <= 0) {
            return;
        }

        // Summed after super.onLayout has placed the tabs packed from the start, so the offsets
        // below apply to fresh positions and do not build up across passes.
        int childrenWidth = 0;
        for (int i = 0; i < childCount; i++) {
            childrenWidth += getChildAt(i).getMeasuredWidth();
        }

        // Free space is the parent's width minus the tabs' measured widths; nothing is spread when
        // the tabs already fill or overflow it.
        float freeSpace = (float) getContainerWidth() - childrenWidth;
        if (freeSpace > 0) {

            // See if we should add spacing at the left/right edges
            float childSpace;
            // With a parent of 1000 and three tabs totalling 700: with edges each gap is 300 / 4 =
            // 75 and the tabs shift by 75, 150 and 225. Without edges the gaps are 300 / 2 = 150,
            // the first tab stays put and the last ends at the parent's right edge.
            if (spaceEdges) {
                childSpace = freeSpace / (childCount + 1);
                float xOffset = 0.0f;
                for (int i = 0; i < childCount; i++) {
                    getChildAt(i).offsetLeftAndRight(
                        (int) (++xOffset * childSpace));
                }
                spacing = (int) childSpace;
            } else {
                childSpace = freeSpace / (childCount - 1);
                for (int i = 1; i < childCount; i++) {
                    getChildAt(i).offsetLeftAndRight(
                        (int) ((i) * childSpace));
                }
                spacing = (int) childSpace;
            }

        }

        // Recorded even when no space was spread; onMeasure uses it so the strip is never measured
        // narrower than its laid-out tabs.
        contentWidth = getChildAt(childCount - 1).getRight();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newMeasuredWidth = getMeasuredWidth();
        // contentWidth comes from the previous layout, so it takes effect from the next measure
        // pass.
        if (newMeasuredWidth < contentWidth) {
            newMeasuredWidth = contentWidth;
        }
        setMeasuredDimension(newMeasuredWidth, getMeasuredHeight());
    }

    /**
     * Returns tab interval spacing between tab views.
     *
     * @return tab spacing used between tab views
     */
    public final int getSpacing(){
        return spacing;
    }

    private int getContainerWidth() {
        // The parent must be a View, or the cast throws; before the parent is laid out its width
        // is 0, so nothing is spread.
        return ((View) getParent()).getWidth();
    }

    public final void enableDistribution() {
        distributionEnabled = true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int tabCount = getChildCount();

        if (tabCount > 0) {
            // selectedPosition must be a valid child index here, or getChildAt returns null.
            View selectedTitle = getChildAt(selectedPosition);

            // The bar spans the tab's content, inside its left and right padding.
            int left = selectedTitle.getLeft() + selectedTitle.getPaddingLeft();
            int right = selectedTitle.getRight() - selectedTitle.getPaddingRight();

            if (pageOffsetPosition > selectedPosition) {

            	View nextTitle = getChildAt(pageOffsetPosition);
                int rightEdge = nextTitle.getRight() - nextTitle.getPaddingRight();
                int leftEdge = nextTitle.getLeft() + nextTitle.getPaddingLeft();

                // Moves from the selected tab toward the tab of the reported page, in proportion
                // to positionOffset.
                left = (int) (positionOffset * leftEdge + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * rightEdge + (1.0f - positionOffset) * right);

            } else if (pageOffsetPosition < selectedPosition) {

                View nextTitle = getChildAt(pageOffsetPosition);
                int rightEdge = nextTitle.getRight() - nextTitle.getPaddingRight();
                int leftEdge = nextTitle.getLeft() + nextTitle.getPaddingLeft();

                // Dragging back from page 1 to page 0 at offset 0.7 puts the bar 70% of the way
                // from tab 0 to tab 1, which matches the page position.
                left = (int) (positionOffset * left + (1.0f - positionOffset) * leftEdge);
                right = (int) (positionOffset * right + (1.0f - positionOffset) * rightEdge);

            } else {
            	// On the same page the bar slides toward the next tab: tab 0 at 0..100, tab 1 at
            	// 150..250 and offset 0.5 give a bar from 75 to 175. The last tab has no next tab,
            	// so the bar stays on it.
            	if(pageOffsetPosition + 1 < tabCount){
	            	View nextTitle = getChildAt(pageOffsetPosition + 1);
	                int rightEdge = nextTitle.getRight() - nextTitle.getPaddingRight();
	                int leftEdge = nextTitle.getLeft() + nextTitle.getPaddingLeft();

	                left = (int) (positionOffset * leftEdge + (1.0f - positionOffset) * left);
	                right = (int) (positionOffset * rightEdge + (1.0f - positionOffset) * right);
            	}
            }

            // Top edge of the bar, placed so that its bottom sits paddingBottom above the strip's
            // bottom.
            int midY = height - paddingBottom - indicatorHeight;

            indicatorRect.set(left, midY, right, midY + indicatorHeight);

            canvas.drawRoundRect(indicatorRect, 0f, cornerRadius, indicatorPaint);
        }
    }

    private void updateSelection(int position) {
    	// Marks only the child at position as selected; an out-of-range position leaves none
    	// selected.
    	for(int i = 0; i < this.getChildCount(); ++i){
    		getChildAt(i).setSelected(i == position);
    	}
    }
}
