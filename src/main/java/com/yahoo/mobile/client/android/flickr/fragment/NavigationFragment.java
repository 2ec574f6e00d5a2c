/*
 * A navigation bar with five tab buttons, a notification badge and a search bar, hidden by
 * translating it up along the y axis. getTabView maps tab indexes 0 to 4 onto the buttons, and
 * selectTab moves the selected state between them. isVisible is shared by hideBar, showBar,
 * onContentScrolled and updateBackground and is saved with the selected tab; when show_sidebar is
 * true, hideBar, showBar and onContentScrolled do nothing. The badge listener is added to the
 * profile preferences in onCreateView and removed in onDestroyView.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthListener;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSearchView;
import com.yahoo.mobile.client.android.flickr.ui.HideableBar;
import com.yahoo.mobile.client.android.flickr.ui.SearchListener;

/**
 * Navigation bar.
 */
public class NavigationFragment extends Fragment implements AuthListener, HideableBar{
    //button for each tab
    private View searchButton, feedButton, profileButton, cameraButton;
    ImageView notificationsButton;
    private FlickrSearchView searchBar;
    private String userId;
    private AppPreferences account;
    /**
     * Extra offset added to the search bar's position in onPageScrolled.
     */
    private int searchMargin;
    /**
     * navigationBarSize is read in onViewCreated and used as the slide distance in slideOut.
     */
    int navigationBarSize, animationDuration, selectedTab;
    SearchListener searchListener;
    View rootView;
    NavigationHost navigationHost;
    /**
     * Starts true; written by the hide, show and scroll handlers and updateBackground, and
     * restored from the saved state.
     */
    boolean isVisible = true;
    private boolean showSidebar = false;
    boolean isAnimating = false;
    /**
     * One click listener shared by all five tab buttons.
     */
    private final View.OnClickListener notificationsClickListener = new NavigationClickListener(this);
    private final ApplicationManager accountListener = new NotificationBadgeListener(this);

    /**
     * Resource values are read here, before any view exists. A NavigationHost is optional, but an
     * activity that is not a SearchListener makes attach fail with a ClassCastException naming the
     * activity.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        animationDuration = getResources().getInteger(R.integer.navigation_animation_duration);
        showSidebar = getResources().getBoolean(R.bool.show_sidebar);
        if(activity instanceof NavigationHost){
            navigationHost = (NavigationHost)activity;
        }
        try{
            searchListener = (SearchListener)activity;
        }catch(ClassCastException ex){
            throw new ClassCastException(activity.toString() + " must implement SearchView.OnSearchActionListener");
        }
    }

    /**
     * Clearing the host keeps selectTab from calling a detached activity.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        navigationHost = null;
    }

    /**
     * Balances the addListener in onCreateView, so each view lifetime registers the badge listener
     * once.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if(account != null){
            account.removeListener(accountListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        //get the user ID
        if(userId == null){
            // The session is looked up only until a user id is found; with no session account
            // stays null, and there is no badge listener or badge.
            FlickrSession account = AuthManager.getInstance(getActivity()).getSession();
            if(account != null){
                userId = account.getUserId();
                this.account = ProfileStoreRegistry.getStore(getActivity(), userId);
            }
        }
        if(account != null){
            account.addListener(accountListener);
        }
        return inflater.inflate(R.layout.fragment_navigation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        searchBar = (FlickrSearchView)view.findViewById(R.id.fragment_navigation_search_bar);
        searchMargin = getResources().getDimensionPixelOffset(R.dimen.main_view_pager_margin);
        //get UI elements
        searchButton = view.findViewById(R.id.fragment_navigation_search);
        feedButton = view.findViewById(R.id.fragment_navigation_feed);
        profileButton = view.findViewById(R.id.fragment_navigation_profile);
        notificationsButton = (ImageView)view.findViewById(R.id.fragment_navigation_notifications);
        cameraButton = view.findViewById(R.id.fragment_navigation_camera);
        //add them to the event listener
        searchButton.setOnClickListener(notificationsClickListener);
        feedButton.setOnClickListener(notificationsClickListener);
        profileButton.setOnClickListener(notificationsClickListener);
        notificationsButton.setOnClickListener(notificationsClickListener);
        //update notifications icon
        if(account != null && account.getPushNotificationCount() > 0){
            // The badge icon is set only when notifications are pending; otherwise the layout's
            // icon stays.
            notificationsButton.setImageResource(R.drawable.navigation_notifications_badge);
        }
        cameraButton.setOnClickListener(notificationsClickListener);
        navigationBarSize = (int)getResources().getDimension(R.dimen.navigation_bar_size);
        // Restores the tab index and visibility; a missing visibility key reads as false.
        if(savedInstanceState != null){
            selectedTab = savedInstanceState.getInt("EXTRA_SELECTED_TAB", 0);
            isVisible = savedInstanceState.getBoolean("EXTRA_IS_VISIBLE");
        }
        if(rootView != null){
            ViewTreeObserver vto = rootView.getViewTreeObserver();
            if(vto != null){
                vto.addOnGlobalLayoutListener(new NavigationLayoutListener(this));
            }
        }
        // The search bar starts outside search mode with its input disabled.
        if(searchBar != null){
            searchBar.enterSearchMode(false);
            searchBar.addListener(new NavigationCallbacks(this));
            searchBar.disableInput();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_SELECTED_TAB", selectedTab);
        outState.putBoolean("EXTRA_IS_VISIBLE", isVisible);
    }

    /**
     * Deselects the old tab's view before selecting the new one. An index outside 0 to 4 is still
     * stored but selects no view. Opening tab 3 with pending notifications also tells the host.
     */
    public final void selectTab(int tab){
        //deselect old tab
        View oldTabView = getTabView(selectedTab);
        if(oldTabView != null){
            oldTabView.setSelected(false);
        }
        //select new tab
        selectedTab = tab;
        View newTabView = getTabView(selectedTab);
        if(newTabView != null){
            //tab 3 is notifications
            if(tab == 3){
                if((account != null ? account.getPushNotificationCount() : 0) > 0
                        && navigationHost != null){
                    navigationHost.onNotificationsOpened();
                }
            }
            newTabView.setSelected(true);
        }
    }

    /**
     * Maps 0 feed, 1 search, 2 profile, 3 notifications, 4 camera; any other index gives null.
     */
    final View getTabView(int tab){
        switch(tab){
            case 0:
                return feedButton;
            case 3:
                return notificationsButton;
            case 2:
                return profileButton;
            case 1:
                return searchButton;
            case 4:
                return cameraButton;
            default:
        }
        return null;
    }

    /** Back from the search screen: the bar's search field leaves search mode. */
    public final void onSearchClosed(){
        if(searchBar != null){
            searchBar.enterSearchMode(false);
        }
    }

    /**
     * The query is shown as the search bar's hint, not its text.
     */
    public final void setSearchQuery(String query){
        if(searchBar != null){
            searchBar.setHint(query);
        }
    }

    //region Scroll management
    @Override
    public final void hideBar(){
        // Cancelling first stops a running slide so the new one starts from the current position;
        // the bar moves up by its own height.
        if(showSidebar || !isVisible){
            return;
        }
        isVisible = false;
        rootView.animate().cancel();
        rootView.animate().translationY(-rootView.getHeight())
                .setDuration(animationDuration).start();
    }

    @Override
    public final void showBar(){
        if(showSidebar || isVisible){
            return;
        }
        isVisible = true;
        rootView.animate().cancel();
        rootView.animate().translationY(0).setDuration(animationDuration).start();
    }

    /**
     * Follows scrolling only from the selected tab, clamping the offset between minus the bar
     * height and 0. With a 100 px bar, -150 becomes -100 and hides it, 20 becomes 0 and shows it,
     * and -40 moves it partly without changing isVisible.
     */
    @Override
    public final void onContentScrolled(int selectedTab, int translationY){
        if(showSidebar){
            return;
        }
        if(this.selectedTab != selectedTab){
            //ignore scrolling from tabs that are not selected
            return;
        }
        if(translationY < -rootView.getHeight()){
            translationY = -rootView.getHeight();
            isVisible = false;
        }
        if(translationY > 0){
            translationY = 0;
        }
        rootView.setTranslationY(translationY);
        if(translationY >= 0){
            isVisible = true;
        }else if(translationY <= -rootView.getHeight()){
            isVisible = false;
        }
    }
    //endregion

    @Override
    public final boolean isBarVisible(){
        return isVisible;
    }

    /**
     * Only logout is handled: a null session cancels the search bar's search.
     */
    @Override
    public final void onSessionChanged(FlickrSession accountHolder){
        if(accountHolder == null){
            //User logged out, clear search query
            if(searchBar != null){
                searchBar.cancelSearch();
            }
        }
    }

    /**
     * Page 1 moves the search bar left by the pixel offset; page 0 places it at width minus offset
     * plus margin minus one, e.g. 1000 - 400 + 16 - 1 = 615, and hides it when the pager rests on
     * page 0; page 2 parks it one width off the left edge; any page other than 0 or 1 hides it.
     */
    public final void onPageScrolled(int originalPage, float offset, int positionOffsetPixels){
        if(searchBar == null){
            return;
        }
        int newVisibility = View.VISIBLE;
        if(originalPage == 1){
            //move off to the left of the screen
            searchBar.setTranslationX(-positionOffsetPixels);
        }else if(originalPage == 0){
            //slide in from the right while scrolling towards the search page
            searchBar.setTranslationX(searchBar.getMeasuredWidth() - positionOffsetPixels + searchMargin - 1);
            if(offset == 0){
                newVisibility = View.GONE;
            }
        }else{
            if(originalPage == 2){
                searchBar.setTranslationX(-searchBar.getMeasuredWidth());
            }
            newVisibility = View.GONE;
        }
        searchBar.setVisibility(newVisibility);
    }

    /**
     * Records whether the bar is shown; after a slide out it is off screen, so showBar can bring
     * it back.
     */
    final void updateBackground(boolean visible){
        isVisible = visible;
    }

    /**
     * Records whether the slide animation runs; clicks on the tabs are ignored meanwhile.
     */
    final void updatePushAnimation(boolean animating){
        isAnimating = animating;
    }

    //Slides the bar up by its full size; the end action runs once it is hidden
    final void slideOut(){
        // Unlike hideBar, moves by navigationBarSize rather than the view height and does not
        // check show_sidebar; isAnimating is set before the animation starts.
        isAnimating = true;
        rootView.animate().cancel();
        rootView.animate().translationY(-navigationBarSize).setDuration(animationDuration)
                .withEndAction(new NavigationRefreshTask(this)).start();
    }
}
