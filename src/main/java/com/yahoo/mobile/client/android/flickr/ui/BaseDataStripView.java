/*
 * An abstract frame layout that shows paged data in a pull-to-refresh list, with a progress
 * overlay above it. A subclass binds a PagedDataContext through bindData and shows the result
 * count through setNumberText. The needsReload flag, checked on every draw, starts a load through
 * beginLoading. Each load reports back through LoadCallback to onLoadComplete. refreshUi moves the
 * StripStateController between its pending, loading and loaded states. Lifecycle calls (resume,
 * stop, destroy) are forwarded to both the data context and the adapter. Touches cancel the hide
 * and show runnables, and releasing a touch schedules a hide.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.PagedDataContext;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.loader.ActivityFeedLoader;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import net.daldavik.pulltorefresh.library.PullToRefreshListView;

/**
 * This view contains the UI widgets for showing the data.
 * 
 * 
 * @param <DataIdentityType>
 *            the type of data identity that is managed in the data context
 * @param <DataItemID>
 *            specify the type of data item id
 * @param <S>
 *            specify the type of DataItem, must extend BaseDataItem<DataItemID>
 */
public abstract class BaseDataStripView<DataIdentityType, DataItemID, S extends DataItem.BaseDataItem<DataItemID>>
        extends FrameLayout implements View.OnClickListener, DataViewCallbacks {
    /**
     * Delays in milliseconds for the handler runnables; hideDelay is used when a touch ends.
     */
    protected final int showDelay = 1500;
    protected final int hideDelay = 1500;

    protected PagedDataContext<DataIdentityType, DataItemID, S> dataContext;

    /**
     * Cleared by the first touch.
     */
    boolean pendingAutoLoad = true;

    protected boolean showProgressOnLoad = true;

    protected boolean pullEnabled = true;

    protected Boolean cachedFlag = null;

    boolean touching = false;
    boolean autoHide = true;
    private boolean initialState = true;
    private boolean inited = false;

    Context context;
    protected DataAdapter adapter;
    protected PullToRefreshListView pullToRefreshList;
    protected ListView listView;
    protected LinearLayout progressLayout;
    protected View dataWrapper;

    Handler handler = new Handler();

    private DisplayMetrics displayMetrics;
    /**
     * Given in dp; getDeviceInfo multiplies it by the screen density, so 4 becomes 8 at density
     * 2.0.
     */
    protected int pullOffset = 4;
    protected int screenWidth = 0;
    /**
     * Default height, replaced by a quarter of the screen height in getDeviceInfo.
     */
    protected int listHeight = 150;
    protected boolean loadingFlag = false;
    /**
     * When set, the next destroy keeps the data context instead of releasing it.
     */
    protected boolean skipReset = false;
    protected boolean enableProgress = true;
    protected boolean destroyed = false;

    protected StripStateController stateController = new StripStateController(this);

    protected boolean stopped = false;

    ActivityFeedLoader loader = null;
    private boolean viewSetup;

    HideRunnable hideRunnable = new HideRunnable(this);

    ShowRunnable showRunnable = new ShowRunnable(this);

    /**
     * Every constructor inflates the layout before setupViews, because setupViews finds its child
     * views in it; initLoader runs last.
     */
    public BaseDataStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.data_strip_view, this, true);
        setupViews();
        initLoader();
    }

    public BaseDataStripView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.data_strip_view, this, true);
        setupViews();
        initLoader();
    }

    public BaseDataStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.data_strip_view, this, true);
        setupViews();
        initLoader();
    }

    protected boolean forceReload = false;

    public PagedDataContext<DataIdentityType, DataItemID, S> getDataContext() {
        return dataContext;
    }

    private void initLoader() {
        loader = new ActivityFeedLoader(context, false, true, true, false);
    }

    private void getDeviceInfo() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // A quarter of the screen height: for example, 1920 pixels gives 480.
        listHeight = (int)(dm.heightPixels / 4.0f);
        displayMetrics = dm;
        pullOffset = (int)(pullOffset * dm.density);
        // Subtracting 0 times the density leaves the full screen width.
        screenWidth = (int)(dm.widthPixels - 0 * dm.density);
    }

    /**
     * Clears the adapter and listeners of any earlier list before looking the views up again. The
     * RefreshListener installed here forwards pulls to this view. The progress overlay starts
     * hidden.
     */
    public void setupViews() {
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(null);
        }

        pullToRefreshList = (PullToRefreshListView)findViewById(R.id.data_listview);
        listView = pullToRefreshList.getRefreshableView();

        RefreshListener refreshListener = new RefreshListener(this);

        pullToRefreshList.setOnRefreshListener(refreshListener);

        progressLayout = (LinearLayout)findViewById(R.id.progress);
        progressLayout.setVisibility(View.GONE);

        dataWrapper = findViewById(R.id.data_wrapper);
        getDeviceInfo();
        viewSetup = false;
    }

    public boolean getIsInited() {
        return inited;
    }

    public void setDataContext(PagedDataContext<DataIdentityType, DataItemID, S> newDataContext) {
        if (newDataContext == null) {
            Logger.debug("BaseDataStripView",
                    "setDataContext  the pass-in dataContext is null, just return");
            return;
        }
        dataContext = newDataContext;
        // A newly set context that already holds data is treated as loaded; otherwise the
        // draw-time reload check starts a load.
        needsReload = dataContext.getResultCount() < 0;
        refreshUi();
    }

    /**
     * Replaces the RefreshListener installed by setupViews.
     */
    public void setOnRefreshListener(net.daldavik.pulltorefresh.library.PullToRefreshBase.OnRefreshListener onRefreshListener) {
        if (pullToRefreshList != null) {
            pullToRefreshList.setOnRefreshListener(onRefreshListener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();

        // Ending a touch clears the touching flag and schedules the hide runnable after hideDelay.
        if (action == MotionEvent.ACTION_UP) {
            touching = false;
            scheduleHide(hideDelay, null);
        }

        // Starting a touch cancels any pending hide and show, and turns off both auto-load and
        // progress-on-load.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!initialState) {
                showProgressOnLoad = false;
            }
            touching = true;
            pendingAutoLoad = false;
            showProgressOnLoad = false;
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(showRunnable);
        }
        // The event is always passed on, so the list and its children still receive it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A hide pending on the handler is cancelled first. With a null target, each child up to the
     * last visible position whose tag is a ViewHolder has its item view's animation cleared and is
     * made visible.
     */
    private void resetViews(View targetView) {
        handler.removeCallbacks(hideRunnable);
        if (targetView == null) {
            int count = listView.getLastVisiblePosition();
            for (int i = 0; i < count; i++) {
                View view = listView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                ViewHolder holder = (ViewHolder)view.getTag();
                if (holder == null) {
                    continue;
                }
                view = holder.itemView;
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        } else {
            targetView.clearAnimation();
            targetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While a touch is in progress the hide is only cancelled. Otherwise the timer restarts, so
     * repeated calls push the hide back to delay after the latest call.
     */
    private void scheduleHide(int delay, View targetView) {
        if (touching) {
            handler.removeCallbacks(hideRunnable);
        } else {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, delay);
        }
    }

    /**
     * The optional slide starts at 0.6 of the view's own width plus a tenth per index and ends at
     * 0: index 2 starts at 0.8. It lasts 1500 ms with deceleration, and a 300 ms fade-in is always
     * added.
     */
    private AnimationSet createAnimation(boolean slide, int index) {
        AnimationSet set = new AnimationSet(true);
        if (slide) {
            float paramX = 0.6f;
            TranslateAnimation transAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, paramX + index / 10.0f, Animation.ABSOLUTE,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            transAnimation.setInterpolator(new DecelerateInterpolator());
            transAnimation.setDuration(1500);
            set.addAnimation(transAnimation);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * Hook for subclasses, which can return false to have the progress shown instead of a load
     * started.
     */
    protected boolean isReadyToLoad() {
        return true;
    }

    /**
     * Returns true when a load was started or is waiting for readiness, and false when the request
     * was refused.
     */
    public boolean beginLoading(boolean forced) {
        boolean done = false;
        Logger.verbose("BaseDataStripView", "beginLoading showProgress:" + forced);
        // A forced load is refused while the pull animation or the progress is showing; otherwise
        // pull-to-refresh is turned off until reloadData turns it back on.
        if (forced) {
            if (isRefreshing()) {
                Logger.debug("BaseDataStripView",
                        "beginLoading  the pull-to-refresh animation is shown, just return");
                return false;
            }

            if (progressLayout.isShown()) {
                Logger.debug("BaseDataStripView",
                        "beginLoading  the progress is shown, just return");
                return false;
            }
            setPullEnabled(false);
        } else if (progressLayout.isShown()) {
            Logger.debug("BaseDataStripView",
                    "beginLoading  the progress is shown and should not show pull-to-refresh, just return");
            completeRefresh();
            return false;
        }

        // Clearing the flag before loading stops dispatchDraw from starting another load on the
        // next frame. In the not-ready case this also means a later draw will not retry the load.
        needsReload = false;
        hideNoResultView();

        if (!isReadyToLoad()) {
            Logger.debug("BaseDataStripView",
                    "beginLoading  not ready for loading data, return true");
            if (!isRefreshing()) {
                showProgress(true);
            }
            done = true;
        } else {
            done = loadData();
        }

        return done;
    }

    protected boolean loadData() {
        // The context reports back through LoadCallback. Progress is shown only when no items are
        // held yet and the pull animation is not running.
        dataContext.load(new LoadCallback(this));
        if (dataContext.getItemCount() == 0 && !isRefreshing()) {
            showProgress(true);
        }
        return true;
    }

    protected void completeRefresh() {
        pullToRefreshList.onRefreshComplete();
    }

    public void showProgress(boolean show) {

        Logger.verbose("BaseDataStripView",
                "showProgress  isShow:"
                        + show
                        + " mEnableProgress:"
                        + enableProgress
                        + " progress.isShown:"
                        + (progressLayout != null ? progressLayout.isShown() : null));

        // Showing requires enableProgress; in every other case the overlay is hidden.
        if (true == show && enableProgress) {
            if (progressLayout != null && !progressLayout.isShown()) {
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.bringToFront();
            }
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    protected boolean isEmptyViewSuppressed() {
        return false;
    }

    protected boolean shouldShowEmpty() {
        return !isEmptyViewSuppressed();
    }

    protected boolean needsReload = true;
    protected boolean drawPending = false;

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Since beginLoading clears needsReload, a draw starts at most one load until reloadData
        // sets the flag again. If shouldShowEmpty is false the flag stays set, and every draw
        // checks again.
        if (needsReload) {
            // a catch-all check for loading being needed on draw
            if (shouldShowEmpty()) {
                Logger.debug("BaseDataStripView", "dispatchDraw  beginLoading");
                beginLoading(true);
            }
            drawPending = false;
        } else if (drawPending) {
            drawPending = false;
        }
    }

    public void init(DataIdentityType forFeed, boolean origChange) {
        Logger.verbose("BaseDataStripView", "init  isOrigChange:" + origChange);
        // On a configuration change the existing adapter and context are only redrawn. Otherwise
        // bindData must leave dataContext non-null, because it is read right after.
        if (origChange) {
            if (adapter == null || dataContext == null) {
                Logger.error("BaseDataStripView",
                        "init  mAdapter and mDataLoader should not be null");
            } else {
                refreshUi();
            }
        } else {
            bindData(forFeed);

            // A result count of zero or more means the context already holds a result, so it is
            // reused without a reload.
            if (dataContext.getResultCount() >= 0) {
                Logger.debug("BaseDataStripView",
                        "dispatchDraw  reuse the data from an existing datacontext");
                needsReload = false;
            }

            updateEmptyView();
            stateController.reset();
            stateController.showPending();
        }
        // Set on both paths, including after the error log.
        inited = true;
    }

    protected void refreshUi() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The order of checks decides the state: a pending reload comes first, then an active or
        // forced load, and otherwise the loaded state with the result count.
        if (needsReload) {
            updateEmptyView();
            stateController.showPending();
        } else if (dataContext.isLoading() || forceReload) {
            updateEmptyView();
            stateController.showLoading();
        } else {
            setNumberText(dataContext.getResultCount());
            stateController.showLoaded();
        }
    }

    protected String getQuestionString() {
        return null;
    }

    protected String getNoResultString() {
        return null;
    }

    protected View getNoResultIcon() {
        return null;
    }

    protected void updateEmptyView() {
    }

    protected void showNetworkError() {
        Toast.makeText(getContext(),
                getContext().getResources().getString(R.string.network_unavailable_error),
                Toast.LENGTH_SHORT).show();
    }

    public void onLoadComplete(int number) {
        Logger.verbose("BaseDataStripView", "onLoadComplete  number:" + number);
        refreshUi();
        // An empty or failed result shows the network toast only when no network is available.
        if (number <= 0) {
            if (!Analytics.isNetworkAvailable(getContext())) {
                showNetworkError();
            }
        }
    }

    public void hideNoResultView() {
        Logger.verbose("BaseDataStripView", "hideNoResultView");
        updateEmptyView();
        // Moves the state controller to loading, which takes the no-result state away.
        stateController.showLoading();
    }

    public void destroy() {
        Logger.verbose("BaseDataStripView", "onDestroy");
        listView.setAdapter(null);
        listView.setOnItemClickListener(null);
        listView.setOnScrollListener(null);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (dataContext != null) {
            // skipReset spares the context only once; the flag is cleared so that the next destroy
            // releases it.
            if (skipReset) {
                skipReset = false;
            } else {
                dataContext.release();
                dataContext = null;
            }
        }
        destroyed = true;
    }

    public void onResume() {
        Logger.verbose("BaseDataStripView", "onResume");
        stopped = false;
        // resume refreshes the context and the UI before the adapter is resumed.
        resume();
        adapter.resume();
    }

    @Override
    public void resume() {
        Logger.verbose("BaseDataStripView", "resume");
        dataContext.resume();
        refreshUi();
    }

    @Override
    public void stop() {
        Logger.verbose("BaseDataStripView", "onStop");
        stopped = true;
        dataContext.stop();
        adapter.pause();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Marks a reload as needed so the next draw starts it. The context is reset, the adapter
     * paused and the pending state shown. Pull-to-refresh is turned back on after a forced load
     * turned it off.
     */
    public void reloadData() {
        needsReload = true;
        dataContext.reset();
        if (adapter != null) {
            adapter.pause();
        }
        refreshUi();
        setPullEnabled(true);
    }

    /*
     * Hides the progress and completes the pull-to-refresh.
     */
    @Override
    public void clearAnimation() {
        showProgress(false);
        completeRefresh();
    }

    /*
     * Reloads the data and clears the loading indicators.
     */
    public void refresh() {
        // The reload is queued first, then the progress and pull animation are cleared.
        reloadData();
        clearAnimation();
    }

    @Override
    public void clear() {
        refresh();
    }

    @Override
    public void setLoading(boolean loading) {
        showProgress(loading);
    }

    public boolean isRefreshing() {
        return pullToRefreshList.isRefreshing();
    }

    public void setPullEnabled(boolean enable) {
        pullToRefreshList.setPullToRefreshEnabled(enable);
    }

    @Override
    public void onRefresh(boolean showProgress) {
        Logger.debug("BaseDataStripView", "onRefresh");
        // The context is refreshed before loading starts; the flag is passed to beginLoading as
        // its forced argument.
        dataContext.refresh();
        beginLoading(showProgress);
    }

    /**
     * Called by refreshUi with the context's result count when the data is loaded.
     */
    protected abstract void setNumberText(int count);

    /**
     * Must set dataContext, since init reads its result count right after this call.
     */
    protected abstract boolean bindData(DataIdentityType forFeed);

    protected DataListEmptyView createEmptyView() {
        // Creates the empty view with no icon and the subclass's no-result text.
        DataListEmptyView dataListEmptyView = DataListEmptyView.create(getContext(), null,
                getNoResultString());

        return dataListEmptyView;
    }

    public ListView getListView() {
        return listView;
    }

    public LinearLayout getProgress() {
        return progressLayout;
    }
}
