// Stand-in for Android-PullToRefresh as shipped under net.daldavik (an obfuscated build of the
// library, not served by any registry): `o` is its refresh listener, `a` = onRefresh.
package net.daldavik.pulltorefresh.library;

public interface o {
    void a(PullToRefreshBase refreshView);
}
