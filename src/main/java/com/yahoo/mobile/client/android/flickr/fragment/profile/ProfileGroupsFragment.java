/*
 * Shows the groups of one user in a vertical staggered grid backed by a paged disk-cache stream,
 * and shows an empty page when the stream holds none. onAttach resolves the session and user id,
 * and onViewCreated builds the layout, adapter and stream. The stream reports back through
 * onCommit and onProgress with this fragment as its editor callback. onResume and onPause pair
 * tryEdit with tryRevert, and onDestroy calls tryRevert once more. The ProfileScrollListener
 * methods let a caller ask whether the list is at its top, send it back there and forward touches
 * to it.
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
import com.yahoo.mobile.client.android.flickr.adapter.GroupListAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.StaggeredVisibleRange;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageView;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageType;
import com.yahoo.mobile.client.android.flickr.ui.ActivityTouchListener;
import com.yahoo.mobile.client.android.flickr.ui.StaggeredGridDividerDecoration;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

public class ProfileGroupsFragment extends FlickrBaseFragment implements EditorCallback,
        ProfileScrollListener {
    private FlickrDataHub session;
    private RecyclerViewFps recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private StaggeredVisibleRange scrollOffsetTracker;
    private String userId;
    private EmptyPageView emptyPageHelper;
    private DiskCacheBackend<FlickrGroup> groupsSource;

    GroupListAdapter adapter;
    /**
     * Set in onAttach by comparing the argument user id with the session's user id; it configures
     * the empty page.
     */
    boolean isOwnProfile;

    public static ProfileGroupsFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_USER_ID", userId);
        ProfileGroupsFragment fragment = new ProfileGroupsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_groups, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup emptyPage = (ViewGroup)view.findViewById(R.id.fragment_profile_groups_empty_page);
        // isOwnProfile already holds its value because onAttach runs before view creation.
        emptyPageHelper = new EmptyPageView(EmptyPageType.GROUPS, emptyPage, null, isOwnProfile);
        recyclerView = (RecyclerViewFps) view.findViewById(R.id.fragment_profile_groups);
        // The groups grid takes its column count from the same resource as the albums grid.
        int columnCount = getResources().getInteger(R.integer.profile_album_column);
        layoutManager = new StaggeredGridLayoutManager(columnCount,
                StaggeredGridLayoutManager.VERTICAL);
        scrollOffsetTracker = new StaggeredVisibleRange(layoutManager);
        recyclerView.setLayoutManager(layoutManager);

        // With more than one column a divider decoration is added, and the right padding shrinks
        // by the generalPadding given to that decoration.
        if (layoutManager.getSpanCount() > 1) {
            Drawable divider = getResources().getDrawable(R.drawable.profile_two_columns_divider);
            recyclerView.addItemDecoration(
                    new StaggeredGridDividerDecoration(generalPadding, 0, divider, layoutManager));
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight() - generalPadding,
                    recyclerView.getPaddingBottom());
        }

        recyclerView.setFpsLabel("groups");
        recyclerView.setRecyclerListener(new ProfileGroupsRecycleListener(this));
        recyclerView.setOnTouchListener(new ActivityTouchListener(getActivity()));

        // The stream is keyed by user id over the user's group list cache and the group cache.
        groupsSource = AdapterFactory.getInstance()
                .getStream(userId, session.userGroupsCache, session.groupCache);
        adapter = new GroupListAdapter(groupsSource);
        adapter.setClickListener(new ProfileGroupsItemClickListener(this));
        adapter.setPagingCallback(scrollOffsetTracker);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(adapter.getScrollListener());

        groupsSource.tryEdit(this);
        groupsSource.close();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        session = FlickrConfig.getLoaderForUser(activity);

        Bundle args = getArguments();
        userId = args.getString("EXTRA_USER_ID");
        // A user id equal to the session's own marks the profile as the viewer's.
        isOwnProfile = userId.equals(session.getUserId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // session is cleared on detach, so it must not be used after this point.
        session = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (groupsSource != null) {
            groupsSource.tryEdit(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (groupsSource != null) {
            groupsSource.tryRevert(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupsSource != null) {
            groupsSource.tryRevert(this);
        }
    }

    @Override
    public final void onCommit(DiskCacheBackend cache, boolean isEmpty) {
        // The loading indicator is visible while the committed stream is empty.
        setLoadingVisible(isEmpty);
    }

    @Override
    public final void onProgress(DiskCacheBackend cache, boolean isEmpty, int loaded, int newSize,
            int viewPos) {
        // Only the adapter is null-checked; groupsSource and emptyPageHelper are expected to have
        // been set by onViewCreated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Unlike the albums tab, emptiness depends only on the stream: a maxSize of 0 shows the
        // empty page, and any other value hides it.
        if (groupsSource.maxSize() == 0) {
            emptyPageHelper.show();
        } else {
            emptyPageHelper.hide();
        }
    }

    @Override
    public final boolean isExpanded() {
        // Expanded means there is no list, no visible child, or the first item is showing with its
        // top at or below the top padding.
        return recyclerView == null || recyclerView.getChildCount() == 0 ||
                scrollOffsetTracker.getFirstVisiblePosition() == 0 &&
                layoutManager.getChildAt(0).getTop() >= recyclerView.getPaddingTop();
    }

    @Override
    public final void collapse() {
        if (layoutManager != null) {
            // Jumps to the first group without animation.
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public final void setScrollEnabled(boolean enable) {
        // The stream does not exist until onViewCreated, so a call before that is ignored.
        if (groupsSource != null)
            groupsSource.close();
    }

    @Override
    public final void onTouchEvent(MotionEvent ev) {
        // Passes the event to the grid once the view exists.
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(ev);
        }
    }
}
