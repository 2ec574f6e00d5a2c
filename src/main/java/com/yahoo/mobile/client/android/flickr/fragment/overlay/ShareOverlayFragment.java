/*
 * Shows a list of share targets in an overlay, optionally headed by two album-sharing checkboxes.
 * Row and header clicks go to listeners that hold this fragment. The caller supplies the items
 * through setShareItems and the callback through setListener, while the arguments give the header
 * flag and divider id. The items, header flag, divider id and share type are saved across
 * recreation and restored when the view is rebuilt. refresh gives the list a new adapter over the
 * current items.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.data.ShareListItem;

import java.util.ArrayList;

public class ShareOverlayFragment extends FlickrOverlayFragment {

    /**
     * Set by setShareItems or restored from saved state, and passed as it is to each new adapter.
     */
    ArrayList<ShareListItem>        shareItems;
    /**
     * The inflater from the latest onCreateOverlayView, kept on the fragment.
     */
    LayoutInflater                  inflater;
    PackageManager                  packageManager;

    /**
     * -1 is the value used when saved state has no divider id.
     */
    int             dividerId       = -1;
    boolean         showHeader      = false;
    /**
     * Starts as NONE and is restored from saved state; a missing saved entry makes it null.
     */
    ShareType       shareType       = ShareType.NONE;
    ShareOverlayListener listener;

    public static ShareOverlayFragment newInstance(boolean showHeader, int dividerId){
        ShareOverlayFragment shareOverlayFragment = new ShareOverlayFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SHOW_HEADER", showHeader);
        args.putInt("EXTRA_DIVIDER_ID", dividerId);
        shareOverlayFragment.setArguments(args);
        return shareOverlayFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            // Fetched on attach and kept in a package field.
            packageManager = activity.getPackageManager();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // When items were never set, none of the four values is saved.
        if (shareItems != null) {
            outState.putParcelableArrayList("BUNDLE_SHARE_ITEMS", shareItems);
            outState.putBoolean("BUNDLE_SHOW_HEADER", showHeader);
            outState.putInt("BUNDLE_DIVIDER_ID", dividerId);
            outState.putSerializable("BUNDLE_SHARE_TYPE", shareType);
        }
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
                                             @Nullable Bundle savedInstanceState)
    {
        this.inflater = inflater;

        Bundle args = getArguments();
        if (args != null) {
            // The arguments supply the starting values; getInt without a default yields 0 if the
            // divider key is absent.
            dividerId = args.getInt("EXTRA_DIVIDER_ID");
            showHeader = args.getBoolean("EXTRA_SHOW_HEADER", false);
        }

        // Saved state, whenever present, overrides the arguments; a key missing from it gives
        // false, -1 or null.
        if (savedInstanceState != null) {
            shareItems = savedInstanceState.getParcelableArrayList("BUNDLE_SHARE_ITEMS");
            showHeader = savedInstanceState.getBoolean("BUNDLE_SHOW_HEADER", false);
            dividerId = savedInstanceState.getInt("BUNDLE_DIVIDER_ID", -1);
            shareType = (ShareType) savedInstanceState.getSerializable("BUNDLE_SHARE_TYPE");
        }

        View contentView = inflater.inflate(R.layout.share_overlay, container, false);

        // The adapter is built over whatever shareItems holds at this point, which may be null if
        // nothing was set or saved.
        ShareListAdapter adapter = new ShareListAdapter(this, shareItems);

        ListView list = (ListView) contentView.findViewById(R.id.share_dialog_list);
        // The header is added before setAdapter, and while it exists the ListView counts it as
        // position 0 in item clicks.
        if (showHeader) {
            // add header to share list
            View header = inflater.inflate(R.layout.share_overlay_header, null, false);
            CheckBox allAlbums = (CheckBox) header.findViewById(R.id.share_album_all);
            CheckBox publicAlbums = (CheckBox) header.findViewById(R.id.share_album_public);
            View share = header.findViewById(R.id.share_album_all_container);
            View sharePublic = header.findViewById(R.id.share_album_public_container);

            // Each header listener is handed both checkboxes, its own first.
            share.setOnClickListener(new ShareAllClickListener(this, allAlbums, publicAlbums));

            sharePublic.setOnClickListener(new SharePublicClickListener(this, publicAlbums, allAlbums));

            list.addHeaderView(header);
        }

        list.setAdapter(adapter);
        list.setOnItemClickListener(new ShareItemClickListener(this, list));

        return contentView;
    }

    public final void setShareItems(ArrayList<ShareListItem> shares) {
        this.shareItems = shares;
    }

    public final void setListener(ShareOverlayListener listener) {
        this.listener = listener;
    }

    /** Re-binds the list to the current share items, so it shows the updated state. */
    public final void refresh() {
        // Calls made before the view exists or after it is gone do nothing; a new adapter is built
        // over the current items on each call.
        View view = getView();
        if (view != null) {
            ListView list = (ListView) view.findViewById(R.id.share_dialog_list);
            list.setAdapter(new ShareListAdapter(this, shareItems));
        }
    }
}
