/*
 * Photo list built on FlickrPhotoBaseView with an OverScrollableListView as the wrapped adapter
 * view. Each time a non-null adapter is set, the adapter and a composite scroll listener get the
 * same PhotoViewState, and that composite is installed as the list's scroll listener, so scroll
 * events reach both the shared state and any listeners added here. Header views shift raw list
 * positions, which mapPosition removes.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class FlickrPhotoListView extends FlickrPhotoBaseView {

    @SuppressWarnings("unused")
    private static final String TAG = FlickrPhotoListView.class.getSimpleName();

    /**
     * One state object shared by every adapter set on this list and by scrollHelper.
     */
    private PhotoViewState adapterHelper = new PhotoViewState();
    /**
     * Fans each scroll event out to the registered listeners.
     */
    private CompositeScrollListener scrollHelper = new CompositeScrollListener();

    private OverScrollableListView listView;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Four density-independent pixels converted to pixels, e.g. 8 px at a density of 2.0; handed
     * to each adapter.
     */
    private int scrollSlop;
    
    @Override
    protected final AdapterView createAdapterView() {
        // Runs from the base constructor's setUp, before this class's field initializers; listView
        // and scrollSlop have no initializers, so the values set then survive, and giving them one
        // would overwrite them after super() returns.
        return getListView();
    }

    public FlickrPhotoListView(Context context) {
        super(context);
    }

    public FlickrPhotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickrPhotoListView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on; this goes through the two-argument base constructor.
        super(context, attrs);
    }

    @Override
    protected final void setUp(Context context) {
        super.setUp(context);

        // A fully transparent selector, so pressed rows show no highlight.
        getListView().setSelector(new ColorDrawable(0));

        scrollSlop = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }
    
    public final ListView getListView() {
        if (listView == null) {
            listView = new OverScrollableListView(getContext());
            listView.setDivider(null);
        }
        
        return listView;
    }
    
    @Override
    public final void setPhotoAdapter(PhotoAdapter adapter) {
        super.setPhotoAdapter(adapter);
        // A null adapter leaves the previous view state and scroll listener in place.
        if (null != adapter) {
            adapter.setScrollSlop(scrollSlop);
            adapter.setViewState(adapterHelper);
            scrollHelper.setViewState(adapterHelper);
            getListView().setOnScrollListener(scrollHelper);
        }
    }

    public final void setScrollListener(AbsListView.OnScrollListener listener) {
        // Only the listener set through this method is replaced; those from addScrollListener stay
        // registered.
        if (scrollListener != null) {
            scrollHelper.removeListener(scrollListener);
        }
        scrollListener = listener;
        scrollHelper.addListener(listener);
    }

    public final void addScrollListener(AbsListView.OnScrollListener listener) {
        scrollHelper.addListener(listener);
    }

    @Override
    protected final int mapPosition(int position) {
        // Example: with one header, raw position 3 maps to adapter position 2 and the header
        // itself maps to -1.
        return position - getListView().getHeaderViewsCount();
    }
    
    /**
     * Adds a header view to the list. A null view is ignored.
     */
    public final void addHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        
        getListView().addHeaderView(headerView);
    }
    
    public final void setOverScrollListener(OverScrollListener overScrollListener) {
        listView.setOverScrollListener(overScrollListener);
    }
}
