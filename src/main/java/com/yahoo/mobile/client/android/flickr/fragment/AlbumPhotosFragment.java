/*
 * Shows a user's photos in a justified grid, in one of six modes picked from the fragment
 * arguments in onCreate: faves, showcase, most popular, photos-of, gallery or a plain album.
 * onViewCreated gets a paged DiskCacheBackend stream for that mode from AdapterFactory, registers
 * this fragment on it with tryEdit and binds a FlickrPhotoAdapter to the grid. A plain album is
 * instead loaded through photoSetCache.getOrLoad, which hands the result to
 * AlbumPhotosInfoCallback. The stream then calls onProgress and onCommit to redraw the grid and
 * toggle the loading dots. tryEdit in onResume is paired with tryRevert in onPause and
 * onDestroyView, and a photo click opens LightboxActivity over the same stream and index.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.SafeSearchFilter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.EditPhotosActivity;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.adapter.paging.request.BaseRequest;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.PhotoSetCache;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoAdapter;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.cover.PhotoFilter;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the photos of an album, the faves, a profile section or a gallery in a
 * justified grid.
 */
public class AlbumPhotosFragment extends FlickrBaseFragment implements EditorCallback, PhotoClickListener, PhotoFilter {

    @SuppressWarnings("unused")
    private static final String TAG = "AlbumPhotosFragment";

    /**
     * Photos shown in the grid.
     */
    DiskCacheBackend<FlickrPhoto> photoList;
    FlickrPhotoJustifiedView photosView;
    TextView errorView;
    /**
     * Album id for the plain album mode; in showcase mode it is also the id sent in the stream
     * request.
     */
    String albumId;
    // Extra params for finding the right Album.
    String guestPassOwner;
    String guestPassCode;
    String userId;
    String albumTitle;
    boolean isFromPush;
    /**
     * Set by onResume: true when the album's photo set was not yet cached, so its view could not
     * be logged with counts, and false once it was logged.
     */
    boolean albumViewPending;

    private PhotoAdapter adapter;
    private boolean isFaves;
    /**
     * First visible row restored from saved state; bindAdapter scrolls to it only when it is above
     * 0.
     */
    private int savedFirstRow;
    /**
     * Remembered on click so onResume can tell whether the lightbox deleted this photo and reload
     * the stream if so.
     */
    private String clickedPhotoId;
    private boolean isShowcase;
    private boolean isMostPopular;
    private boolean isPhotosOf;
    private String galleryId;

    /**
     * Picks the current-user or other-user variant of the analytics screens for the profile modes.
     */
    private boolean isCurrentUser;
    /**
     * Inflated with the list as layout parent but not attached, so it is not yet part of the list.
     */
    View selectButtonView;
    Button selectButton;

    /**
     * Photos of the type named by {@code typeKey}, optionally for one album.
     */
    public static AlbumPhotosFragment newTypeInstance(String userId, String albumId, String typeKey) {

        // typeKey is one of the boolean mode keys read in onCreate, such as
        // "intent_type_showcase". An empty album id is left out, so onCreate reads it back as
        // null.
        Bundle args = new Bundle();
        args.putString("intent_user_id", userId);
        if (!TextUtils.isEmpty(albumId)) {
            args.putString("intent_album_id", albumId);
        }
        args.putBoolean(typeKey, true);

        AlbumPhotosFragment frag = new AlbumPhotosFragment();
        frag.setArguments(args);

        return frag;
    }

    /**
     * No mode flag and no gallery id are set, so onViewCreated falls through to the plain album
     * path; the guest pass owner and code go along to getOrLoad.
     */
    public static AlbumPhotosFragment newAlbumInstance(String albumId, String userId, String ownerId, String passcode, boolean fromPush) {
        Bundle args = new Bundle();
        args.putString("intent_album_id", albumId);
        args.putString("intent_user_id", userId);
        args.putString("intent_album_guest_pass_owner", ownerId);
        args.putString("intent_album_guest_pass_code", passcode);
        args.putBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION", fromPush);
        AlbumPhotosFragment frag = new AlbumPhotosFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Used for faves.
     */
    public static AlbumPhotosFragment newFavesInstance(String userId, boolean isFaves, boolean fromPush) {
        // Faves mode is chosen only when isFaves is true; with false and no other flag the
        // fragment falls back to the plain album path with a null album id.
        Bundle args = new Bundle();
        args.putString("intent_user_id", userId);
        args.putBoolean("intent_type_faves", isFaves);
        args.putBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION", fromPush);

        AlbumPhotosFragment frag = new AlbumPhotosFragment();
        frag.setArguments(args);

        return frag;
    }

    /**
     * A non-null gallery id selects the gallery branch, which onViewCreated checks only after the
     * four mode flags.
     */
    public static AlbumPhotosFragment newGalleryInstance(String userId, String galleryId) {
        Bundle args = new Bundle();
        args.putString("intent_user_id", userId);
        args.putString("intent_gallery_id", galleryId);
        AlbumPhotosFragment frag = new AlbumPhotosFragment();
        frag.setArguments(args);

        return frag;
    }

    public AlbumPhotosFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reloads the photo list.
     */
    public final void refresh() {
        // Closes the current stream and then has the adapter redraw; each step is skipped if it
        // has not been created yet, as before onViewCreated binds.
        if (photoList != null) {
            photoList.close();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.fragment_album_photos, container, false);

        photosView = (FlickrPhotoJustifiedView) v.findViewById(R.id.fragment_album_photos_list);
        errorView = (TextView) v.findViewById(R.id.fragment_album_photos_error);
        ListView list = photosView.getListView2();
        // Padding with clipping off lets photos scroll through the padded edge instead of being
        // cut at it.
        list.setClipToPadding(false);
        int gridPadding = getResources().getDimensionPixelSize(R.dimen.general_padding);
        list.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);

        // Inflate album photos select button inside listView
        selectButtonView = inflater.inflate(R.layout.fragment_album_photos_select_button, list, false);
        selectButton = (Button) selectButtonView.findViewById(R.id.fragment_album_photos_select_button);

        FlickrDotsView dotsview = (FlickrDotsView) v.findViewById(R.id.fragment_album_photos_loading_dots);
        setDotsView(dotsview);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing keys leave the flags false and the ids null, which selects the plain album path.
        if (args != null) {
            albumId = args.getString("intent_album_id");
            guestPassOwner = args.getString("intent_album_guest_pass_owner");
            guestPassCode = args.getString("intent_album_guest_pass_code");
            userId = args.getString("intent_user_id");
            isFaves = args.getBoolean("intent_type_faves", false);
            isFromPush = args.getBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION", false);
            isShowcase = args.getBoolean("intent_type_showcase", false);
            isMostPopular = args.getBoolean("intent_type_most_popular", false);
            isPhotosOf = args.getBoolean("intent_type_photos_of", false);
            galleryId = args.getString("intent_gallery_id");
        }

        if (savedInstanceState != null) {
            int firstItem = savedInstanceState.getInt("first_visible_row", 0);
            savedFirstRow = firstItem;
        }

        // Whether the shown user is the signed-in user.
        isCurrentUser = FlickrConfig.getLoaderForUser(getContext()).getUserId().equals(userId) ? true : false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no signed-in session no stream is opened and no adapter is bound, so the grid stays
        // empty.
        if (AuthManager.getInstance(getActivity()).getSession() == null) {
            return;
        }

        DiskCacheBackend<FlickrPhoto> pending;
        FlickrDataHub loader = FlickrConfig.getLoaderForUser(getActivity());

        // The mode branches are tried in this order and the first match wins. Each one reverts
        // this editor on any previous stream before replacing it, so a recreated view does not
        // stay registered on a stale stream.
        if (isFaves) {
            if (photoList != null) {
                photoList.tryRevert(this);
            }

            pending = AdapterFactory.getInstance().getStream(userId, loader.userFavoritesCache, loader.photoInfoCache);
            photoList = pending;

            pending.tryEdit(this);

            // The grid is read-only whenever the shown user is not the signed-in user.
            bindAdapter(!loader.getUserId().equals(userId));

            return;
        } else if (isShowcase) {
            if (photoList != null) {
                photoList.tryRevert(this);
            }

            Map<String, Object> metadata = new HashMap<String, Object>();
            // Asks the showcase request to include the sets the metadata names as hidden.
            metadata.put("hiddenSets", true);

            BaseRequest request = new BaseRequest(albumId, metadata);
            pending = AdapterFactory.getInstance().getStreamById(request, loader.photoListLoader, loader.photoInfoCache);
            photoList = pending;

            pending.tryEdit(this);

            TelemetryScreen profileShowcase = AnalyticsTracker.profileShowcase(isCurrentUser);
            // The stream's maxSize at this moment is logged as the album size.
            AnalyticsTracker.logViewAlbum(profileShowcase, isFromPush, pending.maxSize(), -1);

            bindAdapter(!loader.getUserId().equals(userId));

            return;
        } else if (isMostPopular) {
            if (photoList != null) {
                photoList.tryRevert(this);
            }

            pending = AdapterFactory.getInstance().getStream(userId, loader.popularPhotosLoader, loader.photoInfoCache);
            photoList = pending;

            pending.tryEdit(this);

            TelemetryScreen mostPopular = AnalyticsTracker.profileMostPopular(isCurrentUser);
            AnalyticsTracker.logViewAlbum(mostPopular, isFromPush, pending.maxSize(), -1);

            bindAdapter(!loader.getUserId().equals(userId));

            return;
        } else if (isPhotosOf) {
            if (photoList != null) {
                photoList.tryRevert(this);
            }

            pending = AdapterFactory.getInstance().getStream(userId, loader.userPhotosLoader, loader.photoInfoCache);
            photoList = pending;

            pending.tryEdit(this);

            TelemetryScreen photosOf = AnalyticsTracker.profilePhotosOf(isCurrentUser);
            AnalyticsTracker.logViewAlbum(photosOf, isFromPush, pending.maxSize(), -1);

            bindAdapter(!loader.getUserId().equals(userId));

            return;
        } else if (galleryId != null) {
            if (photoList != null) {
                photoList.tryRevert(this);
            }

            BaseRequest request = new BaseRequest(galleryId);
            pending = AdapterFactory.getInstance().getStreamById(request, loader.galleryPhotoLoader, loader.photoInfoCache);
            photoList = pending;

            pending.tryEdit(this);

            TelemetryScreen photosOf = AnalyticsTracker.profilePhotosOf(isCurrentUser);
            AnalyticsTracker.logViewGallery(photosOf, isFromPush, pending.maxSize(), -1);

            bindAdapter(!loader.getUserId().equals(userId));

            return;
        }

        // A blank user id is passed to getOrLoad along with the guest pass values used to find the
        // album.
        final boolean blankUserId = TextUtil.isBlank(userId);
        loader.photoSetCache.getOrLoad(albumId, guestPassOwner, guestPassCode, blankUserId,
                new AlbumPhotosInfoCallback(this, loader));
    }

    public final void startEditPhotos() {
        // Opens the batch editor for this album, passing the stored album title and id.
        Intent intent = EditPhotosActivity.createIntent(getActivity(), userId, -1, 0, albumTitle, albumId);
        getActivity().startActivity(intent);
        AnalyticsTracker.logViewBatchEditor(TelemetryScreen.ALBUM);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (photoList != null) {
            // Unregisters from the stream while paused so its callbacks stop touching the view;
            // onResume registers again.
            photoList.tryRevert(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FlickrDataHub loader = FlickrConfig.getLoaderForUser(getActivity());

        if (photoList != null) {
            // Re-registers before the deletion check below so that closing the stream reloads it
            // while this fragment listens.
            photoList.tryEdit(this);

            // If the photo opened last was deleted while away, the stream is closed to drop it,
            // and the id is cleared so this runs once.
            if (clickedPhotoId != null && loader.photoDeleteManager.isKnown(clickedPhotoId)) {
                photoList.close();
                clickedPhotoId = null;
            }
        }

        // Only the plain album, shown, or type modes given an album id, log an album view here,
        // using the cached set's photo and video counts.
        if (!isFaves && albumId != null && loader != null) {
            PhotoSetCache photoSetCache = loader.photoSetCache;
            FlickrPhotoSet ps = photoSetCache.getPhotoSet(albumId);
            if (ps != null) {
                int numPhotos = ps.getCountPhotos();
                int numVideos = ps.getCountVideos();
                AnalyticsTracker.logViewAlbum(null, isFromPush, numPhotos, numVideos);
                albumViewPending = false;
            } else {
                albumViewPending = true;
            }
        }
    }

    final void bindAdapter(boolean readOnly) {
        // The adapter reads straight from photoList, so it must be called after photoList is
        // assigned.
        adapter = new FlickrPhotoAdapter(photoList, FlickrFactory.getFlickr(), appSession, readOnly);
        adapter.setListener(this);

        photosView.setPhotoAdapter(adapter);
        // The cast requires FlickrPhotoAdapter to also be a scroll listener; the adapter then
        // hears the grid's scroll events.
        photosView.addScrollListener((AbsListView.OnScrollListener) adapter);
        photosView.setListener(this);


        if (savedFirstRow > 0) {
            ListView list = photosView.getListView2();
            list.setSelection(savedFirstRow);
        }
    }

    @Override
    public final void onPhotoClick(BasePhotoSource source, int index) {
        // A null source means there is nothing to open.
        if (source == null) {
            return;
        }

        FragmentActivity compat = getActivity();

        FlickrPhoto photo = source.getPhoto();

        // Photos hidden by the safe-search setting show a dialog instead of opening the lightbox.
        if (!SafeSearchFilter.isViewable(photo, compat)) {
            FavesDialogs.showInappropriateDialog(compat, photo.isVideo());
            return;
        }

        if (photo != null) {
            clickedPhotoId = photo.getId();
        }

        // Every mode opens the lightbox over the same stream and index; the id passed first is the
        // album, user or gallery that owns the stream.
        if (isFaves) {
            LightboxActivity.startWithSource(compat, userId, photoList, index, clickedPhotoId, 7, TelemetryScreen.ALBUM);
        } else if (isShowcase) {
            TelemetryScreen profileShowcase = AnalyticsTracker.profileShowcase(isCurrentUser);
            LightboxActivity.startWithSource(compat, albumId, photoList, index, clickedPhotoId, 19, profileShowcase);
        } else if (isMostPopular) {
            TelemetryScreen mostPopular = AnalyticsTracker.profileMostPopular(isCurrentUser);
            LightboxActivity.startWithSource(compat, userId, photoList, index, clickedPhotoId, 20, mostPopular);
        } else if (isPhotosOf) {
            TelemetryScreen photosOf = AnalyticsTracker.profilePhotosOf(isCurrentUser);
            LightboxActivity.startWithSource(compat, userId, photoList, index, clickedPhotoId, 21, photosOf);
        } else if (galleryId != null) {
            LightboxActivity.startWithSource(compat, galleryId, photoList, index, clickedPhotoId, 22, TelemetryScreen.GALLERY_PHOTOS);
        } else {
            LightboxActivity.startWithSource(compat, albumId, photoList, index, clickedPhotoId, 1, TelemetryScreen.ALBUM);
        }
    }

    @Override
    public final boolean matches(PhotoSource element) {
        // Null elements are kept rather than filtered out.
        if (element == null) {
            return true;
        }

        FlickrPhoto photo = element.getPhoto();

        FragmentActivity activity = getActivity();

        // Photos the safe-search setting hides are filtered out of the grid.
        return SafeSearchFilter.isViewable(photo, activity);
    }

    @Override
    public final void onCommit(DiskCacheBackend data, boolean visible) {
        // The stream reports whether loading is still shown; this drives the dots view set up in
        // onCreateView.
        setLoadingVisible(visible);
    }

    @Override
    public final void onProgress(DiskCacheBackend data, boolean deep, int head, int midway, int tail) {
        if (adapter != null) {
            // A deep change empties the adapter's cache before redrawing, so entries kept from
            // before are not reused; otherwise only a redraw is requested.
            if (deep) {
                adapter.clearCache();
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so no stream callback reaches the destroyed
        // grid.
        if (photoList != null) {
            photoList.tryRevert(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ListView list = photosView.getListView2();
        // Saved as "first_visible_row", which onCreate reads back and bindAdapter applies.
        int firstVisibleRow = list.getFirstVisiblePosition();
        outState.putInt("first_visible_row", firstVisibleRow);
    }

    /** Returns true when the list is scrolled to its very top. */
    public final boolean isScrolledToTop() {
        if (photosView != null) {
            ListView list = photosView.getListView2();
            int firstVisibleItem = list.getFirstVisiblePosition();
            View topView = list.getChildAt(0);
            // Both the first item and the top of its view must be at the top; for example, first
            // position 0 with the top child at -3 pixels returns false. An empty list has no child
            // and also returns false.
            return (firstVisibleItem == 0 && topView != null)
                    && topView.getTop() >= 0;
        }
        return false;
    }

    /**
     * Passes touch events through to the photo list.
     *
     * @param e the touch event
     */
    public final void dispatchListTouchEvent(MotionEvent e) {
        // Does nothing before the view is created.
        if (photosView != null) {
            photosView.dispatchTouchEvent(e);
        }
    }

}
