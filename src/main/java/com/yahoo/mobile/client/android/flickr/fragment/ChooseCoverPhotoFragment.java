/*
 * Shows a grid of a user's photos from a paged stream built for the user id in the arguments, and
 * item clicks go to CoverPhotoClickListener. The fragment registers itself as the stream's editor
 * callback in onViewCreated and onResume, and removes itself in onPause and onDestroyView.
 * Progress callbacks refresh the grid adapter, and commit callbacks set the loading indicator. The
 * host activity is finished when no user id or no account loader is available.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoGridAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Fragment for choosing a cover photo.
 */
public class ChooseCoverPhotoFragment extends FlickrBaseFragment implements EditorCallback {

    private String userId;

    /**
     * Set in onAttach, which runs before onCreate and onViewCreated.
     */
    private FlickrDataHub account;
    private DiskCacheBackend<FlickrPhoto> photoPager;

    PhotoGridAdapter adapter;
    private GridView gridView;

    public static ChooseCoverPhotoFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("intent_user_id", userId);
        ChooseCoverPhotoFragment fragment = new ChooseCoverPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("intent_user_id");
        }
        // Finishing the activity does not stop this fragment's lifecycle, so onViewCreated checks
        // the fields again.
        if (userId == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_choose_cover_photo, container, false);
        gridView = (GridView) rootView.findViewById(R.id.fragment_choose_cover_photo_list);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no user or no account the grid gets no adapter at all.
        if (userId == null || account == null) {
            return;
        }

        photoPager = AdapterFactory.getInstance().getStream(userId, account.userPhotoCache, account.photoInfoCache);
        // The callback is registered before the adapter exists, so onProgress may run while
        // adapter is still null.
        photoPager.tryEdit(this);

        adapter = new PhotoGridAdapter(getActivity(), photoPager, appSession);
        gridView.setAdapter(adapter);
        // The adapter also serves as the grid's scroll listener.
        gridView.setOnScrollListener(adapter);
        gridView.setOnItemClickListener(new CoverPhotoClickListener(ChooseCoverPhotoFragment.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoPager != null) {
            // Pairs with tryRevert in onPause, so the stream calls back only while the fragment is
            // resumed.
            photoPager.tryEdit(this);
        }
    }

    @Override
    public void onPause() {
        if (photoPager != null) {
            photoPager.tryRevert(this);
        }
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        account = FlickrConfig.getLoaderForUser(activity);
        if (account == null) {
            activity.finish();
        }
    }

    @Override
    public final void onCommit(DiskCacheBackend pager, boolean fast) {
        // The fast flag is used directly as the loading indicator's visibility.
        setLoadingVisible(fast);
    }

    @Override
    public final void onProgress(DiskCacheBackend pager, boolean fast, int totalAdded, int totalFinalResult, int step) {
        // Skipped until onViewCreated has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (photoPager != null) {
            // Also reverted here, so the stream does not call back into a fragment without a view.
            photoPager.tryRevert(this);
        }
        super.onDestroyView();
    }
}
