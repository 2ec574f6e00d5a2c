/*
 * Lets a drag-selection handler read and set item selection, map a touch event to an item
 * position, and hear when a drag starts and ends.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;

public interface DragSelectionCallback {
    public boolean isItemSelected(int position);
    
    public void setItemSelected(int position, boolean select);
    
    public int getFirstPosition();
    
    public int getLastPosition();
    
    public int getPositionForEvent(MotionEvent event);
    
    public void onSelectionStart();
    
    public void onSelectionEnd();
}
