// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), which no
// registry serves: a container that holds the refreshable view and tells its listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The real OnRefreshListener is generic and its onRefresh gets the refreshing view; this one
     * takes no argument.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    protected T mRefreshableView;
    private OnRefreshListener mOnRefreshListener;
    private boolean mPullToRefreshEnabled = true;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public final boolean isPullToRefreshEnabled() {
        return mPullToRefreshEnabled;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh as a finished pull would: the listener is told to load. */
    public final void setRefreshing() {
        // No touch handling exists here, so this call is the only way a refresh starts, and no
        // loading header is ever shown.
        if (!mRefreshing && mPullToRefreshEnabled) {
            mRefreshing = true;
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    }

    public final void onRefreshComplete() {
        // Only the flag is cleared; there is no header to hide or scroll back.
        mRefreshing = false;
    }
}
