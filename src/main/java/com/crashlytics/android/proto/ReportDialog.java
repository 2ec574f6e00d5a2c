/*
 * Builds a report prompt as an AlertDialog whose message sits in a padded, scrollable,
 * link-enabled TextView, with the title and button labels taken from ReportStrings. The neutral
 * button is always added, while the negative and positive buttons are added only when the matching
 * PromptSettings flags are set. One ArrowChoice instance is handed to every button listener and
 * also kept by the ReportDialog, so dismiss() and wasCancelled() go through that shared object.
 * Call create(), then show().
 */
package com.crashlytics.android.proto;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TextView;

final class ReportDialog {
    private final ArrowChoice listener;
    private final AlertDialog.Builder builder;

    public static ReportDialog create(
            Activity activity, framework.android.kit.core.services.settings.PromptSettings options,
            AnchorAlignment aLengthOfX)
    {
        // This single listener object is shared by all button listeners and by the returned
        // ReportDialog.
        ArrowChoice onClickListener = new ArrowChoice((byte) 0);
        ReportStrings strings = new ReportStrings(activity, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = strings.message();
        float scale = activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and multiplied by screen density, so 5 dp on a density-2.0 screen
        // becomes 10 pixels.
        int padding = (int) (5 * scale);
        TextView messageTextView = new TextView(activity);
        // 15 combines the four Linkify flags (web, email, phone, map), so any of these in the
        // message become tappable links.
        messageTextView.setAutoLinkMask(15);
        messageTextView.setText(message);
        messageTextView
                .setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        messageTextView.setPadding(padding, padding, padding, padding);
        messageTextView.setFocusable(false);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setPadding((int) (14 * scale), (int) (2 * scale),
                (int) (10 * scale), (int) (12 * scale));
        scrollView.addView(messageTextView);

        NeutralClickListener fooOnClickListener = new NeutralClickListener(onClickListener);
        // Because the dialog is not cancelable, the back key does not close it, and only a button
        // can.
        builder.setView(scrollView).setTitle(strings.title()).
                setCancelable(false).
                setNeutralButton(strings.neutralText(), fooOnClickListener);
        if (options.showNegativeButton) {
            PhotoModeClickListener barOnClickListener =
                    new PhotoModeClickListener(onClickListener);
            builder.setNegativeButton(strings.negativeText(), barOnClickListener);
        }
        if (options.showPositiveButton) {
            // Only the positive button's listener receives the AnchorAlignment argument.
            VideoModeClickListener agentOnClickListener =
                    new VideoModeClickListener(aLengthOfX, onClickListener);
            builder.setPositiveButton(strings.positiveText(), agentOnClickListener);
        }
        return new ReportDialog(builder, onClickListener);
    }

    private ReportDialog(AlertDialog.Builder builder, ArrowChoice listener) {
        this.listener = listener;
        this.builder = builder;
    }

    public final void show() {
        builder.show();
    }

    public final void dismiss() {
        listener.dismiss();
    }

    public final boolean wasCancelled() {
        return listener.wasCancelled();
    }
}
