/*
 * Wraps the activity's whole window in a SidebarLayout and turns sidebar menu clicks into content
 * switches. onCreate inflates the layout, registers this activity for open and close events, and
 * creates or recovers the menu fragment. onPostCreate then moves the decor view's first child into
 * the layout's content placeholder and adds the layout to the decor view. The sidebarOpened flag
 * is set by onOpen and cleared by onClosed, which lets the back key close the sidebar before
 * leaving the activity. Menu and header clicks both go through openContent, which subclasses may
 * override.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.share.sidebar.SidebarLayout;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

/**
 * Provides sliding layout inflation and utility methods to deal with that
 * layout
 */
public abstract class SlidingBaseActivity extends
                                         FlickrBaseActivity
                                                           implements
                                                           SidebarLayout.OnOpenedListener,
                                                           SidebarLayout.OnClosedListener,
                                                           SidebarMenuFragment.SidebarMenuListener {

    public SidebarMenuFragment sidebarMenu;

    protected SidebarLayout sidebarLayout;

    private boolean sidebarOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sidebar setup
        super.onCreate(savedInstanceState);
        // Inflated with no parent; it is attached to the window only in onPostCreate, after the
        // subclass has set its content view.
        sidebarLayout = (SidebarLayout) getLayoutInflater()
                .inflate(R.layout.slidinglayout_root, null);
        sidebarLayout.setOnOpenedListener(this);
        sidebarLayout.setOnClosedListener(this);

        if (savedInstanceState == null) {
            // Inflate fragment programatically for new Activity
            sidebarMenu = SidebarMenuFragment.newInstance(R.style.Theme_Flickr_Sidebar_Dark, "sliding_menu.xml");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sidebar_menu, sidebarMenu)
                    .commit();
        } else {
            // Still instantiate fragment ref for recreated Activity since
            // FragmentManager auto-reinflates Fragment
            sidebarMenu = (SidebarMenuFragment) getSupportFragmentManager().findFragmentById(R.id.sidebar_menu);
        }
        // Runs on both the new and the recovered fragment, so menu clicks reach this activity in
        // either case.
        sidebarMenu.setSidebarMenuListener(this);
        sidebarMenu.setCustomViewClickListener(new SidebarIdentityListener(), new int[] {
                R.id.sidebar_identity
        });
    }

    @Override
    public void onHeaderClick() {
        openContent(R.id.sidebar_menuheader);
    }

    @Override
    public void onMenuItemClick(SidebarMenuItem item) {
        int viewId = item.getId();
        openContent(viewId);
    }

    /**
     * By default this relaunches FlickrHomeActivity2 with the clicked id in the "side_menu" extra
     * and finishes this activity, which takes it off the back stack.
     */
    protected void openContent(int id) {
        Intent intent = new Intent(SlidingBaseActivity.this, FlickrHomeActivity2.class);
        intent.putExtra("side_menu", id);
        startActivity(intent);
        SlidingBaseActivity.this.finish();
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClose() {
    }

    @Override
    public void onMenuLoaded() {

    }

    /**
     * Closed callback; sidebarOpened is only flipped here and in onOpen(int), so subclasses overriding
     * either must call super.
     */
    @Override
    public void onClosed() {
        sidebarOpened = false;
    }

    public void openSidebar() {
        sidebarLayout.openSidebar();
    }

    @Override
    public void onOpen(int duration) {
        sidebarOpened = true;
    }

    public boolean isSidebarOpened() {
        return sidebarOpened;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sidebar; only a press made with the sidebar closed reaches the
        // default handling.
        if (isSidebarOpened()) {
            sidebarLayout.closeSidebar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Falls back to the sidebar layout when the window lookup misses, which covers sidebar views
     * before onPostCreate attaches the layout to the window.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null) {
            // findViewById for fields that are not owned by Activity content
            // view
            v = sidebarLayout.findViewById(id);
        }
        return v;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Move the decor view's content into the sliding layout, keeping
        // the window background on the moved content

        final int windowBackgroundResId = getTheme().obtainStyledAttributes(new int[] {
                android.R.attr.windowBackground
        }).getResourceId(0, 0);

        // Treats the decor view's first child as the ViewGroup holding the activity content; it is
        // detached first because a view can have only one parent.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        decorView.removeView(decorChild);

        FrameLayout placeHolderContent = (FrameLayout) sidebarLayout.findViewById(R.id.content_placeholder);
        // getResourceId returns 0 when the theme sets no windowBackground, and
        // setBackgroundResource(0) then leaves the moved content with no background.
        decorChild.setBackgroundResource(windowBackgroundResId);
        placeHolderContent.addView(decorChild);

        // Added last, once decorChild sits inside its placeholder, so the window now shows both
        // sidebar and content through the sidebar layout.
        decorView.addView(sidebarLayout);
    }
}
