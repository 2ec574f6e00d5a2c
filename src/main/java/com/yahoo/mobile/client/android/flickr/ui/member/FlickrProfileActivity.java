/*
 * Hosts a single profile fragment in the content area for the people id from the people_id extra,
 * which defaults to 1. The fragment is attached while the activity is visible and detached in
 * onStop, using commitAllowingStateLoss because state may already be saved. For people id 1, a
 * receiver registered in onRestart and removed in onStop forwards favorite, upload, delete and
 * contact change broadcasts to the fragment. Key presses go to the fragment first.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;

public class FlickrProfileActivity extends FlickrBaseActivity 
{
    private static final String LOG_TAG = "FlickrProfileActivity";
    
    private FlickrProfileFragment mProfileFragment = null;
    
    private boolean isPaused = false;
    
    public long mPeopleId = -1;
    private BroadcastReceiver mReceiver = null;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Missing extra defaults to 1, the id that selects the account owner paths in
        // ContactListView.
        mPeopleId = getIntent().getLongExtra("people_id", 1L);
        
        FragmentManager fm = getSupportFragmentManager();
        
        mProfileFragment = (FlickrProfileFragment) fm.findFragmentById(android.R.id.content);
        boolean restored = mProfileFragment != null;
        if (!restored)
            mProfileFragment = new FlickrProfileFragment();
        // Set on both new and restored fragments so the fragment always uses the current active
        // account.
        mProfileFragment.mAccountId = app.getActiveAccountId();
        
        // The fragment is detached in onStop and attached again in onRestart, so its views are
        // torn down while the activity is hidden; a restored one comes back detached.
        if (restored)
            fm.beginTransaction().attach(mProfileFragment).commit();
        else
            fm.beginTransaction().add(android.R.id.content, mProfileFragment).commit();
    }

    @Override
    protected void onRestart()
    {
        FragmentManager fm = getSupportFragmentManager();
        // Reattaching before super.onRestart rebuilds the fragment views that onStop tore down.
        fm.beginTransaction().attach(mProfileFragment).commitAllowingStateLoss();

        super.onRestart();
        
        // The receiver is registered only here, on restart, and removed again in onStop.
        registerChangeReceiver();
    }
    
    /**
     * Under low memory a paused or stopped activity finishes instead of staying in memory.
     */
    public void onLowMemory()
    {
        super.onLowMemory();
        
        if(isPaused)
            finish();
    }
    
    protected void onStop()
    {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().detach(mProfileFragment).commitAllowingStateLoss();

        isPaused = true;
        super.onStop();
        
        unregisterReceivers();
    }
   
    public void onResume()
    {
        super.onResume();
        isPaused = false;
        // Finish activity if not logged on
        if (!app.isLogin()) {
            this.finish();
        }
    }
    
    public void onPause()
    {
        super.onPause();
        
        isPaused = true;
    }
    
    public void onDestroy()
    {
        Log.d(LOG_TAG, "FlickrProfileActivity onDestory called");
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The fragment gets the key first; only keys it does not handle fall through to the
        // default handling.
        return (mProfileFragment.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event));
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int getMenuResId() {
        return 0;
    }
    
    /**
     * Register the receiver which can receive the broadcast of favorite added, photo uploaded... 
     */
    void registerChangeReceiver()
    {
        if(mPeopleId == 1)
        {
            mReceiver = new BroadcastReceiver() {
    
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    Log.d(LOG_TAG, "receive the photo change notify");
                    if (mProfileFragment != null)
                    {
                        mProfileFragment.handleBroadcast(intent);
                    }
                }
            };
    
            // Create a new filter.
            IntentFilter filter = new IntentFilter();
    
            // Add photos change.
            filter.addAction("broadcast_intent_add_favorite");
            filter.addAction("broadcast_intent_remove_favorite");
            filter.addAction("broadcast_intent_upload_photo");
            filter.addAction("broadcast_intent_delete_photo");
            filter.addAction("broadcast_intent_contact_list_change");
    
            // Attach filter to receiver.
            registerReceiver(mReceiver, filter);
        }
    }
    
    public void unregisterReceivers()
    {
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
     
    }
}

// vim:ts=4:sw=4:et
