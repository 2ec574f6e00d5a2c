// Stand-in for Android-PullToRefresh's LoadingLayout (net.daldavik build): a progress bar and a
// label.
package net.daldavik.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;

public class LoadingLayout extends FrameLayout {
    private final LinearLayout mInner;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mRefreshingLabel = "Loading\u2026";

    /**
     * mode, scrollDirection and attrs are ignored in this stub; the library uses them to choose
     * and style its layout.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mInner = new LinearLayout(context);
        mInner.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mLabel = new TextView(context);
        mInner.addView(mProgress);
        mInner.addView(mLabel);
        addView(mInner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgress.setVisibility(View.GONE);
    }

    public final int getContentSize() {
        return mInner.getHeight();
    }

    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
    }

    public final void hideAllViews() {
        mInner.setVisibility(View.INVISIBLE);
    }

    public final void refreshing() {
        mProgress.setVisibility(View.VISIBLE);
        mLabel.setText(mRefreshingLabel);
    }

    /**
     * Clears the label, where the library shows its pull label instead.
     */
    public final void reset() {
        mProgress.setVisibility(View.GONE);
        mLabel.setText(null);
    }

    public final void showInvisibleViews() {
        mInner.setVisibility(View.VISIBLE);
    }
}
