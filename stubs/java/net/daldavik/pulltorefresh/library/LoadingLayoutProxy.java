// Stand-in for Android-PullToRefresh's LoadingLayoutProxy (net.daldavik build; see PullToRefreshBase).
package net.daldavik.pulltorefresh.library;

import java.util.HashSet;

import net.daldavik.pulltorefresh.library.internal.LoadingLayout;

public class LoadingLayoutProxy {
    private final HashSet<LoadingLayout> mLoadingLayouts = new HashSet<LoadingLayout>();

    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            mLoadingLayouts.add(layout);
        }
    }

    /**
     * Only the refreshing label is forwarded here; Android-PullToRefresh's proxy also sets the
     * other labels, the drawables and the typeface.
     */
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setRefreshingLabel(label);
        }
    }
}
