/*
 * A scrolling container of FlickrPhotoView screens that shows the current photo of a
 * DataContextProxy, with its neighbours on the screens either side. Swipes and snapToNext go
 * through snapToScreenByIndex, which moves the proxy forward or back by the sign of velocityX.
 * updatePhotos then refills the current, next and previous screens and preloads further photos.
 * Touch interception is refused while the current photo is zoomed, while switching is disabled, or
 * when an edge flag forbids the drag direction. Registered ISlideViewChangeListeners and the
 * PhotoGestureListener hear of screen changes, bar toggles and slide show start and stop.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBodyScrollView;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoDetailPresenter;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoPreloader;

import java.util.ArrayList;
import java.util.List;

public class FlickrPhotoSlideView extends FlickrBodyScrollView {

    /** Events of the slider for the screens that move through the photos themselves. */
    public interface ISlideViewChangeListener {
        void onSlideShowStopped();

        void onSlideShowStarted();

        /** The user slid to another screen; isForward when to the next photo. */
        void onScreenChanged(boolean isForward);

        void toggleShowHideBottomBar();
    }

    /**
     * Holds each listener once and never null. Every notify method loops over a copy, so a
     * listener that registers another during a callback does not break the loop.
     */
    private final List<ISlideViewChangeListener> changeListeners = new ArrayList<ISlideViewChangeListener>();
    private PhotoGestureListener gestureListener = null;
    private boolean slideShowing = false;

    PhotoDetailPresenter photoModel;
    DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> photoDataProxy;
    
    /**
     * When set, onInterceptTouchEvent refuses drags whose finger moves rightward; noMoreRight
     * refuses leftward ones.
     */
    private boolean noMoreLeft = false;
    private boolean noMoreRight = false;
    /**
     * While false, onInterceptTouchEvent never intercepts, so touches go to the photo views.
     */
    private boolean canSwitchNow = true;
    
    SlideGestureCallback   slideViewListener = null;

    /**
     * Direction of the last updatePhotos call; preloadAdjacentPhotos uses it to pick which
     * neighbour and which side of the data to load first.
     */
    private boolean forwardDirection = true;
    
    /**
     * When true, the next snapToScreenByIndex changes screens without moving the proxy and then
     * clears the flag.
     */
    boolean skipNextSnap = false;
    

    private boolean snapEnabled = true;

    private PhotoPreloader photoPreloader = null;
    private FlickrPhotoViewListener photoViewListener = new PhotoViewListenerImpl(this);

    private DataCallback<DataItem.PhotoCommonDataItem> dataChangeListener = new DataChangeListenerImpl(this) ; 
    
    private boolean canHandle(FlickrPhotoView photoView) {

    	return true;
    }

    public FlickrPhotoSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrPhotoSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHapticFeedbackEnabled(false);
        setInterpolator(new DecelerateInterpolator());
        this.scrollListener = new SlideScrollListener(this);
    }
    
    public void setNoMoreLeft(boolean noMoreLeft) {
    	Log.d("SlideShow.FlickrPhotoSlideView", "setNoMoreLeft:"+(noMoreLeft?1:0) );
    	this.noMoreLeft = noMoreLeft;
    }
    
    public void setNoMoreRight(boolean noMoreRight){
    	Log.d("SlideShow.FlickrPhotoSlideView", "setNoMoreRight:"+(noMoreRight?1:0) );
    	this.noMoreRight = noMoreRight;
    }
    
    public void setCanSwitchNow(boolean canSwithNow){
    	Log.d("SlideShow.FlickrPhotoSlideView", "setCanSwithNow:"+(canSwithNow?1:0) );
    	this.canSwitchNow = canSwithNow;
    }

    public void setSlideViewListener(SlideGestureCallback listener) {
    	this.slideViewListener = listener;
    }
    /**
     * Starts on screen 1 and turns on wrapping. Registering dataChangeListener lets the proxy
     * report changes back to this view. updatePhotos, showNextPhoto and preloadAdjacentPhotos use
     * the proxy and preloader set here, so setup must come first.
     */
    public void setup(SlideGestureCallback slideGestureListener,
			DataContextProxy<DataSourceFactory, String, DataItem.PhotoCommonDataItem> dataProxy, PhotoDetailPresenter detailPresenter) {
		setSlideViewListener(slideGestureListener);
        
        setCurrentScreen(1);
        setCircular(true);
        photoDataProxy = dataProxy;
        photoDataProxy.registerCallback(dataChangeListener);
        photoModel = detailPresenter;
        photoPreloader  = new PhotoPreloader(getContext());
	}

    /**
     * Wraps modulo the child count: with 3 children, the next of screen 2 is (2+1+3)%3 = 0. With
     * no children the modulo throws ArithmeticException.
     */
    private int getNextScreenID() {
        int screenWidth = getCurrentScreen();
        int screenCount = getChildCount();
        return (screenWidth + 1 + screenCount) % screenCount;
    }

    /**
     * Adding the count before the modulo keeps the result non-negative: the previous of screen 0
     * with 3 children is (0-1+3)%3 = 2.
     */
    private int getPrevScreenID() {
        int screenWidth = getCurrentScreen();
        int screenCount = getChildCount();
        return (screenWidth - 1 + screenCount) % screenCount;
    }

    public FlickrPhotoView getCurrentView() {
        return (FlickrPhotoView) getChildAt(getCurrentScreen());
    }

    public FlickrPhotoView getNextView() {
        return (FlickrPhotoView) getChildAt(getNextScreenID());
    }

    public FlickrPhotoView getPrevView() {
        return (FlickrPhotoView) getChildAt(getPrevScreenID());
    }


    /**
     * Because the screens wrap, a proxy decides the end from its data rather than from the screen
     * index; without a proxy the superclass decides.
     */
    @Override
    public boolean isLastScreen() {
        // here for the next
        if (photoDataProxy == null) {
            return super.isLastScreen();
        }
        return !photoDataProxy.hasNext();
    }


    @Override
    public boolean isFirstScreen() {
        // here for the previous
        if (photoDataProxy == null) {
            return super.isFirstScreen();
        }
        return !photoDataProxy.hasPrevious();
    }

    public void showNextPhoto() {
        // change photo without animation
        photoDataProxy.moveNext();
        updatePhotos(true, false);
    }

    /**
     * Comparing the screen index before and after the superclass snap tells a real switch from a
     * bounce back. The inherited velocityX gives the direction: above zero moves the proxy back,
     * zero or below moves it forward, and listeners get isForward for velocityX <= 0. A bounce
     * back while the proxy still has an item in the swipe direction is reported as a failed
     * switch.
     */
    @Override
    protected void snapToScreenByIndex(int velocity) {
        int preScreenID = getCurrentScreen();
        super.snapToScreenByIndex(velocity);
        boolean hasSwitched = preScreenID != getCurrentScreen();
        if (hasSwitched) {
            notifyScreenChanged(velocityX <= 0);
        }
        if (photoDataProxy == null) {
            // the screen that shows the slider moves through the photos itself
            this.skipNextSnap = false;
            return;
        }

        if (!this.skipNextSnap ){
            if ( hasSwitched ) {
                if( velocityX > 0)
                {
                	Log.d("SlideShow.FlickrPhotoSlideView", "snapToScreenByIndex  show the previous photo");
                	photoDataProxy.movePrevious();
                	updatePhotos(false, false);
                }
                else 
                {
                	Log.d("SlideShow.FlickrPhotoSlideView", "snapToScreenByIndex  show the next photo");
                	photoDataProxy.moveNext();
                	updatePhotos(true, false);
                }
            } else if( photoDataProxy.hasPrevious() && velocityX > 0) {

                if ( slideViewListener != null ) {
                     slideViewListener.onSwitchToPreviousFailed();
                }
            }else if( photoDataProxy.hasNext() && velocityX < 0) {
            	if (slideViewListener != null ) {
            		slideViewListener.onSwitchToNextFailed();
            	}
            }
        } else {
            this.skipNextSnap = false;
        }
    }

    /**
     * A fixed negative velocity makes snapToScreenByIndex treat this step as a swipe to the next
     * photo, so the proxy advances and updatePhotos(true, false) refills the screens.
     */
    @Override
    public void snapToNext() {
        // snap to next view (showing next photo)
         velocityX = -1000;
        // as a swipe to the next photo does, so that the photos move on with the screen
        snapToScreenByIndex(velocityX);
    }

    /**
     * Only sets a positive velocityX, so the proxy moves back when snapToScreenByIndex reads it;
     * the snap itself is left to the superclass.
     */
    @Override
    public void snapToPrevious() {
        // snap to previous view (showing the previous photo)
         velocityX = 1000;
        super.snapToPrevious();
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev)
    {
        boolean inter = false;

        // The tracker is created on the first event seen here and is fed every event, including
        // ones refused below.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        // if the current view is zoomed in, 
        // we don't deliver event to slideview, in this case
        // down/move/up event goes directly to photo view for
        // panning
        FlickrPhotoView photoView = (FlickrPhotoView) getChildAt(getCurrentScreen());
        // Any scale other than exactly 1.0 counts as zoomed. Then nothing is intercepted, so down,
        // move and up reach the photo view for panning.
        boolean zoomedIn = photoView.getScale() != 1.0f;
        boolean zoomInState = photoView.isZoomedIn();
        boolean zoomOutState = photoView.isZoomedOut();
        if (zoomedIn) {
        	// in this case gesture work for panning
        	// photo view
        	inter = false;
        } else {
        	if (canSwitchNow) {
        		// Only move and up are checked against the edge flags; down goes to the superclass
        		// unchecked.
        		if ((ev.getAction() == MotionEvent.ACTION_MOVE) || (ev.getAction() == MotionEvent.ACTION_UP)) {
        			// in this case we should check whether it is the first one or last one
        			int index  = ev.findPointerIndex(activePointerId);
        			// An index of -1 means the active pointer is not in this event, so the first
        			// pointer's x is used instead.
        			float currentX = index >= 0? ev.getX(index) : ev.getX();
        			// A positive value means the finger moved left. E.g. lastMotionX 300 and a
        			// current x of 340 give -40, a rightward drag that is refused while noMoreLeft
        			// is set.
        			int directionInSlide = (int) (lastMotionX -currentX);
        			// for last image, disable the move left to right drag gesture
        			if (noMoreLeft && directionInSlide < 0) {
        			    return inter;
        			}
        			// for first image, disable the move right to left drag gesture
        			if (noMoreRight && directionInSlide > 0) {
        			    return inter;
        			}
        		} 
        		inter = super.onInterceptTouchEvent(ev);
        	}
        }
        
        return inter;
    }
    
    /**
     * Runs the normal dispatch first. Then, on the first finger down, it tells the gesture
     * callback whether the photo is at scale 1.0 and toggles the bars only at that scale.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            FlickrPhotoView photoView = (FlickrPhotoView) getChildAt(getCurrentScreen());
                        
            Log.d("SlideShow.FlickrPhotoSlideView", String.format("in checker, scale=%f, scaleFactor=%f", photoView.getScale(), photoView.getScaleFactor()));
            boolean isOriginalScale = photoView.getScale() == 1.0f;
            if ( slideViewListener!= null ) {
                slideViewListener.onTouchDown(isOriginalScale);
            }
            if (isOriginalScale) {
                notifyToggleBars();
            }
        }
        return result;
    }
    
    /**
     * Every child gets the shared photoViewListener before the photo goes on the current screen;
     * the neighbour screens are not filled here.
     */
    public void showPhoto(DataItem.PhotoCommonDataItem photo) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            FlickrPhotoView pv = (FlickrPhotoView) getChildAt(i);
            pv.setFlickrPhotoViewListener(photoViewListener);
        }
        getCurrentView().loadPhoto(photo, true);
        getCurrentView().loadMediaPhoto();
    }

    /**
     * Called after the proxy has moved. The current screen gets the proxy's current item, and each
     * neighbour screen gets the first item on one side, or null at an end. slideForward is stored
     * for preloadAdjacentPhotos.
     */
    public void updatePhotos(boolean slideForward, boolean animate) {
        int count = getChildCount();
        FlickrPhotoView pv = null;
        for (int i = 0; i < count; i++) {
             pv = (FlickrPhotoView) getChildAt(i);
            pv.setFlickrPhotoViewListener(photoViewListener);
        }
        this.forwardDirection = slideForward;
        DataItem.PhotoCommonDataItem currentDataItem = photoDataProxy.getCurrentItem();
        List<DataItem.PhotoCommonDataItem> beforeItems = photoDataProxy.getItemsBefore(1);
        List<DataItem.PhotoCommonDataItem> afterItems = photoDataProxy.getItemsAfter(1);
        DataItem.PhotoCommonDataItem next = null;
        // The first item of getItemsBefore(1) goes on the next screen, and the first item of
        // getItemsAfter(1) goes on the previous one.
        if( beforeItems != null && beforeItems.size() != 0 )
        {
        	  next = beforeItems.get(0);
        }
       
        DataItem.PhotoCommonDataItem previous = null;
        if( afterItems != null && afterItems.size() != 0 )
        {
        	 previous = afterItems.get(0);
        }
      
        FlickrPhotoView currentView = getCurrentView();
        FlickrPhotoView nextView = getNextView();
        FlickrPhotoView prevView = getPrevView();


        // setup media photos
        if (!animate) {
            // just change the orders normally
            pv = currentView;
            // Without animation the photo is set directly, and its full-size media loads only when
            // the view reports it needs it. The animated path uses setPhotoWithAnimation and loads
            // nothing here.
            pv.setPhoto(currentDataItem);
            // for photo if it is original scale, then need reload the media source
            if (pv.needLoadMediaPhoto()) {
                currentView.loadMediaPhoto();
            }
        } else {
            pv = getCurrentView();
            pv.setPhotoWithAnimation(currentDataItem);
        }

        nextView.setPhoto(next);
        prevView.setPhoto(previous);
        
        if ( slideViewListener!=null ){
            // The callback receives true when the current screen already has its media.
            slideViewListener.onPhotoUpdated(! getCurrentView().needLoadMediaPhoto());
        }
        
        // Pending preloads for the old position are cancelled, and new ones start here only once
        // the current photo's media is in place.
        photoPreloader.cancel();
        if (!currentView.needLoadMediaPhoto()) {
            preloadAdjacentPhotos();
        }
    }

    /**
     * Starts at most one load per call. That is the neighbour in the travel direction if it needs
     * media, else the opposite neighbour, else further photos through the preloader. Going back
     * swaps the sides and uses getItemsAfter(5) instead of getItemsBefore(5).
     */
    final void preloadAdjacentPhotos() {
        FlickrPhotoView nextView = null;
        FlickrPhotoView prevView = null;
        List<DataItem.PhotoCommonDataItem> items;
        if (forwardDirection) {
            nextView = getNextView();
            prevView = getPrevView();
            items = photoDataProxy.getItemsBefore(5);
        } else {
            nextView = getPrevView();
            prevView = getNextView();
            items = photoDataProxy.getItemsAfter(5);
        }

        // set the ones paralleled to photo view
        if (nextView.needLoadMediaPhoto()) {
            nextView.loadMediaPhoto();
        } else if (prevView.needLoadMediaPhoto()) {
            prevView.loadMediaPhoto();
        } else {
            if ( items.size()>1) {
                // Item 0 is already on the neighbour screen, so it is skipped: five items returned
                // means items 1 to 4 are preloaded, and one item means nothing.
                photoPreloader.preload(items.subList(1, items.size()));
            }
        }
    }

    public void recycleViews() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            FlickrPhotoView pv = (FlickrPhotoView) getChildAt(i);
            pv.destroy();
        }
    }
    
    /**
     * While true, requestLayout calls are dropped; setTranslationYAll holds it during its loop so
     * that shifting the children does not ask for a layout pass.
     */
    boolean layoutLocked = false;
    @Override
	public void requestLayout() {
    	if (!layoutLocked)
    		super.requestLayout();
	}

	/**
	 * Each child is shifted by half the offset, using integer division, so 101 moves the children
	 * 50. Before Honeycomb, a zero-length TranslateAnimation with fillAfter keeps the shift in
	 * place.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setTranslationYAll(int translationY) {
    	layoutLocked = true;
    	int top = getTop();
    	int count = getChildCount();
    	for(int i = 0; i < count; i++) {
    		FlickrPhotoView flickrPhotoView = (FlickrPhotoView)getChildAt(i);
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			flickrPhotoView.setTranslationY(translationY/2);
    		} else {
    			TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, translationY/2, translationY/2);
    			anim.setFillAfter(true);
    			anim.setDuration(0);
    			flickrPhotoView.startAnimation(anim);
    		}
    	}
    	layoutLocked = false;
    }

    public void addSlideViewChangeListener(ISlideViewChangeListener listener) {
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void setListener(PhotoGestureListener listener) {
        this.gestureListener = listener;
    }

    private void notifyScreenChanged(boolean isForward) {
        for (ISlideViewChangeListener listener : new ArrayList<ISlideViewChangeListener>(changeListeners)) {
            listener.onScreenChanged(isForward);
        }
        if (gestureListener != null) {
            gestureListener.onSlideDirectionChanged(isForward);
        }
    }

    private void notifyToggleBars() {
        for (ISlideViewChangeListener listener : new ArrayList<ISlideViewChangeListener>(changeListeners)) {
            listener.toggleShowHideBottomBar();
        }
        if (gestureListener != null) {
            gestureListener.toggleBottomBar();
        }
    }

    public boolean isSlideShowing() {
        return slideShowing;
    }

    public boolean isSlideShowRunning() {
        return isSlideShowing();
    }

    /** Starts the slide show: the listeners tick it on with {@link #showRightScreen()}. */
    public void startSlideShow() {
        if (slideShowing) {
            return;
        }
        slideShowing = true;
        for (ISlideViewChangeListener listener : new ArrayList<ISlideViewChangeListener>(changeListeners)) {
            listener.onSlideShowStarted();
        }
        if (gestureListener != null) {
            gestureListener.onSlideShowStarted2();
        }
    }

    public void stopSlideShow() {
        if (!slideShowing) {
            return;
        }
        slideShowing = false;
        for (ISlideViewChangeListener listener : new ArrayList<ISlideViewChangeListener>(changeListeners)) {
            listener.onSlideShowStopped();
        }
        if (gestureListener != null) {
            gestureListener.onSlideShowStopped2();
        }
    }

    /** One step of the slide show: the next photo slides in. */
    public void showRightScreen() {
        snapToNext();
    }

    /** The screen is no longer shown: the pictures are given back. */
    public void onStop() {
        recycleViews();
    }

    public void release() {
        onStop();
    }

    /** Lays the screens out again around the current one, e.g. after the size changed. */
    public void resetLayout() {
        setCurrentScreen(getCurrentScreen());
        requestLayout();
    }

    public void onContigurationChanged() {
        resetLayout();
    }

    public void refreshLayout() {
        resetLayout();
    }

    /** Zooms the shown photo by the factor. */
    public void setZoomBy(float zoomFactor) {
        getCurrentView().getCurrentImageView().setZoomBy(zoomFactor);
    }

    /** Takes a zoomed-in photo back to its fitted size. */
    public void shrinkIfNeeded() {
        ImageViewTouch imageView = getCurrentView().getCurrentImageView();
        if (imageView.getScaleFactor() > 1f) {
            imageView.setZoomBy(1f / imageView.getScaleFactor());
        }
    }

    public void setCurrentPhoto(android.graphics.Bitmap bitmap) {
        getCurrentView().setBitmap(bitmap);
    }

    public void setNextPhoto(android.graphics.Bitmap bitmap) {
        getNextView().setBitmap(bitmap);
    }

    public void setPrevPhoto(android.graphics.Bitmap bitmap) {
        getPrevView().setBitmap(bitmap);
    }
}
