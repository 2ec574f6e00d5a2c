/*
 * Shows an album's photos in a checkable grid inside a pull-to-refresh container, with a header
 * title and a share button. newInstance packs the album id, user id and a push-notification flag
 * into arguments, which onCreate reads back. onCreateView binds the views, and onViewCreated gets
 * the album photo loader from LoaderFactory, requests the album and user, and wires the adapter
 * and listeners. The fragment registers as the loader's listener, so loading-state and content
 * changes toggle the dots and refresh the adapter. That registration is removed in onPause and
 * onDestroyView and added again in onResume.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.loader.LoaderFactory;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoGridAdapter;
import com.yahoo.mobile.client.android.flickr.data.Account;
import com.yahoo.mobile.client.android.flickr.common.loader.LoaderListener;
import com.yahoo.mobile.client.android.flickr.common.loader.PhotoLoader;
import com.yahoo.mobile.client.android.flickr.application.SessionProvider;
import com.yahoo.mobile.client.android.flickr.tracking.AlbumStatsTracker;
import com.yahoo.mobile.client.android.flickr.ui.GridTouchListener;
import com.yahoo.mobile.client.android.flickr.ui.PhotoEditHost;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

public class AlbumEditPhotosFragment extends FlickrBaseFragment implements LoaderListener {

    private static final String TAG = AlbumEditPhotosFragment.class.getSimpleName();

    private PullToRefreshContainer pullToRefresh;

    private GridView gridView;

    private View header;

    private TextView title;

    /**
     * Holds the header icon, bound in onCreateView.
     */
    ImageView icon;

    ImageView shareButton;
    /**
     * Set from the cached album in onViewCreated: an auto-upload album gets a fixed string, any
     * other album its own title.
     */
    String albumTitle;

    /**
     * Stays null when the attached activity does not implement PhotoEditHost.
     */
    PhotoEditHost host;

    PhotoGridAdapter adapter;

    String albumId;

    String userId;

    /**
     * Passed to the stats tracker on each resume.
     */
    private boolean fromPushNotification;

    /**
     * Null until onViewCreated, so every other use checks it first.
     */
    PhotoLoader<FlickrPhoto> photoLoader;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PhotoEditHost)
            host = (PhotoEditHost) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.fragment_album_edit_photos, container, false);

        pullToRefresh = (PullToRefreshContainer) v.findViewById(R.id.fragment_album_edit_photos_pull_to_refresh_container);
        gridView = (GridView) v.findViewById(R.id.fragment_album_edit_photos_list);
        // The grid becomes the container's refreshable view.
        pullToRefresh.setRefreshableView(gridView);

        icon = (ImageView) v.findViewById(R.id.fragment_album_edit_photos_icon);
        title = (TextView) v.findViewById(R.id.fragment_album_edit_photos_title);
        header = v.findViewById(R.id.fragment_album_edit_photos_header);
        shareButton = (ImageView) v.findViewById(R.id.fragment_album_edit_photos_share);

        // The loading dots go to the base fragment, and setLoadingVisible later toggles them.
        setDotsView((FlickrDotsView) v.findViewById(R.id.fragment_album_edit_photos_loading_dots));
        v.findViewById(R.id.fragment_album_photos_up).setOnClickListener(new UpClickListener(this));

        return v;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read in onCreate, which runs before onCreateView and onViewCreated use
        // albumId.
        retrieveIntentExtras(getArguments());
    }

    private void retrieveIntentExtras(final Bundle extras) {
        // Without arguments, albumId and userId stay null and the flag stays false.
        if (extras != null) {
            albumId = extras.getString("intent_album_id");
            userId = extras.getString("intent_user_id");
            fromPushNotification = extras.getBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (photoLoader != null) {
            photoLoader.removeListener(this);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onResume() {
        super.onResume();

        // This re-registers the listener that onPause removed; photoLoader is null only if the
        // view was never created.
        if (photoLoader != null)
            photoLoader.addListener(this);

        // Each resume records an album view, but only when the session already caches that album.
        final Account session = SessionProvider.getSession(getActivity());
        if (albumId != null && session != null) {
            final FlickrPhotoSet album = session.photoSets.getPhotoSet(albumId);
            if (album != null) {
                AlbumStatsTracker.trackAlbumView(fromPushNotification, album.getCountPhotos(), album.getCountVideos());
            }
        }
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pullToRefresh.setOnRefreshListener(new PullToRefreshListener(this));

        final Account session = SessionProvider.getSession(getActivity());

        // The loader is keyed by album id together with the session's account.
        photoLoader = LoaderFactory.getInstance().getAlbumPhotosLoader(albumId, session.accountId, session.authStore);
        photoLoader.addListener(this);

        // The cached title is shown at once, before the fresh album load below completes.
        final FlickrPhotoSet cachedAlbum = session.photoSets.getPhotoSet(albumId);
        if (cachedAlbum != null) {
            albumTitle = cachedAlbum.isAutoUploads() ? getString(R.string.album_auto_upload_title)
                    : cachedAlbum.getTitle();
            title.setText(albumTitle);
        }

        // The user is requested only when a user id was passed in.
        if (userId != null) {
            session.users.loadUser(userId, false, new UserLoadListener(this));
        }

        // The album is requested whether or not a cached copy already filled the title.
        session.photoSets.loadPhotoSet(albumId, null, null, false, new AlbumLoadListener(this));

        // The adapter reads photos from the same loader whose callbacks refresh it.
        adapter = new PhotoGridAdapter(getActivity(), photoLoader, imageLoader);
        adapter.setCheckable(true);
        gridView.setAdapter(adapter);
        // The adapter also receives the grid's scroll events.
        gridView.setOnScrollListener(adapter);

        // Release any views' contents from the view when it is moved into the scrap heap
        gridView.setRecyclerListener(new RecycleListener(this));

        gridView.setOnTouchListener(new GridTouchListener());

        gridView.setOnItemClickListener(new ItemClickListener(this));
        gridView.setOnItemLongClickListener(new ItemLongClickListener(this));

        header.setOnClickListener(new HeaderClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));

    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onLoadingStateChanged(final PhotoLoader loader, final boolean started) {
        // When started is true the dots are shown, and when it is false they are hidden.
        setLoadingVisible(started);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onContentsChanged(final PhotoLoader loader, final boolean contentsChanged) {
        // The listener is added before the adapter is created in onViewCreated, so a callback in
        // that gap finds adapter null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @return An instance of this fragment
     */
    public static AlbumEditPhotosFragment newInstance(final String albumId, final String userId,
            final boolean isFromPushNotification) {
        final Bundle extras = new Bundle();
        // These keys must match the ones retrieveIntentExtras reads.
        extras.putString("intent_album_id", albumId);
        extras.putString("intent_user_id", userId);
        extras.putBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION", isFromPushNotification);

        final AlbumEditPhotosFragment fragment = new AlbumEditPhotosFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before base teardown, so later loader callbacks do not reach a
        // destroyed view.
        if (photoLoader != null)
            photoLoader.removeListener(this);

        super.onDestroyView();
    }

}
