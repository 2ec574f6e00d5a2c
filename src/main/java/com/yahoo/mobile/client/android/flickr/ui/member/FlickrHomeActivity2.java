/*
 * Home screen shown after sign-in. onCreate sends a signed-out user to the login screen and
 * finishes; otherwise it runs startup tasks, registers three broadcast receivers and initialises
 * DataStore, and onDestroy unregisters those receivers. Back presses first pop fragments, then may
 * only update the floating action bar, and finally send the user to the device home screen instead
 * of finishing. showFragment clears the fragment back stack before each new top-level fragment.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.common.session.SessionManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataStore;
import com.yahoo.mobile.client.android.flickr.cache.CacheClearService;
import com.yahoo.mobile.client.android.flickr.cache.CacheManager;
import com.yahoo.mobile.client.android.flickr.ui.SlidingFragmentActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadService;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.share.logging.Logger;

public class FlickrHomeActivity2
        extends SlidingFragmentActivity {

    boolean initialized = true;

    private BroadcastReceiver exitReceiver = new ExitHomeReceiver(this);

    private BroadcastReceiver listModeMenuReceiver = new ListModeMenuReceiver(this);
    private BroadcastReceiver notificationReceiver = new NotificationNumberReceiver(this);

    @Override
    protected void showFragment(Fragment fragment) {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Pops once per back-stack entry, so the new fragment starts on an empty stack; each
        // popBackStack call is queued and runs later.
        for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
            fragmentManager.popBackStack();
        }

        super.showFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        // When the floating action bar should not be shown, the press only updates the bar and the
        // activity stays.
        if (!shouldShowFloatingActionbar()) {
            updateFloatingActionbar();
            return;
        }

        goToHomeScreen();
    }

    private void goToHomeScreen() {
        // Launching the device home screen as a new task puts this activity in the background
        // rather than finishing it.
        Intent launchHomeIntent = new Intent(Intent.ACTION_MAIN);
        launchHomeIntent.addCategory(Intent.CATEGORY_HOME);
        launchHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchHomeIntent);
    }

    @Override
    public void onStart() {
        doNothing();
        super.onStart();
        // The session manager is told about the start only when isDogfoodEnabled returns true.
        if (FlickrApplication.getAppContext().isDogfoodEnabled()) {
            SessionManager.onActivityStart(FlickrHomeActivity2.this, false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        if (!AccountUtils.isLoggedIn()) {
            Logger.warn("FlickrHomeActivity",
                    "onCreate  not login yet");
            Intent it = FlickrApplication.createLoginIntent(this);
            startActivity(it);
            finish();
            // Returning here skips registering the receivers, which is why onDestroy tolerates
            // unregister failures.
            return;
        } else {
            launchActivityScreen();
            registerReceiver(exitReceiver, new IntentFilter(
                    "flickr_exit_home"));

            registerReceiver(listModeMenuReceiver, new IntentFilter(
                    "broadcast_intent_is_list_mode_menu_visible"));

            registerReceiver(notificationReceiver, new IntentFilter(
                    "broadcast_intent_update_notification_number"));

            DataStore.init();

            ((FlickrApplication) this.getApplication()).setSigningOut(false);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, so uploads continue each time the home screen returns to the
        // foreground.
        MultipleUploadService.resumeUploads(this);
    }

    private void launchActivityScreen() {
        final Handler splashFinisher = new Handler();
        // SplashFinisher runs 10000 ms (10 seconds) after this call, independent of how the
        // startup tasks finish.
        splashFinisher.postDelayed(new SplashFinisher(this), 10000L);

        FlickrApplication.getInstance().runStartupTasks();
        CacheClearService.setAppFree(false);
        CacheManager.getInstance().cleanUp();
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(exitReceiver);
            unregisterReceiver(listModeMenuReceiver);
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException e) {
            // ignore: receivers are not registered when not logged in
        }

        super.onDestroy();
    }

    private void doNothing() {
        // do nothing

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "side_menu" extra defaults to 0 before being passed to openContent.
        int side_menu = intent.getIntExtra("side_menu", 0);
        openContent(side_menu);
    }

    /**
     * Called once a first-time user has content: the account is no longer new, so the first-time
     * prompts are not shown again.
     */
    public void resetFTUStatus() {
        FlickrApplication.getInstance().setAccountStatus(1);
    }
}
