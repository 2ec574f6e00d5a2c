package com.yahoo.mobile.client.share.imagecache.memcache;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * URI image view: special view that lets user specify the uri the bitmap is from. 
 *
 */
public class URIImageView extends ImageView {
	/** The uri associated with the bitmap in this view. **/
	private Uri uri = null;
	
	/**
	 * Constructor for URI Image View.
	 * 
	 * @param context The application context.
	 * @param attrs Xml attributes.
	 */
	public URIImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor for URI Image View.
	 * 
	 * @param context The application context.
	 * @param attrs Xml attributes.
	 * @param defStyle Custom style definitions for view.
	 */
	public URIImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Set the uri corresponding to the bitmap.
	 * 
	 * @param uri The uri of the bitmap.
	 */
	public synchronized void setURI(Uri uri) {
		// Synchronized so a bitmap loaded on another thread can set the uri while the UI thread
		// reads it through getUri.
		this.uri = uri;
	}
	
	/**
	 * Get the uri of the image in view.
	 * 
	 * @return The uri of the image associated with this view.
	 */
	public synchronized Uri getUri() {
		// May return null when no uri has been set yet.
		return this.uri;
	}
}
