/*
 * Horizontally scrolling strip of title TextViews that keeps three identical copies of its titles
 * side by side, so it can wrap from the last title to the first by jumping between copies that
 * look the same. After inflation the original titles are tripled, and each child is tagged with
 * its index within a set. setToTitle and snapToTitle both end at a title's position in the middle
 * copy. A Scroller animates snaps through computeScroll, and the swipe state recorded by scrollBy
 * or setSwipeDirection decides which copy a wrapping snap starts from. Taps and touch events are
 * forwarded to the linked body view.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.logging.Logger;

public class FlickrHeaderScrollView extends ViewGroup implements View.OnClickListener {
    /**
     * When true, snapToTitle, onClick and duplicateTitles write extra debug log lines.
     */
    private boolean debug = false;

    /**
     * Fixed at MODE_NO_PADDING, so the branches in onMeasure and highlightTitle that test for the
     * other padding modes do not run.
     */
    private static final PaddingMode paddingMode = PaddingMode.MODE_NO_PADDING;

    /**
     * Created in the constructor with the interpolator field, which is already set because field
     * initializers run before the constructor body.
     */
    private Scroller scroller = null;
    /**
     * Obtained on the first event passed to handleMotionEvent, then recycled and cleared on
     * ACTION_UP.
     */
    private VelocityTracker velocityTracker = null;

    /**
     * Index of the current title within one set, kept in 0 to limit-1 by the normalising in
     * setToTitle and snapToTitle, where limit is the child count divided by three.
     */
    private int selectedTitle = 0;
    private int initialTitle = 0;

    // Used for managing touch events
    private float lastTouchX;
    /**
     * Minimum horizontal travel in pixels before onInterceptTouchEvent treats a move as a drag.
     */
    private int touchSlop;
    /**
     * Nonzero while a drag is in progress; onInterceptTouchEvent sets it to 1, and up or cancel
     * reset it to 0.
     */
    private int dragging = 0;

    private float scaledDensity = 0;
    /**
     * Display width in pixels, read in onFinishInflate; it bounds navbarGap and the measured
     * width, and scales drags in scrollByFraction.
     */
    private int screenWidth = 0;

    private String logTag = "FlickrHeaderScrollView";

    private int childCount = 0;
    /**
     * When true, touch input is ignored, scrollBy does nothing and onMeasure adds no extra gap.
     */
    private boolean scrollLocked = false;
    /**
     * Pixels left over when one set of titles is narrower than the screen, never negative; when
     * positive, highlightTitle hides the copies outside the visible set.
     */
    private int navbarGap = 0;
    /**
     * Space in pixels kept between the left edge and the selected title's text.
     */
    private int titleGap = 0;
    /**
     * Right padding of the first title, recorded in duplicateTitles and used by highlightTitle as
     * the base right padding.
     */
    private int rightPadding = 0;


    /**
     * Set by scrollBy, setSwipeDirection and onClick, and returned to idle by each snapToTitle
     * call that starts a scroll.
     */
    private ScrollState state = ScrollState.STATE_IDLE;
    private ScrollInterpolator interpolator = new ScrollInterpolator();
    /**
     * While null, taps do nothing and touch events are not forwarded.
     */
    protected FlickrBodyScrollView body;

    private ScrollState getState() {
        return state;
    }
    private void setState(ScrollState newState) {
        this.state = newState;
    }
    private void resetState() {
        this.state = ScrollState.STATE_IDLE;
    }

    public FlickrHeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrHeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        scroller = new Scroller( context, interpolator );
        selectedTitle = initialTitle;

        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // 6 dp converted to pixels and truncated, so 12 px at density 2.0.
        titleGap = (int)(6 * displayMetrics.density);
    }

    /**
     * Turns the n inflated titles into three identical sets of n. Each pass copies child i and
     * inserts the copy at i + n. The copies land at the end in order, so passes n to 2n-1 copy the
     * first copies, and titles A,B,C become A,B,C,A,B,C,A,B,C.
     */
    protected void duplicateTitles() {
        // childCount holds n, the original count, so the loop bound stays fixed while children are
        // added.
        childCount = getChildCount();

        if( childCount == 0 ) {
            return;
        }

        for( int i = 0; i < (childCount * 2); i++ ) {
            TextView titleView = (TextView)getChildAt(i);
            titleView.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
            LayoutParams lp = titleView.getLayoutParams();
            TextView mTextView = new TextView(getContext());
            mTextView.setText(titleView.getText());
            mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL );
            // Copies use 20 sp text whatever the source's size, but keep its colours, gravity and
            // padding.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mTextView.setTextColor(titleView.getTextColors());
            mTextView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
            addView( mTextView, i + childCount, lp );
        }
        
        rightPadding = getChildAt(0).getPaddingRight();
        
        // All 3n children now get the click listener and a tag equal to their index within a set.
        setupTitleClicks();

        // barWidth is the width of one set, and screenWidth must already be set, which
        // onFinishInflate does first. With a 720 px screen and titles summing to 600 px, navbarGap
        // is 120; a bar wider than the screen gives 0.
        int barWidth = getRealBarWidth();
        navbarGap = screenWidth - barWidth;
        if( navbarGap < 0 ) {
            navbarGap = 0;
        }
        if(debug) {
            Logger.debug("Layout_FlickrHeader", "navbar gap is: " + navbarGap);
        }
        
        invalidate();
    }

    /**
     * Sets up the click listener and the title index tag of every title.
     */
    public void setupTitleClicks() {
        if( getChildCount() == 0 ) {
            return;
        }

        for( int i = 0; i < getChildCount(); i++ ) {
            View v = getChildAt( i );
            v.setOnClickListener(this);
            // Tag is i % (count/3), so the three copies of a title share a tag; with fewer than
            // three children no tags are set.
            int limit = getChildCount() / 3;
            if( limit != 0) {
                Integer tag =  Integer.valueOf(i%limit);
                v.setTag(tag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if( body == null ) {
            return;
        }

        // A second tap is ignored while the clicked state is still set; snapToTitle resets it.
        if( getState() == ScrollState.STATE_CLICKED_ON_TITLE ) {
            return;
        }

        // A tap during an animation only ends it: both views stop and the strip jumps straight to
        // the current selection, without acting on the tapped title.
        if( !scroller.isFinished() ) {
            scroller.abortAnimation();
            body.stopAnimation();
            setToTitle( selectedTitle );
            return;
        }

        int limit = getChildCount() / 3;
        if( limit == 0 ) {
            return;
        }

        // The tag from setupTitleClicks gives the title's index within a set, whichever copy was
        // tapped.
        int tag = (Integer)v.getTag();

        if(debug) {
            Logger.debug("Layout_FlickrHeader", "clicked view is: " + ((TextView)v).getText() );
            Logger.debug("Layout_FlickrHeader", "its tag is: " + tag);
            Logger.debug("Layout_FlickrHeader", "its layout index: " + indexOfChild(v));
        }
        // The clicked state sends the next snapToTitle down its wrapping path; the body is then
        // asked to move to that title.
        setState(ScrollState.STATE_CLICKED_ON_TITLE);
        body.snapToTitle( tag, true );
    }
    
    /**
     * Caches screen width and scaled density from the default display's metrics and logs them; the
     * height is only logged.
     */
    private void getSystemDisplayParameter() {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int winWidth = dm.widthPixels;
        int winHeight = dm.heightPixels;

        scaledDensity = dm.scaledDensity;
        screenWidth = winWidth;

        Logger.verbose(logTag, "full screen width ="+ winWidth);
        Logger.verbose(logTag, "full screen height ="+ winHeight);
        Logger.verbose(logTag, "system scaled density ="+ dm.scaledDensity);
        Logger.verbose(
            logTag,
            String.format("density=%f, densityDpi=%d,xdpi=%f", dm.density, dm.densityDpi,dm.xdpi)
        );
    }
    
    /**
     * Solely measure a single title and assign a new width to it.
     * @param i Index of the title to measure.
     * @return the measured width of the title.
     */
    private int measureTitle(final int i) {
    	final TextView v = (TextView) getChildAt(i);
    	final String text = (String)(v.getText());
    	// For example, 87.6 px of text with 10 px padding on each side gives 107.
    	int width = (int) v.getPaint().measureText(text) + v.getPaddingLeft() + v.getPaddingRight();
    	v.getLayoutParams().width = width;
    	return width;
    }
    
    /**
     * Width of one set: the sum of measureTitle over the first count/3 children, which also
     * refreshes their layout widths.
     */
    private int getRealBarWidth() {
    	int ret = 0;
    	final int numTitles = getChildCount() / 3;
    	for (int i = 0; i < numTitles; i++) {
    		ret += measureTitle(i);
    	}
    	return ret;
    }
    
    /**
     * Find the horizontal scroll distance (x-value) of a given title.
     * @param i Index of the title.
     * @return the scroll offset of the title.
     */
    private int getTitleOffset(int i) {
    	int ret = 0;
    	for (int j = 0; j < i; j++) {
    		ret += measureTitle(j);
    	}
    	
    	// Adding the first title's left padding and subtracting titleGap puts the title's text
    	// titleGap pixels from the left edge. With widths 100 and 120 before title 2, 10 px
    	// padding and a 12 px gap, the offset is 218. Indexes up to 3n-1 reach into the later
    	// copies, since onLayout places all children end to end.
    	ret += getChildAt(0).getPaddingLeft();
    	ret -= titleGap;
    	
    	return ret;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	Logger.debug("FlickrHeaderScrollView", String.format("onLayout(%d, %d, %d, %d)", left, top, right, bottom));
        final int count = getChildCount();
        this.childCount = count;
        // Only logs when the count is not a multiple of three; layout still continues.
        if( count % 3 != 0 ) {
            Logger.error("FlickrHeaderScrollView", "child count is not tripled!");
        }

        int curWidth = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
            	final int width = measureTitle(i);

                child.layout(curWidth, 0, curWidth + width, child.getMeasuredHeight());
                curWidth += width;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Both dimensions must be exact sizes; any other mode throws IllegalStateException.
        if( MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "FlickrHeaderScrollView only can  run at EXACTLY mode!");
        }

        if( MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY ) {
            throw new IllegalStateException("FlickrHeaderScrollView only can run at EXACTLY mode!");
        }

        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec,
                MeasureSpec.EXACTLY);

        int count = getChildCount();
        Logger.debug("FlickrHeaderScrollView", "onMeasure(),child count is: " + count);
        if( count == 0 ) {
            invalidate();
            return;
        }
        
        int realBarWidth = getRealBarWidth();

        int extra = 0;
        // When one set is narrower than the screen and scrolling is not locked, the leftover
        // becomes navbarGap; the per-title split applies only in MODE_PAD_ALL_TITLES.
        if( realBarWidth < screenWidth && !scrollLocked ) {
            extra = screenWidth - realBarWidth;
            navbarGap = extra;

            if (paddingMode == PaddingMode.MODE_PAD_ALL_TITLES) {
                final int numTitles = count / 3;
                extra = numTitles == 0 ? 0 : extra/(numTitles) + 1;
            }
        }
        
        if( scrollLocked ) {
            extra = 0;
        }
        // totalWidth ends as the widest single title, not the sum, because each pass keeps the
        // larger value.
        int totalWidth = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Each child is measured with this view's own specs, then its layout width is replaced
            // by its text width.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            
            int titleWidth = measureTitle(i);
            child.getLayoutParams().width = titleWidth;
            
            if (paddingMode == PaddingMode.MODE_PAD_ALL_TITLES) {
            	// fill the rest of the gap in this title's padding
            	child.setPadding(
                		child.getPaddingLeft(), 
                		child.getPaddingTop(), 
                		child.getPaddingRight() + extra, 
                		child.getPaddingBottom());
            }
            
            if (totalWidth <= titleWidth) {
                totalWidth = titleWidth;
            }
        }

        // Reapplies the highlight after measuring, which can change visibility and padding.
        updateSelection(selectedTitle);
        
        // This view's layout width is the widest title if that exceeds the screen, otherwise the
        // screen width.
        LayoutParams lp = getLayoutParams();
        if( totalWidth > screenWidth ) {
            lp.width = totalWidth;
        }
        else {
            lp.width = screenWidth;  //at least, we span the whole screen
        }

        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getSystemDisplayParameter();
        childCount = getChildCount();

        duplicateTitles();

        setCurrentTitle( 0 );
    }
    
    /**
     * Stops any running snap, then jumps to the title without animation.
     */
    void setCurrentTitle( int index ) {
        if( !scroller.isFinished() ) {
            scroller.abortAnimation();
        }
        setToTitle(index);
    }
    
    /**
     * 
     * @param index The index 
     * @param duration The time in ms. It can be set to 0 to have variable time by number of titles passed
     */
    public void snapToTitle( int index, int duration ) {
        if(debug) {
            Logger.debug("Layout_FlickrHeader", "snapToTitle:" + index);
        }

        // limit is the number of titles in one set; with fewer than three children nothing
        // happens.
        int limit = getChildCount() / 3;
        if( limit == 0 ) {
            return;
        }

        // Non-negative indexes wrap by modulo, so 4 with 3 titles becomes 1; negative ones add
        // limit, so -1 becomes the last title.
        int titleIndex = index;
        if(index >= 0)
        {
            titleIndex = index % limit;
        }
        else
        {
            titleIndex = limit + index;
        }
        // No scroll starts, and the state is kept, when the scroll position equals the first-copy
        // offset of the current selection.
        if( getScrollX() == getTitleOffset( selectedTitle ) ) {
            return;
        }

        if( debug ) {
            Logger.debug("Layout_FlickrHeader", "mCurrentState=" + getState());
            Logger.debug("Layout_FlickrHeader", String.format("targetTilteIndex=%d, currentSelectedIndex = %d", titleIndex, selectedTitle));
        }

        // The wrapping path handles jumps of more than one title, the wrap between last and first
        // in either direction, and any snap made while the clicked state is set.
        boolean jumpFromLastToFirst =  (limit - 1 == selectedTitle && titleIndex == 0);
        boolean jumpFromFirstToLast =  (selectedTitle == 0 && limit - 1 == titleIndex);
        if( ( Math.abs(titleIndex - selectedTitle) ) > 1 || jumpFromLastToFirst || jumpFromFirstToLast ||
                ScrollState.STATE_CLICKED_ON_TITLE == getState())  {

            // Moving to a lower index when not swiping right: the view jumps from the current
            // title's middle copy to the same spot in the first copy, which looks identical, then
            // scrolls forward to the target's middle copy. With 3 titles, going from 2 to 0 jumps
            // to child 2 and scrolls forward to child 3.
            if( ScrollState.STATE_SWIPING_TO_RIGHT != getState() && selectedTitle > titleIndex ) {
                if( debug ) {
                    Logger.debug("Layout_FlickrHeader", "mSelectedTitle > titleIndex");
                }

                highlightTitle( selectedTitle );
                // diff keeps any partial drag, so the jump preserves the exact visible position.
                int diff = getScrollX() - getTitleOffset( selectedTitle + limit );
                scrollTo( getTitleOffset(selectedTitle) + diff, 0 );

                highlightTitle( titleIndex + limit );
                int target = getTitleOffset( titleIndex + limit ) - getScrollX();
                // Duration scales with how many average title widths the scroll covers: 240 px
                // with 100 px titles gives 2, so a 0 duration becomes 300 * 3 = 900 ms; a nonzero
                // duration is kept.
                int pageCount = (target / (getRealBarWidth() / limit) );
                int time = Math.max(1, Math.abs(pageCount) );
                if( duration == 0 ) {
                    duration = 300*( time + 1 );
                }
                scroller.startScroll( getScrollX(), 0, target, 0, duration );

                selectedTitle = titleIndex;
                resetState();
                return;
            }

            // Swiping right to a higher index: the view jumps to the same title in the third copy,
            // child 2*limit + selectedTitle, and scrolls back to the target's middle copy. With 3
            // titles, going from 0 to 2 jumps to child 6 and scrolls back to child 5.
            if( ScrollState.STATE_SWIPING_TO_RIGHT == getState() && selectedTitle < titleIndex ) {
                if( debug ) {
                    Logger.debug("Layout_FlickrHeader", "swiping right and over bounder");
                }

                int v = limit*2 + selectedTitle;
                highlightTitle( v );
                int diff = getScrollX() - getTitleOffset( selectedTitle + limit );
                scrollTo( getTitleOffset(v) + diff, 0 );
                
                updateSelection(titleIndex);

                int target = getTitleOffset( titleIndex + limit ) - getScrollX();
                int pageCount = (target / (getRealBarWidth() / limit) );
                int time = Math.max(1, Math.abs(pageCount) );
                if( duration == 0 ) {
                    duration = 300*( time + 1 );
                }
                scroller.startScroll( getScrollX(), 0, target, 0, duration );
                selectedTitle = titleIndex;
                resetState();
                return;
            }
        }

        // Direct path: scroll from the current position to the target's middle-copy offset, timed
        // by the average title widths crossed.
        updateSelection(titleIndex);

        int target = getTitleOffset( titleIndex + limit ) - getScrollX();

        int itemWidth = getRealBarWidth() / limit;
        int pageCount = getWidth() / itemWidth;

        int time = Math.max(1, Math.abs(Math.abs(target / itemWidth)) );

        if( duration == 0 ) {
            duration = 300*( time + 1 );
        }

        // Each scrolling path records the new selection as the scroll starts and returns the state
        // to idle.
        scroller.startScroll( getScrollX(), 0, target, 0, duration );
        selectedTitle = titleIndex;
        resetState();
    }


    /**
     * Jumps without animation so the title's middle-copy text sits titleGap from the left edge;
     * starting from one set's width skips the first copy. For title 1, with a 300 px set, a 100 px
     * first title, 10 px padding and a 12 px gap, this gives 300 + 100 + 10 - 12 = 398.
     */
    public void setToTitle( int titleIndex ) {
        Logger.debug(logTag, "setToTitle " + titleIndex);
        int limit = getChildCount() / 3;
        if( limit == 0 ) {
            return;
        }

        if( titleIndex >= 0) {
            titleIndex = titleIndex % limit;
        }
        else {
            titleIndex = limit + titleIndex;
        }
        selectedTitle = titleIndex;
        
        int targetScrollLeft = getRealBarWidth();
        for (int i=0; i<titleIndex; i++) {
        	targetScrollLeft += measureTitle(i);
        }
        
        int paddingLeft = getChildAt(0).getPaddingLeft();
        targetScrollLeft += paddingLeft;
        targetScrollLeft -= titleGap;

        scrollTo(targetScrollLeft, 0);
        Logger.debug("FlickrHeaderScrollView", "new Left is:" + targetScrollLeft);

        updateSelection(titleIndex);
    }
    
    /**
     * Colours child index black and the rest with the unselected colour. When there is a gap, only
     * the highlighted child and the limit-1 children after it stay visible and clickable, so one
     * set shows and no copy appears in the leftover space. With no gap, the other children keep
     * their visibility.
     */
    private void highlightTitle(int index) {
    	int limit = getChildCount() / 3;
        if( limit == 0 ) {
            return;
        }
        
        for( int i = 0; i < (limit * 3); i++ ) {
            TextView v = (TextView)(getChildAt(i));

            if( i == index ) {
                v.setTextColor( Color.BLACK );
                v.setVisibility(View.VISIBLE);
                v.setClickable(true);
            }
            else {
                v.setTextColor(getContext().getResources().getColor(R.color.navbar_title_unselected));
                if( navbarGap > 0 ) {
                    if( i < index + limit && i > index ) {
                        v.setVisibility(View.VISIBLE);
                        v.setClickable(true);
                    }
                    else {
                        v.setVisibility(View.INVISIBLE);
                        v.setClickable(false);
                    }
                }
            }
            v.invalidate();
        }

        // In MODE_PAD_RIGHTMOST_TITLE the last visible title, child index + limit - 1, gets the
        // gap added to its right padding so the set fills the screen; every other child is reset
        // to rightPadding.
        if( navbarGap > 0 && paddingMode == PaddingMode.MODE_PAD_RIGHTMOST_TITLE) {  //title fill up the screen
        	
            int leftPos = index - 1;
            int rightPos = index + limit - 1;
            int bottomPos = index + limit*2 - 1;
            for(int j = 0; j < getChildCount(); j++ ) {
                View childView = getChildAt( j );
                if( rightPos == j ) {
                     childView.setPadding(
                                     childView.getPaddingLeft(),
                                     childView.getPaddingTop(),
                                     rightPadding + navbarGap,
                                     childView.getPaddingBottom());
                }
                else {
                     childView.setPadding(
                                     childView.getPaddingLeft(),
                                     childView.getPaddingTop(),
                                     rightPadding,
                                     childView.getPaddingBottom());
                }
                childView.invalidate();
            }
        }
    }

    /**
     * Highlights an index's middle-copy child: indexes greater than limit are reduced modulo
     * limit, negatives become 0, then limit is added. With 3 titles, 1 highlights child 4 and 5
     * highlights child 5.
     */
    private void updateSelection(int index) {

        int limit = getChildCount() / 3;
        if( limit == 0 ) {
            return;
        }

        int highlightIndex = index;
        if( index > limit ) {
            highlightIndex = index % limit;
        }

        if( highlightIndex < 0 ) {
            highlightIndex = 0;
        }
        highlightTitle(highlightIndex + limit);
    }

    public int getSelectedTitle() {
        return selectedTitle;
    }

    @Override
    public void computeScroll() {

        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            scrollTo(x, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void scrollBy( int x, int y) {
        if( !scrollLocked ) {
            super.scrollBy( x , y );
            if( x > 0 ) {
                setState(ScrollState.STATE_SWIPING_TO_LEFT);
            } else {
                if( x < 0 ) {
                    setState(ScrollState.STATE_SWIPING_TO_RIGHT);
                }
            }
        }
    }

    /**
     * Scales a drag so a full screen width moves the strip by the selected title's width: a 72 px
     * drag on a 720 px screen with a 150 px title scrolls 15 px. The result is truncated, so very
     * small drags move nothing.
     */
    public void scrollByFraction( int distanceX, int distanceY ) {
    	int targetTitleWidth = measureTitle(selectedTitle);
    	int scrollBy = (int) ((float)targetTitleWidth * distanceX/ (float) screenWidth);
    	
        scrollBy( scrollBy, distanceY );
    }

    /**
     * Unlike setCurrentTitle, this leaves the strip wherever the animation stopped.
     */
    public void stopAnimation() {
        if( !scroller.isFinished() ) {
            scroller.abortAnimation();
        }
    }
    
    /**
     * Down stops both views' animations and records x, move scrolls by the scaled distance since
     * the last event, and up computes the velocity and then releases the tracker.
     */
    public void handleMotionEvent(MotionEvent event) {
        Logger.debug("FlickrHeaderScrollView", "handleMotionEvent");

        // Velocity Tracker Obtain
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        @SuppressWarnings("unused")
        final float y = event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // If being flinged and user touches, stop the fling. isFinished
            // will be false if being flinged.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            if( body != null ) {
                body.stopAnimation();
            }

            // Remember where the motion event started
            lastTouchX = x;
            break;

        case MotionEvent.ACTION_MOVE:

            // Positive when the finger moves left, which scrolls the content forward.
            float deltaX = lastTouchX - x;
            lastTouchX = x;

            scrollByFraction((int)deltaX, 0);
            break;


        case MotionEvent.ACTION_CANCEL:
            dragging = 0;
            break;

        case MotionEvent.ACTION_UP:
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity in pixels per second; it is only logged.
            velocityTracker.computeCurrentVelocity(1000);
            
            int initialVelocity = (int) velocityTracker.getXVelocity();
            Logger.verbose(logTag, "velocityX:" + initialVelocity);

            
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }

            dragging = 0;
            break;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.verbose(logTag, "onTouchEvent:" + event.toString());

        if (!isEnabled()) {
            return true;
        }

        if (scrollLocked) {
            return true;
        }
            
        handleMotionEvent(event);
        if( body != null ) {
            body.handleMotionEvent( event );
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.verbose(logTag, "onInterceptTouchEvent-slop:" + touchSlop);

        if (!isEnabled()) {
            return true;
        }

        if( scrollLocked ) {
            return false;
        }

        if( body != null ) {
            body.onInterceptTouchEvent(ev);
        }
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onTouchEvent will be called and we do the actual
         * scrolling there.
         */

        /*
         * Shortcut the most recurring case: the user is in the dragging state
         * and he is moving his finger. We want to intercept this motion.
         */
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (dragging != 0)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            /*
             * Remember location of down touch. ACTION_DOWN always refers to
             * pointer index 0.
             */
            lastTouchX = x;

            /*
             * If being flinged and user touches the screen, initiate drag;
             * otherwise don't. mScroller.isFinished should be false when being
             * flinged.
             */
            dragging = scroller.isFinished() ? 0 : 1;
            break;

        case MotionEvent.ACTION_MOVE:
            // Horizontal distance from lastTouchX, which ACTION_DOWN set.
            final int xDiff = (int) Math.abs(lastTouchX - x);
            if (xDiff > touchSlop) {
                dragging = 1;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Release the drag.
            dragging = 0;
            break;
        }

        /*
         * The only time we want to intercept motion events is if we are in the
         * drag mode.
         */
        return dragging != 0;
    }

	public void setBody(FlickrBodyScrollView b) {
		this.body = b;
	}
    
	/**
	 * Lets outside code set the swipe direction that snapToTitle uses to pick the copy it wraps
	 * through, replacing one recorded by scrollBy.
	 */
	public void setSwipeDirection(boolean toRight) {
		if (toRight) {
			setState(ScrollState.STATE_SWIPING_TO_RIGHT);
		} else {
			setState(ScrollState.STATE_SWIPING_TO_LEFT);
		}
	}
}
