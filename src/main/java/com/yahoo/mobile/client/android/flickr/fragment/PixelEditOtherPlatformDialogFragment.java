/*
 * Builds a confirm dialog for editing a photo. newInstance packs the photo id, photo URL, meta
 * text, aspect ratio and result code into the arguments. onCreateDialog passes this fragment to
 * PixelEditPlatformListener, which handles the dialog's buttons.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;

/**
 * Asks before editing a photo whose edit was started on another device or app; going ahead
 * opens the editor on the photo as it is now.
 */
public class PixelEditOtherPlatformDialogFragment extends DialogFragment {

    /**
     * Package-visible keys, so other classes in this package can read the arguments.
     */
    static final String KEY_PHOTO_ID = "photo_id";
    static final String KEY_META = "meta";
    static final String KEY_ASPECT_RATIO = "aspect_ratio";
    static final String KEY_RESULT_CODE = "result_code";
    /**
     * Private; other classes get this key through getPhotoUrl.
     */
    private static final String KEY_PHOTO_URL = "photo_url";

    public static PixelEditOtherPlatformDialogFragment newInstance(String photoId, String photoUrl,
            String meta, float aspectRatio, int resultCode) {
        PixelEditOtherPlatformDialogFragment fragment = new PixelEditOtherPlatformDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PHOTO_ID, photoId);
        args.putString(KEY_PHOTO_URL, photoUrl);
        args.putString(KEY_META, meta);
        args.putFloat(KEY_ASPECT_RATIO, aspectRatio);
        args.putInt(KEY_RESULT_CODE, resultCode);
        fragment.setArguments(args);
        return fragment;
    }

    /** The argument key of the photo's address. */
    static String getPhotoUrl() {
        // Returns the key, not the URL; read the URL with getArguments().getString(getPhotoUrl()).
        return KEY_PHOTO_URL;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return FavesDialogs.showDialog(getActivity(), R.string.pixel_edit_other_platform_title,
                R.string.pixel_edit_other_platform_message, 0, R.string.pixel_edit_other_platform_edit,
                R.string.cancel, new PixelEditPlatformListener(this));
    }
}
