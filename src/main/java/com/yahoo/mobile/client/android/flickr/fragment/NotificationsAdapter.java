/*
 * Binds each notification in the activity list to a row view. getView picks the text, thumbnail,
 * avatar and click listeners from the notification type and its first event's type. Text for most
 * photo, album and discussion rows comes from buildNotificationText. It reduces the events to an
 * EventSummary of distinct named actors, picks a string resource from a table by video, self and
 * owner flags, and fills it with names and an overflow number from buildTextArgs. Rows read shared
 * state from the fragment: the signed-in person, the caches and managers on its account, and
 * string resources.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.flickr.ui.JoinButton;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrEvent;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class NotificationsAdapter extends FetcherListAdapter<FlickrNotification> {
    /**
     * Owning fragment; this adapter and the click listeners handed this adapter read its signed-in
     * person, account caches and managers, activity and strings.
     */
    final NotificationsFragment fragment;

    private final LayoutInflater inflater;

    public NotificationsAdapter(final NotificationsFragment fragment, final Context context,
            final DiskCacheBackend cacheBackend) {
        super(cacheBackend);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every row reports id 0, so positions carry no stable identity.
     */
    @Override
    public long getItemId(final int position) {
        return 0;
    }

    /**
     * Matches an nsid against the fragment's signed-in person; returns false while no person or no
     * nsid is known, so every actor then counts as someone else.
     */
    private boolean isCurrentUser(final String nsid) {
        return fragment.person != null
                && fragment.person.getNsid() != null
                && fragment.person.getNsid().equals(nsid);
    }

    /**
     * Collapses events into distinct named actors. Null events, events without a user and users
     * already counted are skipped. The signed-in user only sets the self flag and is never named.
     * Another user is kept only if a real name or user name exists. For example, events by A,
     * self, A, B give names [A, B] with the self flag set. Returns null for a null or empty array.
     */
    private EventSummary buildEventSummary(final FlickrEvent[] events) {
        if (events == null || events.length == 0) {
            return null;
        }
        final List<String> names = new ArrayList<String>(events.length);
        final Set<String> userIds = new HashSet<String>();
        boolean includesCurrentUser = false;
        for (int i = 0; i < events.length; i++) {
            final FlickrEvent event = events[i];
            if (event == null
                    || event.getUser() == null
                    || userIds.contains(event.getUser())) {
                continue;
            }
            if (isCurrentUser(event.getUser())) {
                includesCurrentUser = true;
            } else {
                final String name = TextUtil.firstNonBlank(event.getRealname(), event.getUsername());
                // An actor with no usable name is not recorded as seen, so a later event from the
                // same user is checked again.
                if (name != null) {
                    userIds.add(event.getUser());
                    names.add(name);
                }
            }
        }
        final EventSummary result = new EventSummary(fragment, (byte) 0);
        result.names = names;
        result.includesCurrentUser = includesCurrentUser;
        return result;
    }

    /**
     * Builds formatted text for photo, mention and album notifications, or returns null when any
     * piece is missing. stringIds is indexed by a row from 0 to 7 built from three flags and by a
     * column from 0 to 3 taken from the actor count.
     */
    private String buildNotificationText(final FlickrEvent[] events,
            final boolean isVideo, final FlickrPerson firstUser,
            final int[][] stringIds, final int threshold) {
        final EventSummary summary = buildEventSummary(events);
        if (summary == null || firstUser == null) {
            return null;
        }
        final int count = getSummaryCount(summary);
        final boolean currentUser = isCurrentUser(firstUser.getNsid());
        // Row bits: 1 when the item is a photo, 2 when the signed-in user is not among the actors,
        // and 4 when the owner is someone else. A photo owned by someone else with only other
        // actors gives 1 + 2 + 4 = 7. The user's own video on which they also acted gives 0.
        int row = 0;
        if (!isVideo) {
            row += 1;
        }
        if (!summary.includesCurrentUser) {
            row += 2;
        }
        if (!currentUser) {
            row += 4;
        }
        int stringId = 0;
        // A negative count means no actor could be named, so no text is produced.
        if (count < 0) {
            NotificationsFragment.getLogTag();
            stringId = -1;
        } else {
            // getSummaryCount already caps the count at 3, so this min only bounds the column
            // index.
            final int collapsedCount = Math.min(count, 3);
            stringId = stringIds[row][collapsedCount];
        }
        // A negative id, whether from the count check or from a table entry, ends with no text.
        if (stringId < 0) {
            return null;
        }
        final String actualName = TextUtil.firstNonBlank(
                firstUser.getRealName(),
                firstUser.getUserName());
        if (actualName == null) {
            NotificationsFragment.getLogTag();
            return null;
        }
        // buildTextArgs rebuilds the summary from the same events and returns the actor names plus
        // any overflow number, in format order.
        final List<Object> args = buildTextArgs(events, threshold);
        if (args == null) {
            return null;
        }
        // The owner's name goes last and only when the owner is someone else; rows for the user's
        // own items take no owner argument.
        if (!currentUser) {
            args.add(actualName);
        }
        return fragment.getString(stringId, args.toArray());
    }

    /**
     * Returns the number of actors minus one, counting the signed-in user once, capped at 3, so
     * the range is -1 to 3. Self alone gives 0, two other named actors give 1, self plus five
     * others gives 3, and no named actor without self gives -1. A null summary counts as 0.
     */
    private static int getSummaryCount(final EventSummary summary) {
        if (summary == null) {
            return 0;
        }
        final List<String> names = summary.names;
        return Math.min((summary.includesCurrentUser ? 1 : 0) + names.size() - 1, 3);
    }

    /**
     * Lists the format arguments for the actor part of a message. Normally these are up to three
     * names; when the count is at its cap of 3, fewer names are followed by an overflow number.
     * Returns null when no actor can be named.
     */
    private List<Object> buildTextArgs(final FlickrEvent[] events,
            final int threshold) {
        final EventSummary summary = buildEventSummary(events);
        final int count = getSummaryCount(summary);

        if (count >= 0) {
            final List<String> names = summary.names;
            // On overflow, two names are kept, or one when the signed-in user is among the actors,
            // and then the overflow number is appended.
            final boolean overflow = count >= 3;
            int max = Math.min(names.size(), 3);
            final boolean selfInList = summary.includesCurrentUser;
            int initialCapacity = max;
            if (overflow) {
                if (selfInList) {
                    max = 1;
                } else {
                    max = 2;
                }
                initialCapacity = max + 1; // for overflow count
            }
            final List<Object> result = new ArrayList<Object>(initialCapacity);
            int i = 0;
            for (; i < max; i++) {
                result.add(names.get(i));
            }
            final int overflowCount;
            // The overflow number subtracts two from a positive threshold, so a fave count of 10
            // gives 8. Otherwise it subtracts two from the number of named actors: four others
            // give [A, B, 2], and self with three others gives [A, 1].
            if (threshold > 0) {
                overflowCount = threshold - 2;
            } else {
                overflowCount = names.size() - 2;
            }
            if (overflow) {
                result.add(overflowCount);
            }
            return result;
        }
        return null;
    }

    /**
     * Returns an empty placeholder View for a missing notification, one without events, or an
     * unknown type combination. Otherwise it fills a recycled or newly inflated row.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final FlickrNotification notification = getItem(position);
        if (notification == null || notification.getEvents() == null || notification.getEvents().length == 0) {
            NotificationsFragment.getLogTag();
            return new View(parent.getContext());
        }

        final ViewHolder viewHolder;
        View view;
        // Only a ViewGroup convert view is reused, so the plain placeholder Views returned here
        // are never recycled into real rows; a reused row carries its ViewHolder as its tag.
        if (convertView instanceof ViewGroup) {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            view = inflater.inflate(R.layout.fragment_notifications_list_item, parent, false);
            viewHolder = new ViewHolder(fragment, (byte) 0);
            viewHolder.avatar = (FlickrCircularImageView) view
                    .findViewById(R.id.fragment_notifications_list_item_avatar);
            viewHolder.time = (TextView) view
                    .findViewById(R.id.fragment_notifications_list_item_time);
            viewHolder.photo = (SquarePhotoView) view
                    .findViewById(R.id.fragment_notifications_list_item_photo);
            viewHolder.text = (TextView) view
                    .findViewById(R.id.fragment_notifications_list_item_text);
            viewHolder.user = (TextView) view
                    .findViewById(R.id.fragment_notifications_list_item_user);
            viewHolder.follow = (FollowButton) view
                    .findViewById(R.id.notifications_fragment_list_item_follow);
            viewHolder.join = (JoinButton) view
                    .findViewById(R.id.notifications_fragment_list_item_join);
            viewHolder.textContainer = (ViewGroup) view
                    .findViewById(R.id.notifications_fragment_list_item_text_container);
            view.setTag(viewHolder);
        }
        final TextView text = viewHolder.text;
        final TextView time = viewHolder.time;
        final TextView user = viewHolder.user;
        final FlickrCircularImageView avatar = viewHolder.avatar;
        final SquarePhotoView photo = viewHolder.photo;
        final FollowButton follow = viewHolder.follow;
        // A recycled row may still have buttons bound from an earlier notification, so both are
        // unbound, disabled and hidden here; only the person and group branches show them again.
        follow.unbind();
        follow.setEnabled(false);
        follow.setVisibility(View.GONE);
        final JoinButton join = viewHolder.join;
        join.unbind();
        join.setEnabled(false);
        join.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);

        // The thumbnail is cleared for the same reason; it is shown again below only when a branch
        // sets flickrPhoto.
        photo.clear();

        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Group id whose icon is shown as avatar; null shows the event user's buddy icon.
        String iconId = null;
        // Thumbnail for the row; it stays null for person, group and discussion rows.
        FlickrPhoto flickrPhoto = null;
        final String notificationType = notification.getType();
        final FlickrEvent[] events = notification.getEvents();
        // Only the first event's type selects the wording; the empty-array check above guarantees
        // a first slot exists.
        final String eventType = events[0].getType();
        if ("person".equalsIgnoreCase(notificationType)) {
            view.setOnClickListener(new PersonClickListener(this, notification));
            flickrPhoto = null;
            FlickrPerson notificationPerson = notification.getPerson();
            // A cached copy of the person, when present, replaces the notification's copy for the
            // contact state.
            final FlickrPerson cachedPerson = fragment.account.personInfoCache.getCachedPerson(notificationPerson.getNsid());
            if (cachedPerson != null) {
                notificationPerson = cachedPerson;
            }
            final String nsid = notificationPerson.getNsid();
            final boolean isContact = notificationPerson.getIsContact() == 1;
            // A follow operation held by the contact manager for this user takes precedence over
            // the contact flag in the person data.
            final ContactOperation contact = fragment.account.contactManager.getFollowOperation(nsid);
            final boolean followed;
            if (contact != null) {
                followed = contact.isFollow();
            } else {
                followed = isContact;
            }
            follow.setVisibility(View.VISIBLE);
            follow.setEnabled(true);
            follow.bindUser(fragment.account, nsid, followed);
            follow.setOnClickListener(new FollowToggleListener(this, follow, nsid));
            if ("contacted".equalsIgnoreCase(eventType)) {
                final EventSummary summary = buildEventSummary(events);
                // The following text names exactly one other actor; a summary with zero or several
                // named others produces no text.
                if (summary != null && summary.names.size() == 1) {
                    final String firstUser = summary.names.get(0);
                    if (firstUser != null) {
                        spannable.append(Html.fromHtml(fragment
                                .getString(R.string.notification_following,
                                        firstUser)));
                    }
                }
            } else if ("friend_join".equalsIgnoreCase(eventType)) {
                if (events != null && events.length > 0) {
                    final FlickrEvent event = events[0];
                    if (event != null) {
                        final String displayName = TextUtil.firstNonBlank(event.getRealname(), event.getUsername());
                        final String service = event.getService();
                        if (displayName != null) {
                            String text2 = null;
                            // A service other than email gets the wording that includes both
                            // service and name; a null service or email gets the generic wording.
                            if (service != null && !service.equalsIgnoreCase("email")) {
                                text2 = fragment.getString(R.string.notification_friend_join_service, service, displayName);
                            } else {
                                text2 = fragment.getString(R.string.notification_friend_join_generic, displayName);
                            }
                            spannable.append(Html.fromHtml(text2));
                        }
                    }
                }
            } else {
                NotificationsFragment.getLogTag();
                // An unknown person event type yields an empty placeholder row.
                new StringBuilder("Unexpected notification type: person/").append(eventType);
                return new View(parent.getContext());
            }
        } else if ("photo".equalsIgnoreCase(notificationType)) {
            String temp = null;
            // A threshold of -1 means none, so overflow numbers come from the events; only fave
            // rows replace it, with the photo's fave count.
            int threshold = -1;
            flickrPhoto = notification.getPhoto();
            if ("comment".equalsIgnoreCase(eventType)) {
                final FlickrPhoto photoObject = notification.getPhoto();
                temp = buildNotificationText(events, photoObject.isVideo(),
                        photoObject.getOwner(), NotificationsFragment.commentStrings, threshold);
                if (temp != null) {
                    spannable.append(Html.fromHtml(temp));
                }
                view.setOnClickListener(new NotificationCommentsClickListener(this, notification));
            } else if ("photo_comment_mention".equalsIgnoreCase(eventType)) {
                // Passing false as the video flag makes mentions always use the photo rows of the
                // table.
                temp = buildNotificationText(events, false, notification
                        .getPhoto().getOwner(), NotificationsFragment.mentionStrings, threshold);
                if (temp != null) {
                    spannable.append(Html.fromHtml(temp));
                }
                view.setOnClickListener(new NotificationCommentsDetailListener(this, notification));
            } else if ("fave".equalsIgnoreCase(eventType)) {
                final FlickrPhoto photoObject = notification.getPhoto();
                // A positive fave count replaces the actor count in the overflow number, so 12
                // faves give 12 - 2 = 10.
                threshold = photoObject.getFavCount();
                temp = buildNotificationText(events, photoObject.isVideo(),
                        photoObject.getOwner(), NotificationsFragment.faveStrings, threshold);
                if (temp != null) {
                    spannable.append(Html.fromHtml(temp));
                }
                view.setOnClickListener(new NotificationCommentsFeedListener(this, notification));
            } else if ("tag".equalsIgnoreCase(eventType)) {
                final FlickrPhoto photoObject = notification.getPhoto();
                temp = buildNotificationText(events, photoObject.isVideo(),
                        photoObject.getOwner(), NotificationsFragment.tagStrings, threshold);
                if (temp != null) {
                    spannable.append(Html.fromHtml(temp));
                }
                view.setOnClickListener(new NotificationPhotoOpenListener(this, notification));
                NotificationsFragment.updatePhotoActivity(fragment, notification.getPhoto(), events[0]);
            } else if ("share".equalsIgnoreCase(eventType)) {
                final FlickrPhoto photoObject = notification.getPhoto();
                temp = buildNotificationText(events, photoObject.isVideo(),
                        photoObject.getOwner(), NotificationsFragment.shareStrings, threshold);
                if (temp != null) {
                    spannable.append(Html.fromHtml(temp));
                }
                view.setOnClickListener(new NotificationPhotoViewListener(this, notification));
            } else if ("group_invite".equalsIgnoreCase(eventType)) {
                final FlickrPhoto photoObject = notification.getPhoto();
                if (photoObject != null && events != null && events.length > 0) {
                    final FlickrEvent firstEvent = events[0];
                    if (firstEvent != null) {
                        // A group name that trims to null leaves the row without text, but the
                        // click listener is still set.
                        final String groupName = TextUtil.trimToNull(firstEvent.getGroupName());
                        if (groupName != null) {
                            int grouptResId;
                            if (photoObject.isVideo()) {
                                grouptResId = R.string.notification_group_invite_video;
                            } else {
                                grouptResId = R.string.notification_group_invite_photo;
                            }
                            temp = fragment.getString(grouptResId, groupName);
                            spannable.append(Html.fromHtml(temp));
                        }
                    }
                }
                view.setOnClickListener(new GroupInviteClickListener(this, events, photoObject));
            } else if ("people".equalsIgnoreCase(eventType)) {
                final FlickrPhoto photoObject = notification.getPhoto();
                if (events != null && events.length > 0 && photoObject != null) {
                    final FlickrEvent firstEvent = events[0];
                    String actualName = null;
                    if (firstEvent != null) {
                        // A single event picks its wording by who tagged (the signed-in user or
                        // another) and who was tagged (the signed-in user or another), each in a
                        // photo form and a video form.
                        if (events.length == 1) {
                            if (isCurrentUser(firstEvent.getUser())) {
                                if (isCurrentUser(firstEvent.getPerson())) {
                                    if (photoObject.isVideo()) {
                                        actualName = fragment
                                                .getString(R.string.notification_person_tag_self_video);
                                    } else {
                                        actualName = fragment
                                                .getString(R.string.notification_person_tag_self_photo);
                                    }
                                } else {
                                    if (photoObject.isVideo()) {
                                        actualName = fragment
                                                .getString(R.string.notification_person_tag_other_video,
                                                        firstEvent.getPersonname());
                                    } else {
                                        actualName = fragment
                                                .getString(R.string.notification_person_tag_other_photo,
                                                        firstEvent.getPersonname());
                                    }
                                }
                            } else {
                                final String displayName = TextUtil.firstNonBlank(
                                        firstEvent.getRealname(),
                                        firstEvent.getUsername());
                                if (isCurrentUser(firstEvent.getPerson())) {
                                    if (photoObject.isVideo()) {
                                        actualName = fragment
                                                .getString(R.string.notification_person_tag_user_video,
                                                        displayName);
                                    } else {
                                        actualName = fragment
                                                .getString(R.string.notification_person_tag_user_photo,
                                                        displayName);
                                    }
                                } else if (photoObject.isVideo()) {
                                    actualName = fragment
                                            .getString(R.string.notification_person_tag_video,
                                                    displayName,
                                                    firstEvent.getPersonname());
                                } else {
                                    actualName = fragment
                                            .getString(R.string.notification_person_tag_photo,
                                                    displayName,
                                                    firstEvent.getPersonname());
                                }
                            }
                        } else { // > 1
                            // With several events the raw event count is shown, without the
                            // de-duplication of buildEventSummary. The wording then depends only
                            // on whether the first event's actor is the signed-in user.
                            if (isCurrentUser(firstEvent.getUser())) {
                                if (photoObject.isVideo()) {
                                    actualName = fragment
                                            .getString(R.string.notification_person_tag_other_video_overflow,
                                                    events.length);
                                } else {
                                    actualName = fragment
                                            .getString(R.string.notification_person_tag_other_photo_overflow,
                                                    events.length);
                                }
                            } else {
                                final String displayName = TextUtil.firstNonBlank(
                                        firstEvent.getRealname(),
                                        firstEvent.getUsername());
                                if (photoObject.isVideo()) {
                                    actualName = fragment
                                            .getString(R.string.notification_person_tag_video_overflow,
                                                    displayName, events.length);
                                } else {
                                    actualName = fragment
                                            .getString(R.string.notification_person_tag_photo_overflow,
                                                    displayName, events.length);
                                }
                            }
                        }
                    }
                    if (actualName != null) {
                        spannable.append(Html.fromHtml(actualName));
                    }
                }
                view.setOnClickListener(new NotificationPhotoShowListener(this, notification));
            } else {
                NotificationsFragment.getLogTag();
                new StringBuilder("Unexpected notification type: photo/").append(eventType);
                return new View(parent.getContext());
            }
        } else if ("photoset".equalsIgnoreCase(notificationType)) {
            String temp = null;
            flickrPhoto = null;
            // Album rows show the album's primary photo as the thumbnail; auto_upload rows keep
            // the thumbnail and the listener but get no text.
            view.setOnClickListener(new PhotoSetClickListener(this, notification));
            flickrPhoto = notification.getPhotoSet().getPrimary();
            if ("comment".equalsIgnoreCase(eventType)) {
                // Album comments use the photo rows of the table and no threshold.
                temp = buildNotificationText(events, false, notification
                        .getPhotoSet().getOwner(), NotificationsFragment.albumCommentStrings, -1);
                if (temp != null) {
                    spannable.append(Html.fromHtml(temp));
                }
            } else if (!"auto_upload".equalsIgnoreCase(eventType)) {
                NotificationsFragment.getLogTag();
                new StringBuilder("Unexpected notification type: photoset/").append(eventType);
                return new View(parent.getContext());
            }
        } else if ("group".equalsIgnoreCase(notificationType)) {
            FlickrGroup notificationGroup = notification.getGroup();
            flickrPhoto = null;
            if (notificationGroup != null) {
                // The group id also selects the avatar, which is loaded from the group cache below
                // instead of a buddy icon.
                iconId = notificationGroup.getId();
                final FlickrGroup cachedGroup = fragment.account.groupCache.getCached(iconId);
                if (cachedGroup != null) {
                    notificationGroup = cachedGroup;
                }
                final String groupName = notificationGroup.getName();
                view.setOnClickListener(new GroupClickListener(this, iconId));
                // A join state recorded by the membership manager takes precedence over the
                // group's membership flag; null means no state is recorded.
                final Boolean followed = fragment.account.groupMembershipManager.findJoinState(iconId);
                final boolean actualFollow = followed == null ? notificationGroup.isMember() : followed.booleanValue();
                join.setVisibility(View.VISIBLE);
                join.setEnabled(true);
                join.bind(fragment.account, iconId, actualFollow);
                join.setOnClickListener(new JoinClickListener(this, join, iconId, groupName));
                if (notificationGroup != null) {
                    final String name = notificationGroup.getName();
                    if (name != null) {
                        spannable.append(Html.fromHtml(fragment
                                .getString(R.string.notification_group_join, name)));
                    }
                }
            }
        } else if ("discussion".equalsIgnoreCase(notificationType)) {
            final FlickrGroupTopic topic = notification.getGroupTopic();
            final FlickrGroup group = notification.getGroup();
            flickrPhoto = null;
            if (topic != null && group != null) {
                final String topicId = topic.getId();
                // The topic's group supplies the avatar icon.
                iconId = topic.getGroupId();
                view.setOnClickListener(
                        new GroupTopicClickListener(this, topicId, topic));

                if ("topic_reply".equalsIgnoreCase(eventType)) {
                    if (topic != null) {
                        final String topicName = TextUtil.trimToNull(topic.getSubject());
                        if (topicName != null) {
                            final EventSummary topicSummary = buildEventSummary(events);
                            final int userCount = getSummaryCount(topicSummary);
                            List<Object> textArgs = buildTextArgs(events, -1);
                            // Overflow that includes the signed-in user means 1 + names - 1 >= 3,
                            // so at least three names exist and names.get(1) is present; the
                            // arguments become [A, B, overflow].
                            if (textArgs != null && userCount >= 3 && topicSummary.includesCurrentUser) {
                                // The topic wording never names the current user, so a second
                                // actor takes that slot before the overflow count.
                                textArgs.add(1, topicSummary.names.get(1));
                            }
                            if (textArgs != null) {
                                // The number of arguments chooses the wording: one name, two
                                // names, three names, or two names plus an overflow number. Two
                                // others give [A, B] and the _2 wording. Self with one other gives
                                // [A] and the single-name wording. Self alone gives no arguments
                                // and no text.
                                final int textLength = textArgs.size();
                                if (textLength != 0 && textLength <= 3) {
                                    int id;
                                    if (textLength == 1) {
                                        id = R.string.notification_discussion_reply_user_topic;
                                    } else if (textLength == 2) {
                                        id = R.string.notification_discussion_reply_user_topic_2;
                                    } else if (userCount >= 3) {
                                        id = R.string.notification_discussion_reply_user_topic_overflow;
                                    } else {
                                        id = R.string.notification_discussion_reply_user_topic_3;
                                    }
                                    // The topic and group names follow the actor arguments in
                                    // every reply wording.
                                    textArgs.add(topicName);
                                    textArgs.add(group.getName());
                                    final String replyText = fragment.getString(id, textArgs.toArray());
                                    if (replyText != null) {
                                        spannable.append(Html.fromHtml(replyText));
                                    }
                                }
                            }
                        }
                    }
                } else if ("group_topic_new".equalsIgnoreCase(eventType)) {
                    if (topic != null) {
                        final String topicName = TextUtil.trimToNull(topic.getSubject());
                        final String groupName = TextUtil.trimToNull(group.getName());
                        if (topicName != null && groupName != null) {
                            final FlickrEvent firstEvent = events[0];
                            final String returnString;
                            // A topic started by the signed-in user leaves the starter's name out
                            // of the arguments.
                            if (isCurrentUser(firstEvent.getUser())) {
                                returnString = fragment.getString(R.string.notification_discussion_new_own_topic, topicName, groupName);
                            } else {
                                final String actualName = TextUtil.firstNonBlank(firstEvent.getRealname(), firstEvent.getUsername());
                                returnString = fragment.getString(R.string.notification_discussion_new_user_topic, actualName, topicName, groupName);
                            }
                            if (returnString != null) {
                                spannable.append(Html.fromHtml(returnString));
                            }
                        }
                    }
                } else {
                    NotificationsFragment.getLogTag();
                    new StringBuilder("Unexpected notification type: photo/").append(eventType);
                    return new View(parent.getContext());
                }
            }
        } else {
            NotificationsFragment.getLogTag();
            // Unknown notification types also become empty placeholder rows.
            new StringBuilder("Unexpected notification type: ").append(eventType);
            return new View(parent.getContext());
        }

        // Only rows with a thumbnail get a lightbox listener; other rows hide and disable the
        // photo view.
        if (flickrPhoto != null) {
            final String photoId = flickrPhoto.getId();
            photo.setPhoto(flickrPhoto);
            photo.setVisibility(View.VISIBLE);
            photo.setEnabled(true);
            photo.setOnClickListener(new LightboxOpenListener(this, photoId));
        } else {
            photo.setVisibility(View.GONE);
            photo.setEnabled(false);
        }
        text.setText(spannable);

        // Without a group icon the avatar shows a buddy icon. The loop only checks that some event
        // has a user; the icon and its click target come from the first event.
        if (iconId == null) {
            for (int i = 0; i < events.length; i++) {
                final FlickrEvent event = events[i];
                if (event == null || event.getUser() == null) {
                    continue;
                }
                final String editedIconId = events[0].getUser();
                // Any pending load into this recycled avatar is cancelled and the old bitmap
                // cleared, so a stale image cannot land on the new row.
                ImageLoader.cancelLoad(avatar);
                avatar.setImageBitmap(null);
                ImageLoader.loadBuddyIcon(editedIconId, events[0].getIconfarm(), events[0].getIconserver(), avatar);
                avatar.setOnClickListener(new LocationSearchClickListener(this, editedIconId));
                break;
            }
        } else {
            ImageLoader.cancelLoad(avatar);
            avatar.setImageBitmap(null);
            // The group is taken from the cache or loaded, and GroupImageLoadListener receives the
            // result for the avatar.
            fragment.account.groupCache.getOrLoad(iconId, false, new GroupImageLoadListener(this, avatar));
        }
        if (events != null && events.length > 0) {
            // The event time is in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, so 3,000,000 s becomes 3,000,000,000 ms, past the int limit.
            time.setText(TimeFormatter.format(parent.getContext(), events[0].getDateadded() * 1000L));
            // The user line shows the first event's actor, preferring the real name over the user
            // name.
            user.setText(TextUtil.firstNonBlank(events[0].getRealname(), events[0].getUsername()));
        }
        return view;
    }
}
