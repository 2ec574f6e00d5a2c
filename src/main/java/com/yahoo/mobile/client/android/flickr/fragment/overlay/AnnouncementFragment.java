/*
 * Shows an overlay with an image, title, body text, an action button and a dismiss label, all
 * supplied by the caller. Chained setters fill fields that onCreateOverlayView copies into the
 * inflated views, so every setter must run before the view is built. The body, button and label
 * each get a listener holding this fragment, and onViewCreated then clears the base container's
 * background.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.CustomFontButton;
import com.yahoo.mobile.client.android.flickr.ui.CustomFontTextView;

public class AnnouncementFragment extends FlickrOverlayFragment {
    /**
     * Package-private, unlike the other fields, so other code in this package can read it; set
     * through setCallback.
     */
    AnnouncementCallback callback;
    private String actionText;
    private String contentText;
    private String dismissText;
    private int imageResId;
    private String titleText;

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the view comes back unattached and container only
        // supplies layout parameters.
        View content = inflater.inflate(R.layout.fragment_announcement_overlay, container, false);
        // Clicks on the body outside the button and label reach this listener, since those two
        // children take their own clicks.
        content.setOnClickListener(new ContainerClickListener(this));

        ((ImageView) content.findViewById(R.id.announcement_image)).setImageResource(imageResId);
        ((CustomFontTextView) content.findViewById(R.id.announcement_title)).setText(titleText);
        ((CustomFontTextView) content.findViewById(R.id.announcement_content)).setText(contentText);

        CustomFontButton actionBtn = (CustomFontButton) content.findViewById(R.id.announcement_action);
        actionBtn.setText(actionText);
        actionBtn.setOnClickListener(new ActionClickListener(this));

        CustomFontTextView dismissLabel = (CustomFontTextView) content.findViewById(R.id.announcement_dismiss);
        dismissLabel.setText(dismissText);
        dismissLabel.setOnClickListener(new DismissClickListener(this));

        return content;
    }

    /**
     * Runs after the base class has built containerView, which is why the container lookup can use it
     * here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the base layout's popup_main_container is a FrameLayout;
        // setBackground(null) removes its drawable.
        FrameLayout mainContainer = (FrameLayout) containerView.findViewById(R.id.popup_main_container);
        mainContainer.setBackground(null);
    }

    /**
     * Returns this so calls chain, for example new
     * AnnouncementFragment().setTitle(t).setAction(a).setDismiss(d); each setter below works the
     * same way.
     */
    public final AnnouncementFragment setCallback(AnnouncementCallback callback) {
        this.callback = callback;
        return this;
    }

    public final AnnouncementFragment setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public final AnnouncementFragment setTitle(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public final AnnouncementFragment setContent(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public final AnnouncementFragment setAction(String actionText) {
        this.actionText = actionText;
        return this;
    }

    public final AnnouncementFragment setDismiss(String dismissText) {
        this.dismissText = dismissText;
        return this;
    }
}
