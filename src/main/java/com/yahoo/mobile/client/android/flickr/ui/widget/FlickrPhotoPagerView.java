/*
 * ViewPager for photos. It forwards photo-loading callbacks to an optional listener and tracks
 * photo ids in a set. In parallax mode it shifts each page's content at half the swipe speed; in
 * depth mode it installs a depth page transformer. Touch handling passes events to the page tagged
 * with the current position. IllegalArgumentException from the pager's touch code, and
 * IndexOutOfBoundsException from its touch handling, are reported as unhandled events instead of
 * being thrown.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

import java.util.HashSet;

public class FlickrPhotoPagerView extends ViewPager implements PhotoSourceListener {
    
    private static final String TAG = "FlickrPhotoPagerView";
    
    private PhotoSourceListener photoCallback;
    /**
     * Ids are added when a photo's decode size changes and removed when its loading state changes.
     */
    private HashSet<String> loadedPhotoIds;
    private int pageMarginPx = 0;
    
    private boolean parallaxEnabled = false;
    
    public FlickrPhotoPagerView(Context context) {
        super(context);
        init();
    }
    
    public FlickrPhotoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public FlickrPhotoPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        loadedPhotoIds = new HashSet<String>();

        // Keeps one page on each side of the current page alive.
        setOffscreenPageLimit(1);
        
        // A 1 dp page margin in pixels, truncated. For example, a density of 2.0 gives 2 px and
        // 1.5 gives 1.
        pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }
    
    public final void setPagerMode(PagerMode mode) {
        
        switch (mode) {
        case PARALLAX:
            parallaxEnabled = true;
            this.setPageMargin(pageMarginPx);
        	break;
        	
        case DEPTH:
            parallaxEnabled = false;
        	setPageMargin(0);
        	
        	// The depth transformer is installed only on Honeycomb or later. Earlier versions get
        	// the zero margin without it.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.setPageTransformer(true, new DepthPageTransformer());
            }
        	break;
            
        }
    }
    
    @Override
    protected void onLayout(boolean c, int l, int t, int r, int b) {
        super.onLayout(c, l, t, r, b);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // suppress the ViewPager's exception and report the event as unhandled
            e.getMessage();
            return false;
        }       
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // let the current page see the touch as well
        View view = findViewWithTag(getCurrentItem());
        if (view != null) {
            view.onTouchEvent(ev);
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // swallowed; the event is reported as unhandled
        } catch(IndexOutOfBoundsException ex){
            // swallowed; the event is reported as unhandled
        }
        return false;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (parallaxEnabled) {
            // figure out which views we are moving and into which position
            View currentView = this.findViewWithTag(position);
            View nextView = this.findViewWithTag(position + 1);
    
            // Both pages scroll their content at half the swipe distance. For example, with width
            // 1080 and margin 2, nextScroll is 541. At 400 px offset, the current page scrolls to
            // -200 and the next to 341, reaching 0 when the offset reaches 1082.
            int nextScroll = (int) ((getWidth() + getPageMargin()) * 0.5f);
            int currentScroll = (int) (positionOffsetPixels * 0.5f);
            scrollViewTo(currentView, -currentScroll);
            scrollViewTo(nextView, nextScroll - currentScroll);
        }

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
    
    /**
     * Only visible views are moved, and their vertical scroll is kept.
     */
    private static void scrollViewTo(View view, int position) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.scrollTo(position, view.getScrollY());
        }
    }

    @Override
    public final void onBitmapLoaded(PhotoSource photoSource, Bitmap bitmap,
            FlickrDecodeSize decodeSize, PhotoSize photoSize) {

        if (photoCallback != null) {
            photoCallback.onBitmapLoaded(photoSource, bitmap, decodeSize, photoSize);
        }
    }

    @Override
    public final void onDecodeSizeChanged(PhotoSource photoSource, FlickrDecodeSize decodeSize) {
        // forward decode size changes to the callback
        if (photoCallback != null) {
            photoCallback.onDecodeSizeChanged(photoSource, decodeSize);
        }

        // The id is recorded even when no callback is set.
        loadedPhotoIds.add(photoSource.getPhotoId());
    }

    @Override
    public final void onLoadingChanged(PhotoSource photoSource, boolean loaded) {
        if (photoCallback != null) {
            photoCallback.onLoadingChanged(photoSource, loaded);
        }

        // The id is removed on every loading change, whether loaded is true or false.
        loadedPhotoIds.remove(photoSource.getPhotoId());
    }
    
    /**
     * Passing null stops forwarding, since each listener method checks for null; the id set is
     * still updated.
     */
    public final void setPhotoCallback(PhotoSourceListener callback) {
        // the given callback receives the forwarded photo source events
        this.photoCallback = callback;
    }
}
