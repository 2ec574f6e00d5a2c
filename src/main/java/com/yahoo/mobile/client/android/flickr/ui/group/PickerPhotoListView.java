/*
 * Shows a fixed grid of photos for picking, sized from the screen's pixel width and density. When
 * data arrives, onDataLoaded switches the inherited view to grid-only mode, installs a
 * PickerPhotoAdapter, then calls configureGrid to work out cell width, column count and leftover
 * width. Those values set the grid's columns and its side padding.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.share.logging.Logger;

public class PickerPhotoListView
        extends PhotoDataListView {

    int cellWidth = 100;
    /**
     * Static, so each configureGrid call rewrites it for every instance of this view.
     */
    static int padding = 5;
    private int sidePadding = 0;
    private int leftoverWidth = 0;
    private int columnCount = 4;

    public PickerPhotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void configureGrid() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Example at density 2.0: padding = (int) 6.67 = 6 and cellWidth = (int) (133.33 + 6) =
        // 139.
        padding = (int) (3.3333333F * metrics.density);
        cellWidth = (int) (metrics.density * 66.666664F + padding);

        Resources res = getResources();
        sidePadding = 2 * (int) res.getDimension(R.dimen.general_left_right_padding);
        int availableWidth = metrics.widthPixels - sidePadding;
        // Example: a 720 px screen with 60 px total side padding leaves 660 px, giving 660 / 139 =
        // 4 columns and 660 % 139 = 104 px left over.
        columnCount = availableWidth / cellWidth;
        leftoverWidth = availableWidth % cellWidth;

        Logger.debug("PickerPhotoListView", "density is:" + metrics.density + ", cellwidth is: " + cellWidth
                + ", mPadding is: " + padding + ", cells=" + columnCount);
    }

    @Override
    protected boolean supportsJustified() {
        return false;
    }

    @Override
    protected boolean onDataLoaded(DataSourceFactory factory) {
        // Only the grid is used: the list view and control bar are hidden and list mode is
        // switched off.
        gridView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
        dataContext = DataContextProxy.createPhotoContextProxy(null, null, factory,
                100, true);
        adapter = new PickerPhotoAdapter(this, getContext());
        setRefreshEnabled(false);
        listMode = false;
        setListViewDisplayMode(listMode);

        // Must run before the grid setup below, which reads columnCount, cellWidth, leftoverWidth
        // and padding from it.
        configureGrid();
        gridView.setNumColumns(columnCount);
        gridView.setColumnWidth(cellWidth);
        // Stretching lets columns widen into any space the computed padding does not take.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        gridView.setVerticalSpacing(CELL_PADDING);
        gridView.setHorizontalSpacing(CELL_PADDING);
        // Left and right padding each get half of (leftover minus side padding), e.g. (180 - 60) /
        // 2 = 60 px; the result is clamped at zero when the leftover is small.
        gridView.setPadding(
                Math.max(0, (leftoverWidth - sidePadding) / 2),
                padding,
                Math.max(0, (leftoverWidth - sidePadding) / 2),
                padding);

        return true;
    }

    public void setAdapterViewOnItemClickListener(
            AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public PickerPhotoAdapter getAdapter() {
        return (PickerPhotoAdapter) adapter;
    }

    AdapterView.OnItemClickListener itemClickListener = null;
    private static final int CELL_PADDING = 2;
}
