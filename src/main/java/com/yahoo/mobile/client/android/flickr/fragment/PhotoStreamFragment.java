/*
 * Shows a batch's photos as a three-column grid under a header. onCreate reads the owner, batch,
 * expected count and content type from the arguments; onCreateView builds the header and the grid;
 * onViewCreated attaches the adapter and starts the owner and batch loads. The adapter reads the
 * photos array directly, and BatchPhotosListener replaces that array on the main thread and
 * notifies the adapter. Tapping a photo opens the lightbox at the tapped position.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.ui.ContentType;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * The photos of one batch of the activity feed (several items that a person added at once), in
 * a grid under a title naming the person and the number of items.
 */
public class PhotoStreamFragment extends FlickrBaseFragment {

    private static final String ARG_OWNER_ID = "owner_id";
    private static final String ARG_BATCH_ID = "batch_id";
    private static final String ARG_COUNT = "count";
    private static final String ARG_CONTENT_TYPE = "content_type";

    /**
     * Package-visible, like the other fields in this group, so listener classes in this package
     * can reach it.
     */
    FlickrHeaderView headerView;
    ContentType streamType;
    /**
     * Expected number of items, from the arguments; it sizes the batch request.
     */
    int photoCount;
    /**
     * Starts empty so the adapter can count rows before the batch arrives; it is only ever
     * replaced whole.
     */
    FlickrPhoto[] photos = new FlickrPhoto[0];
    /**
     * Main-thread handler that BatchPhotosListener posts to.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    private String ownerId;
    private String batchId;
    private GridView gridView;
    private BaseAdapter adapter;

    public static PhotoStreamFragment newInstance(String ownerId, String batchId, int count, ContentType type) {
        PhotoStreamFragment fragment = new PhotoStreamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OWNER_ID, ownerId);
        args.putString(ARG_BATCH_ID, batchId);
        args.putInt(ARG_COUNT, count);
        args.putSerializable(ARG_CONTENT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ownerId = args.getString(ARG_OWNER_ID);
        batchId = args.getString(ARG_BATCH_ID);
        photoCount = args.getInt(ARG_COUNT);
        // A missing content type falls back to MIXED.
        streamType = (ContentType) args.getSerializable(ARG_CONTENT_TYPE);
        if (streamType == null) {
            streamType = ContentType.MIXED;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new FlickrHeaderView(inflater.getContext());
        // The header has no action button, and its back button runs PhotoStreamFinishListener.
        headerView.setActionVisible(false);
        headerView.setOnBackClickListener(new PhotoStreamFinishListener(this));
        root.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(3);
        // Zero height with weight 1 makes the grid fill the space under the header.
        root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.length;
            }

            @Override
            public Object getItem(int position) {
                return photos[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when it is a SquarePhotoView.
                SquarePhotoView photoView = convertView instanceof SquarePhotoView
                        ? (SquarePhotoView) convertView : new SquarePhotoView(parent.getContext());
                photoView.setPhoto(photos[position]);
                return photoView;
            }
        };
        gridView.setAdapter(adapter);
        // A tapped photo opens the lightbox on the batch (type 9: the batch's photos), at that photo.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // photos[position] is read at tap time, from the array the grid is showing.
                LightboxActivity.startWithSource(getActivity(), batchId, null, position,
                        photos[position].getId(), 9, TelemetryScreen.MAIN_FEED);
            }
        });
        // The owner's person info goes to PhotoStreamPersonClickListener; this step is skipped
        // when there is no owner id.
        if (ownerId != null) {
            FlickrConfig.getLoaderForUser(getActivity()).personInfoCache
                    .getOrLoad(ownerId, false, new PhotoStreamPersonClickListener(this));
        }
        if (batchId != null) {
            // Raises the expected count to at least 1, so a count of 0 or less becomes 1.
            FlickrFactory.getFlickr().getBatchPhotos(batchId, 1, Math.max(photoCount, 1),
                    new BatchPhotosListener(this));
        }
    }

    /** The photos of the batch arrived from the service. */
    static final class BatchPhotosListener extends FlickrResponseListener {
        private final PhotoStreamFragment fragment;

        BatchPhotosListener(PhotoStreamFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int onSuccess() {
            // Read on the calling thread, before anything is posted.
            final FlickrPhoto[] list = getPhotoList();
            // The array swap and the notify both run on the main thread, where the grid reads the
            // array.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null list clears the grid instead of leaving getCount without an array.
                    fragment.photos = list == null ? new FlickrPhoto[0] : list;
                    // Skips the notify if no adapter has been created yet.
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            });
            // Returns the base class's result unchanged.
            return super.onSuccess();
        }
    }
}
