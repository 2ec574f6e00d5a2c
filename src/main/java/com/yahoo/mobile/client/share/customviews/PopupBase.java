package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.library.R;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.util.CollectionUtils;

/**
 * This is a popup that supports a title and content.
 *
 */
public class PopupBase extends PopupWindow {

    /** Title for the view*/
    private String title = null;
    
    /** Content to display */
    private View content = null;
    
    /**
     * Not assigned anywhere in this class.
     */
    private Runnable dismissAction = null;
    
    /** The show trackers */
    private PopupListener showListener = null;

    /**
     * Where the popup opens relative to its anchor: above it, centred, or above it, aligned with
     * its right edge.
     */
    public enum LOCATION {
        TOP,
        TOP_RIGHT
    }

    /** A show that waits for the anchor to be laid out, see showAtLocation(View, LOCATION). */
    private Runnable postedShow = null;

    public PopupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPopup();
    }

    public PopupBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPopup();
    }
    
    /**
     * Creates a popup with optional content
     * 
     * @param contentView
     *            The content of the popup
     * @param width
     *            The width of the popup
     * @param height
     *            The height of the popup
     * @param focusable
     *            If the popup is focusable or not
     */
    public PopupBase(View contentView, int width, int height, boolean focusable) {
        // Super is built without content; setupPopup then installs the frame that holds the title
        // and the content.
        super(width, height);

        setFocusable(focusable);
        
        // Must run before setContentView, because updateContent looks for the holder inside the
        // frame that setupPopup installs.
        setupPopup();

        if (contentView != null) {
            setContentView(contentView);
        }
    }

    /** Empty popup constructor */
    public PopupBase() {
        // Resolves to the three-argument constructor, so the popup is not focusable.
        this(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a popup with optional content
     * 
     * @param contentView
     *            The content of the popup
     * @param width
     *            The width of the popup
     * @param height
     *            The height of the popup
     */
    public PopupBase(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }
    
    /** @see android.widget.PopupWindow#getContentView() */
    @Override
    public View getContentView() {
        // Returns the caller's content, not the wrapping frame that super holds.
        return content;
    }
    
    /** @see android.widget.PopupWindow#setContentView(android.view.View) */
    @Override
    public void setContentView(View contentView) {
        // Stored, then placed inside the frame's content holder rather than replacing the frame.
        content = contentView;
        updateContent();
    }

    /** The title of the popup. Can be null */
    public String getTitle() {
        return title;
    }
    
    /**
     * Show the popup at the specified location.
     * 
     * @param parent
     *            a parent view to get the {@link android.view.View#getWindowToken()}
     *            token from
     * @param gravity
     *            the {@link android.view.Gravity} to use in displaying the
     *            popup
     * @param x
     *            the horizontal position of the popup from the gravity edge in
     *            pixels
     * @param y
     *            the vertical position of the popup from the gravity edge in
     *            pixels
     * @see android.widget.PopupWindow#showAtLocation(android.view.View, int,
     *      int, int)
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Listeners are notified only after super has shown the window.
        super.showAtLocation(parent, gravity, x, y);
        
        // notify any listeners
        notifyShown();
    }
    
    /**
     * Display the content view in a popup window anchored to the bottom-left
     * corner of the anchor view.
     * 
     * @param anchor
     *            The view that the window should be relative to.
     * @see android.widget.PopupWindow#showAsDropDown(android.view.View)
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        
        // notify any listeners
        notifyShown();
    }

    /**
     * Display the content view in a popup window anchored to the bottom-left
     * corner of the anchor view offset by the specified x and y coordinates.
     * 
     * @param anchor
     *            The view to use as an anchor.
     * @param xoff
     *            A horizontal offset from the anchor in pixels.
     * @param yoff
     *            A vertical offset from the anchor in pixels.
     * @see android.widget.PopupWindow#showAsDropDown(android.view.View, int, int)
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        
        // notify any listeners
        notifyShown();
    }

    /**
     * Notifies any listeners of showing the popup
     */
    /**
     * Opens the popup next to the anchor at the given location. The show is posted to the anchor,
     * so it happens once the anchor has been laid out; removePostedShowAsDropDown cancels it.
     */
    public void showAtLocation(View anchor, LOCATION location) {
        removePostedShowAsDropDown(anchor);
        postedShow = new PostedShowRunnable(this, anchor, location);
        anchor.post(postedShow);
    }

    /**
     * Cancels a show that showAtLocation(View, LOCATION) posted to the anchor and that has not
     * run yet.
     */
    public void removePostedShowAsDropDown(View anchor) {
        if (postedShow != null) {
            anchor.removeCallbacks(postedShow);
            postedShow = null;
        }
    }

    private void notifyShown() {
        if (showListener != null) {
            showListener.onShown();
        }
    }

    /** Setup the basic popup base */
    private void setupPopup() {
        // setup the base view
        LayoutInflater layoutInflater = (LayoutInflater) ApplicationBase.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the application context from ApplicationBase, not the popup's caller.
        View popupView = layoutInflater.inflate(R.layout.popupbase, null, false);
        // super is used because the override here would put the frame inside its own holder.
        super.setContentView(popupView);
        
        // Update optional title
        updateTitle();
        
        // allow for dismissal
        setBackgroundDrawable(new BitmapDrawable());
        // The window wraps its content in both directions.
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // allow outside touches and intercept touches
        setOutsideTouchable(true);
        // Registered here so every constructor path gets the same touch handling.
        setTouchInterceptor(new PopupTouchInterceptor(this));
    }

    /**
     * Update any optional title setup
     */
    void updateTitle() {
        // Reads the frame through super, since the override returns the caller's content.
        if (super.getContentView() == null) return;
        
        // determine if we need title
        TextView titleView = (TextView) super.getContentView().findViewById(R.id.PopupTitle);

        if (titleView != null) {
            // A null or empty title hides the title view entirely.
            if (CollectionUtils.isEmpty(getTitle())) {
                // no title
                titleView.setVisibility(View.GONE);
            } else {
                // we have a title so update the text
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getTitle());
            }
        }
    }
    
    /**
     * Called to notify base views that content was updated
     */
    void updateContent() {
        // May run before the frame is installed, in which case it does nothing.
        if (super.getContentView() == null) return;
        
        FrameLayout contentHolder = (FrameLayout) super.getContentView().findViewById(R.id.PopupContent);
        if (contentHolder != null) {
            // first we have to clear this content view
            contentHolder.removeAllViews();
            
            // now we can add the content view
            contentHolder.addView(content);
        }
    }
}
