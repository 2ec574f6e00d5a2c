/*
 * Shows a group's about page: description, rules, privacy, allowed media, content types and safety
 * levels. Each constructor inflates the layout and looks up the child text views once, and
 * bindGroup fills them from a FlickrGroup each time it is called. Description and rules are
 * rendered as HTML with tappable links, falling back to placeholder strings when blank. The
 * content-type and safety texts are built as bulleted lines whose wording depends on which of the
 * group's photo and video flags are set.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TouchLinkMovementMethod;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.lang.ref.WeakReference;

/**
 * Group About Page
 */
public class GroupAboutView extends FrameLayout {

    /**
     * Root of the inflated layout, exposed through getScrollView.
     */
    private OverScrollableScrollView scrollView;
    private TextView descriptionView;
    private TextView rulesView;
    private TextView privacyView;
    private TextView photosView;
    private TextView videosView;
    private TextView contentTypesView;
    private TextView safetyView;

    public GroupAboutView(Context context) {
        super(context);

        initViews(context);
    }

    public GroupAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public GroupAboutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    /**
     * Initialize internal members
     * @param context Context for loading resources and inflating layouts
     */
    private void initViews(Context context) {
        // Attaches the inflated layout to this frame, so the lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.group_about, this, true);

        scrollView = (OverScrollableScrollView) findViewById(R.id.group_about_root);
        descriptionView = (TextView) findViewById(R.id.group_about_desc);
        rulesView = (TextView) findViewById(R.id.group_about_rules);
        privacyView = (TextView) findViewById(R.id.group_about_privacy);
        photosView = (TextView) findViewById(R.id.group_about_media_photo);
        videosView = (TextView) findViewById(R.id.group_about_media_video);
        contentTypesView = (TextView) findViewById(R.id.group_about_content_types);
        safetyView = (TextView) findViewById(R.id.group_about_safety_level);
    }

    /**
     * Return the root ScrollView.
     * @return This view's ScrollView
     */
    public final OverScrollableScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Update the UI with the given group's description, rules, privacy, media and safety info.
     * @param group The group information
     * @param uriHandler URI click listener (just forwards it to TextView creation)
     * @param mentionHandler Text click listener (just forwards it to TextView creation)
     */
    public final void bindGroup(FlickrGroup group, WeakReference<UriClickListener> uriHandler,
            TextClickListener mentionHandler) {

        // A null group leaves every view showing whatever it held before.
        if (null == group) {
            return;
        }

        String desc = group.getDescription();
        // A blank description, such as one holding only whitespace, is replaced by a localized
        // placeholder before formatting, so the view never ends up empty.
        if (null == desc || TextUtil.isBlank(desc)) {
            desc = getResources().getString(R.string.group_no_description);
        }
        SpannableStringBuilder descSpan = HtmlTextFormatter.formatHtml(descriptionView, desc, uriHandler,
                mentionHandler, null);

        descriptionView.setText(descSpan);
        // TouchLinkMovementMethod lets the spans produced by formatHtml respond to taps and pass
        // them to the given handlers.
        descriptionView.setMovementMethod(TouchLinkMovementMethod.getInstance());

        String rules = group.getRules();
        if (null == rules || TextUtil.isBlank(rules)) {
            rules = getResources().getString(R.string.group_no_rules);
        }
        SpannableStringBuilder rulesSpan = HtmlTextFormatter.formatHtml(descriptionView,
                rules, uriHandler, mentionHandler, null);

        rulesView.setText(rulesSpan);
        rulesView.setMovementMethod(TouchLinkMovementMethod.getInstance());

        /* Extras */
        String privacyDesc = getResources().getString(R.string.group_privacy_public);

        // Only privacy value 1 is shown as private; any other value shows the public text.
        if (group.getPrivacy() == 1) {
            privacyDesc = getResources().getString(R.string.group_privacy_private);
        }

        privacyView.setText(privacyDesc);

        // Setup photo and video visibility
        photosView.setText("\u2022 " + getResources().getString(R.string.group_media_type_photos));
        videosView.setText("\u2022 " + getResources().getString(R.string.group_media_type_videos));

        // Only show photos and/or video if they are allowed
        photosView.setVisibility(group.isPhotosOk() ? VISIBLE : GONE);
        videosView.setVisibility(group.isVideosOk() ? VISIBLE : GONE);

        // Starts empty and gains one bulleted line per accepted category; if images are accepted
        // but neither photos nor videos are, that section adds nothing.
        String contentTypes = "";

        // Build up the images section
        if (group.isImagesOk()) {
            if (group.isPhotosOk() && group.isVideosOk()) {
                contentTypes = "\u2022 "
                        + getResources().getString(R.string.group_media_type_photos)
                        + " / "
                        + getResources().getString(R.string.group_media_type_videos);
            } else if (group.isPhotosOk()) {
                contentTypes = "\u2022 "
                        + getResources().getString(R.string.group_media_type_photos);
            } else if (group.isVideosOk()) {
                contentTypes = "\u2022 "
                        + getResources().getString(R.string.group_media_type_videos);
            }
        }

        // Build up the screen captures section
        if (group.isScreensOk()) {
            // The newline is added only if an earlier section wrote text, so sections are
            // separated and the text never starts with a blank line.
            if (!TextUtil.isBlank(contentTypes)) {
                contentTypes += "\n";
            }
            // Wording follows the photo and video flags: with both set this section reads
            // screenshot / screencast, and with only photos it reads screenshot.
            if (group.isPhotosOk() && group.isVideosOk()) {
                contentTypes += "\u2022 "
                        + getResources().getString(R.string.group_content_type_screenshot)
                        + " / "
                        + getResources().getString(R.string.group_content_type_screencast);
            } else if (group.isPhotosOk()) {
                contentTypes += "\u2022 "
                        + getResources().getString(R.string.group_content_type_screenshot);

            } else if (group.isVideosOk()) {
                contentTypes += "\u2022 "
                        + getResources().getString(R.string.group_content_type_screencast);
            }
        }

        // Build up the art section
        if (group.isArtsOk()) {
            if (!TextUtil.isBlank(contentTypes)) {
                contentTypes += "\n";
            }
            // With both flags the art line joins all four labels, pairing illustration/art with
            // animation/cgi.
            if (group.isPhotosOk() && group.isVideosOk()) {
                contentTypes += "\u2022 "
                        + getResources().getString(R.string.group_content_type_illustration)
                        + "/"
                        + getResources().getString(R.string.group_content_type_art)
                        + " / "
                        + getResources().getString(R.string.group_content_type_animation)
                        + "/"
                        + getResources().getString(R.string.group_content_type_cgi);
            } else if (group.isPhotosOk()) {
                contentTypes += "\u2022 "
                        + getResources().getString(R.string.group_content_type_illustration)
                        + "/"
                        + getResources().getString(R.string.group_content_type_art);

            } else if (group.isVideosOk()) {
                contentTypes += "\u2022 "
                        + getResources().getString(R.string.group_content_type_animation)
                        + "/"
                        + getResources().getString(R.string.group_content_type_cgi);
            }
        }

        contentTypesView.setText(contentTypes);

        String safetyTypes = "";

        // Each accepted safety level adds one bulleted line, separated by the newline appended
        // after the safe and moderate entries.
        if (group.isSafeOk()) {
            safetyTypes += "\u2022 " + getResources().getString(R.string.media_safety_safe) + "\n";
        }
        if (group.isModerateOk()) {
            safetyTypes += "\u2022 " + getResources().getString(R.string.media_safety_moderate)
                    + "\n";
        }
        if (group.isRestrictedOk()) {
            safetyTypes += "\u2022 " + getResources().getString(R.string.media_safety_restricted);
        }
        safetyView.setText(safetyTypes);
    }
}
