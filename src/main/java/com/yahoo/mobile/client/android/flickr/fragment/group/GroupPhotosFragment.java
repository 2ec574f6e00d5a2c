/*
 * Shows a group's photos in a justified photo grid fed by a paged stream from AdapterFactory,
 * built from the group photos loader and the photo info cache. As in the members list, the stream
 * and its FlickrPhotoAdapter are created once and attached again to each new view. The fragment
 * registers as the stream's editor in onViewCreated and onResume and reverts in onPause. Cache
 * callbacks drive the loading dots, the layout invalidation and the empty page. The fragment also
 * filters photos by safe search, opens a tapped photo in the Lightbox, and keeps the first visible
 * row across recreation. When the user returns and the opened photo is known to the delete
 * manager, it closes the stream.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import com.yahoo.mobile.client.android.flickr.util.SafeSearchFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.flickr.ui.PhotoAdapter;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.cover.PhotoFilter;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * photos for each group
 */
public class GroupPhotosFragment extends GroupChildBaseFragment implements PhotoClickListener,
        PhotoFilter {
    private PhotoAdapter adapter;
    private FlickrPhotoJustifiedView photoList;
    /**
     * Paged photo stream, shared with the adapter and passed to the Lightbox.
     */
    private DiskCacheBackend<FlickrPhoto> photoLoader;

    // Remembers the photo that was opened in the Lightbox.
    private String pendingPhotoId;

    /**
     * Row restored from saved state. It is set to -1 once applied, so later view creations do not
     * jump to it again.
     */
    private int firstVisibleRow;

    private View emptyView;
    private TextView emptyTitle;
    private TextView emptySubtitle;

    public static GroupPhotosFragment newInstance(final String groupId) {
        Bundle args = new Bundle();
        args.putString(GroupMainFragment.EXTRA_GROUP_ID, groupId);
        GroupPhotosFragment fragment = new GroupPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the row that onSaveInstanceState stored.
            firstVisibleRow = savedInstanceState.getInt("first_visible_row");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_group_photos, container, false);

        photoList = (FlickrPhotoJustifiedView) rootView
                .findViewById(R.id.fragment_group_photos_listview);

        ListView photos = photoList.getListView2();
        // generalPadding comes from the base fragment. With clipToPadding off, rows scroll under
        // the padding instead of being cut off at its edge.
        photos.setPadding(generalPadding, generalPadding, generalPadding, generalPadding);
        photos.setClipToPadding(false);

        emptyView = rootView.findViewById(R.id.fragment_group_empty_page);
        emptyTitle = (TextView) rootView.findViewById(R.id.fragment_profile_empty_page_title);
        emptySubtitle = (TextView) rootView.findViewById(R.id.fragment_profile_empty_page_subtitle);
        ImageView emptyIcon = (ImageView) rootView.findViewById(R.id.fragment_profile_empty_page_icon);
        emptyIcon.setImageResource(R.drawable.icn_profile_groups_empty);

        // The empty page layout has a button, and this fragment hides it.
        rootView.findViewById(R.id.fragment_profile_empty_page_button).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (adapter == null) {
            //create adapter
            photoLoader = AdapterFactory.getInstance()
                    .getStream(groupId,
                            dataStore.groupPhotosLoader, dataStore.photoInfoCache);
            photoLoader.tryEdit(this);

            adapter = new FlickrPhotoAdapter(photoLoader,
                    FlickrFactory.getFlickr(), appSession, true);

            // The fragment is the adapter's PhotoFilter, so matches decides which photos are
            // shown.
            adapter.setFilter(this);
        }
        // A recreated view gets the kept adapter and its listeners again.
        photoList.setPhotoAdapter(adapter);
        photoList.setScrollListener((AbsListView.OnScrollListener) adapter);
        photoList.setListener(this);

        // Only a positive saved row is applied. A value of 0 or the -1 marker leaves the list
        // where it is.
        if (firstVisibleRow > 0) {
            photoList.getListView2().setSelection(firstVisibleRow);
            firstVisibleRow = -1;
        }
        // Checks the empty page right away, because the data may already be cached before any
        // commit arrives.
        updateEmptyState();
    }

    @Override
    public final void onCommit(final DiskCacheBackend backend, final boolean isWaiting) {
        setLoadingVisible(isWaiting);
        // Rechecks the empty page only once the cache has stopped waiting.
        if (!isWaiting) {
            updateEmptyState();
        }

    }

    @Override
    public final void onProgress(final DiskCacheBackend backend, final boolean hasList,
            final int mode, final int index, final int size) {
        if (adapter != null) {
            // When there is new list data, the justified layout is also invalidated so the rows
            // are recomputed before the redraw.
            if (hasList) {
                adapter.invalidateLayout();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean isAtTop() {
        if (photoList != null) {
            ListView listView = photoList.getListView2();
            View firstVisibleItem = listView.getChildAt(0);
            // Returns false when there is no view or there are no child rows.
            return listView.getFirstVisiblePosition() == 0 && firstVisibleItem != null
                    &&
                    firstVisibleItem.getTop() >= 0;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (photoLoader != null) {

            photoLoader.tryEdit(this);

            // Reload the photo stream if the photo opened in the Lightbox is stale.
            if (dataStore != null && pendingPhotoId != null && dataStore.photoDeleteManager.isKnown(
                    pendingPhotoId)) {
                photoLoader.close();
                pendingPhotoId = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoLoader != null) {
            photoLoader.tryRevert(this);
        }
    }

    @Override
    public final void onRefresh() {
        if (photoLoader != null) {
            photoLoader.close();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void scrollToTop() {
        // Uses the same smooth scroll followed by setSelection as the members list. It reads
        // photoList, so the view must already exist.
        photoList.getListView2().smoothScrollToPosition(0);
        photoList.getListView2().setSelection(0);
    }

    // PhotoFilter

    @Override
    public final boolean matches(final PhotoSource photo) {
        // A null source passes the filter.
        if (photo == null) {
            return true;
        }
        // Any other photo is shown according to the safe search setting, checked against the
        // current activity.
        return SafeSearchFilter.isViewable(photo.getPhoto(), getActivity());
    }

    @Override
    public final void onPhotoClick(final BasePhotoSource source, final int pos) {
        // Stored so that onResume can check whether this photo has since been deleted.
        pendingPhotoId = source.getPhotoId();
        // Passes the stream and the position so the Lightbox pages through the same list.
        LightboxActivity.startWithSource(getActivity(),
                groupId,
                photoLoader, pos, pendingPhotoId, 2,
                TelemetryScreen.GROUP);
    }

    // Ui

    public final void updateEmptyState() {
        // Returns without changing anything while there is no view or stream, no group id, or
        // photoLoader.isEmpty() is true.
        if (emptyView == null || photoLoader == null
                || photoLoader.isEmpty() || groupId == null) {
            return;
        }
        FlickrGroup group = dataStore.groupCache.getCached(groupId);
        // A maxSize of zero or less with a cached group shows the empty page. Every other case,
        // including a group that is not cached, hides it.
        if (photoLoader.maxSize() <= 0 && group != null) {
            // A privacy value of -1 returns without changing the empty page's visibility.
            if (group.getPrivacy() == -1) {
                return;
            }
            emptyTitle.setText(R.string.group_empty_page_title);
            emptySubtitle.setText(R.string.group_empty_page_text);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes a touch event on to the photo grid when its view exists.
     */
    public final void dispatchTouch(final MotionEvent ev) {
        if (photoList != null) {
            photoList.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Needs the view. It saves the grid's first visible position under the key that onCreate
        // reads back.
        int pos = photoList.getListView2().getFirstVisiblePosition();
        outState.putInt("first_visible_row", pos);
    }
}
