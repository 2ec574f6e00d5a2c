/*
 * Lists crop modes as a fixed-aspect flag plus an aspect ratio. FIXED_SQUARE is 1:1, while CUSTOM
 * and FIXED_ORIGINAL carry 0, 0, which by itself gives no ratio.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.model;

public enum CropMode {
    CUSTOM(false, 0, 0), 
    FIXED_ORIGINAL(true, 0, 0),
    FIXED_SQUARE(true, 1, 1);

	private boolean fixedAspect;
	private int aspectX, aspectY;
	
	CropMode(boolean fixedAspect, int aspectX, int aspectY){
		this.fixedAspect = fixedAspect;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
	}
	
	public final boolean isFixedAspect(){
		return fixedAspect;
	}
	
	public final int getAspectX(){
		return aspectX;
	}
	
	public final int getAspectY(){
		return aspectY;
	}
}
