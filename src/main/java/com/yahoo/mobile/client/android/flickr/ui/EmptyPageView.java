/*
 * Fills an empty-state layout for one profile tab. The constructor finds the icon, title, subtitle
 * and button views inside the container and hides it. setContentVisible then picks the icon, texts
 * and button from the tab type and from whether the viewer owns the profile. Content is rebuilt on
 * every show, so a change to auto-upload appears the next time the page is shown. Only the owner's
 * camera roll without auto-upload shows the button, and its clicks reach the callback from
 * setActionListener.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.res.Resources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;

/**
 * Helper class for managing the full page empty state.
 * Clients should instantiate a new object for each page that they manage and toggle
 * the visibility with hide/show/setContentVisible depending on the data set state.
 */
public final class EmptyPageView {
    /**
     * Tab type compared with EmptyPageType constants; the constructor always replaces this
     * default.
     */
    private int emptyType = EmptyPageType.PUBLIC_PHOTOS;
    private boolean isOwner;
    private AppPreferences user;
    /**
     * Package-private so EmptyActionClickListener can read it on click; null means clicks are
     * ignored.
     */
    EmptyActionCallback listener;
    /**
     * Bound once to this instance, so replacing listener later needs no new binding on the button.
     */
    private View.OnClickListener actionClickListener = new EmptyActionClickListener(this);
    private ViewGroup container;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private Button actionButton;

    public EmptyPageView(int profileTabIndex, ViewGroup emptyDataVew, AppPreferences user, boolean isActiveUser) {
        // Zero is rejected as a tab type with an IllegalArgumentException.
        if (profileTabIndex == 0) {
            throw new IllegalArgumentException("type should not be null at this point.");
        }

        if (emptyDataVew == null) {
            throw new IllegalArgumentException("emptyDataVew should not be null at this point.");
        }

        this.user = user;
        container = emptyDataVew;
        // The container must hold views with these four ids, because setContentVisible uses them
        // without null checks.
        iconView = (ImageView)emptyDataVew.findViewById(R.id.fragment_profile_empty_page_icon);
        titleView = (TextView)emptyDataVew.findViewById(R.id.fragment_profile_empty_page_title);
        subtitleView = (TextView)emptyDataVew.findViewById(R.id.fragment_profile_empty_page_subtitle);
        actionButton = (Button)emptyDataVew.findViewById(R.id.fragment_profile_empty_page_button);
        isOwner = isActiveUser;

        // Hide empty view by default.
        container.setVisibility(View.GONE);
        emptyType = profileTabIndex;
    }

    public final void hide() {
        setContentVisible(false);
    }

    public final void show() {
        setContentVisible(true);
    }

    public final void setContentVisible(boolean isVisible) {
        // Hiding uses INVISIBLE, unlike the constructor's GONE, so after the first hide the
        // container keeps its layout space.
        container.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        if (isVisible) {
            // Hiding the button first means every case leaves it hidden except the owner's camera
            // roll without auto-upload.
            actionButton.setVisibility(View.GONE);

            switch (emptyType) {
            case EmptyPageType.PUBLIC_PHOTOS:
                iconView.setImageResource(R.drawable.icn_profile_public_empty);
                actionButton.setVisibility(View.GONE);
                if (isOwner) {
                    titleView.setText(R.string.profile_active_user_no_public_photos_title);
                    subtitleView.setText(R.string.profile_active_user_no_public_photos_subtitle);
                } else {
                    titleView.setText(R.string.profile_no_photos_title);
                    subtitleView.setText(null);
                }
                break;

            case EmptyPageType.CAMERA_ROLL:
                if (isOwner) {
                    Resources resources = container.getResources();

                    // With no preferences object the owner counts as not auto-uploading and is
                    // shown the call to action.
                    if (user != null && user.isAutoUpload()) {
                        iconView.setImageResource(R.drawable.icn_profile_camera_roll_syncing_empty);
                        titleView.setText(R.string.profile_camera_roll_no_photos_title_on);
                        subtitleView.setText(R.string.profile_camera_roll_no_photos_subtitle_on);

                        // Colors are set in both branches because auto-upload can change between
                        // shows and the views keep the last color set.
                        titleView.setTextColor(resources.getColor(R.color.text_color_gray));
                        subtitleView.setTextColor(resources.getColor(R.color.text_color_gray));

                        actionButton.setVisibility(View.GONE);
                    } else {
                        iconView.setImageResource(R.drawable.icn_profile_camera_roll_cta_empty);
                        titleView.setText(R.string.profile_camera_roll_no_photos_title_off);
                        // The subtitle string is parsed as HTML, and LinkMovementMethod lets its
                        // links respond to taps.
                        subtitleView.setText(Html.fromHtml(resources.getString(R.string.profile_camera_roll_no_photos_subtitle_off)));
                        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());

                        titleView.setTextColor(resources.getColor(R.color.text_color_dark));
                        subtitleView.setTextColor(resources.getColor(R.color.text_color_dark));

                        actionButton.setText(R.string.profile_camera_roll_turn_on_auto_sync_button_text);
                        actionButton.setOnClickListener(actionClickListener);
                        actionButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The icon is left as it was, keeping whatever image the layout or an earlier
                    // show set.
                    titleView.setText(R.string.profile_no_photos_title);
                    // For non active user, we don't show a subtitle.
                    subtitleView.setText(null);
                }
                break;

            case EmptyPageType.ALBUMS:
                iconView.setImageResource(R.drawable.icn_profile_album_empty);
                actionButton.setVisibility(View.GONE);
                if (isOwner) {
                    titleView.setText(R.string.profile_active_user_no_albums_title);
                    subtitleView.setText(R.string.profile_active_user_no_albums_subtitle);
                } else {
                    titleView.setText(R.string.profile_no_albums_title);
                    subtitleView.setText(null);
                }
                break;

            case EmptyPageType.GROUPS:
                iconView.setImageResource(R.drawable.icn_profile_groups_empty);
                actionButton.setVisibility(View.GONE);
                if (isOwner) {
                    titleView.setText(R.string.profile_active_user_no_groups_title);
                    subtitleView.setText(R.string.profile_active_user_no_groups_subtitle);
                } else {
                    titleView.setText(R.string.profile_no_groups_title);
                    subtitleView.setText(null);
                }
                break;

            // Show blank and ensure no action buttons visible.
            default:
                // Unknown types clear the title and icon, while the subtitle keeps its previous
                // text.
                titleView.setText(null);
                iconView.setImageDrawable(null);
                actionButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Sets the action button listener.
     * 
     * @param callback The callback to be set. Pass {@code null} to remove.
     */
    public final void setActionListener(EmptyActionCallback callback) {
        // Takes effect on the next click even if the button is already shown, because the click
        // listener reads this field every time.
        this.listener = callback;
    }
}
