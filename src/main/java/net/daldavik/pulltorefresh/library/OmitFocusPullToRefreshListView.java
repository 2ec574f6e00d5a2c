/*
 * A pull-to-refresh widget whose refreshable view is a ListView, with optional loading layouts
 * placed inside the list as a header row and a footer row. handleStyledAttributes reads a styled
 * flag and builds both in-list layouts hidden. It adds the header container at once, while
 * InternalListView.setAdapter adds the footer container. While refreshing, onRefreshing hides the
 * base class's layout at the pulled edge and shows the matching in-list layout, and onReset undoes
 * that swap. createLoadingLayoutProxy also registers the in-list layouts, so changes made through
 * the proxy reach them.
 */
package net.daldavik.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.daldavik.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import net.daldavik.pulltorefresh.library.internal.LoadingLayout;

public class OmitFocusPullToRefreshListView
        extends PullToRefreshAdapterViewBase {

    private LoadingLayout headerLoadingLayout;

    private LoadingLayout footerLoadingLayout;

    /**
     * False until handleStyledAttributes reads it. While it is false, the in-list layouts and
     * footerContainer stay null, and each method that touches them checks this flag first.
     */
    private boolean hasLoadingLayouts;

    /**
     * Package-visible so that InternalListView can add it as the list footer. It is null when
     * there are no in-list layouts.
     */
    FrameLayout footerContainer;

    public OmitFocusPullToRefreshListView(Context context) {
        super(context);
    }

    public OmitFocusPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmitFocusPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public OmitFocusPullToRefreshListView(Context context, Mode mode, AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return this.createListViewWithId(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        ListAdapter adapter = ((ListView) super.mRefreshableView).getAdapter();
        // The in-list swap runs only when in-list layouts exist, show-while-refreshing is on and
        // the adapter has rows. Otherwise the base behavior runs with doScroll unchanged.
        // super.onRefreshing(false) runs the base refresh without its own scroll.
        if (this.hasLoadingLayouts && this.getShowViewWhileRefreshing() && adapter != null && !adapter.isEmpty()) {
            super.onRefreshing(false);
            LoadingLayout originalLoadingLayout;
            LoadingLayout listLoadingLayout;
            LoadingLayout oppositeLoadingLayout;
            int selection;
            int scrollToY;
            // MANUAL_REFRESH_ONLY uses the footer, the same as PULL_FROM_END. For the footer,
            // selection is the last list row, which is the footer row because getCount counts
            // header and footer views.
            switch (this.getCurrentMode()) {
                case MANUAL_REFRESH_ONLY:
                case PULL_FROM_END:
                    originalLoadingLayout = this.getFooterLayout();
                    listLoadingLayout = this.footerLoadingLayout;
                    oppositeLoadingLayout = this.headerLoadingLayout;
                    selection = ((ListView) super.mRefreshableView).getCount() - 1;
                    scrollToY = this.getScrollY() - this.getFooterSize();
                    break;
                default:
                    originalLoadingLayout = this.getHeaderLayout();
                    listLoadingLayout = this.headerLoadingLayout;
                    oppositeLoadingLayout = this.footerLoadingLayout;
                    selection = 0;
                    // Example: with getScrollY() at -150 and a header size of 100, scrollToY is
                    // -50.
                    scrollToY = this.getScrollY() + this.getHeaderSize();
            }

            // The base layout is reset and hidden so that only the in-list layout shows the
            // refreshing state.
            originalLoadingLayout.reset();
            originalLoadingLayout.hideAllViews();
            // Only the layout at the pulled edge is shown inside the list.
            oppositeLoadingLayout.setVisibility(View.GONE);
            listLoadingLayout.setVisibility(View.VISIBLE);
            listLoadingLayout.refreshing();
            // With scrolling, the outer offset is set to scrollToY, the list jumps to the edge row
            // holding the loading layout, and the outer view then smooth-scrolls back to 0.
            if (doScroll) {
                this.disableLoadingLayoutVisibilityChanges();
                this.setHeaderScroll(scrollToY);
                ((ListView) super.mRefreshableView).setSelection(selection);
                this.smoothScrollTo(0);
            }
        } else {
            super.onRefreshing(doScroll);
        }

    }

    // Hides the list's own loading layout and, if it is near the visible edge, restores the scroll position
    @Override
    protected void onReset() {
        // Without in-list layouts the base reset is all that happens. In both branches
        // super.onReset() runs last.
        if (!this.hasLoadingLayouts) {
            super.onReset();
        } else {
            LoadingLayout originalLoadingLayout;
            LoadingLayout listLoadingLayout;
            int selection;
            int scrollToY;
            boolean scrollLoadingToTop;
            switch (this.getCurrentMode()) {
                case MANUAL_REFRESH_ONLY:
                case PULL_FROM_END:
                    originalLoadingLayout = this.getFooterLayout();
                    listLoadingLayout = this.footerLoadingLayout;
                    selection = ((ListView) super.mRefreshableView).getCount() - 1;
                    scrollToY = this.getFooterSize();
                    // Checks whether the last visible position is within one row of the end.
                    // Example: getCount 22 gives selection 21. A last visible position of 20 gives
                    // |20-21| = 1, so the result is true; 18 gives 3, so the result is false.
                    scrollLoadingToTop = Math.abs(((ListView) super.mRefreshableView).getLastVisiblePosition() - selection) <= 1;
                    break;
                default:
                    originalLoadingLayout = this.getHeaderLayout();
                    listLoadingLayout = this.headerLoadingLayout;
                    selection = 0;
                    scrollToY = -this.getHeaderSize();
                    // For the header, this is true only when the first visible position is 0 or 1.
                    scrollLoadingToTop = Math.abs(((ListView) super.mRefreshableView).getFirstVisiblePosition() - 0) <= 1;
            }

            // Only undoes the swap if onRefreshing actually made the in-list layout visible.
            if (listLoadingLayout.getVisibility() == View.VISIBLE) {
                originalLoadingLayout.showInvisibleViews();
                listLoadingLayout.setVisibility(View.GONE);
                // Re-anchoring happens only near the edge and never in MANUAL_REFRESHING.
                // scrollToY is the edge layout's size, applied in the direction opposite to the
                // offset used in onRefreshing.
                if (scrollLoadingToTop && this.getState() != State.MANUAL_REFRESHING) {
                    ((ListView) super.mRefreshableView).setSelection(selection);
                    this.setHeaderScroll(scrollToY);
                }
            }

            super.onReset();
        }

    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // The in-list layouts are added only for the edges that the current mode shows, and only
        // if they exist.
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        if (this.hasLoadingLayouts) {
            Mode mode = this.getMode();
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(this.headerLoadingLayout);
            }

            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(this.footerLoadingLayout);
            }
        }

        return proxy;
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        Object listView;
        // API level 9 and up use InternalListViewSDK9; older levels use InternalListView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The outer view is passed in so that the list can reach footerContainer and
            // setEmptyView.
            listView = new InternalListViewSDK9(this, context, attrs);
        } else {
            listView = new InternalListView(this, context, attrs);
        }

        return (ListView) listView;
    }

    protected ListView createListViewWithId(Context context, AttributeSet attrs) {
        ListView listView = this.createListView(context, attrs);
        // The list gets android.R.id.list as its id.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void handleStyledAttributes(TypedArray attrs) {
        super.handleStyledAttributes(attrs);
        // Styled attribute index 14 defaults to true, so in-list layouts are created unless the
        // attribute turns them off.
        this.hasLoadingLayouts = attrs.getBoolean(14, true);
        if (this.hasLoadingLayouts) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            FrameLayout headerContainer = new FrameLayout(this.getContext());
            this.headerLoadingLayout = this.createLoadingLayout(this.getContext(), Mode.PULL_FROM_START, attrs);
            this.headerLoadingLayout.setVisibility(View.GONE);
            // The header is added to the list right away, with no data and as a non-selectable
            // row. The footer is only built here; InternalListView.setAdapter attaches it.
            headerContainer.addView(this.headerLoadingLayout, layoutParams);
            ((ListView) super.mRefreshableView).addHeaderView(headerContainer, (Object) null, false);
            this.footerContainer = new FrameLayout(this.getContext());
            this.footerLoadingLayout = this.createLoadingLayout(this.getContext(), Mode.PULL_FROM_END, attrs);
            this.footerLoadingLayout.setVisibility(View.GONE);
            this.footerContainer.addView(this.footerLoadingLayout, layoutParams);
            // Scrolling while refreshing is forced on only when attribute index 13 is absent, so
            // an explicit value is left as set.
            if (!attrs.hasValue(13)) {
                this.setScrollingWhileRefreshingEnabled(true);
            }
        }

    }

    public class InternalListView
            extends ListView
            implements EmptyViewMethodAccessor {

        /**
         * Makes sure the footer is added only once, even if setAdapter is called more than once.
         */
        private boolean footerAdded = false;

        final OmitFocusPullToRefreshListView outerView;

        public InternalListView(OmitFocusPullToRefreshListView outerView, Context context, AttributeSet attrs) {
            super(context, attrs);
            this.outerView = outerView;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // An IndexOutOfBoundsException while drawing children is printed and swallowed, so the
            // rest of that frame's dispatch is skipped.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Reports the event as not handled if dispatching throws.
            boolean handled = false;

            try {
                handled = super.dispatchTouchEvent(event);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return handled;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The footer is added before the adapter is set, and only when an in-list footer
            // exists.
            if (this.outerView.footerContainer != null && !this.footerAdded) {
                this.addFooterView(this.outerView.footerContainer, (Object) null, false);
                this.footerAdded = true;
            }

            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Sends empty-view changes to the outer widget, so the public path always goes through
            // it.
            this.outerView.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Reaches ListView's own setEmptyView, which the public method above no longer calls.
            super.setEmptyView(emptyView);
        }

        @Override
        public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
            // Always returns false, so the list never scrolls itself to bring a child's rectangle
            // on screen when the child asks, for example on focus.
            return false;
        }
    }
}
