/*
 * Shows an overlay whose message is a string resource formatted with an upload limit number.
 * newInstance stores the limit in the fragment arguments, and onCreateOverlayView reads it back,
 * formats the text and wires the body, action and dismiss views to listeners holding this
 * fragment.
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

public class UploadLimitReachedOverlayFragment extends FlickrOverlayFragment {

    public static UploadLimitReachedOverlayFragment newInstance(int uploadLimit) {
        Bundle args = new Bundle();
        // Arguments survive the system recreating the fragment, unlike plain fields.
        args.putInt("upload.limit", uploadLimit);
        UploadLimitReachedOverlayFragment fragment = new UploadLimitReachedOverlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_reached_upload_limit_overlay, container, false);

        // getArguments() is dereferenced, so the fragment must be built through newInstance; for
        // newInstance(500) this reads 500.
        int uploadLimit = getArguments().getInt("upload.limit");

        TextView uploadLimitText = (TextView) content.findViewById(R.id.upload_limit_content);
        // The limit fills the string resource's format argument.
        uploadLimitText.setText(getString(R.string.media_upload_upload_limit_text, uploadLimit));

        content.setOnClickListener(new LimitReachedContainerClickListener(this));

        content.findViewById(R.id.upload_limit_action).setOnClickListener(new LimitReachedActionClickListener(this));

        content.findViewById(R.id.upload_limit_dismiss).setOnClickListener(new LimitReachedDismissClickListener(this));
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears the base main container's background, as the other overlays here do.
        FrameLayout mainContainer = (FrameLayout) containerView.findViewById(R.id.popup_main_container);
        mainContainer.setBackground(null);
    }
}
