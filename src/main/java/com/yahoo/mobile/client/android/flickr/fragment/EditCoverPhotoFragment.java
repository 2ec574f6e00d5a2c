/*
 * Shows one photo in crop mode at a fixed scale, with snap-back turned off so the user's position
 * holds, and enables Done once the photo source reports a loading change. The photo id comes from
 * the arguments, and the photo's info is requested from the account's photo info cache with
 * CoverPhotoLoadedListener. Done clicks go to CropClickListener, and the activity is the
 * CoverCropListener when it implements that interface. The loading dots show from view creation
 * until a loading change, and again on each decode size change.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoScaleType;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Fragment for editing a cover photo.
 */
public class EditCoverPhotoFragment extends FlickrBaseFragment implements PhotoSourceListener {

    /**
     * Sized for the nine values of a 3x3 graphics matrix.
     */
    float[] imageMatrixValues = new float[9];

    String photoId;
    /**
     * Set in onAttach, which runs before onViewCreated uses it to load the photo.
     */
    private FlickrDataHub account;

    PhotoView photoView;
    /**
     * Set outside this class's shown methods; onDestroy removes this listener from it when it is
     * set.
     */
    FlickrPhotoSource imageLoader;

    FlickrPhoto photo;
    CoverCropListener listener;

    View doneButton;

    public static EditCoverPhotoFragment newInstance(String photoId) {
        Bundle args = new Bundle();
        args.putString("intent_photo_id", photoId);
        EditCoverPhotoFragment fragment = new EditCoverPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            photoId = args.getString("intent_photo_id");
        }
        // A missing argument bundle or id finishes the activity, and onViewCreated then skips the
        // load.
        if (photoId == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_edit_cover_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoView = (PhotoView) view.findViewById(R.id.fragment_edit_cover_photo_image);
        photoView.setScaleMode(PhotoScaleType.CROP);
        // Fixed scale and no snap-back keep the crop where the user leaves it.
        photoView.setFixedScale();
        photoView.disableSnapBack();

        setDotsView((FlickrDotsView) view.findViewById(R.id.fragment_edit_cover_photo_loading_dots));

        doneButton = view.findViewById(R.id.fragment_edit_cover_photo_done);
        // Stays disabled until onLoadingChanged enables it.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new CropClickListener(EditCoverPhotoFragment.this));

        // Without an account or id no load starts, yet the dots are still shown below.
        if (account != null && photoId != null) {
            account.photoInfoCache.getOrLoad(photoId, true, new CoverPhotoLoadedListener(EditCoverPhotoFragment.this));
        }
        setLoadingVisible(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        account = FlickrConfig.getLoaderForUser(activity);
        // Finishing the activity here also makes onViewCreated skip the load, since account stays
        // null.
        if (account == null) {
            activity.finish();
        }

        // Stays null when the activity does not implement CoverCropListener.
        if (activity instanceof CoverCropListener) {
            listener = (CoverCropListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.removeListener(this);
        }
        // Hides the dots even when no load finished.
        setLoadingVisible(false);
    }

    @Override
    public final void onDecodeSizeChanged(PhotoSource source, FlickrDecodeSize newDecodeSize) {
        // a new decode size means loading starts again, so the dots are shown
        setLoadingVisible(true);
    }

    @Override
    public final void onLoadingChanged(PhotoSource source, boolean loaded) {
        // The loaded flag is not checked: any change hides the dots and enables Done.
        setLoadingVisible(false);
        // The button is null before the view is created, so an early callback only hides the dots.
        if (doneButton != null) {
            doneButton.setEnabled(true);
        }
    }

    @Override
    public final void onBitmapLoaded(PhotoSource source, Bitmap result, FlickrDecodeSize decodeSize, PhotoSize photoSize) {
        // no-op
    }
}
