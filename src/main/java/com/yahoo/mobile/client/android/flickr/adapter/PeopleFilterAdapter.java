/*
 * Lists people from a FetcherListAdapter source and can narrow them through a PeopleFilter. In
 * simple mode, while a filter result is active (showAll false), count and items come from the
 * filtered people list; otherwise they come from the superclass. The filter writes filterText,
 * lastSourceVersion, people and showAll straight into this adapter's package fields. Each row
 * binds avatar, display name, photo and follower counts and a follow button. The rebind is skipped
 * when a recycled row already shows the same person with an image. notifyDataSetChanged re-runs
 * the last filter whenever the source's hit count has moved since that filter ran.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.List;

public class PeopleFilterAdapter extends FetcherListAdapter implements Filterable {
    FlickrDataHub dataHub;
    TelemetryScreen followRepository;
    String filterText = null;
    /**
     * True shows the full source; PeopleFilter sets it false once it publishes results for a
     * non-empty constraint.
     */
    boolean showAll = true;
    /**
     * Source hit count recorded by the last filtering run, compared in notifyDataSetChanged.
     */
    int lastSourceVersion;
    private PeopleFilter filter;

    /**
     * Copy of the last published matches; null while everything is shown.
     */
    List<FlickrPerson> people;

    FollowStateListener followListener;

    /**
     * Fixed at construction: picks the simple row layout and is the only mode in which filter
     * results change what is listed.
     */
    private final boolean simpleMode;

    static {
        PeopleFilterAdapter.class.getSimpleName();
    }

    @Override
    public Object getItem(int position) {
        // Goes through getPersonAt so the filtered list applies in simple mode.
        return getPersonAt(position);
    }

    public PeopleFilterAdapter(FlickrDataHub dataHub, DiskCacheBackend<FlickrPerson> cache, TelemetryScreen repository) {
        // This constructor always builds the full, non-simple mode.
        this(dataHub, cache, false, repository);
    }

    public PeopleFilterAdapter(final FlickrDataHub dataHub, DiskCacheBackend<FlickrPerson> cache, boolean simple, TelemetryScreen followRepository) {
        super(cache);
        this.dataHub = dataHub;
        simpleMode = simple;
        this.followRepository = followRepository;
    }

    public final void setFollowListener(FollowStateListener listener) {
        followListener = listener;
    }

    @Override
    public long getItemId(int position) {
        final FlickrPerson person = getPersonAt(position);
        return person != null && person.getNsid() != null
                ? person.getNsid().hashCode()
                : 0;
    }

    @Override
    public int getCount() {
        // Outside simple mode, filter results never change the count.
        if (simpleMode && !showAll) {
            return people != null ? people.size() : 0;
        } else {
            return super.getCount();
        }
    }

    public final FlickrPerson getPersonAt(int position) {
        if (simpleMode && !showAll) {
            // With no published matches the count is 0, so this null branch is not reached through
            // getView.
            return people != null ? people.get(position) : null;
        } else {
            Object obj = super.getItem(position);
            return (FlickrPerson) obj;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        View view = convertView;
        ImageRowHolder holder;

        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (simpleMode) {
                view = inflater.inflate(R.layout.people_list_item_simple, parent, false);
            } else {
                view = inflater.inflate(R.layout.people_list_item, parent, false);
            }

            final FlickrCircularImageView iconView = (FlickrCircularImageView) view.findViewById(R.id.people_list_item_icon);
            final TextView nameView = (TextView) view.findViewById(R.id.people_list_item_name);
            final TextView photoCountView = (TextView) view.findViewById(R.id.people_list_item_photo_count);
            final TextView followerCountView = (TextView) view.findViewById(R.id.people_list_item_follower_count);
            final FollowButton followButton = (FollowButton) view.findViewById(R.id.people_list_item_follow);
            final View infoBar = view.findViewById(R.id.people_list_item_info_bar);
            if (infoBar != null) {
                // The info bar keeps its layout visibility unless the include_people_meta resource
                // is true, in which case it is shown.
                boolean includeMeta = view.getResources().getBoolean(R.bool.include_people_meta);
                if (includeMeta) {
                    infoBar.setVisibility(View.VISIBLE);
                }
            }

            holder = new ImageRowHolder(this, iconView, nameView, photoCountView, followerCountView, followButton);
            view.setTag(holder);

        }

        holder = (ImageRowHolder) view.getTag();
        final FlickrPerson person = getPersonAt(position);
        boolean loadImage = true;
        final FlickrPerson taggedPerson = (FlickrPerson) view.getTag(R.id.flickr_people_tag);
        // If the recycled view is tagged with the same nsid and its avatar still holds a drawable,
        // the whole rebind is skipped, so the counts and follow button also keep their earlier
        // values.
        if (taggedPerson != null && person != null && person.getNsid().equals(taggedPerson.getNsid())) {
            if (holder.imageView.getDrawable() != null) {
                loadImage = false;
            }
        }


        if (loadImage) {
            // Everything is reset first so a recycled row never mixes details of two people.
            ImageLoader.cancelLoad(holder.imageView);
            holder.imageView.setImageBitmap(null);
            holder.nameView.setText("");
            if (holder.photoCountView != null) {
                holder.photoCountView.setText("");
            }
            if (holder.followerCountView != null) {
                holder.followerCountView.setText("");
            }
            if (holder.followButton != null) {
                holder.followButton.unbind();
            }

            if (person == null) {
                // A missing person leaves the row blank.
                return view;
            }

            holder.nameView.setText(TextUtil.getPersonDisplayName(context, holder.nameView.getTextSize(), person));
            final Resources res = holder.imageView.getResources();

            if (holder.photoCountView != null) {
                // The count is formatted with separate singular and plural templates from
                // resources.
                holder.photoCountView.setText(
                        TextUtil.formatCountWithTemplate(
                                person.getPhotosCount(),
                                res.getString(R.string.people_item_one_photo_count),
                                res.getString(R.string.people_item_photo_count)));
            }

            if (holder.followerCountView != null) {
                holder.followerCountView.setText(
                        TextUtil.formatCountWithTemplate(
                                person.getFollower(),
                                res.getString(R.string.people_item_one_follower_count),
                                res.getString(R.string.people_item_follower_count)));
            }

            final int avatarSize = DisplayUtil.getAvatarSize(holder.imageView.getContext());
            ImageLoader.loadPersonIcon(person, holder.imageView, avatarSize);

            // The tag is set only after a full bind; the next bind compares against it to decide
            // whether to skip.
            view.setTag(R.id.flickr_people_tag, person);

            if (holder.followButton != null) {
                // The follow button starts as following when isContact equals 1.
                holder.followButton.bindUser(dataHub, person.getNsid(), person.getIsContact() == 1);
                holder.followButton.setOnClickListener(new PeopleFilterFollowClickListener(this, holder, person));
            }

        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // Created lazily; notifyDataSetChanged treats a null filter as filtering never having
        // started.
        if (filter == null) {
            filter = new PeopleFilter(this);
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (filter == null) {
            // filter interface not used yet
            return;
        }

        // Re-filters with the last text only when the hit count changed. Each filtering run
        // records the current count before publishResults calls back here, so that callback does
        // not filter again unless the source changed in between.
        if (lastSourceVersion != dataSource.getHitCount()) {
            filter.filter(filterText);
        }
    }
}
