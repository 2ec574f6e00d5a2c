/*
 * Picker dialog for choosing which of the signed-in user's albums to add photos to. initAdapter
 * opens the user's album stream, registers this fragment on it, wraps it in an UploadAlbumAdapter
 * and restores a pending new album, either from saved state after rotation or from an initial
 * check id starting with "new_album_prefix_". Row 0 either removes the pending new album or opens
 * a create dialog handled by AlbumPickerListener; other rows toggle their selection unless they
 * are auto-upload albums. The pending album's name is saved in onSaveInstanceState, and its cover
 * comes from the target fragment when that fragment is a BitmapLoader.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.UploadAlbumAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.NewAlbumKey;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Picker UI to select from your own albums.
 */
public class AlbumPickerFragment extends BasePickerDialogFragment<FlickrPhotoSet, UploadAlbumAdapter> {

    private static float DIM_AMOUNT = 0.9f;

    public static AlbumPickerFragment newInstance(final String primayPhotoId, final boolean supportMultiSelection, final String[] initChecks) {
        AlbumPickerFragment p = new AlbumPickerFragment();
        Bundle b = new Bundle();
        b.putString("primay_photoId", primayPhotoId);
        b.putBoolean("supportMultiSelection", true);
        b.putStringArray("current_checked_ids", initChecks);
        p.setArguments(b);

        return p;
    }

    @Override
    protected final int getLayoutId() {
        return PickerType.ALBUMS.getCode();
    }

    /**
     * Creates the album list and its adapter.
     */
    @Override
    protected final void initAdapter(final Bundle bundle, final String[] initChecks) {
        // The album list is the signed-in user's own stream, and the fragment registers on it
        // before the adapter wraps it.
        dataSource = AdapterFactory.getInstance().getStream(flickrSession.getUserId(),
                flickrSession.albumCache, flickrSession.photoSetCache);
        dataSource.tryEdit(this);

        adapter = new UploadAlbumAdapter(dataSource);

        // check if needs to create a new album after rotating
        if (bundle != null) {
            // A new album named before rotation is saved under this key by onSaveInstanceState and
            // re-added here.
            String name = bundle.getString("saveNewAlbumData");
            if (name != null) {
                addNewAlbum(name);
            }
        }

        if (initChecks != null) {
            for (String id : initChecks) {
                // Only the first prefixed id counts; the 17-character prefix is stripped, so
                // "new_album_prefix_Trip" adds an album named "Trip".
                if (id != null && id.startsWith("new_album_prefix_")) {
                    String name = id.substring(17);
                    addNewAlbum(name);
                    break;
                }
            }
        }
    }

    @Override
    public final void setupAdapter() {
        headerView.setTitle(R.string.photo_selection_add_to_album);
    }

    /**
     * Captures click at index.
     *
     * @param view the view that was clicked.
     * @param position the position of the view in the adapter.
     */
    @Override
    protected final void onItemClick(final View view, final int position) {
        String id = adapter.getAlbumId(position);
        // Rows without an album id are ignored.
        if (id == null) {
            // verify that this is a valid id
            return;
        }

        // Position 0 is the new album option.
        if (position == 0) {
            // Row 0 toggles: a pending new album is removed, otherwise the create dialog asks for
            // a name.
            if (adapter.hasNewAlbum()) {
                adapter.removeNewAlbum();
            } else {
                Dialog dialog = FavesDialogs.showDialog(getActivity(), R.string.create_album_title, 0, R.string.create_album_msg,
                        R.string.create_album_save, R.string.create_album_cancel, new AlbumPickerListener(this));
                dialog.show();
                // The dim settings are applied to the dialog window after it is shown.
                dialog.getWindow().getAttributes().dimAmount = DIM_AMOUNT;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return;
        }

        Object o = adapter.getItem(position);
        if (o instanceof FlickrPhotoSet) {
            FlickrPhotoSet fs = (FlickrPhotoSet) o;
            // Auto-upload albums cannot be selected
            if (fs.isAutoUploads()) {
                return;
            }
        }

        adapter.toggleSelection(id);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        final UploadAlbumAdapter albumAdapter = adapter;
        if (albumAdapter != null) {
            NewAlbumKey data = albumAdapter.getNewAlbum();
            if (data != null) {
                // Only the pending album's name is kept, which is enough for initAdapter to
                // rebuild it.
                outState.putString("saveNewAlbumData", data.name);
            }
        }
    }

     void addNewAlbum(String name) {
        // Does nothing until the adapter exists or when there is no name.
        if (adapter != null && name != null) {
            adapter.addNewAlbum(name);
            // get selected album covers from AlbumSelectionListener to set thumbnail
            Fragment f = getTargetFragment();
            if (f instanceof BitmapLoader) {
                Bitmap cover = ((BitmapLoader)f).loadBitmap(adapter);
                adapter.setCoverBitmap(cover);
            }
        }
    }
}
