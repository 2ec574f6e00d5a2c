/*
 * Builds the explore screen as a layout whose flipper gets three pages added in order: the
 * interesting-photo list, a popular nearby result view and a recent nearby result view. A
 * drop-down in the supplied action bar lists the three titles, and its click listener drives
 * showTab. showTab shows the chosen page, points the floating action bar layout at that page's
 * list and progress, and logs a view event. Nearby pages are initialized lazily the first time
 * they are shown. A location strip is added to or removed from the action bar, and
 * locationViewShown stops those calls from repeating.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperGroupView;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarLayout;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.uda.yi13n.AnalyticsParams;

public class ExploreView extends LinearLayout {

    /**
     * Pages are indexed in the order initViews adds them, so the current screen matches the tab
     * index used by showTab and the nav menu.
     */
    FlickrFlipperGroupView flipperGroup = null;

    private PhotoDataListView photoListView = null;
    NewNearbyResultView popularView   = null;
    NewNearbyResultView recentView    = null;
    private LinearLayout nearbyLocationView = null;
    private final FloatingActionbarLayout floatingLayout;
    private TextView     nearbyLocationInfo = null;
    /**
     * True while nearbyLocationView sits in the action bar; show and hide both check it, so the
     * strip is added or removed at most once per state.
     */
    private Boolean      locationViewShown = false;
    private Boolean      enableLocationDlgShown = false;
    private final FlickrActionBar   actionBar;
    private int selectedTab = 0;
    private boolean active = true;

    Activity activity;

    /**
     * The order must match the tab indexes in showTab and the page order in initViews: 0
     * interesting, 1 nearby popular, 2 nearby recent.
     */
    private final int[] tabTitleIds = new int[]{
            R.string.common_explore,
            R.string.explore_nearby_popular_title,
            R.string.explore_nearby_recent_title
    };

    public ExploreView(Context context, AttributeSet attrs, FlickrActionBar actionBar,
            FloatingActionbarLayout layout, Activity activity) {
        super(context, attrs);
        // actionBar and floatingLayout are assigned before initViews runs, because it builds the
        // nav menu and hands the first list to the floating layout.
        this.actionBar = actionBar;
        this.floatingLayout = layout;
        this.activity = activity;

        initViews();
    }

    public ExploreView(Context context, FlickrActionBar actionBar, FloatingActionbarLayout layout,
            Activity activity) {
        this(context, null, actionBar, layout, activity);
    }

    public void setEnableLocationDlgShown(Boolean enabled) {
        enableLocationDlgShown = enabled;
    }

    public void resetResults() {
        popularView.deferLoad();
        recentView.deferLoad();
    }

    /**
     * Only nearby views that are already initialized reload; an uninitialized one gets its data
     * source the first time showTab selects it.
     */
    public void refreshResults() {
        if (popularView.getIsInited()) {
            popularView.loadWithDefaultLocation();
        }
        if (recentView.getIsInited()) {
            recentView.loadWithDefaultLocation();
        }
    }

    public void stopResults() {
        popularView.markLocationDisabled();
        recentView.markLocationDisabled();
    }

    public Boolean getEnableLocationDlgShown() {
        return enableLocationDlgShown;
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.explore_home_layout, this, true);

        this.flipperGroup = (FlickrFlipperGroupView)this.findViewById(R.id.profile_group_views);
        this.flipperGroup.setFlippingEnabled(true);

        photoListView = new PhotoDataListView(getContext());
        photoListView.init(DataSourceFactory.getInterestingSource(), false);

        popularView = new NewNearbyResultView(getContext(), NearbySort.POPULAR, this);
        recentView = new NewNearbyResultView(getContext(), NearbySort.RECENT, this);

        // Inflated without attaching, so the strip is not a child of this layout;
        // showNearbyLocation puts it in the action bar instead, and showTab toggles its
        // visibility.
        nearbyLocationView = (LinearLayout)inflater.inflate(R.layout.nearby_location_view, this,
                false);
        nearbyLocationView.setOnClickListener(new DataViewCallbacks(this));
        nearbyLocationView.setVisibility(GONE);

        nearbyLocationInfo = (TextView)nearbyLocationView.findViewById(R.id.nearby_location_info);
        nearbyLocationInfo.setEllipsize(TextUtils.TruncateAt.END);
        nearbyLocationInfo.setMaxLines(2);

        flipperGroup.addView(photoListView);
        // Nearby pages start invisible, and only showTab makes them visible, for their own index.
        popularView.setVisibility(INVISIBLE);
        flipperGroup.addView(popularView);
        recentView.setVisibility(INVISIBLE);
        flipperGroup.addView(recentView);

        // set up nav menu
        setupNavMenu();

        // Until a tab is chosen, the floating layout follows the interesting-photo list and its
        // progress.
        floatingLayout.setListView(photoListView.getJustfiedView());

        floatingLayout.setProgress(photoListView.getProgress());
    }

    public void hideNearbyLocation() {
        if (locationViewShown) {
            actionBar.removeActionView(nearbyLocationView);
            locationViewShown = false;
        }
    }

    public void showNearbyLocation() {
        if (!locationViewShown) {
            actionBar.addActionView(nearbyLocationView);

            locationViewShown = true;
        }
    }

    /**
     * Sets the text, then attaches the strip if it is not already in the action bar.
     */
    public void setNearbyLocationText(String locationInfo) {
        nearbyLocationInfo.setText(locationInfo);
        showNearbyLocation();
    }

    /**
     * Titles are resolved from tabTitleIds on every call; initViews and resumeView both call this,
     * so the menu and its listener are rebuilt on each resume.
     */
    public void setupNavMenu() {
        final String[] titles = new String[this.tabTitleIds.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = this.getResources().getString(this.tabTitleIds[i]);
        }

        actionBar.showDropDownMenu(titles, null);

        actionBar.setOnNavMenuClickListener(new NavMenuClickListener(this));
    }

    /**
     * Example: index 1 initializes the popular view on first use, shows it and the location strip,
     * rebinds the floating layout to its list and progress, and logs type nearby. An index outside
     * 0 to 2 changes no view but still logs the event, with no type.
     */
    public void showTab(int tabIndex) {
        AnalyticsParams params = new AnalyticsParams();
        if (0 == tabIndex) {
            photoListView.setVisibility(VISIBLE);
            nearbyLocationView.setVisibility(GONE);
            floatingLayout.setListView(photoListView.getJustfiedView());
            floatingLayout.expand();
            params.put("type", "interesting");
        } else if (1 == tabIndex) {
            if (!popularView.getIsInited()) {
                popularView.init(DataSourceFactory.getNearbySource(), false);
            }
            popularView.setVisibility(VISIBLE);
            popularView.initLayoutMetrics();
            nearbyLocationView.setVisibility(VISIBLE);
            floatingLayout.setListView(popularView.getJustfiedView());
            floatingLayout.expand();
            floatingLayout.setProgress(popularView.getProgress());
            params.put("type", "nearby");
        } else if (2 == tabIndex) {
            if (!recentView.getIsInited()) {
                recentView.init(DataSourceFactory.getNearbySource(), false);
            }
            recentView.setVisibility(VISIBLE);
            recentView.initLayoutMetrics();
            nearbyLocationView.setVisibility(VISIBLE);
            floatingLayout.setListView(recentView.getJustfiedView());
            floatingLayout.expand();
            floatingLayout.setProgress(recentView.getProgress());
            params.put("type", "nearby");
        }
        Analytics.logEvent("View", params);
    }

    public int getFlipperItem() {
        return flipperGroup.getCurrentScreen();
    }

    public void pauseView() {

    }

    /**
     * Nearby views are resumed only once initialized; the interesting list is set up in initViews
     * and is always resumed.
     */
    public void resumeView() {
        photoListView.resume();
        if (popularView.getIsInited()) {
            popularView.resume();
        }
        if (recentView.getIsInited()) {
            recentView.resume();
        }

        setupNavMenu();

        // Re-selects the menu item for the visible page after the menu was rebuilt, then re-adds
        // the location strip that the fragment's onStop removed.
        actionBar.setNavMenuSelectedItem(flipperGroup.getCurrentScreen());
        showNearbyLocation();
    }

    /**
     * Forwards the picked location to both nearby views, whether or not they are initialized yet.
     */
    public void setLocation(double dLat, double dLon, float zoomLevel, String displayString) {
        popularView.setLocation(dLat, dLon, zoomLevel, displayString);
        recentView.setLocation(dLat, dLon, zoomLevel, displayString);
    }
}
