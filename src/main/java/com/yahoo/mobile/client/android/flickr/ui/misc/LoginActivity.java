/*
 * Acts as the launch screen. onCreate logs startup, registers a receiver for
 * "broadcast_intent_login", and, when started by ACTION_SEND with a resolvable image path,
 * prepares pendingIntent for the photo editor. Signed-in users are routed at once to the editor
 * (if an image was shared) or to the home screen, and the activity finishes. Otherwise the login
 * layout is shown and LoadSplashTask runs; loadSplashImages, playSplashAnimation and
 * startSplashAnimation prepare and run the splash pan. A login result for request 999 goes through
 * handleLoginResult, which saves the credentials, sets the account status and routes the same way.
 * Package-private fields and methods let the helper listener and task classes in this package
 * share this state.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.accounts.AccountAuthenticatorResponse;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.common.session.SessionManager;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.LoginStatusListener;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.nativelogin.NativeLoginActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.PhotoFiltersDecider;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.oauth.YOAuthLoginResult;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends FlickrBaseActivity implements LoginStatusListener {
    /**
     * true whenever the activity is recreated from saved state, because onSaveInstanceState always
     * stores true.
     */
    boolean isRestart = false;

    /**
     * Filled by loadSplashImages with up to four decoded bitmaps; failed or null decodes are
     * simply absent.
     */
    ArrayList<Bitmap> splashBitmaps = new ArrayList<Bitmap>();
    ArrayList<ImageView> splashViews = new ArrayList<ImageView>();

    private boolean pendingLogin = false;

    private boolean newUser = false;
    private AccountAuthenticatorResponse authenticatorResponse = null;

    /**
     * Holds an Animator on API 11 and later or a legacy AnimationSet otherwise.
     * startSplashAnimation casts it with the same SDK check, so the build and start paths must
     * agree.
     */
    private Object animator;
    private long startTime = 0;
    private boolean loginAttempted = false;
    /**
     * Reset to false in onStart and set to true in onStop and onBackPressed.
     */
    boolean stopped = false;

    /**
     * When true, the next onResume launches NativeLoginActivity, reveals the login layout and
     * clears the flag, so it acts once per set.
     */
    boolean needsNativeLogin = false;

    // Splash Image screen width
    int screenWidth;
    /**
     * Non-null only when launched through ACTION_SEND with a path that resolved; it carries that
     * path to the editor instead of opening home.
     */
    Intent pendingIntent;

    private Handler handler = new Handler();

    View logoView;
    View loginLayout;
    
    private BroadcastReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isRestart = savedInstanceState.getBoolean("isrestart");
        }
        com.tapad.tracking.Tracking.get().onEvent("open");
        sendBroadcast(new Intent("com.yahoo.mobile.client.android.APP_STARTUP"));
        // Registered on every launch, including paths that finish at once; onDestroy unregisters
        // it.
        registerFinishReceiver();

        Intent intent = getIntent();
        String action, type;
        pendingIntent = null;

        action = intent.getAction();
        type = intent.getType();
        Uri stream = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        Logger.debug("LoginActivity", " intent action:" + action + "  type:" + type + "  uri:" + stream);

        // Comparing a null action is avoided, so an ordinary launch with no action takes the
        // "normal" branch.
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            String path = Analytics.getPathFromUri(this, stream);
            Logger.info("LoginActivity", "gallery image path:" + path);

            if (path == null) {
                Toast.makeText(this, R.string.upload_data_source_not_support, Toast.LENGTH_LONG).show();
                finish();
            } else {
                pendingIntent = new Intent();
                pendingIntent.putExtra("image file path", path);
                pendingIntent.putExtra("enter_from_gallery", true);
                pendingIntent.putExtra("start_type", false);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "share_from_gallery");
                Analytics.logEvent("start_type", params);
            }
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "normal");
            Analytics.logEvent("start_type", params);
        }

        FlickrApplication application = FlickrApplication.getInstance();
        // Only signed-out users see the login layout, so the splash images and animation are never
        // built for a signed-in launch.
        if (!application.isSignedIn()) {
            showLoginLayout();
        } else {
            if (pendingIntent != null) {
                PhotoFiltersDecider.startEditorForResult(this, pendingIntent);
                finish();
            } else {
                // An account status of 0 marks a new user, which openHomeActivity passes on as the
                // "new_account" extra.
                if (AccountState.getAccountStatus() == 0) {
                    newUser = true;
                }
                // If no current user is stored, one is built from the application's user id and
                // username, with "0" given for the two remaining fields.
                if (AccountUtils.getCurrentUser(this) == null) {
                    AccountUtils.setCurrentUser(this, new DataItem.PeopleCommonDataItem(
                            application.getUserNsid(), application.getUsername(), "0", "0"));
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "login_returning");
                Analytics.logEvent("_hello", params);

                openHomeActivity();
                finish();
            }
        }
    }
    
    private void registerFinishReceiver() {
        receiver = new LoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_intent_login");
        registerReceiver(receiver, filter);
    }

    /**
     * Takes the context as a parameter instead of using this activity, and records screenWidth as
     * a side effect.
     */
    final void loadSplashImages(Context context) {
        final AssetManager assetManager = context.getAssets();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // Limit the splash image size to 720px.
        // The image height is limited to 1024px.
        int reqWidth = screenWidth;
        // Width is capped at 720 and height at 1024: a 1080px-wide screen decodes at 720, while a
        // 480px screen decodes at 480.
        if (screenWidth >= 720)
            reqWidth = 720;
        // An IOException on any asset stops the remaining loads, but bitmaps already added stay in
        // the list. The Throwable catch also covers errors such as running out of memory while
        // decoding.
        try {
            InputStream imageInputStream;
            Bitmap splashBitmap;

            // Decode at the requested size to save memory
            imageInputStream = assetManager.open("images/bg_splash_"
                    + (1) + ".jpg");
            splashBitmap = BitmapFactory.decode(imageInputStream, reqWidth, 1024);
            if (splashBitmap != null)
                splashBitmaps.add(splashBitmap);
            imageInputStream = assetManager.open("images/bg_splash_"
                    + (2) + ".jpg");
            splashBitmap = BitmapFactory.decode(imageInputStream, reqWidth, 1024);
            if (splashBitmap != null)
                splashBitmaps.add(splashBitmap);
            imageInputStream = assetManager.open("images/bg_splash_"
                    + (3) + ".jpg");
            splashBitmap = BitmapFactory.decode(imageInputStream, reqWidth, 1024);
            if (splashBitmap != null)
                splashBitmaps.add(splashBitmap);
            imageInputStream = assetManager.open("images/bg_splash_"
                    + (4) + ".jpg");
            splashBitmap = BitmapFactory.decode(imageInputStream, reqWidth, 1024);
            if (splashBitmap != null)
                splashBitmaps.add(splashBitmap);
        } catch (final IOException e) {
            e.printStackTrace();
            Logger.info("LoginActivity", e.toString());
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    private void showLoginLayout() {
        setContentView(getLayoutInflater().inflate(R.layout.login_layout, null));
        new LoadSplashTask(this).execute(this);
    }

    final void playSplashAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The target y is screen height minus logo height. For a 2000px logo on a 1280px
            // screen the logo slides to y = -720, so its bottom edge ends at the screen's bottom.
            animateLogoTo(-(logoView.getLayoutParams().height - getScreenHeight()));
        } else {
            startLegacyAnimation();
        }
    }

    @TargetApi(11)
    private void animateLogoTo(float dest) {
        // Pans the logo linearly over 35 seconds while fading alpha to 1 over 800 ms. The set is
        // only built here; startSplashAnimation starts it.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(logoView, "y",
                new float[] {
                        dest
                });
        anim1.setDuration(35000);
        anim1.setInterpolator(new LinearInterpolator());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(logoView, "alpha",
                new float[] {
                        1
                });
        anim2.setDuration(800);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2);
        animSet.addListener(new LoginAnimatorListener(this));

        animator = animSet;
    }

    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    private void startLegacyAnimation() {
        // Pre-API-11 fallback: moves the view up by half its own height over 35 seconds and fades
        // it in over 800 ms. setFillAfter keeps the final position and opacity when each animation
        // ends.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(35000);
        anim.setFillAfter(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(800);
        alphaAnim.setFillAfter(true);

        animator = new AnimationSet(true);
        AnimationSet animSet = (AnimationSet) animator;
        animSet.addAnimation(anim);
        animSet.addAnimation(alphaAnim);
        // The listener receives this activity; the set is started later in startSplashAnimation.
        animSet.setAnimationListener(new LoginAnimationListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        
        FlickrApplication application = FlickrApplication.getInstance();

        if (application.isDogfoodEnabled())
            SessionManager.start(this, false);
        
        stopped = false;
        Analytics.trackEvent("startUp");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumed once: the native login screen is started, the login controls are made visible
        // behind it and the flag is cleared.
        if (needsNativeLogin) {
            Intent i = new Intent();
            i.setClass(this, NativeLoginActivity.class);
            startActivity(i);
            loginLayout.setVisibility(View.VISIBLE);
            needsNativeLogin = false;
        }
    }

    @TargetApi(11)
    final void startSplashAnimation() {
        // start animations
        handler.postDelayed(new StartAnimationRunnable(this), 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((Animator) animator).start();
        } else {
            logoView.startAnimation((Animation) animator);
        }
        // After a recreation the login controls are shown at once instead of waiting for the
        // animation.
        if (isRestart) {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        Logger.info("LoginActivity", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is assigned in onCreate, so this check only matters if onCreate exited before
        // registering it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        needsNativeLogin = false;
    }

    private void openHomeActivity() {
        Intent i = new Intent();
        i.setClass(this, FlickrHomeActivity2.class);
        // newUser comes from the account status check in onCreate or from the create-account flag
        // in handleLoginResult.
        i.putExtra("new_account", newUser);

        startActivity(i);
        // Register for push notifications
        com.yahoo.mobile.client.android.flickr.push.PushRegistrar.register(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("LoginActivity", "login return");
        switch (requestCode) {
            // Only RESULT_OK with non-null data and extras that contain a parcelable
            // "oauth_login_result" reaches handleLoginResult; every other case is only logged.
            case 999: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Login succeeded.
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        Logger.debug("LoginActivity", "Login failed.");
                    } else {
                        // Get oauth login result, which will be used by the API part.
                        YOAuthLoginResult oAuthLoginResult = (YOAuthLoginResult) bundle
                                .getParcelable("oauth_login_result");


                        if (oAuthLoginResult != null) {
                            handleLoginResult(oAuthLoginResult);
                        } else {
                            Logger.error("LoginActivity", "Login failed with no result return");
                        }
                    }
                } else {
                    Logger.debug("LoginActivity", "Login cancelled.");
                }

                break;
            }
            default: {
                // Have nothing to do.
                break;
            }
        }
    }
  
    final void handleLoginResult(YOAuthLoginResult oAuthLoginResult){

        if(oAuthLoginResult == null)
            return;
        
        String createAccountFlag = oAuthLoginResult
                .getValue("nativelogin_is_create_account");
        Logger.error("LoginActivity", "isCreateAccount: "
                + createAccountFlag);
        // String.valueOf(true) is "true", so only an exact, case-sensitive "true" marks a new
        // user; null or "TRUE" leaves newUser false.
        if (String.valueOf(true).equals(createAccountFlag)) {
            newUser = true;
        } else {
            newUser = false;
        }
        Logger.error("LoginActivity", "mbNewUser:" + newUser);

        FlickrApplication application = (FlickrApplication) this.getApplication();
        // If saving throws, the method returns before the account status is set, and the activity
        // stays open for another attempt.
        try {
            application.saveLoginResult(oAuthLoginResult);
        } catch (RuntimeException e) {
            Logger.error("LoginActivity",
                    "the paras returned by oauth are not corret, log in again");
            return;
        }
        application.setAccountStatus(1);

        com.tapad.tracking.Tracking.get().onEvent("Auth");
        
        // A shared image takes priority over the home screen, matching the signed-in path in
        // onCreate.
        if(pendingIntent != null) {
            PhotoFiltersDecider.startEditorForResult(this,pendingIntent);
            finish();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            if(newUser ) {
                params.put("type","login_create_success");
            } else {
                params.put("type","login_signin_success");
            }
            
            Analytics.logEvent("_hello", params);

            openHomeActivity();
            finish();
        }
    }
    
    @Override
    public void   onLoginStateChanged(boolean isLogin)
    {
    }

    @Override
    public void onBackPressed() {
        // Marks the activity stopped before finishing, so code that reads stopped sees it set
        // before onStop has run.
        stopped = true;
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so any state restore, for example after a rotation, sets isRestart in the
        // next onCreate.
        outState.putBoolean("isrestart", true);
    }
}
