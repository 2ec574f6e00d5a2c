/*
 * Shows a pull-to-refresh feed of photos in a justified view, with the stream keyed by the
 * signed-in user's id and read through the paged photo loader. onCreateView builds the view and
 * marks the layout ready. onViewCreated then creates the data source, registers the fragment with
 * it, binds a FlickrPhotoAdapter and restores the saved scroll row. Data source callbacks toggle
 * the loading dots and refresh the adapter, and a tapped photo opens the lightbox on the same data
 * source at the tapped index. tryEdit runs at view setup and on resume, and tryRevert runs on
 * pause and on destroy view.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListener;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListenerProvider;
import com.yahoo.mobile.client.android.flickr.ui.FetcherPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class ExploreFragment extends FlickrBaseFragment implements EditorCallback, PhotoClickListener {

    private PullToRefreshContainer refreshContainer;
    private FlickrPhotoJustifiedView photoView;

    FetcherPhotoAdapter photoAdapter;
    DiskCacheBackend<FlickrPhoto> dataSource;

    /**
     * Taken from the activity's tab controller when the activity is a DrawerListenerProvider, and
     * left null otherwise.
     */
    DrawerListener photoListener;
    PullToRefreshCallback host;

    /**
     * Set at the end of onCreateView and cleared by onViewCreated, so the data source setup runs
     * once for each created view.
     */
    private boolean layoutReady;

    /**
     * Keeps the activity as refresh host if it is one.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PullToRefreshCallback) {
            host = (PullToRefreshCallback) activity;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof DrawerListenerProvider) {
            photoListener = ((DrawerListenerProvider) getActivity()).getTabController();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_interesting, container, false);
        photoView = (FlickrPhotoJustifiedView) view.findViewById(R.id.fragment_interesting_list);
        // The list's top padding reserves room for the image spacing plus the navigation and
        // search bars. For example, with 8, 56 and 48 px the first row starts 112 px down. The
        // bottom padding is generalPadding.
        int extra = getResources().getDimensionPixelOffset(R.dimen.photocard_image_spacing)
                + getResources().getDimensionPixelOffset(R.dimen.navigation_bar_size)
                + getResources().getDimensionPixelOffset(R.dimen.navigation_search_bar_size);
        photoView.getListView2().setPadding(0, extra, 0, generalPadding);
        photoView.getListView2().setClipToPadding(false);
        photoView.setOnTouchListener(new ExploreTouchListener(this));
        photoView.setScrollListener(new ExploreScrollListener(this));
        refreshContainer = (PullToRefreshContainer) view
                .findViewById(R.id.fragment_interesting_pull_to_refresh_container);
        // Pull-to-refresh tracks the inner list, not the wrapping photo view.
        refreshContainer.setScrollTarget(photoView.getListView2());

        // loading dots
        FlickrDotsView loadingDots = (FlickrDotsView) view
                .findViewById(R.id.fragment_interesting_loading_dots);
        setDotsView(loadingDots);

        layoutReady = true;

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (layoutReady) {
            // The flag is cleared before the account check, so a missing account leaves this view
            // with no data source and no adapter.
            layoutReady = false;

            FlickrDataHub flickrStorage = FlickrConfig.getLoaderForUser(getActivity());
            if (flickrStorage == null) {
                return;
            }

            dataSource = AdapterFactory.getInstance().getStream(
                    flickrStorage.getUserId(), flickrStorage.photoPagedLoader,
                    flickrStorage.photoInfoCache);
            dataSource.tryEdit(this);

            photoAdapter = new FlickrPhotoAdapter(dataSource, FlickrFactory.getFlickr(),
                    appSession, true);
            photoView.setPhotoAdapter(photoAdapter);
            photoView.setListener(this);

            refreshContainer.setListener(new ExploreRefreshListener(this));

            // restore scroll position
            if (savedInstanceState != null) {
                // getInt yields 0 when the key is absent, and negative positions are not applied.
                int firstVisibleRow = savedInstanceState.getInt("first_visible_row");
                if (firstVisibleRow >= 0) {
                    photoView.getListView2().setSelection(firstVisibleRow);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onViewCreated or onResume, so the fragment is registered
        // only while it is resumed.
        if (dataSource != null) {
            dataSource.tryRevert(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dataSource != null) {
            dataSource.tryEdit(this);
        }
    }

    /**
     * Save current scroll position
     */
    @Override
    public void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);

        if (photoView != null && photoView.getListView2() != null) {
            // Stored only while the list exists, and onViewCreated reads it back under the same
            // key.
            state.putInt("first_visible_row", photoView.getListView2().getFirstVisiblePosition());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPhotoClick(final BasePhotoSource photo, final int index) {
        if (getActivity() != null) {
            // Passes the fragment's own data source so the lightbox pages through the same stream,
            // starting at the tapped position.
            LightboxActivity.startWithSource(getActivity(), null, dataSource, index,
                    photo.getPhotoId(), 6, TelemetryScreen.EXPLORE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCommit(final DiskCacheBackend cache, final boolean changed) {
        // changed goes straight to setLoadingVisible. This page has no empty view to update,
        // unlike the search pages.
        setLoadingVisible(changed);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onProgress(final DiskCacheBackend cache, final boolean validated,
            final int total, final int accounts, final int error) {
        if (photoAdapter != null) {
            if (validated) {
                // A validated update clears the adapter's cache before the redraw.
                photoAdapter.clearCache();
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        if (dataSource != null) {
            // Undoes the last tryEdit before the view is torn down, while the reference itself is
            // kept.
            dataSource.tryRevert(this);
        }
        super.onDestroyView();
    }
}
