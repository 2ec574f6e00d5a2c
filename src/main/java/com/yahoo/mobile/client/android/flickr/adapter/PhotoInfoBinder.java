/*
 * Fills the rows of a photo-information screen from a FlickrPhoto and from edits made while the
 * screen is open. bindView must run first: it looks up each row view and the LinearLayout that
 * hosts the people, album and group carousels, and it captures the LayoutInflater that those
 * carousels are inflated with. setPhoto then decides whether the current user owns the photo and
 * may add metadata, and it binds title, description, author, date, license, privacy and safety,
 * abuse, location and the carousels in that order. The other setters each change one piece of
 * state and rebind only the rows that depend on it. Each row keeps its child views in a holder
 * stored as the view's tag, so a rebind reuses them. Values stored through the setters (privacy,
 * safety, mention, description, location) take precedence over the photo's own fields.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.util.LocationSettings;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.SupportMapFragment;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.PersonInfoCache;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.data.AtMentionInfo;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.data.PhotoExifInfo;
import com.yahoo.mobile.client.android.flickr.ui.widget.EllipsizingTextView;
import com.yahoo.mobile.client.android.flickr.ui.TagsView;
import com.yahoo.mobile.client.android.flickr.ui.TagSelectionListener;
import com.yahoo.mobile.client.android.flickr.ui.cover.HashtagParser;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.cover.MentionSpanBuilder;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PhotoInfoBinder {

    /**
     * Bound to the main looper, so the EXIF binding that setExifInfo posts runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private FragmentManager fragmentManager;

    private LayoutInflater layoutInflater;

    AdapterListener callback;

    private View titleRow;
    private View descriptionRow;
    private View authorRow;
    private View dateRow;
    private View cameraRow;

    /**
     * setPeople copies the array into an ArrayList so that removePerson can delete entries;
     * setPeople stores null rather than an empty list when it gets no people.
     */
    List<FlickrPerson> people;
    private View peopleRow;
    /**
     * A fixed-size list view over the array given to setAlbums, or null when that array was null
     * or empty; null for a non-owner keeps the album row hidden.
     */
    List<FlickrPhotoSet> albums;
    private View albumRow;
    /**
     * Same handling as albums, filled by setGroups; null for a non-owner keeps the group row
     * hidden.
     */
    List<FlickrGroup> groups;
    private View groupRow;
    /**
     * Holds the people, album and group rows, which are inflated on first need and inserted at
     * indices chosen so that they stay in that order.
     */
    private LinearLayout recyclerContainer;

    private View mapRow;
    private View moreRow;
    private View abuseRow;
    private View licenseRow;
    private View tagsRow;
    private TextView deleteButton;

    private FlickrPhoto photo;
    /**
     * Recomputed on each setPhoto by comparing currentUserNsid with the owner's nsid, and false
     * when either is null. Most binders switch between the editable and the read-only presentation
     * on it, so it must be set before they run.
     */
    boolean isOwner;

    private FlickrTag[] tags;

    /**
     * The constructor's ownerUserId; it is only compared against the photo owner's nsid.
     */
    String currentUserNsid;
    /**
     * Written only by bindPrivacy, and only when no privacy level had been chosen, so it holds the
     * level derived from the photo; getPrivacyLevel returns it.
     */
    private PrivacyLevel defaultPrivacyLevel;
    /**
     * Starts as the constructor's default and is replaced by setPrivacyLevel; when non-null it
     * overrides the photo's public, friend and family flags in bindPrivacy.
     */
    PrivacyLevel privacyLevel;
    /**
     * When null, bindPrivacy fills it from the photo's safety code; a code it does not recognise
     * leaves it null.
     */
    SafetyLevel safetyLevel;
    /**
     * Caption used for the title. When it is null, bindTitle builds the title from the photo and
     * then stores AtMentionInfo.fromPhoto here.
     */
    AtMentionInfo atMention;
    /**
     * Overrides the photo's description. bindDescription stores the photo's trimmed description
     * here whenever this is null.
     */
    String description;
    /**
     * Overrides the photo's coordinates in bindLocation. That method also stores a LocationInfo
     * built from the photo here when the photo has a woeid.
     */
    LocationInfo location;
    /**
     * Set when setAtMention receives null, so that bindTitle empties the title instead of falling
     * back to the photo's title.
     */
    private boolean atMentionCleared;
    /**
     * Set when setLocation receives null, so that bindLocation shows no coordinates instead of
     * reading them from the photo.
     */
    private boolean locationCleared;

    /**
     * Mirrors photo.canAddMetadata() from the last setPhoto. It lets a non-owner edit people and
     * tags and see those rows when they are empty.
     */
    private boolean canEdit;

    /**
     * Pixel sizes read on each bindPrivacy. editIconSize is filled by ensureEditIcon and stays 0
     * while no edit icon is loaded.
     */
    private float privacyIconSize = 0;
    private float safetyIconSize = 0;
    private float editIconSize;

    /**
     * Loaded once by ensureEditIcon and shared as the right-hand drawable of every editable header
     * and label.
     */
    private Drawable editIcon;

    /**
     * Built once with this binder and attached to the abuse row only for photos the user does not
     * own.
     */
    private View.OnClickListener reportAbuseClickListener = new MoreClickListener(this);

    /**
     * These rich-text hooks are read when the title and description are bound, so they must be set
     * before setPhoto for the first bind to use them.
     */
    private RichTextListener linkRenderer;
    private TextClickListener richTextStyle;
    private UriClickListener richTextCache;

    /**
     * Read each time setPhoto binds the license row, so a listener set later takes effect only at
     * the next setPhoto.
     */
    private View.OnClickListener licenseClickListener;

    /**
     * Read by bindTags, so it reaches the tag view only at the next setTags, or at a setPhoto that
     * rebinds tags.
     */
    private TagSelectionListener tagSelectionListener;

    /**
     * Stores the starting edit state. The privacy default goes into privacyLevel, not into
     * defaultPrivacyLevel. The cleared flags and canEdit start false until the setters or setPhoto
     * change them.
     */
    public PhotoInfoBinder(FragmentManager mgr,
                           String ownerUserId,
                           PrivacyLevel defaultPrivacyLevel,
                           SafetyLevel defaultSafetyLevel,
                           AtMentionInfo atMention,
                           String description,
                           LocationInfo location) {
        this.fragmentManager = mgr;
        this.currentUserNsid = ownerUserId;
        this.privacyLevel = defaultPrivacyLevel;
        this.safetyLevel = defaultSafetyLevel;
        this.atMention = atMention;
        this.description = description;
        this.location =  location;
        this.atMentionCleared = false;
        this.locationCleared = false;
        this.canEdit = false;
    }

    public final void setCallback (AdapterListener callback) {
        this.callback = callback;
    }

    /**
     * Must run before the carousel setters and setPhoto, which need the inflater and container
     * captured here. With a null root every row stays null; the row binders then skip their rows,
     * but the carousel inflation in those setters still needs the inflater.
     */
    public final void bindView(View root) {
        if (root != null) {

            layoutInflater = LayoutInflater.from(root.getContext());

            titleRow = root.findViewById(R.id.photo_info_row_title);
            descriptionRow = root.findViewById(R.id.photo_info_row_description);
            authorRow = root.findViewById(R.id.photo_info_row_author);
            dateRow = root.findViewById(R.id.photo_info_row_date);
            cameraRow = root.findViewById(R.id.photo_info_row_camera);

            mapRow = root.findViewById(R.id.photo_info_row_map);
            moreRow = root.findViewById(R.id.photo_info_row_more);

            abuseRow = root.findViewById(R.id.photo_info_row_abuse);
            licenseRow = root.findViewById(R.id.photo_info_row_license);
            tagsRow = root.findViewById(R.id.photo_info_row_tags);
            recyclerContainer = (LinearLayout) root.findViewById(R.id.photo_info_recyclerviews_container);

            deleteButton = (TextView)root.findViewById(R.id.photo_info_delete_button);
            // The listener is attached only once, here; setPhoto later sets the label and makes
            // the button visible for owners.
            deleteButton.setOnClickListener(new RetryClickListener(this));
        }
    }

    /**
     * Scales each drawable so that its longer side equals the requested size, then sets the two as
     * the left and right compound drawables, removing any top or bottom drawable. For example, a
     * 48x24 icon with size 24 gets scale 0.5 and bounds 24x12. For the right drawable, when the
     * left one is taller, the top of its bounds is set to the height difference: a left height of
     * 32 and a right height of 24 give a top of 8 and a bottom of 24.
     */
    private static void applyDrawables(Drawable left, Drawable right,
            TextView textView, float leftSize, float rightSize) {

        if (left != null) {
            final int intrinsicWidth = left.getIntrinsicWidth();
            final int intrinsicHeight = left.getIntrinsicHeight();

            // Dividing by the longer side keeps the aspect ratio. The int casts truncate, so a
            // scaled 12.5 becomes 12.
            float scale = leftSize / Math.max(intrinsicWidth, intrinsicHeight);
            left.setBounds(0, 0, (int)(intrinsicWidth * scale),
                    (int)(intrinsicHeight * scale));
        }

        if (right != null) {
            final int intrinsicWidth = right.getIntrinsicWidth();
            final int intrinsicHeight = right.getIntrinsicHeight();

            float scale = rightSize / Math.max(intrinsicWidth, intrinsicHeight);
            int scaledWidth = (int)(intrinsicWidth * scale);
            int scaledHeight = (int)(intrinsicHeight * scale);

            int verticalDelta = 0;
            if (left != null) {
                int leftHeight = left.getBounds().height();
                if (leftHeight > scaledHeight) {
                    verticalDelta = leftHeight - scaledHeight;
                }
            }

            right.setBounds(0, verticalDelta, scaledWidth, scaledHeight);
        }

        // Passing null removes that side's drawable. A caller that wants to keep an edit icon must
        // therefore pass it again, as the safety branch of bindPrivacy does.
        textView.setCompoundDrawables(left, null, right, null);
    }

    /**
     * Shows the people carousel when there are tagged people, the user owns the photo or the user
     * can add metadata; otherwise it hides the row. The holder is created once per row, but the
     * layout manager, recycler listener and adapter are replaced on every call. A rebind after
     * removePerson or after a canEdit change therefore rebuilds the list from the current people
     * field.
     */
    private void bindPeople(View root) {
        if (root != null) {

            if (people != null || isOwner || canEdit) {
                root.setVisibility(View.VISIBLE);

                CarouselHolder holder = (CarouselHolder)root.getTag();
                if (holder == null) {
                    holder = new CarouselHolder((byte) 0);
                    root.setTag(holder);
                    holder.list = (RecyclerView)root.findViewById(R.id.photo_info_people_list);
                    holder.header = (TextView)root.findViewById(R.id.photo_info_people_header);
                }

                LinearLayoutManager manager = new LinearLayoutManager(holder.list.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.list.setLayoutManager(manager);
                holder.list.setHasFixedSize(true);
                holder.list.setRecyclerListener(new AlbumRecycleListener(this));

                // The header gets the pencil icon and a click handler only when tagging is
                // allowed. Otherwise any earlier handler is removed, so a reused row stops
                // reacting after the permission changes.
                if (canEdit || isOwner) {
                    ensureEditIcon(root);
                    applyDrawables(null, editIcon, holder.header, 0, editIconSize);
                    holder.header.setOnClickListener(new MoreAlbumsClickListener(this));
                }

                else {
                    holder.header.setOnClickListener(null);
                }

                holder.list.setAdapter(new PeopleTagAdapter(this, (byte) 0));

                // The header wording follows the media type. Before setPhoto, photo is null and
                // the photo wording is used.
                if (photo != null && photo.isVideo()) {
                    holder.header.setText(R.string.photoinfo_people_tag_video);
                }
                else {
                    holder.header.setText(R.string.photoinfo_people_tag_photo);
                }
            }
            else {
                root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same pattern as bindPeople, but the row is shown only when groups exist or the user
     * owns the photo; canEdit alone does not show it. The header text is set only when the holder
     * is created, because setGroups inflates the album layout for this row.
     */
    private void bindGroups(View root) {
        if (root != null)  {
            if (groups != null || isOwner) {
                root.setVisibility(View.VISIBLE);

                ListHolder holder = (ListHolder)root.getTag();
                if (holder == null) {
                    holder = new ListHolder((byte) 0);
                    root.setTag(holder);
                    holder.list = (RecyclerView)root.findViewById(R.id.photo_info_album_list);
                    holder.header = (TextView)root.findViewById(R.id.photoinfo_albums_header);
                    holder.header.setText(R.string.photoinfo_groups);
                }

                LinearLayoutManager manager = new LinearLayoutManager(holder.list.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.list.setLayoutManager(manager);
                holder.list.setHasFixedSize(true);
                holder.list.setRecyclerListener(new PhotoRecycleListener(this));
                if (isOwner) {
                    ensureEditIcon(root);
                    applyDrawables(null, editIcon, holder.header, 0, editIconSize);
                    holder.header.setOnClickListener(new UploadClickListener(this));
                }
                else {
                    holder.header.setOnClickListener(null);
                }

                holder.list.setAdapter(new GroupAdapter(this, (byte) 0) );
            }
            else {
                root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The album carousel, shown when albums exist or the user owns the photo. For the owner, the
     * header gets the edit icon and a CreateAlbumClickListener; for anyone else its handler is
     * removed.
     */
    private void bindAlbums(View root) {
        if (root != null) {

            if (albums != null || isOwner) {
                root.setVisibility(View.VISIBLE);
                ListHolder holder = (ListHolder)root.getTag();
                if (holder == null) {
                    holder = new ListHolder((byte) 0);
                    root.setTag(holder);
                    holder.list = (RecyclerView)root.findViewById(R.id.photo_info_album_list);
                    holder.header = (TextView)root.findViewById(R.id.photoinfo_albums_header);
                }

                LinearLayoutManager manager = new LinearLayoutManager(holder.list.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.list.setLayoutManager(manager);
                holder.list.setHasFixedSize(true);
                holder.list.setRecyclerListener(new GroupPhotoRecycleListener(this));
                if (isOwner) {
                    ensureEditIcon(root);
                    applyDrawables(null, editIcon, holder.header, 0, editIconSize);
                    holder.header.setOnClickListener(new CreateAlbumClickListener(this));
                }
                else {
                    holder.header.setOnClickListener(null);
                }

                holder.list.setAdapter(new AlbumAdapter(this, (byte) 0) );
            }
            else {
                root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the row with privacy, view count, safety level and content type, each with an icon.
     * Privacy and safety come from the stored levels when they are set and from the photo
     * otherwise. A privacy level derived here is written back into both privacyLevel and
     * defaultPrivacyLevel. setPhoto calls it, and so do setPrivacyLevel and setSafetyLevel; a null
     * photo hides the row.
     */
    private void bindPrivacy(View root, FlickrPhoto photo) {
        if (root != null)  {

            if (photo != null) {
               root.setVisibility(View.VISIBLE);

                ProfileInfoHolder holder = (ProfileInfoHolder)root.getTag();
                if (holder == null) {
                    holder = new ProfileInfoHolder((byte) 0);
                    root.setTag(holder);
                    holder.privacyTapArea = root.findViewById(R.id.photoinfo_privacy_tap_area);
                    holder.safetyTapArea = root.findViewById(R.id.photoinfo_safety_tap_area);

                    holder.privacy = (TextView)root.findViewById(R.id.photoinfo_privacy);
                    holder.viewCount = (TextView)root.findViewById(R.id.photoinfo_viewcount);
                    holder.safety = (TextView)root.findViewById(R.id.photoinfo_safety);
                    holder.contentType = (TextView)root.findViewById(R.id.photoinfo_content_type);
                }

                Resources resources = root.getResources();
                // The privacy and view-count icons share one size, and the safety and content-type
                // icons share the other. Both sizes are read again on each bind because
                // applyDrawables needs them.
                privacyIconSize = resources.getDimensionPixelSize(R.dimen.photoinfo_privacy_icon_size);
                safetyIconSize = resources.getDimensionPixelSize(R.dimen.photoinfo_safety_icon_size);

                Drawable privacyIcon = resources.getDrawable(R.drawable.photoinfo_privacy_icon);
                applyDrawables(privacyIcon, null, holder.privacy, privacyIconSize, 0);
                Drawable viewIcon = resources.getDrawable(R.drawable.icn_view);
                applyDrawables(viewIcon, null, holder.viewCount, privacyIconSize, 0);
                Drawable safetyIcon = resources.getDrawable(R.drawable.icn_safe);
                applyDrawables(safetyIcon, null, holder.safety, safetyIconSize, 0);
                Drawable contentIcon = resources.getDrawable(R.drawable.icn_photo);
                applyDrawables(contentIcon, null, holder.contentType, safetyIconSize, 0);

                // For owners both tap areas become clickable, and the privacy and safety labels
                // get editIcon on their right. This method does not load editIcon itself; it uses
                // whatever ensureEditIcon loaded during the earlier binders in setPhoto.
                if (isOwner) {
                    holder.privacyTapArea.setOnClickListener(new DeleteClickListener(this));
                    holder.safetyTapArea.setOnClickListener(new VideoOrPhotoClickListener(this, photo));
                    applyDrawables(privacyIcon, editIcon, holder.privacy, privacyIconSize, editIconSize);
                    applyDrawables(safetyIcon, editIcon, holder.safety, safetyIconSize, editIconSize);
                }
                else {
                    holder.privacyTapArea.setOnClickListener(null);
                    holder.safetyTapArea.setOnClickListener(null);
                }

                // The photo's flags are read first and are replaced entirely once a level has been
                // chosen. FAMILY_FRIENDS sets both friends and family, so it gets the
                // friends-and-family label below.
                boolean privacyPublic = false;
                boolean privacyFriends = false;
                boolean privacyFamily = false;

                if (photo != null) {
                    privacyPublic = photo.isPublic();
                    privacyFriends = photo.isFriend();
                    privacyFamily = photo.isFamily();
                }

                if (privacyLevel != null) {
                    privacyPublic = privacyLevel == PrivacyLevel.PUBLIC;
                    privacyFriends = privacyLevel == PrivacyLevel.FRIENDS ||
                            privacyLevel == PrivacyLevel.FAMILY_FRIENDS;
                    privacyFamily = privacyLevel == PrivacyLevel.FAMILY ||
                            privacyLevel == PrivacyLevel.FAMILY_FRIENDS;

                }

                // Public takes precedence over the other flags, and family plus friends is checked
                // before either alone. For example, a photo with isFriend true, isFamily false and
                // no stored level shows the friends label and stores FRIENDS as both the current
                // and the default level.
                if (!privacyPublic) {
                    if (privacyFamily && privacyFriends) {
                        holder.privacy.setText(R.string.media_privacy_friends_family);
                        if (privacyLevel == null) {
                            defaultPrivacyLevel = privacyLevel = PrivacyLevel.FAMILY_FRIENDS;
                        }
                    }
                    else if (privacyFamily) {
                        holder.privacy.setText(R.string.media_privacy_family);
                        if (privacyLevel == null) {
                            defaultPrivacyLevel = privacyLevel = PrivacyLevel.FAMILY;
                        }
                    }
                    else if (privacyFriends) {
                        holder.privacy.setText(R.string.media_privacy_friends);
                        if (privacyLevel == null) {
                            defaultPrivacyLevel = privacyLevel = PrivacyLevel.FRIENDS;
                        }
                    }
                    else {
                        holder.privacy.setText(R.string.media_privacy_private);
                        if (privacyLevel == null) {
                            defaultPrivacyLevel = privacyLevel = PrivacyLevel.PRIVATE;
                        }
                    }
                }

                else {
                    holder.privacy.setText(R.string.media_privacy_public);
                    if (privacyLevel == null) {
                        defaultPrivacyLevel = privacyLevel = PrivacyLevel.PUBLIC;
                    }
                }

                // Only PRIVATE puts the privacy label in the selected state; every other level
                // clears it.
                holder.privacy.setSelected(privacyLevel == PrivacyLevel.PRIVATE);

                // The photo is read only while no safety level is stored. Any code other than
                // SAFE, MODERATE or RESTRICTED leaves safetyLevel null, which hides the safety
                // label below.
                if (safetyLevel == null) {
                    FlickrPhoto.GetPhotoSafetyLevel safetyLevelCode = photo.getSafetyLevel();
                    safetyLevel = safetyLevelCode == FlickrPhoto.GetPhotoSafetyLevel.SAFE ?
                            SafetyLevel.SAFE :
                            safetyLevelCode == FlickrPhoto.GetPhotoSafetyLevel.MODERATE ?
                                    SafetyLevel.MODERATE :
                                    safetyLevelCode == FlickrPhoto.GetPhotoSafetyLevel.RESTRICTED ?
                                            SafetyLevel.RESTRICTED : null;
                }

                // Index 2 holds the right-hand drawable. When the owner branch above has attached
                // the edit icon, it is kept while the left icon is swapped for the level's own
                // icon; with no right drawable the edit size passed is 0.
                Drawable[] safeDrawables = holder.safety.getCompoundDrawables();
                Drawable safetyEditIcon = safeDrawables != null ? safeDrawables[2] : null;

                float editIconFit =  0;
                if (safetyEditIcon != null) {
                    editIconFit =  editIconSize;
                }

                if (safetyLevel == SafetyLevel.SAFE) {
                    holder.safety.setText(R.string.media_safety_safe);
                    applyDrawables(holder.safety.getResources().getDrawable(R.drawable.icn_safe), safetyEditIcon, holder.safety, safetyIconSize, editIconFit);
                }
                else if (safetyLevel == SafetyLevel.MODERATE) {
                    holder.safety.setText(R.string.media_safety_moderate);
                    applyDrawables(holder.safety.getResources().getDrawable(R.drawable.icn_moderate), safetyEditIcon, holder.safety, safetyIconSize, editIconFit);
                }
                else if (safetyLevel == SafetyLevel.RESTRICTED) {
                    holder.safety.setText(R.string.media_safety_restricted);
                    applyDrawables(holder.safety.getResources().getDrawable(R.drawable.icn_restricted), safetyEditIcon, holder.safety, safetyIconSize, editIconFit);
                }
                else {
                    holder.safety.setVisibility(View.GONE);
                }

                // bind content type
                int contentType = photo.getContentType();
                boolean video = photo.isVideo();

                // Codes 0, 1 and 2 each choose a label and an icon according to whether the item
                // is a video. For example, code 1 on a video shows the screencasts label, and on a
                // still image the screenshots label. Any other code hides the content-type label.
                switch (contentType) {
                    // photo
                    case 0: {
                        if (video) {
                            holder.contentType.setText(R.string.videos);
                            applyDrawables(holder.contentType.getResources().getDrawable(R.drawable.icn_video_circle), null, holder.contentType, safetyIconSize, 0);
                        }
                        else {
                            holder.contentType.setText(R.string.photos);
                            applyDrawables(holder.contentType.getResources().getDrawable(R.drawable.icn_photo), null, holder.contentType, safetyIconSize, 0);
                        }
                        break;
                    }

                    // screenshot
                    case 1: {
                        if (video) {
                            holder.contentType.setText(R.string.screencasts);
                            applyDrawables(holder.contentType.getResources().getDrawable(R.drawable.icn_screencast), null, holder.contentType, safetyIconSize, 0);
                        }
                        else {
                            holder.contentType.setText(R.string.screenshots);
                            applyDrawables(holder.contentType.getResources().getDrawable(R.drawable.icn_screenshot), null, holder.contentType, safetyIconSize, 0);
                        }
                        break;
                    }

                    // illustration
                    case 2: {
                        if (video) {
                            holder.contentType.setText(R.string.animation_cgi);
                            applyDrawables(holder.contentType.getResources().getDrawable(R.drawable.icn_animation), null, holder.contentType, safetyIconSize, 0);
                        }
                        else {
                            holder.contentType.setText(R.string.illustration_art);
                            applyDrawables(holder.contentType.getResources().getDrawable(R.drawable.icn_illustration), null, holder.contentType, safetyIconSize, 0);
                        }
                        break;
                    }

                    default: {
                        holder.contentType.setVisibility(View.GONE);
                        break;
                    }
                }

                // Negative counts are shown as 0, so -1 becomes "0".
                int viewCount =  Math.max(0, photo.getViewCount());
                holder.viewCount.setText(Integer.toString(viewCount));
            }

            else {
                root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Owners always see the title row, with no line limit, a hint while it is empty and a
     * PrimaryActionClickListener. Others see at most 3 lines and lose the row when the photo's
     * title is blank. The text comes from atMention when it is set, is emptied when the mention
     * was cleared, and otherwise is built from the photo's title.
     */
    private void bindTitle(View root, FlickrPhoto photo) {
        if (root != null) {

            if (photo != null) {
                root.setVisibility(View.VISIBLE);

                EllipsizingHolder holder = (EllipsizingHolder)root.getTag();
                // Link movement and the text click listener do not depend on ownership, so they
                // are attached once, when the holder is created.
                if (holder == null) {
                    holder = new EllipsizingHolder((byte) 0);
                    root.setTag(holder);
                    holder.header = (TextView)root.findViewById(R.id.photoinfo_title_header);
                    holder.text = (EllipsizingTextView)root.findViewById(R.id.photoinfo_photo_title);
                    holder.text.setLinksClickable(true);
                    holder.text.setMovementMethod(new LinkMovementMethod());
                    holder.text.setTextClickListener(new ExpandTextClickListener(this, true, holder.text));
                }

                if (isOwner) {
                    root.setVisibility(View.VISIBLE);

                    int hintColor = root.getResources().getColor(R.color.semitransparent_white);

                    // titleRow is the same view as root in every call from setPhoto and
                    // setAtMention, so the icon is loaded with that row's resources.
                    ensureEditIcon(titleRow);
                    applyDrawables(null, editIcon, holder.header, 0, editIconSize);
                    holder.text.setHint(R.string.edit_photo_title_empty);
                    holder.text.setHintTextColor(hintColor);

                    root.setOnClickListener(new PrimaryActionClickListener(this));
                    holder.text.setMaxLines(Integer.MAX_VALUE);
                }
                else {
                    if (TextUtil.isBlank(photo.getTitle())) {
                        root.setVisibility(View.GONE);
                        return;
                    }

                    holder.text.setMaxLines(3);
                    root.setOnClickListener(new ExpandLabelClickListener(this, holder.text));
                }

                final EllipsizingTextView titleView = holder.text;

                if (photo != null && titleView != null) {
                    // The caption spans are built first, and the hashtag pass and the quote-span
                    // pass then work on that same builder before it becomes the full text.
                    if (atMention != null) {
                        SpannableStringBuilder sb = MentionSpanBuilder
                            .buildCaptionSpans(atMention, linkRenderer);

                        HashtagParser.linkHashtags(sb, richTextStyle);
                        titleView.setFullText(HtmlTextFormatter.markQuoteSpans(sb));
                    }
                    else {

                        String photoTitle = TextUtil.trimToNull(photo.getTitle());

                        // A cleared mention takes precedence over the photo's title and leaves the
                        // text empty; owners then see the hint.
                        if (atMentionCleared) {
                            titleView.setFullText((SpannableStringBuilder)null);
                            return;
                        }

                        if (photoTitle != null || isOwner) {

                            SpannableStringBuilder sb = MentionSpanBuilder
                                .buildTitleSpans(photo, linkRenderer);

                            HashtagParser.linkHashtags(sb, richTextStyle);
                            titleView.setFullText(HtmlTextFormatter.markQuoteSpans(sb));

                            if (atMention == null) {
                                // Seeds atMention from the photo, so later setAtMention calls
                                // compare against the photo's own caption and later binds take the
                                // atMention branch above.
                                atMention = AtMentionInfo.fromPhoto(photo);
                            }
                        }
                        else {
                            titleView.setText("--");
                        }
                    }
                }
            }

            else {
                root.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Follows the same scheme as bindTitle, with a 6-line limit for non-owners. The stored
     * description takes precedence over the photo's. When it is null it is filled from the photo's
     * trimmed description, so the photo is read again only after setDescription clears the field.
     * The text is formatted as HTML, and the formatter gets the URI click listener through a weak
     * reference.
     */
    private void bindDescription(View root, FlickrPhoto photo) {
        if (root != null) {
            if (photo != null ) {
                root.setVisibility(View.VISIBLE);

                TitleEllipsisHolder holder = (TitleEllipsisHolder)root.getTag();
                if (holder == null) {
                    holder = new TitleEllipsisHolder((byte) 0);
                    root.setTag(holder);
                    holder.header = (TextView)root.findViewById(R.id.photoinfo_desc_header);
                    holder.text = (EllipsizingTextView)root.findViewById(R.id.photoinfo_photo_description);
                    holder.text.setLinksClickable(true);
                    holder.text.setMovementMethod(new LinkMovementMethod());
                    holder.text.setTextClickListener(new ExpandTextViewClickListener(this, true, holder.text));
                }

                if (isOwner) {
                    int hintColor = root.getResources().getColor(R.color.semitransparent_white);

                    ensureEditIcon(descriptionRow);
                    applyDrawables(null, editIcon, holder.header, 0, editIconSize);
                    holder.text.setHint(R.string.edit_photo_desc_empty);
                    holder.text.setHintTextColor(hintColor);
                    root.setOnClickListener(new SecondaryActionClickListener(this));
                    holder.text.setMaxLines(Integer.MAX_VALUE);
                }

                else {
                    if (TextUtil.isBlank(photo.getDescription())) {
                        root.setVisibility(View.GONE);
                        return;
                    }

                    holder.text.setMaxLines(6);
                    root.setOnClickListener(new ExpandLabelClickListener2(this, holder.text));
                }

                final EllipsizingTextView descView = holder.text;
                if (photo != null && descView != null) {
                    String desc = TextUtil.trimToNull(photo.getDescription());

                    if (description != null) {
                        desc = description;
                    }
                    else {
                        description = desc;
                    }

                    if (desc != null || isOwner) {
                        descView.setFullText(HtmlTextFormatter.formatHtmlForDisplay(descView,
                                desc, new WeakReference<>(richTextCache),  richTextStyle, null));

                    }
                    else {
                        descView.setText("--");
                    }
                }
            }

            else {
                root.setVisibility(View.GONE);
            }
        }
    }

    // Reject requests after destroyed fragment
    private void bindLocation(View view, FlickrPhoto photo) {
        // The fragment-manager check also skips the rest of the row, so after the host is
        // destroyed the row stays as it was last bound.
        if (view != null && !fragmentManager.isDestroyed()) {
            if (photo != null) {
                view.setVisibility(View.VISIBLE);

                MapHolder holder = (MapHolder)view.getTag();
                if (holder == null) {
                    holder = new MapHolder((byte) 0);
                    view.setTag(holder);
                    holder.mapContainer = (FrameLayout)view.findViewById(R.id.photoinfo_maps_holder);
                    holder.header = (TextView)view.findViewById(R.id.photoinfo_location_header);
                    holder.locationLabel = (TextView)view.findViewById(R.id.photoinfo_location);
                    holder.venueIcon = (ImageView)view.findViewById(R.id.photoinfo_location_foursquare);
                }


                // The venue icon's listener is replaced with the current photo on every bind. The
                // icon is hidden further down and shown again only when there is a venue or a
                // location id.
                holder.venueIcon.setOnClickListener(new VenueClickListener(this, photo));
                if (isOwner) {
                    int hintColor = view.getResources().getColor(R.color.semitransparent_white);


                    holder.locationLabel.setHint(R.string.edit_photo_location_empty);
                    holder.locationLabel.setHintTextColor(hintColor);

                    ensureEditIcon(mapRow);
                    applyDrawables(null, editIcon, holder.header, 0, editIconSize);
                }

                String locationText = null;
                double latitude = 0;
                double longitude = 0;

                // Bind from input snapshot
                if (this.location != null) {
                    locationText = this.location.getName();
                    latitude = this.location.getLatitude();
                    longitude = this.location.getLongitude();
                }

                // A cleared location leaves the row without coordinates
                else if (locationCleared) {

                }

                // With no manually entered location, read whatever exists in the FlickrPhoto photo snapshot
                else {
                    // The photo's woeid becomes the location id when the photo names a venue, and
                    // the woeid otherwise. Storing it in location means the next bind takes the
                    // first branch, and setLocation compares against these coordinates.
                    locationText = TextUtil.getPhotoLocationFull(photo);
                    latitude = photo.getLatitude();
                    longitude = photo.getLongitude();

                    String connectionWoeid = photo.getWoeid();
                    if (!TextUtil.isBlank(connectionWoeid)) {
                        String id = null, woeid = null;
                        if (!TextUtil.isBlank(photo.getVenue())) {
                            id = connectionWoeid;
                        }
                        else {
                            woeid = connectionWoeid;
                        }

                        this.location = new LocationInfo(id, woeid, locationText, null, latitude, longitude);
                    }
                }

                holder.venueIcon.setVisibility(View.GONE);
                // A zero in either coordinate counts as having no location. For example, latitude
                // 0 with longitude 10 takes the else branch.
                if (latitude != 0 && longitude != 0) {

                    try {
                        // The map fragment is added only once per holder, into the map container.
                        // commitAllowingStateLoss lets the transaction go through even after the
                        // host's state has been saved. Any exception leaves the fragment null, so
                        // the map request below is skipped.
                        if (holder.mapFragment == null) {
                            holder.mapFragment = new SupportMapFragment();

                            fragmentManager.beginTransaction()
                                    .add(R.id.photoinfo_maps_holder, holder.mapFragment)
                                    .commitAllowingStateLoss();
                        }

                    } catch (Exception e) {
                        holder.mapFragment = null;
                    }

                    // When there are coordinates the whole row stops being clickable. The header
                    // (owners only) and the label get their own listeners instead.
                    mapRow.setOnClickListener(null);
                    if (isOwner) {
                        holder.header.setOnClickListener(new TagClickListener(this));
                    }
                    holder.locationLabel.setOnClickListener(new PhotoIdClickListener(this, photo));
                    holder.locationLabel.setText(locationText);
                    // The venue icon shows when the photo names a venue or the stored location
                    // carries an id.
                    boolean hasLocationId = (this.location != null && this.location.getId() != null);

                    if (photo.getVenue() != null || hasLocationId) {
                        holder.venueIcon.setVisibility(View.VISIBLE);

                    }

                    Context context = holder.locationLabel.getContext();
                    boolean isMapAvailable = false;
                    // The map is requested asynchronously only when Google Play services report
                    // SUCCESS and LocationSettings allows maps. MapReadyCallback receives the
                    // holder, the coordinates and the label text.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
                            == ConnectionResult.SUCCESS
                            && LocationSettings.isMapSupported(context)) {
                        isMapAvailable = true;
                    }

                    if (isMapAvailable && holder.mapFragment != null) {

                        holder.mapFragment.getMapAsync(new MapReadyCallback(this, holder,
                                        latitude, longitude, locationText));
                    }
                }

                else {
                    // Without coordinates, owners keep the row with an empty label and a hidden
                    // map, with a ToggleClickListener on the row and an AddClickListener on the
                    // header. Other users lose the row.
                    if (isOwner) {
                        holder.locationLabel.setText(null);
                        holder.mapContainer.setVisibility(View.GONE);
                        holder.locationLabel.setOnClickListener(null);
                        holder.header.setOnClickListener(null);
                        mapRow.setOnClickListener(new ToggleClickListener(this));
                        holder.header.setOnClickListener(new AddClickListener(this));
                    }
                    else {
                        mapRow.setVisibility(View.GONE);
                    }
                }
            }
            else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The row is hidden only when there are no tags and the user cannot add metadata. When the
     * user can add metadata and there are no tags, a tappable empty label stands in for the list.
     * The tags view is looked up on every bind and shown only when there is at least one tag.
     */
    private void bindTags(View view, FlickrTag[] tags) {
        if (view != null) {
            if ((tags == null || tags.length == 0) && !canEdit) {
                view.setVisibility(View.GONE);
            }

            else {
                view.setVisibility(View.VISIBLE);
                TagsHolder holder = (TagsHolder)view.getTag();
                if (holder == null) {
                    holder = new TagsHolder((byte) 0);
                    view.setTag(holder);
                    holder.title = (TextView)view.findViewById(R.id.photoinfo_tags_title);
                    holder.empty = (TextView)view.findViewById(R.id.photoinfo_tags_emtpy);
                }

                holder.title.setText(R.string.photo_info_tags);
                if  (canEdit && (tags == null || tags.length == 0) ) {
                    holder.empty.setVisibility(View.VISIBLE);
                    holder.empty.setOnClickListener(new SeeAllClickListener(this));
                }
                else {
                    holder.empty.setVisibility(View.GONE);
                }

                // Owners get the pencil header even when canEdit is false, but their row is
                // visible only while tags exist.
                if (canEdit || isOwner) {
                    ensureEditIcon(view);
                    applyDrawables(null, editIcon, holder.title, 0, editIconSize);
                    holder.title.setOnClickListener(new ViewAllClickListener(this));
                }
                else {
                    holder.title.setOnClickListener(null);
                }

                holder.tagsView = (TagsView)view.findViewById(R.id.photoinfo_tags_info);

                if (tags != null && tags.length > 0) {
                    holder.tagsView.setTags(tags);
                    holder.tagsView.setTagSelectionListener(tagSelectionListener);
                    holder.tagsView.invalidate();
                    holder.tagsView.setVisibility(tags != null && tags.length > 0 ? View.VISIBLE : View.GONE);
                }

                else {
                    holder.tagsView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the pencil drawable and its size the first time they are needed. The guard tests
     * editIcon for null, so a call made while the user neither owns nor can edit leaves it null
     * with size 0, and a later call tries again. Once loaded, it stays for the life of the binder.
     */
    private void ensureEditIcon(View root) {
        if (editIcon == null) {
            editIcon = (isOwner || canEdit) ?
                    root.getResources().getDrawable(R.drawable.icn_info_edit) : null;
            editIconSize =
                editIcon != null ?
                    root.getResources().getDimension(R.dimen.photoinfo_edit_pencil_icon_size) : 0;
        }
    }

    /**
     * Finds the sub-row with the given id inside the camera row, sets its icon and its title, and
     * returns its value TextView for later filling. The parameter named root is that sub-row's id,
     * and holder is the parent view.
     */
    private static TextView bindAttributeRow(View holder, int root, int image, int title) {

        ImageView iconView = (ImageView)holder.findViewById(root).findViewById(R.id.photoinfo_attr_image);
        TextView titleView = (TextView)holder.findViewById(root).findViewById(R.id.photoinfo_attr_title);

        iconView.setImageResource(image);
        titleView.setText(title);

        return (TextView)holder.findViewById(root).findViewById(R.id.photoinfo_attr_value);
    }

    /**
     * Bind a photo tagged people title bar and slideshow view
     * @param peeps People tagged to Flickr photo
     */
    public final void setPeople(FlickrPerson[] peeps) {
        // An empty array counts as no people. The row is inflated the first time it is needed and
        // placed at index 0, above albums and groups; this needs bindView to have run.
        if (peeps != null && peeps.length > 0) {
            people = new ArrayList<>(Arrays.asList(peeps));
        }
        else {
            people = null;
        }

        if ((isOwner || people != null) && peopleRow == null) {
            peopleRow = layoutInflater.inflate(R.layout.photo_info_people, recyclerContainer,false);
            recyclerContainer.addView(peopleRow, 0);
        }

        // Updating the container first hides the whole carousel area when people, albums and
        // groups are all absent and the user is not the owner.
        updateContainerVisibility();
        bindPeople(peopleRow);
    }

    /**
     * Bind a photo insert to album slider
     * @param albums Albums containing the photo
     */
    public final void setAlbums(FlickrPhotoSet[] albums) {
        // The album row goes at index 1 when a people row exists, and at index 0 otherwise, so it
        // always sits between people and groups. For example, groups arriving first gives [G],
        // then albums gives [A, G], then people gives [P, A, G].
        if (albums != null && albums.length > 0) {
            this.albums = Arrays.asList(albums);
        }
        else {
            this.albums = null;
        }

        if ((isOwner || this.albums != null) && albumRow == null) {
            albumRow = layoutInflater.inflate(R.layout.photo_info_album, recyclerContainer,false);
            if (peopleRow != null) {
                recyclerContainer.addView(albumRow, 1);
            }
            else {
                recyclerContainer.addView(albumRow,0);
            }
        }

        updateContainerVisibility();
        bindAlbums(albumRow);
    }

    /**
     * Bind a photo insert to group slider
     * @param groups Groups sharing the photo
     */
    public final void setGroups(FlickrGroup[] groups) {
        // Groups use the album layout and are appended at the end of the container.
        if (groups != null && groups.length > 0) {
            this.groups = Arrays.asList(groups);
        }
        else {
            this.groups = null;
        }

        if ((isOwner || this.groups != null) && groupRow == null) {
            groupRow = layoutInflater.inflate(R.layout.photo_info_album, recyclerContainer,false);

            recyclerContainer.addView(groupRow);
        }

        updateContainerVisibility();
        bindGroups(groupRow);
    }

    /**
     * Shows the container when any carousel has data or the user owns the photo, the same
     * conditions under which the setters inflate rows.
     */
    private void updateContainerVisibility() {
        if (recyclerContainer != null) {
            if ((isOwner || this.people != null || this.albums != null
                    || this.groups != null)) {
                recyclerContainer.setVisibility(View.VISIBLE);
            }
            else {
                recyclerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the camera row when there is no EXIF data or every field is unavailable. Otherwise the
     * holder's views are found once, and each attribute sub-row's icon and title are set at that
     * time. The values themselves are filled by a runnable posted to the main-thread handler, so
     * they appear asynchronously.
     */
    public final void setExifInfo(final PhotoExifInfo exif) {
        if (cameraRow != null) {
            if (exif == null || exif.isAllUnavailable()) {
                cameraRow.setVisibility(View.GONE);
            }

            else {
                cameraRow.setVisibility(View.VISIBLE);
                ExifHolder holder = (ExifHolder)cameraRow.getTag();
                if (holder == null) {
                    holder = new ExifHolder((byte) 0);
                    cameraRow.setTag(holder);
                    holder.exifLine1 = (TextView)cameraRow.findViewById(R.id.photoinfo_camera_make);
                    holder.exifLine2 = (TextView)cameraRow.findViewById(R.id.photoinfo_camera_lens_info);

                    holder.exifLine6 = bindAttributeRow(cameraRow, R.id.photoinfo_focal,
                            R.drawable.icn_photoinfo_focallength, R.string.photoinfo_camera_focal_title);
                    holder.exifLine7 = bindAttributeRow(cameraRow, R.id.photoinfo_exposure,
                            R.drawable.icn_photoinfo_exposure, R.string.photoinfo_camera_exposure_title);
                    holder.exifLine3 = bindAttributeRow(cameraRow, R.id.photoinfo_aperture,
                            R.drawable.icn_photoinfo_aperture, R.string.photoinfo_camera_aperture_title);
                    holder.exifLine4 = bindAttributeRow(cameraRow, R.id.photoinfo_shutter,
                            R.drawable.icn_photoinfo_shutterspeed, R.string.photoinfo_camera_shutter_title);
                    holder.exifLine5 = bindAttributeRow(cameraRow, R.id.photoinfo_iso,
                            R.drawable.icn_photoinfo_iso, R.string.photoinfo_camera_iso_title);
                    holder.exifLine8 = bindAttributeRow(cameraRow, R.id.photoinfo_whitebalance,
                            R.drawable.icn_photoinfo_whitebalance, R.string.photoinfo_camera_whitebalance_title);
                    holder.cameraIcon = (ImageView)cameraRow.findViewById(R.id.photoinfo_camera_image);
                }

                if (exif == null || holder == null) {
                    return;
                }

                handler.post(new ExifBindRunnable(this, holder, exif));
            }
        }
    }

    /**
     * Ignored for a null photo or a destroyed fragment manager. Ownership is computed first
     * because most binders branch on it. A change in canAddMetadata rebinds people and tags right
     * away, since those rows otherwise rebind only through their own setters. The rows are then
     * bound top to bottom, missing carousel rows are inflated and bound, and owners get the delete
     * button.
     */
    public final void setPhoto(FlickrPhoto photo) {
        if (photo != null && !fragmentManager.isDestroyed()) {
            this.photo = photo;

            FlickrPerson photoOwner = photo.getOwner();
            isOwner = currentUserNsid != null && photoOwner != null &&
                currentUserNsid.equals(photoOwner.getNsid());

            // The rebind runs only when the flag changes, and the tags rebind reuses the tags
            // stored by the last setTags.
            if (canEdit != photo.canAddMetadata()) {
                canEdit = photo.canAddMetadata();
                bindPeople(peopleRow);
                bindTags(tagsRow, tags);
            }

            bindTitle(titleRow, photo);
            bindDescription(descriptionRow, photo);


            if (authorRow != null) {
                if (photo == null) {
                    authorRow.setVisibility(View.GONE);
                }

                else {
                    authorRow.setVisibility(View.VISIBLE);
                    LabelHolder holder = (LabelHolder)authorRow.getTag();
                    if (holder == null) {
                        holder = new LabelHolder((byte) 0);
                        authorRow.setTag(holder);
                        holder.photographer = (TextView)authorRow.findViewById(R.id.photoinfo_photographer);
                    }

                    FlickrPerson owner = photo.getOwner();
                    if (owner != null) {
                        // The person from the user's PersonInfoCache is preferred over the photo's
                        // owner object, and that same person goes to the click listener, so the
                        // shown name and the click target match.
                        FlickrPerson newPerson = cachedPerson(
                                FlickrConfig.getLoaderForUser(authorRow.getContext()).personInfoCache, owner);

                        CharSequence output = TextUtil.getPersonNameWithBadge(
                                authorRow.getContext(), true,
                                holder.photographer.getTextSize(), newPerson);

                        holder.photographer.setText(output);
                        authorRow.setOnClickListener (new PersonClickListener(this, newPerson));
                    }
                }
            }

            if (dateRow != null) {
                if (photo == null) {
                    dateRow.setVisibility(View.GONE);
                }

                else {
                    dateRow.setVisibility(View.VISIBLE);
                    SingleLabelHolder holder = (SingleLabelHolder)dateRow.getTag();
                    if (holder == null) {
                        holder = new SingleLabelHolder((byte) 0);
                        dateRow.setTag(holder);
                        holder.dateTaken = (TextView)dateRow.findViewById(R.id.photoinfo_photo_date_taken);
                    }

                    // Shows "--" when TextUtil.trimToNull returns null for the taken date.
                    String date = TextUtil.trimToNull(photo.getTakenDate());
                    if (date == null) {
                        holder.dateTaken.setText("--");
                    }
                    else {
                        holder.dateTaken.setText(date);

                    }
                }
            }

            // licenseRow
            if (licenseRow != null && photo != null) {
                int licenseCode = photo.getLicense();

                // Out-of-range codes fall back to 0, so 12 or -1 is treated like code 0. This also
                // keeps the licenseUrls index within 0 to 10.
                if (licenseCode < 0 || licenseCode > 10) {
                    licenseCode = 0;
                }

                String[] licenseUrls = licenseRow.getResources().getStringArray(R.array.license_urls);
                // Codes 1 to 6 keep this default wording and only add icons; codes 7 to 10 set
                // their own text.
                int displayText = R.string.license_display_some;

                ArrayList<Integer> images = new ArrayList<>();
                // Code 0 adds its icon and falls through into default, which switches the text to
                // the all-rights wording. After the clamp above, default is reached only by that
                // fall-through.
                switch (licenseCode) {
                    // all rights
                    case 0: {
                        images.add(R.drawable.icn_allrights);
                    }
                    default:
                        displayText = R.string.license_display_all;
                        break;

                    // non com sharealike
                    case 1: {
                        images.add(R.drawable.icn_attribution);
                        images.add(R.drawable.icn_non_comm);
                        images.add(R.drawable.icn_sharealike);
                        break;
                    }

                    // non com
                    case 2: {
                        images.add(R.drawable.icn_attribution);
                        images.add(R.drawable.icn_non_comm);
                        break;
                    }

                    // non com noderivs
                    case 3: {
                        images.add(R.drawable.icn_attribution);
                        images.add(R.drawable.icn_non_comm);
                        images.add(R.drawable.icn_no_derivs);
                        break;
                    }

                    // Attribution
                    case 4: {
                        images.add(R.drawable.icn_attribution);
                        break;
                    }

                    // share alike
                    case 5: {
                        images.add(R.drawable.icn_attribution);
                        images.add(R.drawable.icn_sharealike);
                        break;
                    }

                    // noderivs
                    case 6: {
                        images.add(R.drawable.icn_attribution);
                        images.add(R.drawable.icn_no_derivs);
                        break;
                    }

                    // no copyright
                    case 7: {
                        images.add(R.drawable.icn_nocopyright);
                        displayText = R.string.license_display_unknown;
                        break;
                    }

                    // us gov-data
                    case 8: {
                        images.add(R.drawable.icn_governmentgreen);
                        displayText = R.string.license_display_government;
                        break;
                    }

                    // pub domain dedication
                    case 9: {
                        images.add(R.drawable.icn_public_domain_dedication);
                        displayText = R.string.license_display_public_domain_dedication;
                        break;
                    }

                    // pub domain work
                    case 10: {
                        images.add(R.drawable.icn_public_domain_work);
                        displayText = R.string.license_display_public_domain_work;
                        break;
                    }
                }

                // The holder is created on the first bind; the icon strip and the text are
                // rewritten on every bind.
                GroupRowHolder holder = (GroupRowHolder)licenseRow.getTag();
                if (holder == null) {
                    holder = new GroupRowHolder((byte) 0);
                    licenseRow.setTag(holder);
                    holder.licenseIcons = (LinearLayout)licenseRow.findViewById(R.id.photoinfo_license_holder);
                    holder.licenseText = (TextView)licenseRow.findViewById(R.id.photoinfo_license_text);
                }

                // Icons are rebuilt from scratch on each bind, so a changed license leaves no old
                // icons behind. Each icon is a square of the privacy icon size, with the tag-line
                // padding as its right margin.
                holder.licenseIcons.removeAllViews();
                int targetSize = licenseRow.getResources().getDimensionPixelSize(R.dimen.photoinfo_privacy_icon_size);
                int padding = licenseRow.getResources().getDimensionPixelSize(R.dimen.photo_tag_line_padding);

                for (int image : images) {
                    ImageView imageView = new ImageView(licenseRow.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(targetSize, targetSize);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(image);
                    params.rightMargin = padding;
                    holder.licenseIcons.addView(imageView, params);
                }
                holder.licenseText.setText(displayText);
                // The license URL, localized with the device language and country, is kept as the view's tag
                holder.licenseText.setTag(String.format(Locale.US, licenseUrls[licenseCode], Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
                // The licenseClickListener stored at this moment is attached, and the URL it may
                // need is in the text view's tag set just above.
                holder.licenseText.setOnClickListener(licenseClickListener);
            }

            // For owners, bindTitle and bindDescription have already had the chance to load
            // editIcon, which bindPrivacy then attaches.
            bindPrivacy(moreRow, photo);
            if (abuseRow != null) {
                // Only users who do not own the photo get the flag button, and its wording follows
                // the media type.
                if (!isOwner && photo != null) {
                    abuseRow.setVisibility(View.VISIBLE);

                    Button abuseButton = (Button)abuseRow.findViewById(R.id.report_abuse_button);
                    abuseRow.setOnClickListener(reportAbuseClickListener);
                    if (photo.isVideo()) {
                        abuseButton.setText(R.string.photoinfo_flag_this_video);
                    }
                    else {
                        abuseButton.setText(R.string.photoinfo_flag_this_photo);
                    }
                }
                else {
                    abuseRow.setVisibility(View.GONE);
                }
            }

            bindLocation(mapRow, photo);

            // Carousel rows that their setters have not created yet are inflated here when the
            // user owns the photo or their data arrived earlier. They use the same insertion
            // indices as setPeople, setAlbums and setGroups, so the people, albums, groups order
            // holds.
            if ((isOwner || people != null) && peopleRow == null) {
                peopleRow = layoutInflater.inflate(R.layout.photo_info_people, recyclerContainer, false);
                recyclerContainer.addView(peopleRow, 0);
                bindPeople(peopleRow);
            }

            if ((isOwner || albums != null) && albumRow == null) {
                albumRow = layoutInflater.inflate(R.layout.photo_info_album, recyclerContainer,false);
                if (peopleRow != null) {
                    recyclerContainer.addView(albumRow, 1);
                }
                else {
                    recyclerContainer.addView(albumRow,0);
                }
                bindAlbums(albumRow);
            }

            if ((isOwner || groups != null) && groupRow == null) {
                groupRow = layoutInflater.inflate(R.layout.photo_info_album, recyclerContainer, false);
                recyclerContainer.addView(groupRow);
                bindGroups(groupRow);
            }

            updateContainerVisibility();

            // The label follows the media type, and the button is made visible only on this owner
            // branch.
            if (isOwner && deleteButton != null) {
                deleteButton.setText(photo.isVideo() ? R.string.button_delete_video : R.string.button_delete_photo);
                deleteButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Removes the first person whose nsid equals the given one, then rebinds the carousel; an
     * unknown nsid changes nothing. It iterates people directly, so setPeople must have supplied a
     * list.
     */
    public final void removePerson(String nsid) {
        FlickrPerson targetPerson = null;
        for (FlickrPerson person: people) {
            if (person.getNsid().equals(nsid)) {
                targetPerson = person;
                break;
            }
        }

        if (targetPerson != null) {
            people.remove(targetPerson);
            bindPeople(peopleRow);
        }
    }

    // Machine tags are left out of the displayed tags
    public final void setTags(FlickrTag[] tags) {

        // Keeps only tags whose getMachineTag() is 0 or less; for example, three tags including
        // one machine tag leave two. When nothing remains, the stored tags are cleared only if the
        // user can add metadata; otherwise the previous tags stay and are rebound.
        if (tags != null && tags.length > 0) {
            ArrayList<FlickrTag> realTags = new ArrayList<>();
            for (int ii = 0; ii < tags.length; ii++) {
                if (tags[ii].getMachineTag() <= 0) {
                    realTags.add(tags[ii]);
                }
            }

            if (realTags.size() > 0) {
                FlickrTag[] subtags = new FlickrTag[realTags.size()];
                realTags.toArray(subtags);
                this.tags = subtags;
            }

            else if (canEdit){
                this.tags = null;
            }
        }

        else {
            if (canEdit)
                this.tags = null;
        }

        bindTags(tagsRow, this.tags);
    }

    public final void setTagSelectionListener(TagSelectionListener listener) {
        tagSelectionListener = listener;
    }

    /**
     * Rebinds only on a change. Passing null makes bindPrivacy derive the level from the photo
     * again and overwrite defaultPrivacyLevel.
     */
    public final void setPrivacyLevel (PrivacyLevel level) {
        if (privacyLevel != level) {
            privacyLevel = level;

            bindPrivacy(moreRow, photo);
        }
    }

    /**
     * Rebinds only on a change; passing null makes bindPrivacy read the photo's safety code again.
     */
    public final void setSafetyLevel (SafetyLevel safety) {
        if (safetyLevel != safety) {
            safetyLevel = safety;

            bindPrivacy(moreRow, photo);
        }
    }

    /**
     * Rebinds when no mention is stored or when the new one differs by equals, so with nothing
     * stored even null rebinds. Null sets atMentionCleared, which makes bindTitle empty the title
     * instead of rebuilding it from the photo.
     */
    public final void setAtMention (AtMentionInfo atMention) {
        if (this.atMention == null || !this.atMention.equals(atMention)) {
            this.atMention = atMention;
            if (this.atMention == null) {
                atMentionCleared = true;
            }
            else atMentionCleared = false;

            bindTitle(titleRow, photo);
        }
    }

    /**
     * Rebinds when nothing is stored or the text differs. Passing null stores nothing, so
     * bindDescription refills description from the photo.
     */
    public final void setDescription(String description) {
        if (this.description == null || !this.description.equals(description)) {
            this.description = description;
            bindDescription(descriptionRow, photo);
        }
    }

    /**
     * Rebinds when either side is null or the coordinates differ, so a location with the same
     * latitude and longitude but a different name is ignored. Null sets locationCleared, so the
     * map is not rebuilt from the photo's coordinates.
     */
    public final void setLocation (LocationInfo location) {
        if (this.location == null || location == null ||
                this.location.getLatitude() != location.getLatitude() ||
                this.location.getLongitude() != location.getLongitude()) {
            this.location = location;

            if (this.location == null) {
                locationCleared = true;
            }
            else locationCleared = false;

            bindLocation(mapRow, photo);
        }
    }

    /**
     * Text Formatter support for at mention linking
     * @param linkRenderer Link text renderer
     */
    public final void setRichTextListener (RichTextListener linkRenderer) {
        // Read by bindTitle when it builds caption and title spans, so it takes effect at the next
        // title bind.
        this.linkRenderer = linkRenderer;
    }

    /**
     * Used for hashtag links in the title and as the text click listener in the description
     * formatting.
     */
    public final void setTextClickListener (TextClickListener richTextStyle) {
        this.richTextStyle = richTextStyle;
    }

    /**
     * The field holds this listener strongly, while bindDescription hands the formatter only a
     * weak reference to it.
     */
    public final void setUriClickListener (UriClickListener cache) {
        this.richTextCache = cache;
    }

    /**
     * Read when setPhoto binds the license row.
     */
    public final void setLicenseClickListener (View.OnClickListener clickListener) {
        this.licenseClickListener = clickListener;
    }

    /**
     * Returns the level derived from the photo in bindPrivacy, not one given to the constructor or
     * to setPrivacyLevel. It is null until bindPrivacy runs with no level stored.
     */
    public final PrivacyLevel getPrivacyLevel() {
        return defaultPrivacyLevel;
    }

    /**
     * Returns the cached entry of the person, if the person cache holds one, else the person
     * itself.
     */
    private static FlickrPerson cachedPerson(PersonInfoCache personInfoCache, FlickrPerson person) {
        // The lookup is by nsid alone, so a cached entry replaces the photo's owner object
        // entirely.
        FlickrPerson cached = personInfoCache.getCachedPerson(person.getNsid());
        return cached != null ? cached : person;
    }
}
