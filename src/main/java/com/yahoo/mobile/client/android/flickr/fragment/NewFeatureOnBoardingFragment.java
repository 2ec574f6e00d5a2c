/*
 * Shows a full-screen new-feature overlay and wires its taps to three listeners, each given this
 * fragment. One handles the backdrop, one the call-to-action button and one the dismiss button.
 * The fragment keeps no state of its own.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.FlickrOverlayFragment;

public class NewFeatureOnBoardingFragment extends FlickrOverlayFragment {
    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_feature_onboarding_overlay, container, false);

        // The buttons below have their own click listeners and take their own clicks, so this
        // listener gets taps that land elsewhere on the overlay.
        rootView.setOnClickListener(new OverlayClickListener(this));

        View ctaBtn = rootView.findViewById(R.id.new_feature_onboarding_action);
        ctaBtn.setOnClickListener(new ActionClickListener(this));


        View closeBtn = rootView.findViewById(R.id.new_feature_onboarding_dismiss);
        closeBtn.setOnClickListener(new DismissClickListener(this));

        return rootView;
    }
}
