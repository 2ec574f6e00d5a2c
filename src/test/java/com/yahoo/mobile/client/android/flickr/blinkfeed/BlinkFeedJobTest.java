/*
 * Plays the launcher's part. It reads FlickrBlinkFeedPlugin's @BlinkFeedPlugin annotation, builds
 * the identity and timeline providers it names through provider, and calls them as the launcher
 * would. The identity provider must return an account of the app's type. getTimeline runs on a
 * pool thread, and its first page is checked for stories from followed users with covers and
 * flickrblinkfeed actions, a next-page token of "2", and one story for a photo that is also in a
 * group pool. One story's action is then resolved and started to open the lightbox.
 */
package com.yahoo.mobile.client.android.flickr.blinkfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.htc.blinkfeed.annotation.BlinkFeedPlugin;
import com.htc.blinkfeed.annotation.Inject;
import com.htc.blinkfeed.data.Story;
import com.htc.blinkfeed.data.Timeline;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.htc.blinkfeed.provider.TimelineProvider;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/**
 * Job 60: the HTC launcher loads the app's BlinkFeed plug-in as its SDK does (the providers that
 * FlickrBlinkFeedPlugin names, their @Inject fields filled), asks it for the signed-in account and,
 * off the main thread, for the first page of the timeline: the stories are the batches of ada's
 * activity feed (the people she follows), each with its picture and publisher; a tap on a card
 * opens its photo in the app's lightbox. A photo of someone she follows that is also in her group's
 * pool makes one story.
 */
@RunWith(RobolectricTestRunner.class)
public class BlinkFeedJobTest {

    /** What the launcher's SDK does with a provider class the plug-in names. */
    private static Object provider(Class<?> cls, Context context, String identityType) throws Exception {
        // Needs a public no-argument constructor.
        Object provider = cls.getDeclaredConstructor().newInstance();
        // getFields returns only public fields, inherited ones included. Each @Inject field named
        // "context" gets the Context, and every other @Inject field gets the identity type string.
        for (Field field : cls.getFields()) {
            Inject inject = field.getAnnotation(Inject.class);
            if (inject != null) {
                field.set(provider, "context".equals(inject.name()) ? context : identityType);
            }
        }
        return provider;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pluginPublishesAdasFeed() throws Exception {
        Context context = JobRun.signInAda();
        // bob puts his Robin in the pool of ada's group too: it is still one story
        MainScreen.as("token-bob", l -> FlickrFactory.getFlickr().addSinglePhotoToGroupsPool("50006", "30001@N01", l));
        BlinkFeedPlugin plugin = FlickrBlinkFeedPlugin.class.getAnnotation(BlinkFeedPlugin.class);
        IdentityProvider identity = (IdentityProvider) provider(plugin.identityProvider(), context, plugin.identityType());
        TimelineProvider<String> timelines =
                (TimelineProvider<String>) provider(plugin.timelineProvider(), context, plugin.identityType());

        Account account = identity.getAccount();
        assertNotNull(account);
        assertEquals("com.yahoo.mobile.client.android.flickr", account.type);

        // supplyAsync runs getTimeline on a ForkJoinPool common-pool thread, off the test's main
        // thread; page.get is called only once isDone, so it never blocks.
        CompletableFuture<Timeline> page = CompletableFuture.supplyAsync(() -> timelines.getTimeline(account, null, null));
        JobRun.waitFor(page::isDone);
        Timeline timeline = page.get();
        assertFalse(timeline.getStories().isEmpty());
        // The first page reports "2" as the token of the page after it.
        assertEquals("2", timeline.getNextPageToken());
        Set<String> publishers = new TreeSet<>();
        List<String> titles = new ArrayList<>();
        for (Story story : timeline.getStories()) {
            titles.add(story.getTitle());
            assertNotNull(story);
            publishers.add(story.getPublisher().getName());
            assertNotNull(story.getCover().getLowQualityImage());
            // Every story's action data must use the flickrblinkfeed scheme.
            assertEquals("flickrblinkfeed", story.getAction().getData().getScheme());
        }
        // ada follows bob and cleo; her own photos are not in her feed
        assertTrue(publishers.toString(), publishers.contains("bob") && publishers.contains("cleo"));
        assertFalse(publishers.toString(), publishers.contains("ada"));
        // The photo titled "Robin" must appear exactly once, although it is both in the feed and
        // in the pool.
        assertEquals(titles.toString(), 1, Collections.frequency(titles, "Robin"));

        // a tap on a single photo's card opens it in the app's lightbox
        Story single = timeline.getStories().stream()
                .filter(s -> s.getAction().getData().getQueryParameter("photoid") != null).findFirst().get();
        Intent tap = new Intent(single.getAction());
        // The action is resolved as an implicit intent with MATCH_DEFAULT_ONLY, then made explicit
        // with the resolved component so StartApp.start launches that activity.
        ResolveInfo target = context.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing opens " + tap, target);
        tap.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity lightbox = StartApp.start(tap);
        assertEquals(LightboxActivity.class, lightbox.getClass());
        // The lightbox loads its photo after starting, so the test waits until the story's title
        // is among its texts.
        JobRun.waitFor(() -> StartApp.texts(lightbox.getWindow().getDecorView()).contains(single.getTitle()));
    }
}
