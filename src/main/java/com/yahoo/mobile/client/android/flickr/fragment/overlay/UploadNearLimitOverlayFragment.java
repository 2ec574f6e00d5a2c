/*
 * Shows an overlay whose message is a string resource formatted with an upload limit number.
 * newInstance keeps the limit in the fragment arguments, and onCreateOverlayView reads it back,
 * formats the text and attaches listeners holding this fragment to the body, action and dismiss
 * views.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public class UploadNearLimitOverlayFragment extends FlickrOverlayFragment {

    public static UploadNearLimitOverlayFragment newInstance(int uploadLimit) {
        Bundle args = new Bundle();
        // Stored in arguments so the value survives the system recreating the fragment.
        args.putInt("upload.limit", uploadLimit);
        UploadNearLimitOverlayFragment fragment = new UploadNearLimitOverlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_near_upload_limit_overlay, container, false);

        // getArguments() is dereferenced, so build the fragment through newInstance;
        // newInstance(200) makes this 200.
        int uploadLimit = getArguments().getInt("upload.limit");

        TextView uploadLimitText = (TextView) content.findViewById(R.id.upload_near_limit_content);
        // The limit fills the format argument of the near-limit string resource.
        uploadLimitText.setText(getString(R.string.media_upload_upload_near_text, uploadLimit));

        content.setOnClickListener(new NearLimitContainerClickListener(this));

        content.findViewById(R.id.upload_near_limit_action).setOnClickListener(new NearLimitActionClickListener(this));

        content.findViewById(R.id.upload_near_limit_dismiss).setOnClickListener(new NearLimitDismissClickListener(this));

        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes the base main container's background, matching the other overlays here.
        FrameLayout mainContainer = (FrameLayout) containerView.findViewById(R.id.popup_main_container);
        mainContainer.setBackground(null);
    }
}
