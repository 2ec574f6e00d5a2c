/*
 * Turns an already created Dialog into one of two custom layouts, with one button or two and an
 * optional title. Each public setup call runs prepare first, which removes the window title and
 * installs the layout. It then looks up views by id inside that layout, so those ids must exist in
 * the chosen layout. Nothing here shows the dialog; callers show it after setup.
 */
package com.yahoo.mobile.client.share.account.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Fills a plain {@link Dialog} with the account SDK's custom one- or two-button layout.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * One-button dialog with a message.
     */
    public static void setupOneButtonDialog(Dialog dialog, CharSequence message, String buttonText,
                                            View.OnClickListener listener) {
        // Passes a null title, which setTitle hides.
        setupOneButtonDialog(dialog, null, message, buttonText, listener);
    }

    /**
     * One-button dialog with an optional title and a message.
     */
    public static void setupOneButtonDialog(Dialog dialog, String title, CharSequence message,
                                            String buttonText, View.OnClickListener listener) {
        prepare(dialog, R.layout.account_custom_dialog_one_button);
        setTitle(dialog, title);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);
        Button button = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        button.setText(buttonText);
        button.setOnClickListener(listener);
    }

    /**
     * Two-button dialog with a message.
     */
    public static void setupTwoButtonDialog(Dialog dialog, CharSequence message,
                                            String leftText, View.OnClickListener leftListener,
                                            String rightText, View.OnClickListener rightListener) {
        setupTwoButtonDialog(dialog, null, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Two-button dialog with an optional title and a message.
     */
    public static void setupTwoButtonDialog(Dialog dialog, String title, CharSequence message,
                                            String leftText, View.OnClickListener leftListener,
                                            String rightText, View.OnClickListener rightListener) {
        prepare(dialog, R.layout.account_custom_dialog_two_button);
        setTitle(dialog, title);
        // The two-button layout always hides its icon, while the one-button setup does not touch
        // any icon.
        dialog.findViewById(R.id.account_custom_dialog_icon).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

        // The left text and listener go to button one and the right ones to button two. A null
        // listener leaves that button with nothing to run on click.
        Button buttonOne = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(leftText);
        buttonOne.setOnClickListener(leftListener);

        Button buttonTwo = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(rightText);
        buttonTwo.setOnClickListener(rightListener);
    }

    private static void prepare(Dialog dialog, int layout) {
        // The window feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private static void setTitle(Dialog dialog, String title) {
        TextView titleView = (TextView) dialog.findViewById(R.id.account_custom_dialog_title);
        // Null and empty titles both hide the view. Setting VISIBLE explicitly matters when the
        // same dialog is set up again with a title after being hidden.
        if (title == null || title.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
