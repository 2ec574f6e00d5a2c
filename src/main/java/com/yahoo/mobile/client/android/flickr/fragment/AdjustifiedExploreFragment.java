/*
 * Shows the explore photo grid inside a pull-to-refresh container, keeping one inflated view for
 * the fragment's whole life. onCreateView inflates the layout only on its first call and flags
 * that setup is needed; on later calls it detaches the cached view from its previous parent and
 * returns it again. onViewCreated then does the one-time setup: it builds the interesting-photos
 * source and adapter from the app services, attaches the load and refresh listeners, and starts
 * the first load. Tapping a photo opens the lightbox at that photo's position.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.source.InterestingSource;
import com.yahoo.mobile.client.android.flickr.application.ApplicationHolder;
import com.yahoo.mobile.client.android.flickr.data.AppServices;
import com.yahoo.mobile.client.android.flickr.metrics.FetchReason;
import com.yahoo.mobile.client.android.flickr.ui.HostCallbacks;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.PhotoGridAdapter;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoItem;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

public class AdjustifiedExploreFragment extends FlickrBaseFragment implements PhotoClickListener {
    static {
        AdjustifiedExploreFragment.class.getSimpleName();
    }

    PhotoGridAdapter adapter;
    InterestingSource interestingSource;
    HostCallbacks callbacks;
    boolean refreshing = false;
    private FlickrPhotoJustifiedView photoList;
    private PullToRefreshContainer pullToRefreshContainer;
    /**
     * Set only when a fresh view is inflated, so the data source and adapter are built once per
     * inflation rather than on every view re-creation.
     */
    private boolean needsViewSetup;

    // The inflated view is kept and reused across view re-creations
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement HostCallbacks leaves callbacks null.
        if (activity instanceof HostCallbacks) {
            callbacks = (HostCallbacks) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_interesting, container, false);
            photoList = (FlickrPhotoJustifiedView) rootView.findViewById(R.id.fragment_interesting_list);
            pullToRefreshContainer = (PullToRefreshContainer) rootView
                    .findViewById(R.id.fragment_interesting_pull_to_refresh_container);
            // Pull-to-refresh has to watch the justified view's inner scrollable view, not the
            // wrapper, to tell when the list is scrolled to its top.
            pullToRefreshContainer.setScrollableView(photoList.getScrollableView());
            needsViewSetup = true;
        } else {
            // The cached view can still be attached to the old container, and Android refuses to
            // add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needsViewSetup) {
            // The flag is cleared before the services check, so if services is null, setup is not
            // tried again for this inflated view.
            needsViewSetup = false;
            final AppServices services = ApplicationHolder.getAppServices(getActivity());
            if (services != null) {
                interestingSource = new InterestingSource(services.cache, services.getAccount());
                adapter = new PhotoAdapter(interestingSource, FlickrFactory.getFlickr());
                // The listener is attached before the load starts so the results of that first
                // load reach it.
                interestingSource.setListener(new ExploreLoadListener(this));

                photoList.setAdapter(adapter);
                photoList.setListener(this);
                interestingSource.load(interestingSource.getRequestKey(), false);
                pullToRefreshContainer.setOnRefreshListener(new ExploreRefreshListener(this));
            }
        }
    }

    @Override
    public final void onPhotoClick(PhotoItem photo, int position) {
        // getActivity() is null once the fragment is detached, so a late click starts nothing.
        if (getActivity() != null) {
            LightboxActivity.start(getActivity(), null, position, 6, FetchReason.EXPLORE);
        }
    }
}
