// Stand-in for Android-PullToRefresh's EmptyViewMethodAccessor (net.daldavik build).
package net.daldavik.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
