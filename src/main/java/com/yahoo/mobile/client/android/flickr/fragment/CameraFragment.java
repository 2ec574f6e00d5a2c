/*
 * Shows a placeholder camera screen whose video mode button is dimmed to 40% opacity.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;

public class CameraFragment extends FlickrBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_dummy_camera, container, false);

        View videoButton = layout.findViewById(R.id.video_mode_button);
        videoButton.setAlpha(0.4F);
        // INVISIBLE rather than GONE hides the marker but keeps its space in the layout.
        layout.findViewById(R.id.video_mode_marker).setVisibility(View.INVISIBLE);
        return layout;
    }
}
