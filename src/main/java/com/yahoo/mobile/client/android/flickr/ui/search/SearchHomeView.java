/*
 * A three-tab search results screen: photo, people and group result lists sit in a flipper pager
 * under a tab strip, at indexes 0, 1 and 2 of both the pager and resultViews. startSearch trims
 * the keyword, clears every list when it changed, and searches on the list for the given type.
 * onScreenChanged, reached through onPageSelected, searches the newly shown tab only when that
 * tab's last keyword differs. An arrow under the tabs moves a third of the screen width per tab.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsPoolType;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsSource;
import com.yahoo.mobile.client.android.flickr.task.api.SearchErrorListener;
import com.yahoo.mobile.client.android.flickr.task.api.SearchSuccessListener;
import com.yahoo.mobile.client.android.flickr.ui.DataViewCallbacks;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperGroupView;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarLayout;
import com.yahoo.mobile.client.android.flickr.ui.GroupWithPhotostreamDataListView;
import com.yahoo.mobile.client.android.flickr.ui.PeopleDataListView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.widget.FixedTabsView;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;
import com.yahoo.mobile.client.android.flickr.ui.widget.TabAdapter;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;

public class SearchHomeView extends LinearLayout implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
        PullToRefreshBase.OnRefreshListener {

    private String keyword;

    FlickrFlipperGroupView pager = null;

    private FixedTabsView tabs;

    private TabAdapter tabsAdapter;
    /**
     * Default tab titles
     */
    private final int[] tabTitles = { R.string.search_photo, R.string.search_people, R.string.groups };

    /**
     * Result lists in pager order (photo, people, group); resultViewFor indexes this list by
     * SearchType ordinal, so those ordinals must follow the same order.
     */
    private List<DataViewCallbacks> resultViews = new ArrayList<DataViewCallbacks>(
            SearchType.values().length);

    /**
     * Passed unchanged to every photo search as its paging values.
     */
    private int pageStart = 0;
    private int pageSize = 1;

    private SearchSuccessListener peopleTask = SearchSuccessListener.getInstance();
    private SearchErrorListener peopleOptions = SearchErrorListener.getInstance();

    private GroupsPoolType groupTask = GroupsPoolType.getInstance();
    private GroupsSource groupOptions = GroupsSource.getInstance();

    /**
     * Keyword each tab last searched from onScreenChanged; clearResults resets all three, so every
     * tab searches again.
     */
    private String lastPhotoKeyword;
    private String lastPeopleKeyword;
    private String lastGroupKeyword;

    FlickrHomeActivity2 homeActivity;

    /**
     * Assigned only by enableSearchMode; startSearch, clearResults and onScreenChanged all read
     * it.
     */
    SearchBoxWidget searchBox;
    private FlickrActionBar actionBar;
    private FloatingActionbarLayout actionbarLayout;

    private PhotoDataListView photoList;
    private PeopleDataListView peopleList;
    private GroupWithPhotostreamDataListView groupList;

    HorizontalScrollView arrowContainer;
    private ImageView arrow;
    private Bitmap arrowBitmap;
    private int screenWidth;
    /**
     * Base arrow offset computed in initTabs; it stays positive before Honeycomb and is negated
     * from Honeycomb on, and moveIndicator subtracts or adds a third of the screen per tab to
     * match.
     */
    int arrowOffset;

    private final int animDuration = 300;
    Handler handler;

    public SearchHomeView(Context context) {
        this(context, null);
    }

    public SearchHomeView(Context context, AttributeSet attrs) {

        super(context, attrs);
        handler = new Handler();
        // loadResources must run before initViews, which reads arrowBitmap for the people footer
        // and, through initTabs, both the bitmap width and screenWidth.
        loadResources(context);
        initViews(false);
    }

    public void initViews(boolean needLoadData) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_result, this, true);

        actionbarLayout = (FloatingActionbarLayout) findViewById(R.id.floating_actionbar);

        actionBar = (FlickrActionBar) findViewById(R.id.flickr_action_bar);
        actionBar.setOnActionListener(new SearchActionListener(this));

        arrowContainer = (HorizontalScrollView) findViewById(R.id.arrow_container);
        arrowContainer.setOnTouchListener(new ArrowTouchHandler(this));
        pager = (FlickrFlipperGroupView) findViewById(R.id.pager);
        pager.setFlippingEnabled(true);
        tabs = (FixedTabsView) findViewById(R.id.scrolling_tabs);

        photoList = new PhotoDataListView(getContext());
        // needLoadData is handed to each list's init; the constructors always pass false.
        photoList.init(DataSourceFactory.getInstance(), needLoadData);
        resultViews.add(photoList);
        pager.addView(photoList);

        peopleList = new PeopleDataListView(getContext());
        // The people list gets a solid_dark footer exactly as tall as the arrow bitmap; with no
        // bitmap, no footer is added.
        if (arrowBitmap != null) {
            View emptyView = new View(getContext());
            emptyView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    arrowBitmap.getHeight()));
            emptyView.setBackgroundColor(getContext().getResources().getColor(R.color.solid_dark));
            peopleList.getListView().addFooterView(emptyView);
        }
        peopleList.init(DataRequest.allContacts(), needLoadData);
        resultViews.add(peopleList);
        pager.addView(peopleList);

        groupList = new GroupWithPhotostreamDataListView(getContext());
        groupList.init(null, needLoadData);
        resultViews.add(groupList);
        pager.addView(groupList);

        arrow = (ImageView) findViewById(R.id.arrow);
        arrow.setImageBitmap(arrowBitmap);

        initTabs();

        setLoading(false);

        // The floating action bar starts bound to the photo list, matching the first tab;
        // onScreenChanged rebinds it on each tab change.
        actionbarLayout.setListView(photoList.getJustfiedView());
        actionbarLayout.setContentBottomBarOverlap(14);

        Analytics.logScreen("searchHome");

    }

    private void loadResources(Context context) {
        AssetManager assetManager = context.getAssets();
        // A failed asset read leaves arrowBitmap null.
        try {
            arrowBitmap = android.graphics.BitmapFactory.decodeStream(assetManager
                    .open("images/bg_actionbar_search_selected.png"));
        } catch (IOException e) {

        }

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    public void enableSearchMode() {
        actionBar.setSearchMode(true);
        searchBox = actionBar.getSearchBoxWidget();
        searchBox.setOnSearchAction(new SearchBoxListener(this));
    }

    public boolean isActionbarShown() {
        return actionbarLayout.isExpanded();
    }

    public void hideActionbar() {
        actionbarLayout.collapse();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        // After the normal layout, each list's progress view is placed again, centred horizontally
        // and centred vertically in the height left over after the action bar.
        layoutChild(width, height, photoList.getProgress());
        layoutChild(width, height, peopleList.getProgress());
        layoutChild(width, height, groupList.getProgress());
    }

    private void layoutChild(int width, int height, LinearLayout view) {
        // For width 480 and a 100-wide view, left is 190; for height 800, a 60-high view and an
        // 80-high action bar, top is (800-60-80)/2 = 330.
        int childLeft = (width - view.getMeasuredWidth()) / 2;
        int childTop = (height - view.getMeasuredHeight() - actionBar.getMeasuredHeight()) / 2;
        view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(), childTop
                + view.getMeasuredHeight());
    }

    private SearchType getCurrentSearchType() {
        // The pager's current screen is used directly as a SearchType ordinal, so screen 1 yields
        // the enum's second constant.
        return SearchType.values()[pager.getCurrentScreen()];
    }

    private int indexOf(SearchType type) {
        // Tag photo searches share the photo tab and the photo list.
        if (type.equals(SearchType.SEARCHTYPE_PHOTO_TAG)) {
            type = SearchType.SEARCHTYPE_PHOTO;
        }
        return type.ordinal();
    }

    private DataViewCallbacks resultViewFor(SearchType type) {
        return resultViews.get(indexOf(type));
    }

    public void searchByButton(final String keyword) {
        Logger.debug("SearchHomeView", "startByClickingButton  keyword:" + keyword);
        // The search runs on whichever tab is currently shown.
        SearchType searchType = getCurrentSearchType();
        startSearch(keyword, searchType);
    }

    public void searchFromActivity(final String keyword, final SearchType searchType) {
        Logger.debug("SearchHomeView", "startByOtherActivity  keyword:" + keyword + " searchType:"
                + searchType);
        // The tab for the type is selected before searching, so the results appear on the visible
        // list.
        int currentScreen = indexOf(searchType);
        pager.setCurrentScreen(currentScreen);
        startSearch(keyword, searchType);
    }

    public void resetToPhotoTab() {
        Logger.debug("SearchHomeView", "startByChaningTab  jsut return");
        // Shows the photo tab and clears the loading state without starting any search.
        pager.setCurrentScreen(0);

        setLoading(false);
    }

    /*
     * start the search based on the edit text and search type
     */
    public void startSearch(final String key, SearchType searchType) {
        Logger.debug("SearchHomeView", "start  keyword:" + key);
        String keyword = key != null ? key.trim() : null;
        // A null or blank keyword only clears loading on every list; nothing else changes.
        if (keyword == null || keyword.length() == 0) {
            Logger.info("SearchHomeView", "startByUserAction   the keyword blank");
            setLoading(false);
            return;
        }

        searchBox.reset();

        // A new keyword clears every list and the per-tab last keywords; clearResults also nulls
        // this.keyword and empties the box, so both are set again right after.
        if (this.keyword == null || !this.keyword.equals(keyword)) {
            Logger.info("SearchHomeView",
                    "startByUserAction   the keyword has been changed, clear all the old data");
            clearResults();
        }
        this.keyword = keyword;

        searchBox.setDisplayText(this.keyword);

        // Loading is switched on for all three lists, even though only one search starts below.
        setLoading(true);

        // A type matching none of these branches starts no search.
        if (searchType.equals(SearchType.SEARCHTYPE_PHOTO)
                || searchType.equals(SearchType.SEARCHTYPE_PHOTO_TAG)) {
            searchPhotos(true, searchType);
        } else if (searchType.equals(SearchType.SEARCHTYPE_PEOPLE)) {
            searchPeople(true);
        } else if (searchType.equals(SearchType.SEARCHTYPE_GROUP)) {
            searchGroups(true);
        }

    }

    public void clearResults() {
        Logger.info("SearchHomeView", "clear");
        for (DataViewCallbacks view : resultViews) {
            view.clear();
        }
        keyword = null;
        lastPhotoKeyword = null;
        lastPeopleKeyword = null;
        lastGroupKeyword = null;
        // keyword was just nulled, so this empties the box.
        searchBox.setDisplayText(keyword);
    }

    private void setLoading(boolean loading) {
        for (DataViewCallbacks view : resultViews) {
            view.setLoading(loading);
        }
    }

    private void refreshResult(SearchType searchType) {
        // Empties the list that will receive the new results.
        resultViewFor(searchType).clear();
    }

    private void searchPhotos(boolean needUpdateView, SearchType searchType) {

        refreshResult(searchType);
        // Tag searches pass 1 and plain photo searches pass 0, alongside pageSize and pageStart.
        int intSearchType = searchType.equals(SearchType.SEARCHTYPE_PHOTO_TAG) ? 1 : 0;
        photoList.beginSearch(needUpdateView, keyword, new PhotoSearchParams(pageSize, pageStart,
                intSearchType, null));

        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "searchPhoto");
        params.put("info", "all");
        // The searched keyword is logged under "result".
        params.put("result", keyword);
        Analytics.logEvent("Search", params);
    }

    private void searchPeople(boolean needUpdateView) {

        refreshResult(SearchType.SEARCHTYPE_PEOPLE);
        peopleList.beginSearch(needUpdateView, keyword, peopleTask, peopleOptions);

        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "searchPeople");
        params.put("info", "all");
        params.put("result", keyword);
        Analytics.logEvent("Search", params);
    }

    private void searchGroups(boolean needUpdateView) {
        refreshResult(SearchType.SEARCHTYPE_GROUP);

        groupList.beginSearch(needUpdateView, keyword, groupTask, groupOptions);

        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "searchGroup");
        params.put("info", "all");
        params.put("result", keyword);
        Analytics.logEvent("Search", params);
    }

    public void resumeResults() {
        // resumeResults calls resume on every list and pauseResults calls stop; the hosting
        // screens call them from their resume and stop callbacks.
        for (DataViewCallbacks view : resultViews) {
            view.resume();
        }
    }

    public void pauseResults() {
        for (DataViewCallbacks view : resultViews) {
            view.stop();
        }
    }

    public void release() {
    }

    public void onScreenChanged(int screenIndex) {
        Logger.info("SearchHomeView", "current screen is: " + screenIndex);
        // The trimmed box text becomes the current keyword, and writing it back strips the
        // surrounding spaces from the field.
        keyword = searchBox.getDisplayText();
        searchBox.setDisplayText(keyword);

        if (keyword != null && keyword.length() != 0) {
            switch (screenIndex) {
                case 0:
                    // For example, after "cat" has been searched here, leaving this tab and coming
                    // back with "cat" still in the box starts no new search; changing the text to
                    // "dog" does.
                    if (!keyword.equals(lastPhotoKeyword)) {
                        searchPhotos(true, SearchType.SEARCHTYPE_PHOTO);
                        lastPhotoKeyword = keyword;
                    }

                    actionbarLayout.setListView(photoList.getJustfiedView());
                    actionbarLayout.expand();
                    break;

                case 1:
                    if (!keyword.equals(lastPeopleKeyword)) {
                        searchPeople(true);
                        lastPeopleKeyword = keyword;
                    }
                    actionbarLayout.setListView(peopleList.getJustfiedView());
                    actionbarLayout.expand();
                    break;

                case 2:
                    if (!keyword.equals(lastGroupKeyword)) {
                        searchGroups(true);
                        lastGroupKeyword = keyword;
                    }
                    // The group tab binds its plain list view, while the photo and people tabs
                    // bind getJustfiedView.
                    actionbarLayout.setListView(groupList.getListView());
                    actionbarLayout.expand();
                    break;

                default:
                    break;
            }
        } else {
            Logger.info("SearchHomeView", "onScreenChanged  the keyword is blank, just return");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        SearchType searchType = getCurrentSearchType();
        // Pull to refresh refreshes only the list of the visible tab.
        resultViewFor(searchType).onRefresh(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the tab strip, the per-tab search and the arrow in step with the page being shown.
        tabs.selectTab(position);
        Logger.info("SearchHomeView", "onPageSelected=" + position);
        onScreenChanged(position);
        moveIndicator(position);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the photo or people list selects the group screen.
        if (checkedId == photoList.getId()) {
            pager.setCurrentScreen(0);
        } else if (checkedId == peopleList.getId()) {
            pager.setCurrentScreen(1);
        } else {
            pager.setCurrentScreen(2);
        }
    }

    @SuppressLint("NewAPI")
    private void moveIndicator(int position) {
        // Before Honeycomb the move goes through a posted runnable, and the offset falls by a
        // third of the screen per tab: with arrowOffset 640 on a 480-pixel screen, tab 1 gives 480
        // and tab 2 gives 320.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            int offset = arrowOffset - position * (screenWidth / 3);
            handler.post(new ArrowMoveRunnable(this, offset));
        } else {
            // Here arrowOffset is negative, so each tab adds a third: with -640 on a 480-pixel
            // screen, tab 1 animates translationX to -480 over 300 ms.
            int offset = arrowOffset + position * (screenWidth / 3);
            ObjectAnimator anim = ObjectAnimator.ofFloat(arrow, "TranslationX", offset);
            anim.setDuration(animDuration);
            anim.start();
        }
    }

    @SuppressLint("NewAPI")
    private void initTabs() {
        tabsAdapter = new TabAdapter(getContext(), tabTitles);
        tabs.setAdapter(tabsAdapter);
        tabs.setViewPager(pager);
        // Tab selections go to a handler holding this view, and setViewPager ties the strip to the
        // pager.
        tabs.setOnFixedTabSelectedListener(new TabSelectHandler(this));

        // For example, a 1440-pixel bitmap on a 480-pixel screen gives (1440-480)/2 + 160 = 640.
        arrowOffset = (arrowBitmap.getWidth() - screenWidth) / 2 + screenWidth / 3;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Older releases finish setup in a runnable posted 100 ms later; newer ones negate the
            // offset and place the arrow at once.
            handler.postDelayed(new DelayedInitRunnable(this), 100);
        } else {
            arrowOffset = -arrowOffset;
            arrow.setTranslationX(arrowOffset);
        }
    }

    public void setHomeActivity(FlickrHomeActivity2 activity) {
        this.homeActivity = activity;

    }

}
