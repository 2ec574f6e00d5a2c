package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.StringListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * View that re-requests its photo from the user cache whenever the cache reports that this photo
 * changed. It keeps at most one request outstanding, and photoId always holds the id that request
 * was made with.
 */
public class FlickrPhotoView extends PhotoView implements StringListener<FlickrPhoto> {
    /**
     * Session obtained in onAttachedToWindow
     */
    private FlickrDataHub mSession;

    /**
     * Store the photoid of the request
     */
    private String photoId;

    /**
     * Request to get the flickr photo object.
     */
    ResultListener<FlickrPhoto> photoRequest;

    /**
     * URL of the large image of the current photo
     */
    String currentPhotoUrl;

    public FlickrPhotoView(Context context) {
        super(context);
    }

    public FlickrPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickrPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Registers this view with the session's photo cache.
     * @see android.view.ViewGroup#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The session may be null; then no listener is registered and every later cache step is
        // skipped.
        mSession = FlickrConfig.getLoaderForUser(this.getContext());

        if(null != mSession) {
            mSession.photoInfoCache.addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(null != mSession) {
            // Unregistered before the session is dropped so the cache stops calling back into a
            // detached view. A pending request is cancelled with the id it was made for.
            mSession.photoInfoCache.removeObserver(this);

            if(null != photoRequest) {
                mSession.photoInfoCache.unregister(photoId, photoRequest);
                photoRequest = null;
                photoId = null;
            }
        }
        // Cleared so onItemUpdated and setCurrentPhoto do no cache work until the view is attached
        // again.
        mSession = null;
    }

    /**
     * Extends PhotoView.setPhoto by storing the URL for later.
     * @param currentPhoto The photo to display.
     */
    @Override
    public final void setPhoto(PhotoSource currentPhoto, boolean zoomAtOnce) {
        super.setPhoto(currentPhoto, zoomAtOnce);

        // Grab large photo url, for saving via receiver
        if (currentPhoto != null && currentPhoto.getLargeImage() != null) {
            this.currentPhotoUrl = currentPhoto.getLargeImage().getUrl();
        }

        // A pending request is cancelled only when the new photo has a non-null id that differs
        // from the requested one. Showing the same photo again keeps the request running.
        if (null != photoRequest && null != mSession && null != currentPhoto
                && null != currentPhoto.getPhotoId() && !currentPhoto.getPhotoId().equals(photoId)) {
            mSession.photoInfoCache.unregister(photoId, photoRequest);

            photoId = null;
            photoRequest = null;
        }
    }

    @Override
    public final void onChanged(String photoId) {
        // Only updates for the photo currently shown are acted on.
        if (mSession != null && photo != null && photo.getPhotoId() != null
                && photo.getPhotoId().equals(photoId)) {

            // The old request is dropped first so only one stays outstanding. Dropping it
            // needs the old id, so photoId is replaced only afterwards.
            if (null != this.photoRequest) {
                mSession.photoInfoCache.unregister(this.photoId, this.photoRequest);
                this.photoRequest = null;
                this.photoId = null;
            }

            this.photoId = photoId;
            photoRequest = mSession.photoInfoCache.getOrLoad(this.photoId,
                    false, new PhotoRequestListener(this));
        }
    }
}
