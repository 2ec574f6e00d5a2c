/*
 * Callback for paged loads: begin and end signals, each page's results, and a loaded count.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import java.util.ArrayList;

public interface DataLoadedCallback<T> {
    void loadBegin();
    void loadFinished();
    void dataLoaded(ArrayList<T> result, int page);
    public int getLoadedCount();
}
