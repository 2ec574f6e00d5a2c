/*
 * Checks that a name link opens that person's profile. A UserProfileSpan is built by reflection
 * and given a parsed person row and the active account id. Its click is then run on a new TextView
 * in the started app. The test expects the next activity to be FlickrProfileActivity and waits
 * until its window shows the name and photo-count texts, which texts() collects by walking the
 * view tree.
 */
package com.yahoo.mobile.client.android.flickr.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A person's name link (UserProfileSpan) in the older screens opens that person's profile
 * through StartActivityUtil, which stores the person locally first; the profile shows bob.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileLinkJobTest {

    @Test
    public void nameLinkOpensThePersonsProfile() throws Exception {
        JobRun.signInAda();
        // A minimal person row, parsed below into the data the span needs.
        ContentValues bob = new ContentValues();
        bob.put("sid", "10002@N01");
        bob.put("username", "bob");
        // The span class is built only with the older screens (see the pom's includes), hence by name.
        Class<?> spanClass = Class.forName("com.yahoo.mobile.client.android.flickr.util.html.UserProfileSpan");
        ClickableSpan span = (ClickableSpan) spanClass.getConstructor().newInstance();
        // Besides the person data, the span is given the active account id, taken after sign-in.
        spanClass.getMethod("setPeopleData", DatabaseData.PeopleCommonItemData.class, long.class).invoke(span,
                DatabaseData.PeopleCommonItemData.parse(bob), FlickrApplication.getInstance().getActiveAccountId());
        Activity main = JobRun.startApp();
        // Any view in the app's context serves as the click target; the span acts on its context.
        TextView link = new TextView(main);
        span.onClick(link);

        // Clicking the span starts an activity, and JobRun.next returns it.
        Activity profile = JobRun.next(main);
        assertEquals(FlickrProfileActivity.class, profile.getClass());
        // Bob's profile: his name, and the count of his photos ada may see (she has 4 of her own).
        JobRun.waitFor(() -> texts(profile.getWindow().getDecorView()).containsAll(Arrays.asList("bob", "3 photos")));
    }

    /** The texts the window shows (as StartApp prints them). */
    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return out;
        }
        // Only non-empty texts are collected, in depth-first order, parents before children.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
