/*
 * A FrameLayout that inflates one layout holding three pull-to-refresh wrappers (a grid, a plain
 * list and a justified list). It shows the items of a PagedDataContext through one shared
 * ResultsAdapter, in whichever wrapper the view mode selects. Subclasses supply the data context
 * and the adapter in initDataSource, which init calls. The needsReload flag drives loading: while
 * it is set, dispatchDraw calls beginLoading, which clears it and hands the context a
 * DataLoadListener, and onLoadComplete then refreshes the count text and empty view through
 * updateView. onResume, stop and onDestroy pass the host's lifecycle on to the data context and
 * the adapter.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.PagedDataContext;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;
import net.daldavik.pulltorefresh.library.PullToRefreshGridView;
import net.daldavik.pulltorefresh.library.PullToRefreshListView;

/**
 * Generic base class for list views supporting grid mode, list mode. Primarily
 * useful for list views with pull-to-refresh and dynamically loading more data.
 */
public abstract class NewBaseDataListView<DataIdentityType, DataItemID, S extends DataItem.BaseDataItem<DataItemID>> extends FrameLayout implements View.OnClickListener, DataViewCallbacks {

    /**
     * @return the dataContext
     */
    public PagedDataContext<DataIdentityType, DataItemID, S> getDataContext() {
        return dataContext;
    }

    /**
     * Each pull-to-refresh wrapper owns the scrolling view stored beside it. Only the wrapper for
     * the current mode is made visible and has the adapter attached.
     */
    protected PullToRefreshGridView gridRefreshView;
    protected PullToRefreshListView listRefreshView;
    protected PullToRefreshListView justifiedRefreshView;
    protected GridView gridView;
    protected ListView listView;
    public ListView justifiedView;
    /**
     * One adapter is shared by all three views. setViewMode and setListViewDisplayMode move it
     * between them, and onDestroy destroys it and sets it to null.
     */
    protected ResultsAdapter adapter;
    protected LinearLayout progressView;
    protected View dataWrapper;
    protected ImageView listToggleButton;
    protected TextView totalNumberText;
    protected ImageView playButton;
    protected LinearLayout controlBar;
    /** The parts of the layout under the names the subclasses use. */
    protected View loadingView;
    protected View contentView;
    protected View headerView;
    protected View toolbarView;
    protected View optionsBar;
    /**
     * Public as well as returned by getDataContext, and set by setDataContext or by a subclass's
     * initDataSource. Most methods dereference it without a null check, so init must run before
     * loading, lifecycle or play calls.
     */
    public PagedDataContext<DataIdentityType, DataItemID, S> dataContext;

    /**
     * Target of toggleViewMode, which flips between this mode and LIST.
     */
    protected ViewMode defaultViewMode;
    /**
     * One-shot flag: when true, the next onDestroy keeps dataContext alive and clears the flag, so
     * a later onDestroy destroys the context.
     */
    protected boolean keepDataContext = false;
    /**
     * When false, showProgress hides the spinner even when asked to show it.
     */
    protected boolean progressEnabled = true;
    protected boolean destroyed = false;
    protected EmptyViewHelper emptyViewHelper = new EmptyViewHelper(this);
    /**
     * Set by stop and cleared by onResume.
     */
    public boolean stopped = false;
    private boolean inited = false;
    /**
     * When true, setRefreshEnabled keeps pull-to-refresh off whatever it is asked.
     */
    private boolean refreshDisabled = false;
    /**
     * When true, updateView blanks the total count even after loading has finished.
     */
    public boolean suppressNumberText = false;

    /**
     * viewMode picks which of the three views is shown. setViewMode keeps listMode equal to
     * viewMode == LIST, but setListViewDisplayMode sets listMode alone, and isRefreshing and
     * onPlay read listMode rather than viewMode.
     */
    protected ViewMode viewMode = ViewMode.LIST;
    public boolean listMode = true;

    /**
     * True until the data is known to be loaded, and each dispatchDraw calls beginLoading while it
     * is set. beginLoading clears it, and resetData sets it again.
     */
    protected boolean needsReload = true;
    protected boolean drawPending = false;

    /**
     * Each constructor inflates the shared layout into this view, attached, before initViews runs,
     * because the findViewById lookups in initViews need those children to exist.
     */
    public NewBaseDataListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.data_list_view, this, true);
        initViews();
    }

    public NewBaseDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.data_list_view, this, true);
        initViews();
    }

    public NewBaseDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.data_list_view, this, true);
        initViews();
    }

    /**
     * Null is ignored so an existing context is never dropped. Assigning one that already holds
     * data marks the data as loaded; otherwise dispatchDraw starts a load.
     */
    public void setDataContext(PagedDataContext<DataIdentityType, DataItemID, S> dataContext) {
        if (dataContext == null) {
        	Logger.info("NewBaseDataListView", "setDataContext  the pass-in dataContext is null, just return");
            return;
        }
        this.dataContext = dataContext;
        // A negative total count is the unloaded state. Any count of zero or more, including an
        // empty result, counts as loaded.
        needsReload = dataContext.getTotalCount() < 0;
        updateView();
    }

    public boolean getIsInited() {
        return this.inited;
    }

    /**
     * Replaces the RefreshListener2 that initViews installs on all three wrappers.
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
        if (gridRefreshView != null) {
            gridRefreshView.setOnRefreshListener(listener);
        }
        if (listRefreshView != null) {
            listRefreshView.setOnRefreshListener(listener);
        }
        if (justifiedRefreshView != null) {
        	justifiedRefreshView.setOnRefreshListener(listener);
        }
    }

    /**
     * Subclasses override this when data cannot be loaded yet.
     */
    protected boolean isReadyForLoad() {
        return true;
    }

    /**
     * Returns false when a load is already visibly running, and then leaves needsReload set so the
     * next dispatchDraw retries. Otherwise it clears needsReload and returns true, whether or not
     * loadData actually ran.
     */
    public boolean beginLoading(boolean checkNetwork) {
        boolean pullToRefreshAnimationShown = false, progressShown = false;
        Logger.debug("NewBaseDataListView", "beginLoading showProgress:" + checkNetwork);
        // With checkNetwork true, which is the dispatchDraw path, either a running pull animation
        // or a visible spinner means a load is under way, so no new load starts.
        if (checkNetwork) {
        	pullToRefreshAnimationShown = isRefreshing();
            if (pullToRefreshAnimationShown) {
            	Logger.info("NewBaseDataListView", "beginLoading  the pull-to-refresh animation is shown, just return");
                return false;
            }
            progressShown = progressView.isShown();
            if (progressShown) {
            	Logger.info("NewBaseDataListView", "beginLoading  the progress is shown, just return");
                return false;
            }
            // Pull-to-refresh stays off while this load runs; resetData turns it back on.
            setRefreshEnabled(false);
        } else {
            // Without checkNetwork, a visible spinner wins over a pull gesture: the pull animation
            // is stopped and no second load starts.
            if (progressView.isShown()) {
            	Logger.info("NewBaseDataListView", "beginLoading  the progress is shown and should not show pull-to-refresh, just return");
            	stopRefreshing();
                return false;
            }
        }
        // Cleared before loading so that redraws during the load do not start it again.
        needsReload = false;
        hideNoResultView();
        // reset view mode
        setViewMode(viewMode);
        // If a subclass is not ready, the spinner, or an already running pull animation, stands in
        // for the load. needsReload is already false at this point, so dispatchDraw will not retry
        // it.
        if (!isReadyForLoad()) {
        	Logger.info("NewBaseDataListView", "beginLoading  not ready for loading data, return true");
        	if (!isRefreshing()) {
        		showProgress(true);
        	}
            return true;
        }
        return loadData();
    }
    
    public boolean loadData() {
		// The context is handed a DataLoadListener built on this view, so dataContext must already
		// be set.
		dataContext.load(new DataLoadListener(this));
		// The full-screen spinner appears only when nothing has loaded yet. For example, with 100
		// items already loaded, a load of further items shows no spinner, and a running pull
		// animation also suppresses it.
		if (dataContext.getLoadedCount() == 0
				&& !isRefreshing())
			showProgress(true);
        return true;
    }

    /**
     * Ends the pull animation on all three wrappers, not just the visible one.
     */
    protected void stopRefreshing() {
        gridRefreshView.onRefreshComplete();
        listRefreshView.onRefreshComplete();
        justifiedRefreshView.onRefreshComplete();
    }

    protected void showProgress(boolean message) {
    	Logger.debug("NewBaseDataListView", "showProgress" + "  isShow:" + message + " mEnableProgress:" + progressEnabled + " progress.isShown:" + (progressView == null ? null: progressView.isShown()));
        // A request to show is honoured only when progressEnabled is set; every other call hides
        // the spinner.
        if (message == true && progressEnabled) {
            if (progressView != null
                && !progressView.isShown()) {
                progressView.setVisibility(View.VISIBLE);
                // bringToFront raises the spinner above its siblings so the data views do not
                // cover it.
                progressView.bringToFront();
            }
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Detaches the adapter and listeners from the two hidden views before attaching them to the
     * chosen one, so the shared adapter is bound to one view at a time. adapter.prepare runs
     * before each attach, and the adapter's saved selected position is restored afterwards.
     */
    public void setViewMode(ViewMode newMode) {
        viewMode = newMode;
        listMode = viewMode == ViewMode.LIST;
        // isRefreshing reads listMode, which the line above has already updated.
        boolean currRefreshingState = isRefreshing();
        switch (viewMode) {
            case LIST:
                gridView.setAdapter(null);
                gridView.setOnItemClickListener(null);
                gridView.setOnScrollListener(null);
                gridRefreshView.setVisibility(View.GONE);
                
                justifiedView.setAdapter(null);
                justifiedView.setOnItemClickListener(null);
                justifiedView.setOnScrollListener(null);
                justifiedRefreshView.setVisibility(View.GONE);

                listRefreshView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);

                // Carries a running refresh over to the newly shown wrapper.
                if (currRefreshingState) {
                    listRefreshView.setRefreshing(currRefreshingState);
                }
                // With no adapter yet, the chosen view is shown empty.
                if (adapter != null) {
                    adapter.prepare();
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(adapter.getOnItemClickListener());
                    listView.setOnScrollListener(adapter.getOnScrollListener());
                    listView.setSelection(adapter.getSelectedPosition());
                }
                break;
            case GRID:
                listView.setAdapter(null);
                listView.setOnItemClickListener(null);
                listView.setOnScrollListener(null);
                listRefreshView.setVisibility(View.GONE);

                justifiedView.setAdapter(null);
                justifiedView.setOnItemClickListener(null);
                justifiedView.setOnScrollListener(null);
                justifiedRefreshView.setVisibility(View.GONE);

                gridRefreshView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);

                if (currRefreshingState) {
                    gridRefreshView.setRefreshing(currRefreshingState);
                }
                if (adapter != null) {
                    adapter.prepare();
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(adapter.getOnItemClickListener());
                    gridView.setOnScrollListener(adapter.getOnScrollListener());
                    gridView.setSelection(adapter.getSelectedPosition());
                }
                break;
            case JUSTIFIED:
            	 gridView.setAdapter(null);
                 gridView.setOnItemClickListener(null);
                 gridView.setOnScrollListener(null);
                 gridRefreshView.setVisibility(View.GONE);

                 listView.setAdapter(null);
                 listView.setOnItemClickListener(null);
                 listView.setOnScrollListener(null);
                 listRefreshView.setVisibility(View.GONE);

                 justifiedRefreshView.setVisibility(View.VISIBLE);
                 justifiedView.setVisibility(View.VISIBLE);

                 if (currRefreshingState) {
                	 justifiedRefreshView.setRefreshing(currRefreshingState);
                 }
                 if (adapter != null) {
                     adapter.prepare();
                     justifiedView.setAdapter(adapter);
                     justifiedView.setOnItemClickListener(adapter.getOnItemClickListener());
                     justifiedView.setOnScrollListener(adapter.getOnScrollListener());
                     justifiedView.setSelection(adapter.getSelectedPosition());
                 }
                break;
        }
    }

    /**
     * Alternates between defaultViewMode and LIST. The button gets data_list_word_grid when
     * switching to LIST and data_list_word_list when switching back.
     */
    public void toggleViewMode() {
        if (viewMode == defaultViewMode) {
            setViewMode(ViewMode.LIST);
            listToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.data_list_word_grid));
        } else {
            setViewMode(defaultViewMode);
            listToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.data_list_word_list));
        }
    }

    public void setDefaultViewMode(ViewMode defaultViewMode) {
        this.defaultViewMode = defaultViewMode;
    }

    protected boolean supportsJustified() {
    	return true;
    }
    
    /**
     * Boolean counterpart of setViewMode. True shows the plain list; false shows the justified
     * list when supportsJustified allows it, else the grid. It sets listMode but leaves viewMode
     * as it was.
     */
    public void setListViewDisplayMode(boolean enableListMode) {
    	// Unlike in setViewMode, the refreshing state is read before listMode changes, so it comes
    	// from the previously shown wrapper.
    	boolean currRefreshingState = isRefreshing();
        listMode = enableListMode;
        if (listMode) {
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
            gridView.setOnScrollListener(null);
            gridRefreshView.setVisibility(View.GONE);

            justifiedView.setAdapter(null);
            justifiedView.setOnItemClickListener(null);
            justifiedView.setOnScrollListener(null);
            justifiedRefreshView.setVisibility(View.GONE);
            
            listRefreshView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            if (currRefreshingState) {
                listRefreshView.setRefreshing(currRefreshingState);
            }
            if (adapter != null) {
                adapter.prepare();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter.getOnItemClickListener());
                listView.setOnScrollListener(adapter.getOnScrollListener());
                listView.setSelection(adapter.getSelectedPosition());
            }
            Log.d("NewBaseDataListView", "set list mode");
        } else {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(null);
            listRefreshView.setVisibility(View.GONE);
            // In the non-list branch the justified or grid wrapper is made visible only when an
            // adapter exists.
            if (adapter != null) {
                adapter.prepare();
                if (supportsJustified()) {
                	gridRefreshView.setVisibility(View.GONE);
                	justifiedRefreshView.setVisibility(View.VISIBLE);
                	justifiedView.setVisibility(View.VISIBLE);
                	justifiedView.setAdapter(adapter);
                	justifiedView.setOnScrollListener(adapter.getOnScrollListener());
                	justifiedView.setSelection(adapter.getSelectedPosition());
	                if (currRefreshingState) {
	                	justifiedRefreshView.setRefreshing(currRefreshingState);
	                }
                } else {
	                gridRefreshView.setVisibility(View.VISIBLE);
	                gridView.setVisibility(View.VISIBLE);
	                gridView.setAdapter(adapter);
	                gridView.setOnItemClickListener(adapter.getOnItemClickListener());
	                gridView.setOnScrollListener(adapter.getOnScrollListener());
	                gridView.setSelection(adapter.getSelectedPosition());
	                if (currRefreshingState) {
	                    gridRefreshView.setRefreshing(currRefreshingState);
	                }
                }
            }
        }
    }

    public boolean isListMode() {
        return listMode;
    }

    /**
     * Subclasses return true to block automatic loading: canShowResults then fails and
     * dispatchDraw skips beginLoading.
     */
    protected boolean isContactListUnowned() {
        return false;
    }

    protected boolean canShowResults() {
        return !isContactListUnowned();
    }

    /**
     * @return true if the data in this layout does not need to be (re)loaded.
     *         False otherwise.
     */
    public boolean isDataLoaded() {
        return !needsReload;
    }

    @Override
    public void dispatchDraw(Canvas c) {
        // Loading starts from drawing. The first draw after needsReload is set calls
        // beginLoading(true), and because beginLoading leaves the flag set when it backs off,
        // later draws retry.
        super.dispatchDraw(c);
        if (needsReload) {
            // When results cannot be shown, needsReload stays true and nothing loads until a later
            // draw finds canShowResults true.
            if (canShowResults()) {
            	Logger.info("NewBaseDataListView", "dispatchDraw  beginLoading");
            	beginLoading(true);
            }
            drawPending = false;
        } else if (drawPending) {
            drawPending = false;
        }
    }

    /**
     * Called from every constructor. If run again, it first unbinds the previously found views,
     * then looks the views up anew and rewires them.
     */
    public void initViews() {
        // disable and unbind existing view(s), if any.
        if (gridView != null) {
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
            gridView.setOnScrollListener(null);
        }
        // initialize view(s)
        gridRefreshView = (PullToRefreshGridView) findViewById(R.id.data_gridview);
        gridView = gridRefreshView.getRefreshableView();

        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(null);
        }
        listRefreshView = (PullToRefreshListView) findViewById(R.id.data_listview);
        listView = listRefreshView.getRefreshableView();
        
        if(justifiedView != null) {
        	justifiedView.setAdapter(null);
        	justifiedView.setOnItemClickListener(null);
        	justifiedView.setOnScrollListener(null);
        }
        justifiedRefreshView = (PullToRefreshListView) findViewById(R.id.data_justifiedview);
        justifiedView = justifiedRefreshView.getRefreshableView();

        // One RefreshListener2 serves all three wrappers.
        RefreshListener2 listener = new RefreshListener2(this);
        gridRefreshView.setOnRefreshListener(listener);
        listRefreshView.setOnRefreshListener(listener);
        justifiedRefreshView.setOnRefreshListener(listener);

        playButton = (ImageView) findViewById(R.id.controlbar_play_btn);
        playButton.setOnClickListener(this);

        progressView = ((LinearLayout)findViewById(R.id.progress));
        progressView.setVisibility(View.GONE);

        dataWrapper = findViewById(R.id.data_wrapper);

        totalNumberText = (TextView) findViewById(R.id.total_number);

        controlBar = (LinearLayout) findViewById(R.id.controlbar);

        listToggleButton = (ImageView) findViewById(R.id.controlbar_btn_list);
        listToggleButton.setOnClickListener(new ToggleClickListener(this));

        loadingView = findViewById(R.id.data_list_loading);
        // contentView and toolbarView are aliases of dataWrapper and controlBar, not separate
        // views.
        contentView = dataWrapper;
        headerView = findViewById(R.id.data_list_header);
        toolbarView = controlBar;
        optionsBar = findViewById(R.id.data_list_options);
    }

    /**
     * Always the justified list, whatever the current mode.
     */
    public ListView getRefreshableView() {
    	return justifiedView;
    }
    
    public void init(DataIdentityType dataIdentity, boolean adapterChangeOnly) {
    	// With adapterChangeOnly, the adapter and data context must already exist and only the
    	// display is refreshed. Otherwise initDataSource must set dataContext, which is read right
    	// after, and the view starts from a blank count and a reset empty state. inited becomes
    	// true on both paths, including the path that logs an error.
    	Logger.debug("NewBaseDataListView", "init" + "  isOrigChange:" + adapterChangeOnly);
        if (adapterChangeOnly) {
        	if (adapter != null && dataContext != null)
        		updateView();
        	else
        		Logger.error("NewBaseDataListView", "init  mAdapter and mDataLoader should not be null");
        } else {
        	initDataSource(dataIdentity);
        	// A context that already knows its total skips the first load. For example, a total of
        	// 0 is kept as loaded, while -1 still triggers a load on the next draw.
        	if (dataContext.getTotalCount() >= 0) {
        		Logger.info("NewBaseDataListView", "dispatchDraw  reuse the data from an existing datacontext");
        		needsReload = false;
        	}
	        clearNumberText();
	        emptyViewHelper.attach();
	        emptyViewHelper.reset();
	        setViewMode(viewMode);
        }
        inited = true;
        listToggleButton.setEnabled(true);
    }

    protected abstract boolean initDataSource(DataIdentityType dataIdentity);
    
    /**
     * There are three display states. Before loading, the count is blank and the empty view is
     * reset. While loading, or with suppressNumberText set, the count is blank and the empty view
     * hidden. After loading, the total is shown and the empty view helper updates from the data.
     * With no context and needsReload false, only the adapter is notified.
     */
    protected void updateView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (needsReload) {
            clearNumberText();
            emptyViewHelper.reset();
        } else if (dataContext != null) {
            if (dataContext.isLoading() || suppressNumberText) {
                clearNumberText();
                emptyViewHelper.hide();
            } else {
                setNumberText(dataContext.getTotalCount());
                emptyViewHelper.update();
            }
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
    
    protected void clearNumberText() {
        totalNumberText.setText("");
    }
    
    protected abstract void setNumberText(int number);
    
    /**
     * @param number
     *            the number of total results
     */
    public void onLoadComplete(int number) {
    	Logger.debug("NewBaseDataListView", "onLoadComplete  number:" + number);
        // updateView runs first so the empty view is in place, and a toast is added only when the
        // result is empty and the device is offline. For example, 0 results offline gives the
        // empty view plus the toast, while 0 results online gives the empty view alone.
        updateView();
        // let users distinguish between "no results" and "network offline"
        if (number <= 0 && !Analytics.isNetworkAvailable(getContext())) {
            showNetworkError();
        }
    }

    protected void showNetworkError() {
        Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_unavailable_error), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Hide the no result view and show the normal view.
     */
    public void hideNoResultView() {
    	// Only the grid and list wrappers are switched here; the justified wrapper keeps its
    	// visibility.
    	Logger.debug("NewBaseDataListView", "hideNoResultView");
        clearNumberText();
        emptyViewHelper.hide();
        listToggleButton.setEnabled(true);
        if (!isListMode()) {
            gridRefreshView.setVisibility(View.VISIBLE);
            listRefreshView.setVisibility(View.GONE);
        } else {
            gridRefreshView.setVisibility(View.GONE);
            listRefreshView.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        // Detaches the adapter from all three views and destroys it. It then destroys the data
        // context unless keepDataContext asked to keep it this once.
        Logger.debug("NewBaseDataListView", "onDestroy");
        gridView.setAdapter(null);
        gridView.setOnItemClickListener(null);
        gridView.setOnScrollListener(null);

        listView.setAdapter(null);
        listView.setOnItemClickListener(null);
        listView.setOnScrollListener(null);
    	
        if (adapter != null) {
        	adapter.destroy();
        	adapter = null;
        }
        
        justifiedView.setAdapter(null);
    	justifiedView.setOnItemClickListener(null);
    	justifiedView.setOnScrollListener(null);
    	
        if (dataContext != null) {
            if (keepDataContext) {
                keepDataContext = false;
            } else {
                dataContext.destroy();
                dataContext = null;
            }
        }
        destroyed  = true;
    }

    public void onResume() {
    	// Needs dataContext and adapter, which are dereferenced without checks. The context
    	// resumes and the display refreshes before the adapter resumes loading.
    	Logger.debug("NewBaseDataListView", "onResume");
        stopped = false;
        resume();
        adapter.resumeLoading();
    }

    @Override
    public void resume() {
    	Logger.debug("NewBaseDataListView", "resume");
        dataContext.resume();
        updateView();
    }

    // pause or stop
    @Override
    public void stop() {
    	// Mirror of onResume: marks the view stopped, then stops the context and the adapter's
    	// loading.
    	Logger.debug("NewBaseDataListView", "onStop");
        stopped = true;
        dataContext.stop();
        adapter.stopLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.controlbar_play_btn) {
            onPlay();
        }
    }

    public void onPlay() {
    	// The item to play depends on the mode. List and grid modes use the first visible row,
    	// while the justified view uses the adapter's selected position.
    	Logger.debug("NewBaseDataListView", "onPlay");
        if (dataContext.getCount() > 0) {
            int position;
            if (!isListMode()) {
                if(supportsJustified()) {
                	position = adapter.getSelectedPosition();
                } else {
                	position = gridView.getFirstVisiblePosition();
                }
            } else {
                position = listView.getFirstVisiblePosition();
            }
            // The context records the position before the range check. With 5 items, only
            // positions 0 to 4 reach onItemPlay; anything else is logged.
            dataContext.setCurrentPosition(position);
            int count = dataContext.getCount();
            if (position < 0 || position >= count) {
            	Logger.error("NewBaseDataListView", "failed to get the current first item");
            } else {
                onItemPlay(dataContext.getItem(position), position);
            }
        }
    }

    /**
     * Called with the first visible item when play is pressed; subclasses
     * override this to start playback.
     */
    protected void onItemPlay(S dataItem, int position) {
    }

    public void resetData() {
        // Marks the data unloaded so the next draw reloads from a reset context. The adapter stops
        // loading first, and pull-to-refresh is re-enabled unless refreshDisabled is set.
        needsReload = true;
        dataContext.reset();
        if (adapter != null) {
            adapter.stopLoading();
        }
        updateView();
        // enable pull-to-refresh
        setRefreshEnabled(true);
    }

    @Override
    public void clearAnimation() {
        // Hides the spinner and ends every pull animation; the data itself is untouched.
        showProgress(false);
        stopRefreshing();
    }

    public void reset() {
        // Full reset: the data first, then the loading animations.
        resetData();
        clearAnimation();
    }

    @Override
    public void clear() {
        reset();
    }

    @Override
    public void setLoading(boolean loading) {
        showProgress(loading);
    }

    public boolean isRefreshing() {
        // Chooses the wrapper from listMode and supportsJustified, not from viewMode.
        return listMode ? listRefreshView.isRefreshing() :
        	supportsJustified() ? justifiedRefreshView.isRefreshing() : gridRefreshView.isRefreshing();
    }
    
    public void setRefreshEnabled(boolean enable) {
        // refreshDisabled can only turn pull-to-refresh off, and the result applies to all three
        // wrappers alike.
        enable = enable && !refreshDisabled;
        listRefreshView.setPullToRefreshEnabled(enable);
        gridRefreshView.setPullToRefreshEnabled(enable);
        justifiedRefreshView.setPullToRefreshEnabled(enable);
    }

    @Override
    public void onRefresh(boolean fromScrollUp) {
    	Logger.info("NewBaseDataListView", "onRefresh");
        // The context is told to refresh before loading restarts, and fromScrollUp becomes
        // beginLoading's checkNetwork flag.
        dataContext.refresh();
        beginLoading(fromScrollUp);
    }

    protected DataListEmptyView createEmptyView() {
    	// The default empty view carries only the no-result text, which is null unless a subclass
    	// overrides getNoResultString.
    	return DataListEmptyView.create(getContext(), null, getNoResultString());
    }
    
    public ListView getJustfiedView() {
    	return justifiedView;
    }
    
    public ListView getListView(){
    	return listView;
    }

    public LinearLayout getProgress(){
    	return progressView;
    }
}
