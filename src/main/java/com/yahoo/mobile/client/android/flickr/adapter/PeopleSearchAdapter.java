/*
 * Lists people search results, inserting two header rows when the results begin with people the
 * user follows: one above that followed block and one above everyone else. lastContactIndex marks
 * the data index of the last followed person at the front; updateContactBoundary recomputes it on
 * construction and before each notifyDataSetChanged, and getCount, getItemViewType, getPerson and
 * getView all translate list positions to data indexes through it. Each person row shows the name,
 * photo and follower counts, the avatar and a follow button, and toggleFollow turns a button press
 * into a queued follow or unfollow operation.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;
import com.yahoo.mobile.client.android.flickr.fragment.PersonSelectedListener;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

/**
 * Adapter for People search result page.
 */
public final class PeopleSearchAdapter extends FetcherListAdapter implements AbsListView.OnScrollListener {

    protected PersonSelectedListener fragment;
    /**
     * When true, each newly inflated person row makes its info bar visible right away.
     */
    private boolean showInfoBar = false;
    
    /**
     * Data index of the last followed person in the leading followed block, or -1 when there is no
     * such block and no header rows are shown.
     */
    private int lastContactIndex = -1;
    /**
     * Supplies the signed-in user's id, used to hide the follow button on the user's own row, and
     * the contact manager that queues follow changes.
     */
    private FlickrDataHub session;

    @SuppressWarnings("ConstantConditions")
    public PeopleSearchAdapter(FlickrDataHub session, DiskCacheBackend<FlickrPerson> source, PersonSelectedListener fragment,
             boolean showInfoBar) {
        super(source);
        this.fragment = fragment;
        this.showInfoBar = showInfoBar;
        this.session = session;

        // An empty source skips the scan, so lastContactIndex stays -1 and no headers appear.
        if (dataSource.size() > 0) {
            updateContactBoundary();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The boundary is recomputed before the base notification so that counts and positions
        // read during the refresh already use it.
        updateContactBoundary();
        super.notifyDataSetChanged();
    }

    /**
     * Lets search result to show followings(my contact) on top before the 'All members' results.
     *
     * This method should be called after every data set change
     */
    private void updateContactBoundary() {
        int dataSize = dataSource.size();
        // A saved boundary is kept only when it lies inside the data and the entry just before it
        // is still followed; the scan then resumes from it instead of from 0.
        if (lastContactIndex > 0 && lastContactIndex < dataSize) {
            // make sure the previous boundary is still valid, otherwise recompute it
            FlickrPerson person = (FlickrPerson) dataSource.getEntry(lastContactIndex - 1);
            if (person == null || person.getIsContact() != 1) {
                lastContactIndex = -1;
            }
        } else {
            lastContactIndex = -1;
        }

        // Example: a saved boundary of 3 whose entry 2 is still followed starts the scan at 3; a
        // boundary of 0 or -1 starts it at 0.
        int index = 0;
        index = lastContactIndex > 0 ? lastContactIndex : 0;

        // The first missing or non-followed entry ends the block and i - 1 is its last member,
        // giving -1 when the very first entry is not followed; if every scanned entry is followed
        // the loop ends without a break and lastContactIndex keeps its value from above.
        for (int i = index; i < dataSize; i++) {
            FlickrPerson person = (FlickrPerson) dataSource.getEntry(i);
            if (person == null || person.getIsContact() != 1) {
                lastContactIndex = i - 1;
                break;
            }
        }
    }

    /**
     * With a followed block at data 0 to 2 (lastContactIndex 2), the headers sit at positions 0
     * and 4.
     */
    private boolean isHeaderPosition(int position) {
        return lastContactIndex >= 0 && (position == 0 || position == lastContactIndex + 2);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PEOPLE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_PEOPLE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: header and person row.
        return 1 + TYPE_PEOPLE_ITEM;
    }

    private FlickrPerson getPerson(int position) {
        FlickrPerson person = null;
        // Headers return null; positions 1 to lastContactIndex + 1 shift back by one and later
        // ones by two, so with lastContactIndex 2 position 3 reads data 2 and position 5 reads
        // data 3.
        if (lastContactIndex >= 0) {
            if (position == 0) {
                // header
                return null;
            } else if (position <= lastContactIndex + 1) {
                person = (FlickrPerson) dataSource.getEntry(position - 1);
            } else if (position == lastContactIndex + 2) {
                // header
                return null;
            } else if (position > lastContactIndex + 2) {
                person = (FlickrPerson) dataSource.getEntry(position - 2);
            }
        } else
            person = (FlickrPerson) dataSource.getEntry(position);

        return person;
    }

    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    @Override
    public long getItemId(int position) {
        FlickrPerson f = getPerson(position);
        // Header rows have no person and fall back to their position; person rows use the hash of
        // their nsid, so a person's id stays the same when positions shift.
        return f == null ? position : f.getNsid().hashCode();
    }

    @Override
    public int getCount() {
        int dataSize = dataSource.size();
        // The two header rows are added only when a followed block exists and the data reaches
        // past its last index; 5 entries with lastContactIndex 2 give a count of 7.
        return lastContactIndex >= 0 && dataSize > lastContactIndex ? dataSize + 2 : dataSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header and person rows use different layouts and getItemViewType keeps their recycled
        // views apart, so each convertView's tag holds what its branch expects.
        if (isHeaderPosition(position)) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.fragment_unified_people_search_header, parent, false);
                final TextView labelView = (TextView) convertView.findViewById(R.id.fragment_unified_people_search_header_title);
                // The header's tag caches its label view so reuse needs no lookup.
                convertView.setTag(labelView);
            }

            TextView labelView = (TextView) convertView.getTag();

            // The first header introduces the followed block, the second all remaining members.
            if (lastContactIndex >= 0 && position == 0)
                labelView.setText(R.string.search_my_followings);
            else
                labelView.setText(R.string.search_all_members);
        } else {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.people_list_item_search_result, parent, false);
                FlickrCircularImageView icon = (FlickrCircularImageView)convertView.findViewById(R.id.people_list_item_icon);
                TextView name = (TextView)convertView.findViewById(R.id.people_list_item_name);
                TextView photoCount = (TextView)convertView.findViewById(R.id.people_list_item_photo_count);
                TextView followerCount = (TextView)convertView.findViewById(R.id.people_list_item_follower_count);
                FollowButton followButton = (FollowButton)convertView.findViewById(R.id.people_list_item_follow);

                View infoBar = convertView.findViewById(R.id.people_list_item_info_bar);
                // showInfoBar is applied only when the row is inflated, not when it is reused.
                if (showInfoBar) {
                    infoBar.setVisibility(View.VISIBLE);
                }
                PeopleViewHolder holder = new PeopleViewHolder(convertView, icon, name, photoCount, followerCount, followButton);
                convertView.setTag(holder);
            }

            PeopleViewHolder holder = (PeopleViewHolder) convertView.getTag();
            FlickrPerson person = getPerson(position);

            // A row whose view tag already holds an equal person is returned unchanged, skipping
            // the reset and reload below.
            FlickrPerson boundPerson = (FlickrPerson) convertView.getTag(R.id.flickr_people_tag);
            if (boundPerson != null && person != null && person.equals(boundPerson)) {
                // do nothing, view already bound to the correct person
                return convertView;
            }

            convertView.setOnClickListener(new PeopleSearchPersonClickListener(this, person));
            
            View infoBar = holder.itemView;
            FlickrCircularImageView icon = holder.icon;
            TextView name = holder.name;
            FollowButton followButton = holder.followButton;
            TextView photoCount = holder.photoCount;
            TextView followerCount = holder.followerCount;

            // Clear values.
            ImageLoader.cancelLoad(icon);
            // Every field is reset so that a recycled row shows nothing of its previous person,
            // including its follow binding and click listeners, until the new person's data is set
            // below.
            icon.setImageBitmap(null);
            name.setText("");
            photoCount.setText("");
            followerCount.setText("");
            followButton.unbind();
            icon.setOnClickListener(null);
            name.setOnClickListener(null);

            if (person != null) {
                infoBar.setVisibility(View.VISIBLE);

                name.setText(TextUtil.getPersonDisplayName(name.getContext(), name.getTextSize(), person));
                
                Resources res = icon.getResources();
                // Each count picks between a singular and a plural string template.
                photoCount.setText(TextUtil.formatCountWithTemplate(person.getPhotosCount(), 
                                                res.getString(R.string.people_item_one_photo_count), 
                                                res.getString(R.string.people_item_photo_count)));
                followerCount.setText(TextUtil.formatCountWithTemplate(person.getFollower(), 
                                                res.getString(R.string.people_item_one_follower_count), 
                                                res.getString(R.string.people_item_follower_count)));

                int photoSize = DisplayUtil.getAvatarSize(icon.getContext());
                ImageLoader.loadPersonIcon(person, icon, photoSize);
                
                // follow button
                if (!person.getNsid().equals(session.getUserId())) {
                    // getIsContact returns 1 for a followed person; any other value binds the
                    // button as not following.
                    boolean isFollowing = person.getIsContact() == 1;
                    followButton.bindUser(session, person.getNsid(), isFollowing);
                    followButton.setOnClickListener(new FollowClickListener(this, followButton, person));
                    followButton.setVisibility(View.VISIBLE);
                } else {
                    // The signed-in user's own row hides the follow button rather than offering to
                    // follow themselves.
                    followButton.setVisibility(View.GONE);
                    followButton.setOnKeyListener(null);
                }
                
                // Listener.
                icon.setOnClickListener(new PersonTapListener(this, person));
                // A tap on the avatar and a tap on the info bar go to separate listeners, both
                // carrying this person.
                infoBar.setOnClickListener(new ProfileClickListener(this, person));
            } else {
                // A missing person leaves an invisible, non-clickable row in its slot.
                infoBar.setOnClickListener(null);
                infoBar.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Queues the opposite of the button's current state, stamped with the current time, then logs
     * whether this press was a follow; both reads of isFollowing happen before anything here
     * changes the button, so they agree.
     */
    protected final void toggleFollow(FollowButton followButton, FlickrPerson person) {
        session.contactManager.enqueueOperation(new ContactOperation(followButton.isFollowing() ?
                RelationshipType.UNFOLLOW : RelationshipType.FOLLOW, new Date(), person.getNsid()));
        boolean isUserFollowingPushed = !followButton.isFollowing();
        AnalyticsTracker.logFollow(TelemetryScreen.SEARCH, isUserFollowingPushed);
    }
}
