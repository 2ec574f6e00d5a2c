/*
 * Abstract cursor over a sequence of photos: subclasses report the current photo id and sequence
 * number, step forward and back, and handle resume and destory. getNext and getPrevious return
 * null unless overridden, and PhotoContextListener reports reload and move results with their cost
 * in milliseconds and a photo id.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;

import java.util.List;

public abstract class PhotoContext {
    private static final String LOG_TAG = "PhotoContext";
    
    public interface PhotoContextListener {
        public void onReload(boolean result, long msCost, long id);
        public void onMoveNext(boolean result,boolean fetchedNewResult, BaseTask task,long msCost, long id);
        public void onMovePrevious(boolean result,boolean fetchedNewResult, BaseTask task,long msCost, long id);
    }
    
    public abstract long getCurrentPhotoID();
    public abstract int getCurrentPhotoSequence();
    
    public List<Long> getNext() {
        return null;
    }
    
    public List<Long> getPrevious() {
        return null;
    }
    
    public abstract void moveNext();
    public abstract void movePrevious();
    
    public abstract boolean resume();
    public abstract boolean destory();
    
    protected PhotoContext() {
        // Intentionally Left Blank
    }
    
}
