package com.yahoo.mobile.client.android.flickr.fragment;

import java.io.Serializable;

/**
 * Upload metrics. 
 * 
 */
public final class UploadState implements Serializable
{
	private static final long serialVersionUID = 0L;
	
	// Whether a location was attached
	public boolean hasLocation;

	// Whether mentions were tagged
	public boolean hasMentions;
	
	/**
	 * submitUpload sets only the two flags above. These fields keep whatever was assigned
	 * elsewhere.
	 */
	public int mediaType;
	
	public int shareOption;

	// Service code of the last selected share target, and how many share targets are selected
	public int shareServiceType;

	public int shareCount;
}
