/*
 * Shows a tooltip bubble in a PopupWindow at most once per key. show checks a per-key counter in
 * the "asdk_shared_preferences" SharedPreferences. If the tooltip has not been shown, it posts a
 * TooltipShowRunnable to the anchor, which positions and displays the popup. Every dismissal (the
 * dismiss button, dismiss(), or a touch outside the popup) runs onDismiss, which sets the counter
 * so that key is not shown again. The bubble, text view and popup are package-visible so the
 * runnable can set them up.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.BubbleLayout;
import com.yahoo.mobile.client.android.flickr.R;

public final class AccountTooltip implements View.OnClickListener, PopupWindow.OnDismissListener {

    final BubbleLayout bubbleLayout;

    final TextView textView;
    final PopupWindow popupWindow;

    private final ImageButton dismissButton;

    /**
     * Key from the most recent show call. onDismiss records whichever key is stored here when the
     * popup closes.
     */
    private String tooltipKey;

    public AccountTooltip(Context context) {
        bubbleLayout =
                (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.yahoo_account_tooltip_layout, null);
        textView = (TextView) bubbleLayout.findViewById(R.id.tooltip_text);
        dismissButton = (ImageButton) bubbleLayout.findViewById(R.id.tooltip_dismiss);
        dismissButton.setOnClickListener(this);

        PopupWindow window = new PopupWindow(context);
        window.setContentView(bubbleLayout);
        window.setOutsideTouchable(true);
        window.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        final Drawable background;
        // Context.getDrawable exists from API 21 (Lollipop); older versions use the Resources
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background = context.getDrawable(R.drawable.popup_window_transparent);
        } else {
            background = context.getResources().getDrawable(R.drawable.popup_window_transparent);
        }
        window.setBackgroundDrawable(background);
        popupWindow = window;

        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    public final void show(View anchor, String key, Spanned text, int anchorOffset) {
        if (shouldShowTooltip(anchor.getContext(), key)) {
            tooltipKey = key;
            // Posting defers the work to the anchor's message queue, so it runs after the current
            // pass, when the anchor's size and screen position can be read.
            anchor.post(new TooltipShowRunnable(this, anchor, anchorOffset, text));
        }
    }

    /**
     * A PopupWindow cannot be shown over a view without a window token, so both the token and
     * window visibility are checked.
     */
    public static boolean isAnchorAttached(View anchor) {
        return anchor.getWindowToken() != null && anchor.getWindowVisibility() == View.VISIBLE;
    }

    @Override
    public final void onClick(View view) {
        if (view == dismissButton) {
            dismiss();
        }
    }

    public final void dismiss() {
        // Does nothing when the popup is not showing, so repeated calls have no effect.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public final void onDismiss() {
        // The Context comes from the bubble, which was inflated with the constructor's context.
        onTooltipShown(popupWindow.getContentView().getContext(), tooltipKey);
    }

    /**
     * A missing or zero counter means the tooltip has not been shown; any positive count
     * suppresses it. For key "X" the preference is "YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindowX".
     */
    private static boolean shouldShowTooltip(Context context, String key) {
        return context.getSharedPreferences("asdk_shared_preferences", Context.MODE_PRIVATE)
                .getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + key, 0) <= 0;
    }

    // remembers that the tooltip for this key has already been shown
    private static void onTooltipShown(Context context, String key) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("asdk_shared_preferences", Context.MODE_PRIVATE);
        int shownCount = sharedPreferences.getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + key, 0);
        // The counter only goes from 0 to 1; later dismissals leave it unchanged.
        if (shownCount <= 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + key, shownCount + 1);
            // apply saves in the background, so dismissal does not wait for disk.
            editor.apply();
        }
    }
}
