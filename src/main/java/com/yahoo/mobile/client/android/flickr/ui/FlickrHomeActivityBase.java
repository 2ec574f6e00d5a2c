/*
 * Base for home screens that share the HomeActionBar and a common exit path. Each time content is
 * set, the bar is looked up and shown, and clicks the activity receives are forwarded to it, with
 * a fresh lookup if it was not yet found. Pressing back asks for confirmation; on OK the activity
 * finishes, broadcasts an exit action that makes every other registered home activity finish too,
 * and starts cache clearing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.CacheClearService;
import com.yahoo.mobile.client.android.flickr.util.Util;

public abstract class FlickrHomeActivityBase extends FlickrBaseActivity implements View.OnClickListener {
    /**
     * Ordinals index the buttons HomeActionBar highlights, so their order must match the bar's
     * layout.
     */
    public enum EScreens{YOUACTIVITY,YOUINFO,CAMERA,YOUCONTACTS,EXPLORE,SEARCH};

    protected EScreens mScreenId = EScreens.YOUACTIVITY;
    protected HomeActionBar mActionBar = null;
    private static final String TAG = "FlickrHomeActivityBase";
    
    /**
     * The bar must already have been found by initActionBar, as it is used here without a null
     * check.
     */
    public void setScreenId(EScreens id){
        mScreenId = id;
        mActionBar.setScreenId(id);
    }
    
    /**
     * Runs after every setContentView, so the bar reference follows the current layout.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        
        initActionBar();
    }
    
    protected void initActionBar() {
        mActionBar = (HomeActionBar)findViewById(R.id.home_actionbar);
        if (mActionBar != null) {
            mActionBar.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IntentFilter it = new IntentFilter(FLICKR_ACTION_EXIT_HOME);
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // activity.
        registerReceiver(mHomeExitReceiver, it);
    }
    
    protected void onDestroy() {
        unregisterReceiver(mHomeExitReceiver);
        
        super.onDestroy();
    }
    
    
    @Override
    public void onClick(View v) {
        // Clicks can arrive before onContentChanged found the bar; when the layout has none, the
        // click is ignored.
        if ( mActionBar == null) {
            mActionBar = (HomeActionBar)findViewById(R.id.home_actionbar);
            if ( mActionBar == null) return;
        }
        
        mActionBar.onClick(v);
    }
    
    public void onBackPressed() {
        //Show confirm dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = this.getString(R.string.common_exit_flickr)+"           ";
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Util.try2StopTrack(FlickrHomeActivityBase.this);
                
                //Exit the application
                finish();

                //send notice to Homeactivity
                sendExitHomeNotice();

                // start cache clear service
                CacheClearService.setAppFree(true);
                CacheClearService.startCacheClearService(getApplicationContext());
            }
        });
        builder.setNegativeButton(R.string.button_text_cancel, null);
        builder.create().show();        
    }
    
    public static final String FLICKR_ACTION_EXIT_HOME = "flickr_exit_home";
    /**
     * Each live instance finishes on the exit broadcast, including the one that sent it.
     */
    private BroadcastReceiver mHomeExitReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received exit home notice.");

            //finish the top activity
            finish();
        }
    };
    
    private void sendExitHomeNotice(){
        sendBroadcast(new Intent(FLICKR_ACTION_EXIT_HOME));
    }

}
