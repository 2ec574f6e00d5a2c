/*
 * Shows one user's albums in a vertical staggered grid fed by a paged disk-cache stream, and
 * switches between that grid and an empty page. onAttach resolves the session and user id.
 * onViewCreated builds the grid, adapter and stream. onResume and onPause pair tryEdit with
 * tryRevert on the stream. onProgress refreshes the adapter and rechecks the empty page. Two
 * markers, the favorites refresh time and the album syncer's sequence number, let the fragment
 * refresh only when one of them moved since it last looked, and they survive recreation through
 * the saved-state bundle.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.ProfileAlbumAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.StaggeredVisibleRange;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperationListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageView;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageType;
import com.yahoo.mobile.client.android.flickr.ui.ActivityTouchListener;
import com.yahoo.mobile.client.android.flickr.ui.StaggeredGridDividerDecoration;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Profile tab listing a user's albums. It registers with session.albumSyncer as a listener and
 * uses the album count plus the person's favorites count to decide when to show the empty page.
 */
public class ProfileAlbumsFragment extends FlickrBaseFragment implements AlbumOperationListener, EditorCallback, ProfileScrollListener {
    private RecyclerViewFps recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private FlickrDataHub session;
    private boolean isOwnProfile;
    private StaggeredVisibleRange scrollOffsetTracker;
    /**
     * Favorites refresh time seen last; onResume reloads the person when the favorite queue
     * reports a different one.
     */
    private long lastFavoriteTime;
    /**
     * Album syncer sequence number seen last; refreshIfUpdated compares against it to skip
     * redundant adapter refreshes.
     */
    private long lastAlbumUpdateTime;

    DiskCacheBackend<FlickrPhotoSet> albumsSource;
    ProfileAlbumAdapter adapter;
    String userId;
    EmptyPageView emptyPageHelper;

    /**
     * The user id travels in the arguments bundle under EXTRA_USER_ID, so a fragment re-created by
     * the system still finds it in onAttach.
     */
    public static ProfileAlbumsFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_USER_ID", userId);
        ProfileAlbumsFragment fragment = new ProfileAlbumsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_albums, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup emptyPage = (ViewGroup)view.findViewById(R.id.fragment_profile_albums_empty_page);
        // isOwnProfile is already set here because onAttach runs before the view is created.
        emptyPageHelper = new EmptyPageView(EmptyPageType.ALBUMS, emptyPage, null, isOwnProfile);
        recyclerView = (RecyclerViewFps) view.findViewById(R.id.fragment_profile_albums);
        int columnCount = getResources().getInteger(R.integer.profile_album_column);
        layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        scrollOffsetTracker = new StaggeredVisibleRange(layoutManager);
        recyclerView.setLayoutManager(layoutManager);

        // The divider decoration is added only for more than one column, and the right padding
        // shrinks by the same generalPadding handed to the decoration.
        if (layoutManager.getSpanCount() > 1) {
            Drawable divider = getResources().getDrawable(R.drawable.profile_two_columns_divider);
            recyclerView.addItemDecoration(new StaggeredGridDividerDecoration(generalPadding, 0, divider, layoutManager));
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight() - generalPadding,
                    recyclerView.getPaddingBottom());
        }

        recyclerView.setFpsLabel("albums");
        recyclerView.setRecyclerListener(new ProfileAlbumsRecycleListener(this));
        recyclerView.setOnTouchListener(new ActivityTouchListener(getActivity()));

        FlickrPerson person = session.personInfoCache.getCachedPerson(userId);
        boolean hasFavorites = false;
        // A missing person or a negative favorites count counts as unknown, so the person is
        // loaded and hasFavorites stays false; otherwise the current markers are recorded so the
        // next onResume does not refresh at once.
        if (person == null || person.getFavoritesCount() < 0) {
            loadPerson();
        } else {
            hasFavorites = person.getFavoritesCount() > 0;
            lastFavoriteTime = session.favoriteQueue.getLastRefreshTime();
            lastAlbumUpdateTime = session.albumSyncer.getSequenceNumber();
        }

        albumsSource = AdapterFactory.getInstance().getStream(userId, session.albumCache, session.photoSetCache);
        adapter = new ProfileAlbumAdapter(albumsSource, userId, hasFavorites, !isOwnProfile);
        adapter.setClickListener(new ProfileAlbumsItemClickListener(this));
        adapter.setPagingCallback(scrollOffsetTracker);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(adapter.getScrollListener());

        albumsSource.tryEdit(this);
        albumsSource.close();
        // Restored markers replace the ones just read, so a re-created fragment still compares
        // against pre-recreation values and onResume can catch changes made meanwhile.
        if (savedInstanceState != null) {
            lastFavoriteTime = savedInstanceState.getLong("last_fave_time");
            lastAlbumUpdateTime = savedInstanceState.getLong("last_album_update_time");
        }

        // The syncer's onStatus callbacks then drive refreshIfUpdated.
        session.albumSyncer.addListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        session = FlickrConfig.getLoaderForUser(activity);

        Bundle args = getArguments();
        userId = args.getString("EXTRA_USER_ID");
        isOwnProfile = userId.equals(session.getUserId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // session is cleared here, which is why onResume and onDestroy check it for null.
        session = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumsSource != null) {
            // Releases the editor registration made by tryEdit in onViewCreated and onResume.
            albumsSource.tryRevert(this);
        }
        if (session != null) {
            session.albumSyncer.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (albumsSource != null) {
            albumsSource.tryEdit(this);
        }
        // Only the own profile watches for favorites and album changes on resume; a changed
        // favorites time reloads the person, then the album sequence number is checked.
        if (session != null && isOwnProfile) {
            if (lastFavoriteTime != session.favoriteQueue.getLastRefreshTime()) {
                lastFavoriteTime = session.favoriteQueue.getLastRefreshTime();
                loadPerson();
            }
            refreshIfUpdated();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (albumsSource != null) {
            albumsSource.tryRevert(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("last_fave_time", lastFavoriteTime);
        outState.putLong("last_album_update_time", lastAlbumUpdateTime);
    }

    @Override
    public final void onCommit(DiskCacheBackend cache, boolean isEmpty) {
        // The loading indicator stays visible while the committed stream is empty.
        setLoadingVisible(isEmpty);
    }

    @Override
    public final void onProgress(DiskCacheBackend cache, boolean isEmpty, int loaded, int newSize, int viewPos) {
        // Stream callbacks can arrive before onViewCreated has built the adapter and empty page,
        // so they are ignored then.
        if (adapter == null || emptyPageHelper == null) {
            return;
        }
        adapter.notifyDataSetChanged();

        FlickrPerson person = session.personInfoCache.getCachedPerson(userId);
        // The empty page needs both the album stream and the favorites to be empty: maxSize 0 with
        // 3 favorites hides it, maxSize 0 with 0 favorites shows it, and an unknown count reloads
        // the person and hides it for now.
        if (person == null || person.getFavoritesCount() < 0) {
            loadPerson();
        } else if (albumsSource.maxSize() == 0 && person.getFavoritesCount() == 0) {
            emptyPageHelper.show();
            return;
        }
        emptyPageHelper.hide();
    }

    @Override
    public final boolean isExpanded() {
        // Counts as expanded when there is no list, no visible child, or the first item is showing
        // with its top at or below the top padding, meaning the list is scrolled to its start.
        return recyclerView == null || recyclerView.getChildCount() == 0 ||
                scrollOffsetTracker.getFirstVisiblePosition() == 0 && layoutManager.getChildAt(0).getTop() >= recyclerView.getPaddingTop();
    }

    @Override
    public final void collapse() {
        if (recyclerView != null) {
            // Animates back to the first album.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void setScrollEnabled(boolean enable) {
        // Closes the album stream and requests the person again.
        albumsSource.close();
        loadPerson();
    }

    private void loadPerson() {
        // The result goes to a ProfileAlbumsPersonLoadListener that holds this fragment.
        session.personInfoCache.getOrLoad(userId, true, new ProfileAlbumsPersonLoadListener(this));
    }

    @Override
    public final void onTouchEvent(MotionEvent ev) {
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(ev);
        }
    }

    @Override
    public final void onAlbumChanged(AlbumOperation operator) {
    }

    @Override
    public final void onStatus(int status) {
        refreshIfUpdated();
    }

    private void refreshIfUpdated() {
        // Example: stored 4 and syncer at 5 stores 5 and redraws; a later call still at 5 does
        // nothing.
        if (lastAlbumUpdateTime != session.albumSyncer.getSequenceNumber()) {
            lastAlbumUpdateTime = session.albumSyncer.getSequenceNumber();
            adapter.notifyDataSetChanged();
        }
    }
}
