package com.yahoo.mobile.client.share.activity;

import android.support.v4.app.Fragment;

/**
 * A pager adapter that tells which fragment shows a page.
 */
public interface FragmentPagerSource {

    /** @return the fragment of the page, or null when the page has none now */
    Fragment getFragment(int index);
}
