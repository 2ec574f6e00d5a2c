/*
 * Shows the share services as a list, one item per entry in share_setting_types, each paired by
 * index with an icon and a connected account, if any. loadShareItems builds the items from
 * accounts cached in FlickrApplication, or queues a fetch task when none are cached.
 * onActivityCreated then binds ShareItemAdapter and the click listener. Clicking a connected item
 * opens a reused ShareAccountDialog. An unconnected first item logs in through
 * FacebookLoginHelper, and the others start ServiceConnectActivity for a result. onActivityResult
 * forwards to the Facebook session and refetches the accounts.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.Session;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.ConnectServiceTask;
import com.yahoo.mobile.client.android.flickr.task.api.FetchShareAccountsTask;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.share.FacebookLoginHelper;
import com.yahoo.mobile.client.android.flickr.ui.share.ServiceConnectActivity;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShareSettingsFragment extends Fragment {
    
    ShareItemAdapter adapter;
    
    LayoutInflater inflater;
    
    private SharedPreferences preferences;
    
    private FlickrHomeActivity2 activity;
    View loadingProgress;
    
    private FacebookLoginHelper shareAuthHelper;
    
    private List<SharingTask.ShareServiceAccount> shareAccounts;
    
    private ShareAccountDialog accountDialog;
    
    ArrayList<ShareItem> shareItems;
    
    /** Is the fragment stopped */
    boolean paused = false;
    
    /**
     * Replaces whatever is in the home activity's content placeholder, tags the fragment
     * "ShareSetting", and adds the change to the back stack so Back returns to the previous
     * screen.
     */
    public static void addTo(FragmentManager fm) {
        ShareSettingsFragment shareSettingsFragment = new ShareSettingsFragment();
        fm.beginTransaction().replace(R.id.home_activity_content_placeholder, shareSettingsFragment, "ShareSetting").addToBackStack((String) null).commit();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_share_layout, container, false);
        
        loadingProgress = view.findViewById(R.id.lower_loading_progress);
        
        // Fills shareItems here, before onActivityCreated creates the adapter.
        loadShareItems();

        return view; 
    }
    
    final void loadShareItems() {
        
        shareItems = new ArrayList<ShareItem>();
        // A null list means no accounts have been fetched yet.
        shareAccounts = FlickrApplication.getInstance().getShareServiceAccounts();
        
        SharingTask.ShareServiceAccount account = null;
        SharingTask.ShareServiceAccount facebookAccount = null;
        SharingTask.ShareServiceAccount twitterAccount = null;
        SharingTask.ShareServiceAccount tumblrAccount = null;
        
        if (shareAccounts != null) {
            // Accounts are matched by typeId: 128, 9 and 12 fill the three slots. Other ids are
            // ignored, and a later account with the same id replaces an earlier one.
            for (int i = 0; i < shareAccounts.size(); i++) {
                account = shareAccounts.get(i);
                if (account.typeId == 128) {
                    facebookAccount = account;
                } else if (account.typeId == 9) {
                    twitterAccount = account;
                } else if (account.typeId == 12) {
                    tumblrAccount = account;
                }
            }
        } else {
            // With nothing cached, the items below are still built with all three account slots
            // null, while the fetch is queued.
            loadShareAccounts();
        }

        
        String[] shareTypes = getResources().getStringArray(R.array.share_setting_types);
        SharingTask.ShareServiceAccount[] accounts = new SharingTask.ShareServiceAccount[] {facebookAccount, 
                twitterAccount, tumblrAccount};
        
        int[] icons = new int[] {R.drawable.settings_share_facebook, 
                R.drawable.settings_share_twitter, R.drawable.settings_share_tumblr};
        
        ShareItem item;
        // Item i pairs shareTypes[i] with icons[i] and accounts[i]: for example, index 1 gets the
        // account whose typeId was 9.
        for (int index = 0; index < shareTypes.length; index++) {
            item = new ShareItem(shareTypes[index], icons[index], accounts[index]);
            shareItems.add(item);
        }
    }
    

    @Override
    public void onActivityCreated(Bundle sIS) {
        super.onActivityCreated(sIS);
        this.activity = (FlickrHomeActivity2) getActivity();
        inflater = LayoutInflater.from(activity);
        
        // Opens the shared preferences file named "flickr" in the mode FlickrApplication chooses.
        preferences = activity.getApplicationContext()
                .getSharedPreferences("flickr", FlickrApplication.getPrefsMode());
    
        adapter = new ShareItemAdapter(this);
        // getView() is available here because onCreateView has already returned the layout.
        ListView listView = (ListView) getView().findViewById(R.id.setting_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ShareItemClickListener(this));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.verbose("ShareSettingsFragment", "share settings onActivity " + requestCode + "; " + resultCode);
        
        // Forwards the result to any active Facebook session first, so a login started through
        // FacebookLoginHelper can finish.
        Session facebookSession = Session.getActiveSession();
        if (facebookSession != null) {
            facebookSession.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        
        // The accounts are refetched only for request code 205 with result code 0 and a non-null
        // intent.
        if (requestCode == 205 && resultCode == 0) {
            if (data != null) {
                // A missing extra yields the default -1, which throws before any refetch.
                int serviceType = data.getIntExtra("service_type_id", -1);
                
                if (serviceType == -1) {
                    throw new NullPointerException();
                }
                
                loadShareAccounts();
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.verbose("ShareSettingsFragment", "onStart");
        
        // Cleared here and set in onStop, so it reflects whether the fragment is currently
        // started.
        paused = false;
        
        // The helper exists only after a Facebook login has been started, so both lifecycle
        // forwards check for null.
        if (shareAuthHelper != null) {
            shareAuthHelper.onStart();
        }
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Logger.verbose("ShareSettingsFragment", "onStop");
        
        paused = true;
        
        if (shareAuthHelper != null) {
            shareAuthHelper.onStop();
        }
        
    }
    
    protected void onItemClicked(View view, int position) {
        ShareItem item = (ShareItem) adapter.getItem(position);
        final SharingTask.ShareServiceAccount account = item.account;
        
        if (item.account != null) {
            // Created once and reused; setAccount switches it to the tapped account before each
            // show.
            if (accountDialog == null) {
                accountDialog = new ShareAccountDialog(this, getActivity());
            }
            
            accountDialog.setAccount(account);
            accountDialog.show();
        } else {
            // Items with no account start the connect flow for their list position.
            startServiceConnect(position);
        }
        
    }
    
    /**
     * Queues a ConnectServiceTask with the service type and authorization code, reports back
     * through ConnectServiceCallback, and shows the progress view.
     */
    final void connectAccount(String shareType, String authCode) {
        ConnectServiceTask task = ConnectServiceTask.create(
                new ConnectServiceCallback(this),
                shareType, authCode);
        TaskDispatcher.getInstance().addTask(task);
        loadingProgress.setVisibility(View.VISIBLE);
    }
    
    private void startServiceConnect(int position) {
        final int serviceType; 
        
        // Position 0 goes through the Facebook login helper, kept in a field so onStart and onStop
        // reach it. Positions 1 and 2 send type ids 9 and 12 to ServiceConnectActivity, and any
        // other position sends -1.
        if (position == 0 ) {
            //launch facebook
            shareAuthHelper = new FacebookLoginHelper(getActivity(), new ShareAuthCallback(this));
            shareAuthHelper.login();    
        } else {
            if (position == 1) {    
                serviceType = 9;
            } else if (position == 2) {
                serviceType = 12;
            } else {
                serviceType = -1;
            }

            Intent connectIntent = new Intent();
            connectIntent.setClass(getActivity(), ServiceConnectActivity.class);
            connectIntent.putExtra("service_type_id", serviceType);
            // Started from the activity, so the result goes to the activity's onActivityResult.
            // This fragment sees it only if the activity passes it on.
            getActivity().startActivityForResult(connectIntent,
                    205);
        }
    }
    
    final void loadShareAccounts() {
        FetchShareAccountsTask task = FetchShareAccountsTask.create(
                new ShareAccountsCallback(this));
        TaskDispatcher.getInstance().addTask(task);
        // Shows the progress view while the fetch task is queued.
        loadingProgress.setVisibility(View.VISIBLE);
    }
    
}
