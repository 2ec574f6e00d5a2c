/*
 * Positions and shows an AccountTooltip's popup below its anchor. It runs after being posted to
 * the anchor. It works out the bubble's full width from dimension resources, places the arrow
 * along that width, sets the text, and shows the popup at a screen-centred horizontal offset
 * reduced by a right-margin dimension. It shows the popup only if the anchor is still attached.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

final class TooltipShowRunnable implements Runnable {

    private AccountTooltip tooltip;
    private View anchor;
    private int offset;
    private Spanned text;

    TooltipShowRunnable(AccountTooltip tooltip, View anchor, int offset, Spanned text) {
        this.tooltip = tooltip;
        this.anchor = anchor;
        this.offset = offset;
        this.text = text;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        // location[1] is the anchor's top edge in screen pixels.
        anchor.getLocationOnScreen(location);
        tooltip.bubbleLayout.setArrowDirection(com.daasuu.bl.ArrowDirection.TOP);

        DisplayMetrics displayMetrics = anchor.getContext().getResources().getDisplayMetrics();

        // Full bubble width = text width + dismiss button size + padding on both sides. For
        // example, 200 + 24 + 2 × 8 = 240px.
        final int windowWidth = anchor.getContext().getResources()
                .getDimensionPixelSize(R.dimen.yahoo_account_tooltip_width)
                + anchor.getContext().getResources()
                .getDimensionPixelSize(R.dimen.yahoo_account_tooltip_dismiss_button_size)
                + anchor.getContext().getResources()
                .getDimensionPixelSize(R.dimen.yahoo_account_tooltip_padding) * 2;

        if (offset > 0) {
            // offset is in dp and is scaled by density. For example, offset 20 at density 2 puts
            // the arrow at 240 - 40 = 200px.
            tooltip.bubbleLayout.setArrowPosition(windowWidth - (int) (offset *
                    displayMetrics.density));
        } else {
            // The division binds before the subtraction. With anchor width 100 and left padding
            // 20, the arrow sits at 240 - 80 / 2 = 200px.
            tooltip.bubbleLayout.setArrowPosition((windowWidth - (anchor.getWidth() - anchor.getPaddingLeft()) / 2));
        }
        tooltip.textView.setText(text);
        final int anchorMarginRight = anchor.getContext().getResources()
                .getDimensionPixelSize(R.dimen.yahoo_account_tooltip_margin_right);
        // Checked at run time, since the anchor may have detached between the post and this run.
        if (AccountTooltip.isAnchorAttached(anchor)) {
            // x offset = (screen width - bubble width) / 2 - margin; y = anchor top + 3/4 of its
            // height. For example, a 1080px screen with margin 16 gives x = 420 - 16 = 404, and a
            // 40px anchor at top 300 gives y = 330.
            tooltip.popupWindow.showAtLocation(anchor, Gravity.TOP, (displayMetrics.widthPixels - windowWidth) / 2 - anchorMarginRight, anchor.getHeight() * 3 / 4 + location[1]);
        }
    }
}
