package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.FavoriteTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.AddFavoriteTask;
import com.yahoo.mobile.client.android.flickr.task.api.LoadPhotoDetailTask;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.GestureCallbacks;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.GestureHandler;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.GestureListener;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.util.Map;

/**
 * Shows a photo, handles taps on it and shows the favorite stars.
 */
public class PhotoLayout extends FrameLayout implements GestureCallbacks{
    protected GestureHandler gestureDetector;
    private GestureListener gestureListener;
    private boolean doubleTapToFavorite = true;
    private Animation favoriteAnimation;
    DataItem.PhotoCommonDataItem photoMetadata;
    boolean starsLayerAdded = false;
    private ImageView photoImageView;
    private ImageView favoriteBigStar;
    private ImageView favoriteSmallStar;
    private ImageView videoButtonImageView;
    /**
     * Decoded once per process from application resources and shared by every PhotoLayout, so it
     * is created before any instance and is never recycled here.
     */
    private static Bitmap videoPlayIcon = BitmapFactory.decodeResource(FlickrApplication.getInstance().getResources(), 
            R.drawable.icn_video_play);
    private boolean animateOnly;
    
    public PhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureHandler(context, this);
        
        // Create animation for favoriting
        favoriteAnimation = createFavoriteAnimation();
    }
    
    /**
     * Creates the fade in / fade out animation for showing the big fav star
     */
    private Animation createFavoriteAnimation() {
        // Create an animationset that fades in and out
        AnimationSet s = new AnimationSet(false);

        // Create an alpha animation for the fade in
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(200);
        s.addAnimation(fadeInAnimation);

        // Create an alpha animation for the fade out
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        // The fade out starts 1000 ms after the set begins, so the 200 ms fade in is followed by
        // about 800 ms at full opacity before a 300 ms fade out, 1300 ms in all.
        fadeOutAnimation.setStartOffset(1000L);
        fadeOutAnimation.setDuration(300);
        s.addAnimation(fadeOutAnimation);

        
        // The listener is attached to the whole set, so it fires once for the combined animation
        // and not once per alpha step.
        s.setAnimationListener(new FavoriteAnimationListener(this));
        return s;
    }


    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setDoubleTapToFavoriteEnabled(boolean enabled) {
        doubleTapToFavorite = enabled;
    }
    
    public void setPhotoMetadata(DataItem.PhotoCommonDataItem photoMetadata) {
        this.photoMetadata = photoMetadata;
        // Start with big star off
        getFavoriteBigStar().setVisibility(View.INVISIBLE);
        if(photoMetadata != null && MediaType.isVideo(photoMetadata.mediaType)){
            getVideoButtonImageView().setVisibility(View.VISIBLE);
        }
        else{
            // When no video button has been created yet, nothing is hidden, so a view is never
            // built just to be made invisible.
            if(videoButtonImageView != null)
                getVideoButtonImageView().setVisibility(View.INVISIBLE);
        }
    }

    //Lazy load the layer in which to show the small and big stars.
    public void getStarsLayer() {
        // The stars layer is added once per layout; later calls only return.
        if(!starsLayerAdded) {
            FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.photo_layout_stars,
                    this, false);
            addView(layout);
            starsLayerAdded = true;
        }
    }

    //Image view that shows the photo (sub layer of PhotoLayout)
    public ImageView getPhotoImageView(){
        if(photoImageView == null){
            photoImageView = (ImageView) findViewById(R.id.image);
        }
        return photoImageView;
    }
    
    //Image view that shows the video play button, created on first use
    public ImageView getVideoButtonImageView(){
        if(videoButtonImageView == null){
            videoButtonImageView = new ImageView(getContext());
            // The height is used for both sides, so the button is always square and centred.
            LayoutParams params = new LayoutParams(videoPlayIcon.getHeight(), videoPlayIcon.getHeight(), Gravity.CENTER);            
            // Index 1 puts the button just above the first child, which is assumed to hold the
            // photo image, and below the views added after it.
            addView(videoButtonImageView, 1, params);
            videoButtonImageView.setScaleType(ScaleType.FIT_XY);
            videoButtonImageView.setImageBitmap(videoPlayIcon);
        }
        return videoButtonImageView;
    }

    //small star if user has favorited a photo
    public ImageView getFavoriteSmallStar() {

        if (favoriteSmallStar == null) {
            getStarsLayer();
            favoriteSmallStar = (ImageView) findViewById(R.id.fav_star_small);
            favoriteSmallStar.setImageBitmap(BitmapRecycler.getInstance().smallStarBitmap);
        }
        return favoriteSmallStar;
    }

    //big star that animates when user double taps to favorite
    public ImageView getFavoriteBigStar() {

        if (favoriteBigStar == null) {
            getStarsLayer();
            favoriteBigStar = (ImageView) findViewById(R.id.fav_star_big);
            favoriteBigStar.setImageBitmap(BitmapRecycler.getInstance().bigStarBitmap);
        }
        return favoriteBigStar;
    }
    
    public void setAnimateOnly(boolean animateOnly){
        this.animateOnly = animateOnly;
    }

    final void setSmallStarVisible(boolean visible) {
        getFavoriteSmallStar().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void startFavoriteAnimation() {
       getFavoriteBigStar().startAnimation(favoriteAnimation);
    }
    
    /**
     * Sets whether or not the small star should be shown. It is based on whether or not the current user is logged in
     * and whether or not the user has favored the photo.
     */
    public void refreshSmallStar() {
        // This assumes photoMetadata has already been set; a null value throws here.
        final boolean loggedIn = photoMetadata.getLoginState() > 0;
        // With double tap to favorite turned off, the small star keeps whatever visibility it had
        // before.
        if (loggedIn && doubleTapToFavorite) {
            // Show small star if the user has favorited the photo
            setSmallStarVisible(photoMetadata.favoriteState > 0);
        }
    }
    
    @Override
    public boolean onSingleTap(MotionEvent e) {
        // Forward to gesture listener
        if (gestureListener != null) {
            gestureListener.onSingleTap(this);
        }
        return false;
    }

    /**
     * Triggers animation for the big star visibility and then toggle the small star indicator.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        
        // Disregard if user is not logged in
        if (!doubleTapToFavorite || (photoMetadata == null || photoMetadata.getId() == null) || photoMetadata.getLoginState() <= 0) {
            return true;
        }
        startFavoriteAnimation();
        // In animate-only mode the star animates but no favorite task is dispatched.
        if(!animateOnly){
            // Only a favoriteState of exactly 1 removes the favorite; any other value, including 0
            // or other numbers, adds it.
            if(photoMetadata.favoriteState == 1)
                setFavorite(false);
            else
                setFavorite(true);
        }
        if (gestureListener != null) {
            gestureListener.onDoubleTap(this);
        }
        return true;
    }
    
    public void setFavorite(boolean favorite){
        FavoriteToggleCallback callback = new FavoriteToggleCallback(this, favorite);
        FavoriteTask ft;
        if(favorite){
            ft = AddFavoriteTask.create(callback, photoMetadata);
        }
        else{
            // The remove path dispatches a photo detail load, not a remove-favorite task;
            // FavoriteToggleCallback receives favorite set to false.
            ft = LoadPhotoDetailTask.create(callback, photoMetadata.getId());
        }
        ft.setPhotoData(photoMetadata);
        Log.d("PhotoLayout", String.format("***** dispatching task for photo with id %s", photoMetadata.getId()));
        TaskDispatcher.getInstance().dispatch(ft);
        if(favorite){
            // Analytics is logged only when adding a favorite, and only after the task has been
            // dispatched.
            Analytics.logEvent("add_favorite", (Map) null);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value of the detector is ignored, and the method always returns true, so this
        // view takes every touch sequence.
        gestureDetector.onTouchEvent(event);
        return true;
    }
    
    public void clearPhotoImage(){
        // Release the ImageView's drawable.
        if (photoImageView != null) {
            // This releases only a cached image view; if getPhotoImageView was never called,
            // nothing is cleared.
            photoImageView.setImageDrawable(null);
        }
    }

}
