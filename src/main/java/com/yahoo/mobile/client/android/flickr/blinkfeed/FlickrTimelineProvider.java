/*
 * Builds BlinkFeed timeline pages from Flickr activity. getTimeline runs on the host's thread,
 * posts a TimelineLoader to the main thread with a latch and a shared story list, and blocks until
 * the latch is counted down or a minute passes. createStory turns one FlickrActivity into a Story,
 * using the first of its photos found in the data hub's photo cache. The story gets a cover in the
 * available sizes, the owner as publisher, and a view intent aimed at the lightbox.
 */
package com.yahoo.mobile.client.android.flickr.blinkfeed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.htc.blinkfeed.BlinkFeed;
import com.htc.blinkfeed.annotation.Inject;
import com.htc.blinkfeed.data.Story;
import com.htc.blinkfeed.data.Timeline;
import com.htc.blinkfeed.provider.TimelineProvider;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.settings.AutoUploadSource;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;
import com.yahoo.mobile.client.android.flickr.ui.ContentType;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FlickrTimelineProvider implements TimelineProvider<String> {

    /**
     * Filled with icon farm, icon server and owner NSID, in that order.
     */
    private static final String BUDDY_ICON_FORMAT = "https://c1.staticflickr.com/%d/%d/buddyicons/%s.jpg";

    @Inject(name = "context")
    public Context mContext;

    private static final String BLINKFEED_SCHEME = "flickrblinkfeed";
    private static final String LIGHTBOX_PATH = "lightbox";

    /**
     * Runs the posted loader on the UI thread while getTimeline waits on its own thread. Called
     * from the main thread itself, getTimeline would wait the whole minute, because the posted
     * loader could not run until it returned.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public Timeline getTimeline(Account account, String feedId, String pageToken) {
        final CountDownLatch latch = new CountDownLatch(1);
        final ArrayList<Story> data = new ArrayList<>();

        // A null token means page 1, and so does an unparsable token, because the exception is
        // swallowed. "0" or a negative number becomes 1 through Math.max. For example, "3" gives
        // page 3.
        int page = 1;
        if (pageToken != null) {
            try {
                page = Math.max(1, Integer.valueOf(pageToken));
            } catch (Exception ignore) {
            }
        }

        mMainThreadHandler.post(new TimelineLoader(this, account, latch, page, data));

        boolean loaded = false;
        try {
            // Returns false on timeout. An interrupt also leaves loaded false.
            loaded = latch.await(1, TimeUnit.MINUTES);
        } catch (InterruptedException ignore) { }

        Timeline timeline = BlinkFeed.createTimeline();

        // With page 3 the next token is "4". A timeout or an empty page returns a timeline with no
        // stories and no next token.
        if (loaded && !data.isEmpty()) {
            timeline.setNextPageToken(Integer.toString(page + 1));
            for (Story story : data) {
                if (story != null) {
                    timeline.addStory(story);
                }
            }
        }

        return timeline;
    }

    /**
     * Returns null when the activity has no photo ids, when none of its ids has a cached photo
     * with an id, or when that photo offers none of the three cover sizes.
     */
    final Story createStory(FlickrActivity activity, FlickrDataHub data) {
        String ids[] = activity.getPhotoIdList();

        if (ids == null || ids.length <= 0)
            return null;

        FlickrPhoto photo = null;
        for (String id : ids) {
            // Null ids are skipped, and the first id with a cached photo wins.
            photo = id == null ? null : data.photoInfoCache.getCachedPhoto(id);
            if (photo != null)
                break;
        }

        if (photo == null || photo.getId() == null)
            return null;

        Story story = new Story();

        story.setId(activity.getBatchId()); //Story id
        story.setType(photo.isVideo() ? Story.Type.VIDEO : Story.Type.PHOTO); //Story type
        story.setHighlight(true); //Highlight this story
        // Activity time is in seconds. For example, 1500 becomes 1,500,000 ms.
        story.setCreated(activity.getTime() * 1000L); //Story create time in milliseconds

        boolean hasMedia = false;

        // The sizes are bit flags, and each size present fills its own cover tier: 1024 for high,
        // 640 for normal, 320 for low.
        int sizes = photo.getAvailableSizes();
        if (sizes > 0) {
            if (PhotoSize.fitsFlag(sizes, PhotoSize.LARGE_1024)) {
                story.getCover().setHighQualityImage(photo.getUrl(PhotoSize.LARGE_1024.getMaxDimension()));
                hasMedia = true;
            }

            if (PhotoSize.fitsFlag(sizes, PhotoSize.NORMAL_640)) {
                story.getCover().setNormalQualityImage(photo.getUrl(PhotoSize.NORMAL_640.getMaxDimension()));
                hasMedia = true;
            }

            if (PhotoSize.fitsFlag(sizes, PhotoSize.SMALL_320)) {
                story.getCover().setLowQualityImage(photo.getUrl(PhotoSize.SMALL_320.getMaxDimension()));
                hasMedia = true;
            }
        }

        if (!hasMedia) {
            return null;
        }

        FlickrPerson owner = PublisherLookup.find(data, photo.getOwner());
        if (owner != null) {
            story.getPublisher().setId(owner.getNsid()); //Publisher id
            story.getPublisher().setName(owner.getUserName()); //Publisher name

            // Formatted with Locale.US so the numbers stay ASCII digits under any device locale.
            String buddyIconUrl =
                    String.format(Locale.US, BUDDY_ICON_FORMAT, owner.getIconFarm(), owner.getIconServer(), owner.getNsid());

            story.getPublisher().setProfilePic(buddyIconUrl); //Publisher profile picture
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        // Yields a URI such as flickrblinkfeed:lightbox?from=..., to which one photoid or batchid
        // parameter is added below.
        uriBuilder.scheme(BLINKFEED_SCHEME)
                .path(LIGHTBOX_PATH)
                .appendQueryParameter("from", AutoUploadSource.BLINK_FEED.toString());


        int photoCount = activity.getRecentPhotoCount();

        // A single photo uses its own title and id. Any other count gets a counted title such as
        // "5 photos" and links the whole batch by batch id.
        if (photoCount == 1) {
            story.setTitle(photo.getTitle()); //Story title
            uriBuilder.appendQueryParameter("photoid", photo.getId());
        } else {
            // The title string is picked from photo, video or mixed, based on all ids in the
            // batch.
            ContentType mediaType = PhotoCardView.resolveMediaType(data, ids);
            int titleResId = 0;

            switch (mediaType) {
                case PHOTO:
                    titleResId = R.string.blinkfeed_photos;
                    break;
                case VIDEO:
                    titleResId = R.string.blinkfeed_videos;
                    break;
                case MIXED:
                    titleResId = R.string.blinkfeed_items;
                    break;
            }

            //multiple. display numbers
            story.setTitle(mContext.getString(titleResId, photoCount));
            uriBuilder.appendQueryParameter("batchid", activity.getBatchId());
        }


        story.setAction(new Intent(Intent.ACTION_VIEW, uriBuilder.build())); //Action to be executed when user taps this story

        return story;
    }

}
