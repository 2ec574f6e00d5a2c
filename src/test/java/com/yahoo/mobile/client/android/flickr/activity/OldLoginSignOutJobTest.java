/*
 * Checks signing out of a session that counts as outdated. The test edits a signed-in session
 * until AuthManager reports it outdated, then walks from the main screen through the profile's
 * overflow menu to the logout row. It then checks what signing out leaves behind. The private
 * helper shown lets each tap wait until its target is on screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing out of a session that an older version of the app saved. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginSignOutJobTest {

    /**
     * A session from an older version (no build version, no Yahoo id with it) is no session of
     * the active Yahoo account, so the profile's settings offer "Sign out": it clears the session
     * and opens Welcome.
     */
    @Test
    public void signOutRowSignsOldLoginOut() throws Exception {
        Context context = JobRun.signInAda();
        // commit writes the change before it returns, so the session check and the app started
        // below both read the preferences without the build version.
        context.getSharedPreferences("flickr", Context.MODE_PRIVATE).edit()
                .remove("LOGIN_BUILD_VERSION").commit();
        AuthManager.getInstance(context).updateYid(null);
        assertTrue(AuthManager.getInstance(context).isLoginOutdated());

        Activity main = JobRun.startApp();
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        JobRun.waitFor(() -> shown(main, R.id.profile_header_overflow));
        main.findViewById(R.id.profile_header_overflow).performClick();
        JobRun.waitFor(() -> shown(main, R.id.profile_settings_logout));
        main.findViewById(R.id.profile_settings_logout).performClick();

        // Tapping logout must finish the main screen and leave no session; JobRun.next gives the
        // activity it started, which must be Welcome.
        assertTrue(main.isFinishing());
        assertNull(AuthManager.getInstance(context).getSession());
        assertEquals(WelcomeActivity.class, JobRun.next(main).getClass());
    }

    /**
     * True only when the view exists and isShown holds, meaning it and every ancestor are visible,
     * so a view that is inflated but hidden does not count.
     */
    private static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
