/*
 * Filters a notification stream down to supported type and event pairs. On each progress report,
 * FilteredAdapter runs matchesFilter over every element and exposes only the positions that pass.
 * AdapterFactory.getNotificationStream builds it over an item-storing paged stream.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.share.flickr.FlickrEvent;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;

/**
 * Keeps only the notifications of the supported types.
 */
public final class NotificationAdapter extends FilteredAdapter<FlickrNotification> {

    /**
     * Return true for every "group" notification and for these notification / event type pairs:
     * "person" with "contacted" or "friend_join";
     * "photo" with "comment", "photo_comment_mention", "fave", "tag", "share", "group_invite" or "people";
     * "photoset" with "comment" or "auto_upload";
     * "discussion" with "group_topic_new" or "topic_reply".
     */
    @Override
    protected final boolean matchesFilter(final FlickrNotification notification) {
        // Null notifications, null types and empty or missing event arrays are rejected before any
        // type is checked.
        if (notification == null) {
            return false;
        }

        final String type = notification.getType();
        if (type == null) {
            return false;
        }

        final FlickrEvent[] events = notification.getEvents();
        if (events == null || events.length == 0) {
            return false;
        }

        // Only the first event is looked at.
        final String event = events[0].getType();
        // Matching ignores case, so type "PHOTO" with event "Fave" passes. A null event type
        // equals no literal here, so it fails every branch except "group".
        if ("person".equalsIgnoreCase(type)) {
            if ("contacted".equalsIgnoreCase(event)) {
                return true;
            }
            if ("friend_join".equalsIgnoreCase(event)) {
                return true;
            }
            return false;
        }

        if ("photo".equalsIgnoreCase(type)) {
            if ("comment".equalsIgnoreCase(event)) {
                return true;
            }
            if ("photo_comment_mention".equalsIgnoreCase(event)) {
                return true;
            }
            if ("fave".equalsIgnoreCase(event)) {
                return true;
            }
            if ("tag".equalsIgnoreCase(event)) {
                return true;
            }
            if ("share".equalsIgnoreCase(event)) {
                return true;
            }
            if ("group_invite".equalsIgnoreCase(event)) {
                return true;
            }
            if ("people".equalsIgnoreCase(event)) {
                return true;
            }
            return false;
        }

        if ("photoset".equalsIgnoreCase(type)) {
            if ("comment".equalsIgnoreCase(event)) {
                return true;
            }
            if ("auto_upload".equalsIgnoreCase(event)) {
                return true;
            }
            return false;
        }

        // The event is not consulted, so a group notification passes whatever its first event type
        // is.
        if ("group".equalsIgnoreCase(type)) {
            return true;
        }

        if ("discussion".equalsIgnoreCase(type)) {
            if ("group_topic_new".equalsIgnoreCase(event)) {
                return true;
            }
            if ("topic_reply".equalsIgnoreCase(event)) {
                return true;
            }
            return false;
        }

        // Any other type is dropped, as is a listed type paired with an unlisted event.
        return false;
    }


    /**
     * nextLevel is the stream being filtered; streamId, nextLevel and the Handler go straight to
     * FilteredAdapter.
     */
    public NotificationAdapter(final String streamId,
            final DiskCacheBackend<FlickrNotification> nextLevel, final Handler handler) {
        super(streamId, nextLevel, handler);
    }

}
