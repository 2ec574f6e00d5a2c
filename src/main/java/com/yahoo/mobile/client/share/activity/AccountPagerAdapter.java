/*
 * Adapts an AccountPageModel to a ViewPager through FragmentStatePagerAdapter and exposes the live
 * fragments by position through getFragment. instantiateItem and destroyItem keep the fragments
 * map in step with what the pager holds. Subclasses build each page's fragment from the protected
 * model.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter over the account pages that keeps the fragment of each page it shows; a new model
 * makes every page be built again.
 */
abstract class AccountPagerAdapter extends FragmentStatePagerAdapter implements FragmentPagerSource {

    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    protected AccountPageModel model;

    AccountPagerAdapter(FragmentManager fragmentManager, AccountPageModel model) {
        super(fragmentManager);
        this.model = model;
    }

    public final void setModel(AccountPageModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return model.getCount();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The fragment is recorded after super, which may return a fragment restored from saved
        // state rather than a new one.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
        // because positions shift when an account is removed.
        return POSITION_NONE;
    }

    @Override
    public final Fragment getFragment(int index) {
        // Null for any page that is not currently instantiated.
        return fragments.get(index);
    }
}
