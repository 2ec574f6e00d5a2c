/*
 * Searches photos using three streams: the user's albums, the user's photos, and all photos.
 * performSearch builds those streams itself from getSearchSession, so createDataSource and
 * createResultView return null. A header holding an album grid and a my-photos grid is added to a
 * justified photo list that shows all photos. albumsListener, photosListener and the fragment
 * itself observe the three streams. They are registered when the streams are created and on
 * resume, and reverted on pause, on destroy and before a stream is replaced. Section visibility
 * and list padding are derived from the three stream sizes, and matches filters each photo through
 * SafeSearchFilter.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.SafeSearchFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.search.BaseSearchFragment;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoAdapter;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.cover.PhotoFilter;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import org.json.JSONObject;

/**
 * Serves as the PhotoFilter given to the all-photos adapter.
 */
public class UnifiedPhotoSearchFragment extends BaseSearchFragment implements PhotoFilter {

    // Member variables ------------------------------------------------------------------
    //  ui
    private GridView                   myPhotosGrid;
    private FlickrPhotoJustifiedView   allPhotosList;
    private View                       albumHolder;
    private View                       myPhotosHolder;
    private TextView                   myAlbumCount;
    private TextView                   myPhotosCount;
    private View                       allPhotosTitle;
    private GridView                   myAlbumGrid;
    private View                       albumsPhotosDivider;

    //  member
    SearchPhotoGridAdapter                                  photosAdapter;
    /**
     * Stream of the user's matching albums, shown in myAlbumGrid through albumAdapter.
     */
    DiskCacheBackend<FlickrPhotoSet>                        albumResults;
    /**
     * Stream of the user's own matching photos, shown in myPhotosGrid through photosAdapter.
     */
    DiskCacheBackend<FlickrPhoto>                           photoResults;
    LimitedSearchPhotoAdapter                               albumAdapter;
    private EditorCallback albumsListener = new PhotoSearchTabListener(this);
    private EditorCallback photosListener = new PhotoSearchUserListener(this);
    /**
     * Threshold for the "view all" count labels in both the album and my-photos sections.
     */
    int                                                     photoColumnCount;
    /**
     * Checked on resume: once photoDeleteManager contains this key, the user's photo results are closed
     * and the key is cleared.
     */
    String                                                  pendingRefreshKey;
    /**
     * General padding, used for the list's bottom padding and, in one case, its top padding.
     */
    private int                                             padding;

    // Lifecycle specific methods --------------------------------------------------------
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_unified_photo_search, container, false);

        refreshContainer = (PullToRefreshContainer) rootView.findViewById(R.id.fragment_unified_search_pull_to_refresh_container);
        allPhotosList = (FlickrPhotoJustifiedView) rootView.findViewById(R.id.fragment_unified_search_all_photos_list);
        emptyView = rootView.findViewById(R.id.fragment_base_search_empty_page);
        // Pull-to-refresh follows the scroll of the inner list, not the justified view wrapping
        // it.
        refreshContainer.setScrollTarget(allPhotosList.getListView());

        setDotsView((FlickrDotsView) rootView.findViewById(R.id.fragment_unified_search_loading_dots));

        // Inflated with container only for layout parameters; it is added to the list as a header
        // below.
        View headerView = inflater.inflate(R.layout.fragment_unified_search_header, container, false);
        padding = getResources().getDimensionPixelSize(R.dimen.general_padding);
        albumHolder = headerView.findViewById(R.id.fragment_unified_search_my_album_holder);
        albumsPhotosDivider = headerView.findViewById(R.id.fragment_unified_sarch_albums_photos_divider);
        myAlbumGrid = (GridView) albumHolder.findViewById(R.id.fragment_unified_search_my_album_list);
        myAlbumCount = (TextView) albumHolder.findViewById(R.id.fragment_unified_search_my_album_count);
        myPhotosHolder = headerView.findViewById(R.id.fragment_unified_search_my_photos_holder);
        myPhotosGrid = (GridView) myPhotosHolder.findViewById(R.id.fragment_unified_search_my_photos_list);
        myPhotosCount = (TextView) myPhotosHolder.findViewById(R.id.fragment_unified_search_my_photos_count);
        ListView list = allPhotosList.getListView();
        list.setClipToPadding(false);
        list.setHeaderDividersEnabled(false);

        // A ListView header needs AbsListView layout params, so the inflated params are replaced.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        allPhotosTitle = headerView.findViewById(R.id.fragment_unified_search_all_photos_title);
        // Stays hidden until a search decides whether the all-photos title applies.
        allPhotosTitle.setVisibility(View.GONE);
        allPhotosList.addHeaderView(headerView);

        myAlbumGrid.setOnItemClickListener(new PhotoSetItemClickListener(this));
        myPhotosGrid.setOnItemClickListener(new SearchResultItemClickListener(this));
        allPhotosList.setListener(new SearchPhotoClickListener(this));
        myPhotosHolder.setOnClickListener(new OpenPhotoResultsClickListener(this));
        albumHolder.setOnClickListener(new OpenAlbumResultsClickListener(this));

        // Column count from resources that sets when the count labels appear.
        photoColumnCount = getResources().getInteger(R.integer.unified_search_my_photo_column_count);

        return rootView;
    }

    // protected methods -----------------------------------------------------------------
    @Override
    public final void refreshData() {
        // clear data sources
        super.refreshData();
        // Besides the base stream, both user streams are closed so all three reload.
        if (albumResults != null) {
            albumResults.close();
        }
        if (photoResults != null) {
            photoResults.close();
        }
    }

    @Override
    public void onDestroyView() {
        // Adapters and scroll listener are detached while the views still exist, before the base
        // teardown.
        release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // All three stream listeners are removed while paused; onResume adds back the two
        // user-stream listeners.
        unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (albumResults != null) {
            albumResults.tryEdit(albumsListener);
        }
        if (photoResults != null) {
            photoResults.tryEdit(photosListener);
            // Once photoDeleteManager knows the pending key, the user's photos stream is closed
            // and the key cleared, so the check fires only once.
            if (pendingRefreshKey != null
                    && account != null
                    && account.photoDeleteManager.isKnown(pendingRefreshKey)) {
                photoResults.close();
                pendingRefreshKey = null;
            }
        }
    }

    @Override
    protected final void updateEmptyState() {
        if (emptyView != null) {
            // Each helper returns false when its stream is null, so a missing stream never counts
            // as empty.
            boolean isSearchEmpty = isSearchEmpty();
            boolean isAlbumsEmpty = isAlbumsEmpty();
            boolean isPhotosEmpty = isPhotosEmpty();

            // show or hide empty page
            if (isSearchEmpty && isPhotosEmpty && isAlbumsEmpty) {
                // The empty page shows only when all three streams report zero items.
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // show or hide photo section
            allPhotosTitle.setVisibility(isSearchEmpty || (isAlbumsEmpty && isPhotosEmpty)
                    ? View.GONE : View.VISIBLE);

            // Padding depends on the same emptiness flags, so it is recomputed with them.
            updateListPadding();
        }
    }

    final void updateMyPhotosSection() {
        if (myPhotosHolder != null) {
            if (!isPhotosEmpty()) {
                myPhotosHolder.setVisibility(View.VISIBLE);

                // The label shows maxSize() rather than the number of loaded items; the divider is
                // shown together with this section.
                int size = photoResults.maxSize();
                if (albumsPhotosDivider != null) {
                    albumsPhotosDivider.setVisibility(View.VISIBLE);
                }
                // For example, with photoColumnCount 4 and maxSize 10 the label shows the string
                // for 10 photos; with 4 or fewer it is hidden.
                if (size > photoColumnCount) {
                    String countString = getString(R.string.search_view_all_x_photos, size);
                    myPhotosCount.setText(countString);
                    myPhotosCount.setVisibility(View.VISIBLE);
                } else {
                    myPhotosCount.setVisibility(View.GONE);
                }
            } else {
                myPhotosHolder.setVisibility(View.GONE);
                if (albumsPhotosDivider != null) {
                    albumsPhotosDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    final void updateAlbumsSection() {
        if (albumHolder != null) {
            if (!isAlbumsEmpty()) {
                albumHolder.setVisibility(View.VISIBLE);

                // Unlike the photos section, the album count uses size().
                int size = albumResults.size();
                if (size > photoColumnCount) {
                    String countString = getString(R.string.search_view_all_x_albums, size);
                    myAlbumCount.setText(countString);
                    myAlbumCount.setVisibility(View.VISIBLE);
                } else {
                    myAlbumCount.setVisibility(View.GONE);
                }
            } else {
                albumHolder.setVisibility(View.GONE);
            }
        }
    }

    private boolean isPhotosEmpty() {
        // The stream must exist and report zero items; null counts as not empty.
        return photoResults != null && photoResults.size() == 0;
    }

    private boolean isAlbumsEmpty() {
        return albumResults != null && albumResults.size() == 0;
    }

    private boolean isSearchEmpty() {
        return dataSource != null && dataSource.size() == 0;
    }

    @Override
    protected final void performSearch(String searchString, boolean refresh, boolean logEvent, TelemetryScreen screen) {
        // hide the empty page
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // getSearchSession returns null when no account is loaded and the activity is gone or
        // finishing; then the streams are left as they were.
        if (getSearchSession() != null) {
            // my albums
            if (albumResults != null) {
                // The album listener leaves the old stream before the field is replaced, and the
                // same is done for the other two streams.
                albumResults.tryRevert(albumsListener);
            }

            // account is non-null here because getSearchSession just returned it.
            JSONObject params = FlickrSearchRequest.buildUserParams(account.getUserId(), searchString);
            albumResults = AdapterFactory.getInstance().getStream(params.toString(),
                    getSearchSession().albumSearchRequest,
                    getSearchSession().photoSetCache);
            albumResults.tryEdit(albumsListener);

            // my photos
            if (photoResults != null) {
                photoResults.tryRevert(photosListener);
            }

            // The user's photos and all photos share photoSearchRequest and photoInfoCache and
            // differ only by the user id in the params string.
            params = FlickrSearchRequest.buildUserParams(account.getUserId(), searchString);
            photoResults = AdapterFactory.getInstance().getStream(params.toString(),
                    getSearchSession().photoSearchRequest,
                    getSearchSession().photoInfoCache);
            photoResults.tryEdit(photosListener);

            // all photos
            if (dataSource != null) {
                dataSource.tryRevert(this);
            }

            // A null user id asks for all matching photos.
            params = FlickrSearchRequest.buildUserParams(null, searchString);
            dataSource = AdapterFactory.getInstance().getStream(params.toString(),
                    getSearchSession().photoSearchRequest,
                    getSearchSession().photoInfoCache);
            dataSource.tryEdit(this);
        }

        // have we setup the data sources?
        if (dataSource == null) {
            // Still null only when no session was ever available.
            return;
        }

        // A refresh closes all three streams so they reload from scratch.
        if (refresh) {
            // clear data sources when refreshing
            dataSource.close();
            albumResults.close();
            photoResults.close();
        }

        // Adapters are bound before the section updates below, which read the stream sizes.
        createAdapter();

        // When the all-photos stream is closed, updateEmptyState decides everything. Otherwise the
        // title follows only the two user sections.
        if (dataSource.isClosed()) {
            updateEmptyState();
        } else {
            // show or hide photo section
            allPhotosTitle.setVisibility(isAlbumsEmpty() && isPhotosEmpty() ? View.GONE : View.VISIBLE);
        }

        updateMyPhotosSection();
        updateAlbumsSection();
        updateListPadding();

        if (logEvent) {
            // One search is logged twice, once as a photo search and once as an album search.
            AnalyticsTracker.logSearch(screen, com.yahoo.mobile.client.android.flickr.analytics.SearchType.fromIndex(SearchType.PHOTO.ordinal()), searchString);
            AnalyticsTracker.logSearch(screen, com.yahoo.mobile.client.android.flickr.analytics.SearchType.fromIndex(SearchType.ALBUM.ordinal()), searchString);
        }
    }

    private void updateListPadding() {
        ListView list = allPhotosList.getListView();
        // Top padding is added only when all-photos has results but both user sections are empty,
        // so no header sits above the list.
        if (!isSearchEmpty() && isAlbumsEmpty() && isPhotosEmpty()) {
            list.setPadding(list.getPaddingLeft(),
                    padding, list.getPaddingRight(), padding);
        } else {
            list.setPadding(list.getPaddingLeft(),
                    0, list.getPaddingRight(), padding);
        }
    }

    // Public methods --------------------------------------------------------------------

    /**
     * Gets the {@link SearchType}.
     *
     * @return The search type.
     */
    @NonNull
    @Override
    public final SearchType getSearchType() {
        return SearchType.PHOTO;
    }

    @NonNull
    @Override
    public final com.yahoo.mobile.client.android.flickr.analytics.SearchType getMetricsSource() {
        return com.yahoo.mobile.client.android.flickr.analytics.SearchType.PHOTOS;
    }

    private FlickrDataHub getSearchSession() {
        // Loads the account lazily and gives up once the activity is gone or finishing.
        if (account == null) {
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            account = FlickrConfig.getLoaderForUser(activity);
        }
        return account;
    }

    @Override
    public final void release() {
        // The adapter fields are nulled along with the views, so the next createAdapter builds new
        // adapters instead of rebinding.
        if (myAlbumGrid != null) {
            myAlbumGrid.setAdapter(null);
        }
        albumAdapter = null;
        if (myPhotosGrid != null) {
            myPhotosGrid.setAdapter(null);
        }
        photosAdapter = null;
        if (allPhotosList != null) {
            allPhotosList.setPhotoAdapter((PhotoAdapter) null);
            allPhotosList.setScrollListener(null);
        }
    }

    /*
     * PhotoFilter methods
     */

    @Override
    public final boolean matches(@Nullable PhotoSource photo) {
        // A null photo passes the filter.
        if (photo == null) {
            return true;
        }
        return SafeSearchFilter.isViewable(photo.getPhoto(), getActivity());
    }

    // Unregister the data source listeners
    private void unregisterListeners() {
        // Undoes all three registrations: each user stream with its own listener and dataSource
        // with the fragment.
        if (albumResults != null) {
            albumResults.tryRevert(albumsListener);
        }

        if (photoResults != null) {
            photoResults.tryRevert(photosListener);
        }

        if (dataSource != null) {
            dataSource.tryRevert(this);
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the base destroy runs.
        unregisterListeners();

        super.onDestroy();
    }

    @Override
    public final FetcherListAdapter createAdapter() {
        // Existing album and photo adapters are rebound to the new streams; only a missing one is
        // created and set on its grid.
        if (albumAdapter == null) {
            albumAdapter = new LimitedSearchPhotoAdapter(this, albumResults);
            myAlbumGrid.setAdapter(albumAdapter);
        } else {
            albumAdapter.setDataSource(albumResults);
        }

        if (photosAdapter == null) {
            photosAdapter = new SearchPhotoGridAdapter(this, photoResults);
            myPhotosGrid.setAdapter(photosAdapter);
        } else {
            photosAdapter.setDataSource(photoResults);
        }

        // The all-photos adapter is rebuilt on every call, with this fragment as its filter.
        FlickrPhotoAdapter photoAdapter = new FlickrPhotoAdapter(dataSource,
                FlickrFactory.getFlickr(), appSession, true);
        photoAdapter.setFilter(this);
        adapter = photoAdapter;

        allPhotosList.setPhotoAdapter((PhotoAdapter) adapter);
        allPhotosList.setScrollListener(adapter);
        // The new adapter is kept in the adapter field and set on the list; the method itself
        // returns null.
        return null;
    }

    @Nullable
    @Override
    public final DiskCacheBackend createDataSource(FlickrDataHub account,
                                                   String searchString) {
        return null; // no need to use BaseSearchFragment to load the datasource
    }

    @Override
    public final View createResultView(LayoutInflater inflater, ViewGroup container) {
        return null; // no need to use BaseSearchFragment to load the result view
    }
}
