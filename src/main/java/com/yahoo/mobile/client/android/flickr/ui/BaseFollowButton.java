/*
 * A follow/unfollow toggle showing a plus or check icon, with a label that collapses away when
 * following and expands back when not. The first setFollowing after construction or reset applies
 * the state instantly. Later calls animate the change: the icon rotates and fades while the
 * label's width animates between its measured width and zero. The light style attribute picks
 * header or list artwork, text appearance and background.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.AppStyleables;
import com.yahoo.mobile.client.android.flickr.R;

public class BaseFollowButton extends LinearLayout {

    protected boolean following;
    /**
     * False until the first setFollowing after construction or reset; while false, setFollowing
     * applies the state without animation.
     */
    private boolean pending;
    private String label;
    ImageView icon;
    private CustomFontTextView text;
    /**
     * The label's pixel width including the text view's left and right padding, used as the
     * expanded width by the animations and by reset.
     */
    private int textWidth;
    boolean light;
    /**
     * Never assigned in this class; while true, animated setFollowing calls return without
     * changing state.
     */
    boolean busy;

    public BaseFollowButton(Context context, AttributeSet attrs, int stringId) {
        super(context, attrs);

        TypedArray styles = context.obtainStyledAttributes(attrs, AppStyleables.BaseFollowButton);
        if (styles != null) {
            light = styles.getBoolean(0, false);
            styles.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.base_follow_btn_layout, this, true);
        icon = (ImageView) findViewById(R.id.follow_btn_icon);
        text = (CustomFontTextView) findViewById(R.id.follow_btn_text);
        text.setTextAppearance(context,
                light ? R.style.FlickrTheme_TextApperance_FollowButton_Light : R.style.FlickrTheme_TextApperance_FollowButton);
        text.setCustomFont(getResources().getString(R.string.font_proxima_nova_semi_bold));
        View container = findViewById(R.id.follow_btn_container);
        container.setBackgroundResource(light ? R.drawable.rounded_button_light : R.drawable.rounded_button);
        // keep the label for measuring its width.
        label = getResources().getString(stringId);
        text.setText(label);
        icon.setImageResource(light ? R.drawable.icn_header_follow_btn_add : R.drawable.icn_list_follow_btn_add);

        // compute text bounds.
        TextPaint textPaint = text.getPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);

        // Example: a 60-pixel label with 8 pixels of padding on each side gives 76.
        textWidth = bounds.width() + text.getPaddingLeft() + text.getPaddingRight();
    }

    public final void setFollowing(final boolean following) {
        // the first call only syncs the state without animating.
        if (!pending) {
            pending = true;
            this.following = following;
            // Following hides the label entirely and shows the check icon; not following shows the
            // label and the plus icon.
            text.setVisibility(this.following ? View.GONE : View.VISIBLE);
            icon.setImageResource(this.following ?
                    (light ? R.drawable.icn_header_following_btn_check : R.drawable.icn_list_following_btn_check) :
                    (light ? R.drawable.icn_header_follow_btn_add : R.drawable.icn_list_follow_btn_add));
        } else {
            // if it's busy or the change request is the same, bail out.
            if (busy || (this.following == following)) {
                return;
            }
            // is following the user now?
            this.following = following;

            if (this.following) {
                // A counter-clockwise full turn about the icon's center over 300 ms, held at its
                // end by fillAfter; the listener receives this button.
                RotateAnimation animation = new RotateAnimation(
                        0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setFillAfter(true);
                animation.setAnimationListener(new FollowButtonAnimationListener(this));

                // The icon fades out over the first 150 ms of the turn, and the runnable posted
                // for 150 ms runs as that fade ends.
                icon.animate().alpha(0f).setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
                icon.startAnimation(animation);
                icon.postDelayed(new FollowShowPostRunnable(this), 150);

                // animate text shrinking.
                final WidthAnimation collapseAnimation =
                        new WidthAnimation(text, textWidth, 0, 300);
                // fillAfter keeps the collapse's final state applied after it ends.
                collapseAnimation.setFillAfter(true);
                collapseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                text.startAnimation(collapseAnimation);

                // Once collapsed the label is hidden, as the unfollow branch below expects it.
                text.animate().alpha(0.0f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(() -> text.setVisibility(View.GONE)).start();
            } else {
                // Unfollowing turns clockwise with a decelerating curve, starts the rotation
                // before the fade, and posts a different runnable at 150 ms.
                RotateAnimation animation = new RotateAnimation(
                        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setFillAfter(true);
                animation.setAnimationListener(new FollowButtonAnimationListener(this));

                icon.startAnimation(animation);
                icon.animate().alpha(0f).setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
                icon.postDelayed(new FollowButtonFadeInRunnable(this), 150);

                // After the follow branch the label is GONE, so it is set to zero width before
                // being shown; otherwise it would appear at full width before expanding.
                if (text.getVisibility() != View.VISIBLE) {
                    text.getLayoutParams().width = 0;
                    text.setVisibility(View.VISIBLE);
                }

                // animate text expanding.
                final WidthAnimation expandAnimation =
                        new WidthAnimation(text, 0, textWidth, 300);
                expandAnimation.setFillAfter(true);
                expandAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                text.startAnimation(expandAnimation);

                // Restores full opacity alongside the expansion, undoing the follow branch's fade
                // to 0.
                text.animate().alpha(1.0f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }

            invalidate();
        }
    }

    public final boolean isFollowing() {
        return this.following;
    }

    /**
     * Restores the plus icon and a full-width, visible label, and clears pending so the next
     * setFollowing applies its state instantly; following and busy keep their values.
     */
    public final void reset() {
        this.pending = false;
        icon.setImageResource(light ? R.drawable.icn_header_follow_btn_add : R.drawable.icn_list_follow_btn_add);
        // Cancelling the property animation also drops its pending end action that would hide the
        // label, and clearing the view animation stops a running width change from overwriting the
        // restored width.
        text.animate().cancel();
        text.clearAnimation();
        text.setAlpha(1.0f);
        text.getLayoutParams().width = textWidth;
        text.requestLayout();
        text.setVisibility(View.VISIBLE);
    }
}
