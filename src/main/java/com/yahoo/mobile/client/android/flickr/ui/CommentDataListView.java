/*
 * Adapts the base data list into a comment list. Each constructor runs initViews after super,
 * which zeroes the side margins of dataWrapper, paints its background and converts 63 dip into the
 * pixel value minHeight. initDataSource hides the grid, shows the list without dividers, wraps the
 * context in a CommentDataSource and builds a CommentAdapter that holds this view, along with its
 * canReply flag and reply listener. setNumberText is overridden to do nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.app.data.CommentDataSource;
import com.yahoo.mobile.client.android.flickr.app.data.DataContext;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.CommentDataItem;

public class CommentDataListView extends
        NewBaseDataListView<DataContext, String, CommentDataItem> {

    boolean canReply = false;
    int minHeight;
    OnClickListener replyClickListener = new ReplyClickListener(this);

    public CommentDataListView(Context context) {
        super(context);
        initViews(context);
    }

    public CommentDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CommentDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // dataWrapper must already exist here, which is why initViews runs after super. The cast
        // throws unless the parent is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dataWrapper.getLayoutParams();
        lp.setMargins(0, lp.topMargin, 0, lp.bottomMargin);
        dataWrapper.setBackgroundColor(0xffeaeaea);

        // The int cast truncates the result: at a density of 1.5, 63 dip gives 94.5, which is
        // stored as 94 px.
        minHeight =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63f, context.getResources().getDisplayMetrics());
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    @Override
    protected boolean initDataSource(DataContext data) {
        gridView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        listView.setDivider(null);
        
        this.dataContext = new CommentDataSource(data);

        this.adapter = new CommentAdapter(this, getContext());
        return true;
    }

    @Override
    protected void setNumberText(int count) {
    }
}
