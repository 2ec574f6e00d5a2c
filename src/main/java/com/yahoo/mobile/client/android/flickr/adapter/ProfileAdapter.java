/*
 * Builds the rows of a profile screen in a RecyclerView. The rows are a photo-count header, one
 * row per bio field, a featured-photos header followed by up to three horizontal photo carousels,
 * and a testimonials header followed by one row per testimonial. rebuildItems() turns the current
 * state into the itemTypes list, which decides both the row count and each row's view type. It
 * also records where the bio and testimonial runs start, so onBindViewHolder can map a position
 * back to an index in bioTexts or testimonials. The setters and the onProgress cache callback
 * change the shared state and then rebuild. Taps on bio rows, links, tags, carousel titles and
 * testimonial authors are routed to listener objects or activities.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.CommentPermission;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.BioEditInfo;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.ProfileListener;
import com.yahoo.mobile.client.android.flickr.ui.MoreTextView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewState;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.richtext.DeepLinkSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TouchLinkMovementMethod;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrTestimony;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EditorCallback, UriClickListener, TextClickListener {

    /**
     * One editable profile field: its kind, its text and an optional privacy setting. The
     * two-argument constructor leaves visibility null, and onBindViewHolder then hides the privacy
     * line even for the owner.
     */
    public static class ProfileBioText implements Parcelable {
        public static final Creator<ProfileBioText> CREATOR = new ProfileBioTextCreator();
        BioEditInfo type;
        CommentPermission visibility;
        String text;

        @Override
        public int describeContents() {
            return 0;
        }

        public ProfileBioText(BioEditInfo type, String text) {
            this.type = type;
            this.text = text;
        }

        public ProfileBioText(BioEditInfo type, String text, CommentPermission visibility) {
            this.type = type;
            this.text = text;
            this.visibility = visibility;
        }

        public final CommentPermission getVisibility() {
            return this.visibility;
        }

        public final void setVisibility(CommentPermission commentPermission) {
            this.visibility = commentPermission;
        }

        public final BioEditInfo getType() {
            return this.type;
        }

        public final String getText() {
            return this.text;
        }

        public final void setText(String str) {
            this.text = str;
        }

        /**
         * Writes type, text and visibility in that order, so whatever rebuilds the object from the
         * parcel must read them back in the same order.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeSerializable(this.type);
            out.writeString(this.text);
            out.writeSerializable(this.visibility);
        }
    }

    static {
        ProfileAdapter.class.getSimpleName();
    }

    private final ProfileListener listener;
    private PhotoCarouselAdapter showcaseAdapter;
    private DiskCacheBackend<FlickrPhoto> showcasePhotos;
    private DiskCacheBackend<FlickrPhoto> mostPopularPhotos;
    private DiskCacheBackend<FlickrPhoto> photosOfUserPhotos;
    private PhotoCarouselAdapter mostPopularAdapter;
    private PhotoCarouselAdapter photosOfUserAdapter;
    private FlickrPerson person;
    private DiskCacheBackend<FlickrTestimony> testimonials;
    String userNsid;
    private String showcaseTitle;
    /**
     * Adapter position of the first bio row, or -1 when there are no bio rows. It is subtracted
     * from a position to get the index into bioTexts.
     */
    private int firstBioPosition = -1;
    /**
     * Adapter position of the first testimonial row, or -1 when there are none. It is used in the
     * same way to index into the testimonials cache.
     */
    private int firstTestimonialPosition = -1;
    /**
     * A single view state is passed to all three carousel adapters, so they share it.
     */
    PhotoViewState viewState = new PhotoViewState();
    final Activity activity;
    final String userId;
    ArrayList<ProfileBioText> bioTexts;
    final boolean isSelf;
    /**
     * One view-type code per adapter position, filled only by rebuildItems(); getItemCount and
     * getItemViewType read it directly.
     */
    private ArrayList<Integer> itemTypes;

    public ProfileAdapter(Activity activity, String userId, ProfileListener listener) {
        this.activity = activity;
        this.userId = userId;
        this.listener = listener;
        this.bioTexts = new ArrayList<>();
        // isSelf is fixed at construction by comparing the viewed user id with the signed-in
        // loader's user id. It controls hints, privacy lines, edit icons and the wording of the
        // photos-of title. userId must be non-null here because equals is called on it.
        isSelf = this.userId.equals(FlickrConfig.getLoaderForUser(activity).getUserId());
        this.itemTypes = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder viewHolder = null;
        View rowView;
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        DividerItemDecoration divider;
        CarouselViewHolder carouselViewHolder;
        switch (viewType) {
            // Type 1 is a bio field row. Its content, hint, privacy and icon visibility are all
            // set during binding.
            case 1:
                rowView = inflater.inflate(R.layout.profile_bio_info, parent, false);
                viewHolder = new BioViewHolder(this, rowView);
                break;
            // Types 2, 3 and 4 share one carousel layout. The inner list scrolls horizontally
            // (orientation 0) with a matching divider, and stays hidden until binding attaches an
            // adapter and makes it visible.
            case 2:
            case 3:
            case 4:
                rowView = inflater.inflate(R.layout.profile_carousel_layout, parent, false);
                carouselViewHolder = new CarouselViewHolder(this, rowView);
                viewHolder = carouselViewHolder;
                recyclerView = carouselViewHolder.recyclerView;
                recyclerView.setVisibility(View.GONE);
                layoutManager = new LinearLayoutManager(this.activity, 0, false);
                recyclerView.setLayoutManager(layoutManager);
                divider = new DividerItemDecoration(this.activity, 0);
                divider.setDrawable(this.activity.getResources().getDrawable(R.drawable.profile_carousel_item_divider_white));
                recyclerView.addItemDecoration(divider);
                recyclerView.addOnScrollListener(new ProfileScrollListener(this, layoutManager));
                break;
            // Type 6 reuses the bio layout as the photo-count header: every part except the label
            // is hidden, and the label receives the count in onBindViewHolder.
            case 5:
                rowView = inflater.inflate(R.layout.profile_testimonial_layout, parent, false);
                viewHolder = new TestimonyViewHolder(this, rowView);
                break;
            case 6:
                rowView = inflater.inflate(R.layout.profile_bio_info, parent, false);
                viewHolder = new BioViewHolder(this, rowView);
                ((BioViewHolder) viewHolder).contentView.setVisibility(View.GONE);
                ((BioViewHolder) viewHolder).privacyView.setVisibility(View.GONE);
                ((BioViewHolder) viewHolder).forwardIcon.setVisibility(View.GONE);
                ((BioViewHolder) viewHolder).hintView.setVisibility(View.GONE);
                break;
            // Types 7 and 8 share one header layout, and the title text is chosen in
            // onBindViewHolder. Any unlisted type falls through and returns a null holder.
            case 7:
            case 8:
                rowView = inflater.inflate(R.layout.profile_header, parent, false);
                viewHolder = new HeaderViewHolder(this, rowView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int indext = View.VISIBLE;
        switch (getItemViewType(position)) {
            case 1: {
                // Maps the adapter position to a bioTexts index. For example, with a person set,
                // row 0 is the type-6 header and firstBioPosition is 1, so position 3 reads
                // bioTexts.get(2).
                int pos = position - this.firstBioPosition;
                BioViewHolder bioHolder = (BioViewHolder) holder;
                ProfileBioText biotext = this.bioTexts.get(pos);
                BioEditInfo type = biotext.type;
                String text = biotext.text;
                if (biotext.type.equals(BioEditInfo.DATE_JOINED)) {
                    // The join date is stored in seconds since the epoch
                    text = new SimpleDateFormat("MMMM yyyy").format(new Date(Long.valueOf(text) * 1000L));
                }
                bioHolder.labelView.setText(type.getLabelResId());
                MoreTextView contentView = bioHolder.contentView;
                contentView.setEllipsisText("\u2026");
                contentView.setMoreLabel(this.activity.getString(R.string.read_more_title));
                // The owner sees an empty field as a hint inviting them to fill it in. Anyone else
                // sees an empty field with both content and hint hidden, leaving only the label.
                if (isSelf || !TextUtils.isEmpty(text)) {
                    if (TextUtils.isEmpty(text)) {
                        contentView.setVisibility(View.GONE);
                        bioHolder.hintView.setVisibility(View.VISIBLE);
                        String data = this.activity.getString(biotext.type.getLabelResId());
                        bioHolder.hintView.setText(this.activity.getString(R.string.about_profile_add_bio, new Object[]{data}));
                    } else {
                        bioHolder.hintView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        String trim = text.trim();
                        SpannableStringBuilder desc;
                        String url;
                        DeepLinkSpan spanlink;
                        // Free-text fields (description, occupation) go through the HTML formatter
                        // with this adapter as the handler for link and text clicks. Social-handle
                        // fields show an "@handle" form and link to a URL built from the raw
                        // value. A website field links to its own trimmed text. Any other type is
                        // shown as plain text.
                        switch (type) {
                            case DESCRIPTION:
                                desc = HtmlTextFormatter.formatHtml(contentView, trim, new WeakReference<UriClickListener>(this), this, null);
                                break;
                            case FACEBOOK:
                                url = TextUtil.toFacebookUrl(trim);
                                spanlink = new DeepLinkSpan(url, new WeakReference<>(this));
                                desc = new SpannableStringBuilder(TextUtil.toAtHandle(trim));
                                // The span covers the whole "@handle" display text, and tapping it opens the
                                // URL built from the raw trimmed value.
                                desc.setSpan(spanlink, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                break;
                            case INSTAGRAM:
                                url = TextUtil.toInstagramUrl(trim);
                                spanlink = new DeepLinkSpan(url, new WeakReference<>(this));
                                desc = new SpannableStringBuilder(TextUtil.toAtHandle(trim));
                                desc.setSpan(spanlink, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                break;
                            case OCCUPATION:
                                desc = HtmlTextFormatter.formatHtml(contentView, trim, new WeakReference<UriClickListener>(this), this, null);
                                break;
                            case PINTEREST:
                                url = TextUtil.toPinterestUrl(trim);
                                spanlink = new DeepLinkSpan(url, new WeakReference<>(this));
                                desc = new SpannableStringBuilder(TextUtil.toAtHandle(trim));
                                desc.setSpan(spanlink, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                break;
                            case TUMBLR:
                                url = TextUtil.toTumblrUrl(trim);
                                spanlink = new DeepLinkSpan(url, new WeakReference<>(this));
                                desc = new SpannableStringBuilder(TextUtil.toAtHandle(trim));
                                desc.setSpan(spanlink, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                break;
                            case TWITTER:
                                url = TextUtil.toTwitterUrl(trim);
                                spanlink = new DeepLinkSpan(url, new WeakReference<>(this));
                                desc = new SpannableStringBuilder(TextUtil.toAtHandle(trim));
                                desc.setSpan(spanlink, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                break;
                            case WEBSITE:
                                spanlink = new DeepLinkSpan(trim, new WeakReference<>(this));
                                desc = new SpannableStringBuilder(trim);
                                // trim.length() equals desc.length() here, because desc was built
                                // from trim unchanged, so the span covers the whole visible text.
                                desc.setSpan(spanlink, 0, trim.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                break;
                            default:
                                desc = new SpannableStringBuilder(trim);
                                break;
                        }
                        // Applies the touch movement method so the spans set above respond to
                        // taps. Without it the text is shown but the links do nothing.
                        enableLinks(contentView);
                        contentView.setText(desc);
                    }
                } else {
                    contentView.setVisibility(View.GONE);
                    bioHolder.hintView.setVisibility(View.GONE);
                }
                // The privacy line appears only to the owner, and only when the field has a
                // visibility value.
                if (isSelf) {
                    if (biotext.visibility != null) {
                        String privacy = this.activity.getString(R.string.about_profile_privacy_visibile_to_whom, new Object[]{this.activity.getString(TextUtil.getPrivacyLabelRes(biotext.visibility))});
                        bioHolder.privacyView.setVisibility(View.VISIBLE);
                        bioHolder.privacyView.setText(privacy);
                    } else {
                        bioHolder.privacyView.setVisibility(View.GONE);
                    }
                } else {
                    bioHolder.privacyView.setVisibility(View.GONE);
                }
                // indext stays View.VISIBLE only when the owner views a field that can be
                // edited. Otherwise it becomes View.GONE, which hides the forward icon.
                if (!(isSelf && type.isEditable())) {
                    indext = View.GONE;
                }
                bioHolder.forwardIcon.setVisibility(indext);
                // The click listener gets both the field and its bioTexts index, so it can act on
                // that exact entry.
                bioHolder.itemView.setOnClickListener(new BioClickListener(this, biotext, pos));
                return;
            }
            case 2:
            case 3:
            case 4: {
                CarouselViewHolder carouselHolder = (CarouselViewHolder) holder;
                String titleName = "";
                String titleText;
                String fpsLabel;
                String listKey;
                FlickrPhoto coverPhoto;
                int limit;
                // titleName stays empty when no person has been set. It is used in the photos-of
                // title and passed on to the title click listener.
                if (this.person != null) {
                    titleName = TextUtil.firstNonBlank(this.person.getRealName(), this.person.getUserName());
                }
                RecyclerViewFps recyclerView = carouselHolder.recyclerView;
                recyclerView.setVisibility(View.VISIBLE);
                // Each carousel type binds its own cache. Its sub-adapter is created on first bind
                // and reused after that, and notifyDataSetChanged is called on every bind so a
                // recycled row shows current data. Only the showcase adapter receives userNsid.
                if (getItemViewType(position) == 2) {
                    fpsLabel = this.activity.getString(R.string.about_profile_showcase);
                    // TextUtils.isEmpty treats null and "" alike, so a missing custom showcase
                    // title falls back to the generic showcase label.
                    titleText = TextUtils.isEmpty(this.showcaseTitle) ? fpsLabel : this.showcaseTitle;
                    coverPhoto = this.showcasePhotos.getEntry(0);
                    limit = this.showcasePhotos.maxSize();
                    listKey = "intent_type_showcase";
                    if (this.showcaseAdapter == null) {
                        this.showcaseAdapter = new PhotoCarouselAdapter(this.activity, this.userId, this.userNsid, "intent_type_showcase", this.showcasePhotos, this.viewState);
                    }
                    recyclerView.setAdapter(this.showcaseAdapter);
                    this.showcaseAdapter.notifyDataSetChanged();
                } else if (getItemViewType(position) == 3) {
                    fpsLabel = this.activity.getString(R.string.about_profile_most_popular);
                    coverPhoto = this.mostPopularPhotos.getEntry(0);
                    limit = this.mostPopularPhotos.maxSize();
                    if (this.mostPopularAdapter == null) {
                        this.mostPopularAdapter = new PhotoCarouselAdapter(this.activity, this.userId, null, "intent_type_most_popular", this.mostPopularPhotos, this.viewState);
                    }
                    recyclerView.setAdapter(this.mostPopularAdapter);
                    this.mostPopularAdapter.notifyDataSetChanged();
                    listKey = "intent_type_most_popular";
                    titleText = fpsLabel;
                } else {
                    // The owner gets a "photos of you" title, while others get a title formatted
                    // with the person's name.
                    titleText = isSelf ? this.activity.getString(R.string.about_profile_photos_of_you) : this.activity.getString(R.string.about_profile_photos_of_user, new Object[]{titleName});
                    fpsLabel = this.activity.getString(R.string.about_profile_photos_of);
                    coverPhoto = this.photosOfUserPhotos.getEntry(0);
                    limit = this.photosOfUserPhotos.maxSize();
                    if (this.photosOfUserAdapter == null) {
                        this.photosOfUserAdapter = new PhotoCarouselAdapter(this.activity, this.userId, null, "intent_type_photos_of", this.photosOfUserPhotos, this.viewState);
                    }
                    recyclerView.setAdapter(this.photosOfUserAdapter);
                    this.photosOfUserAdapter.notifyDataSetChanged();
                    listKey = "intent_type_photos_of";
                }
                // The first cached photo acts as the cover, and its URL is null when the cache has
                // no entry 0. The cover URL, the cache's maxSize and the list key all go to the
                // title's click listener.
                String thumbnailUrl = coverPhoto != null ? coverPhoto.getUrl() : null;
                carouselHolder.titleView.setText(titleText);
                carouselHolder.titleView.setOnClickListener(new IntentClickListener(this, listKey, thumbnailUrl, limit, titleName, position));
                recyclerView.setFpsLabel(fpsLabel);
                return;
            }
            case 5: {
                TestimonyViewHolder testimonyHolder1 = (TestimonyViewHolder) holder;
                // For example, with firstTestimonialPosition 7, position 9 reads testimonial 2.
                int i = position - this.firstTestimonialPosition;
                // flush() is called only when the cache reports full and the bound row is within
                // 15 entries of its end. For example, with size 50, index 35 triggers it (50 - 35
                // = 15) but index 34 does not.
                if (this.testimonials.isFull() && this.testimonials.size() - i <= 15) {
                    this.testimonials.flush();
                }
                FlickrTestimony testimony = this.testimonials.getEntry(i);
                FlickrPerson author = testimony.getAuthor();
                CharSequence username = TextUtil.getPersonNameWithBadge(this.activity, false, this.activity.getResources().getDimension(R.dimen.font_medium_size), author);
                testimonyHolder1.authorName.setText(username);
                MoreTextView contentView = testimonyHolder1.bodyView;
                contentView.setEllipsisText("\u2026");
                contentView.setMoreLabel(this.activity.getString(R.string.read_more_title));
                SpannableStringBuilder desc = HtmlTextFormatter.formatHtml(contentView, testimony.getBody(), new WeakReference<UriClickListener>(this), this, null);
                enableLinks(contentView);
                contentView.setText(desc);
                // Holders are recycled, so any pending avatar load is cancelled and the old bitmap
                // cleared first. Otherwise the previous author's image could show until the new
                // lookup completes through PersonBindCallback.
                ImageLoader.cancelLoad(testimonyHolder1.authorIcon);
                testimonyHolder1.authorIcon.setImageBitmap(null);
                FlickrConfig.getLoaderForUser(this.activity).personInfoCache.getOrLoad(author.getNsid(), false, new PersonBindCallback(this, testimonyHolder1));
                // The creation time is stored in seconds, so it is multiplied by 1000 to get
                // milliseconds before formatting.
                testimonyHolder1.dateView.setText(TimeFormatter.format(this.activity, testimony.getDateCreated() * 1000L));
                TestimonyClickListener clickTestimonyAuthor = new TestimonyClickListener(this, author);
                testimonyHolder1.authorIcon.setOnClickListener(clickTestimonyAuthor);
                testimonyHolder1.authorName.setOnClickListener(clickTestimonyAuthor);
                return;
            }
            case 6: {
                BioViewHolder bioHeaderHolder = (BioViewHolder) holder;
                // Before a person is set, the header label keeps whatever text it already had. The
                // count string picks the singular or plural template according to the photo count.
                if (this.person != null) {
                    String str = TextUtil.formatCountWithTemplate(this.person.getPhotosCount(), this.activity.getString(R.string.people_item_one_photo_count), this.activity.getString(R.string.people_item_photo_count));
                    bioHeaderHolder.labelView.setText(str);
                }
                return;
            }
            case 7:
                ((HeaderViewHolder) holder).titleView.setText(R.string.about_profile_featured_photos);
                return;
            case 8:
                ((HeaderViewHolder) holder).titleView.setText(R.string.about_profile_testimonials);
                return;
            default:
                return;
        }
    }

    /**
     * Shared by bio and testimonial rows so that spans inside MoreTextView receive touch events.
     */
    private static void enableLinks(TextView textView) {
        textView.setLinksClickable(true);
        textView.setMovementMethod(TouchLinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return this.itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.itemTypes.get(position).intValue();
    }

    /**
     * Replaces the whole bio list and rebuilds rows immediately. The list is stored by reference,
     * not copied.
     */
    public final void setBioTexts(ArrayList<ProfileBioText> texts) {
        this.bioTexts = texts;
        rebuildItems();
    }

    @Override
    public final void openUri(Uri uri) {
        if (this.activity != null) {
            DeepLinkingActivity.launch(this.activity, uri, TelemetryScreen.MY_PROFILE);
        }
    }

    @Override
    public final void onTextClicked(String text) {
        if (this.activity != null) {
            TagSearchActivity.start(this.activity, text.substring(1), text);
        }
    }

    /**
     * Rebuilds only when the new cache already has entries. An empty cache adds its rows later,
     * when onProgress reports it.
     */
    public final void setShowcasePhotos(DiskCacheBackend<FlickrPhoto> cachebackend) {
        this.showcasePhotos = cachebackend;
        if (this.showcasePhotos.size() > 0) {
            rebuildItems();
        }
    }

    /**
     * Stores the cache without rebuilding. Its carousel row appears on the next rebuild, for
     * example when onProgress reports this cache.
     */
    public final void setMostPopularPhotos(DiskCacheBackend<FlickrPhoto> cachebackend) {
        this.mostPopularPhotos = cachebackend;
    }

    public final void setPhotosOfUserPhotos(DiskCacheBackend<FlickrPhoto> cachebackend) {
        this.photosOfUserPhotos = cachebackend;
    }

    public final void setPerson(FlickrPerson person) {
        this.person = person;
        rebuildItems();
    }

    /**
     * Row order is: count header (6) if a person is set, bio rows (1), the featured header (7) if
     * any carousel has photos, carousels 2, 3 and 4 when non-empty, the testimonial header (8),
     * then testimonial rows (5). For example, with a person, 3 bios, showcase only and 2
     * testimonials, the list is [6,1,1,1,7,2,8,5,5] with firstBioPosition 1 and
     * firstTestimonialPosition 7.
     */
    private void rebuildItems() {
        // A new list is built and both start positions are reset to -1, so no stale offset
        // survives when a section disappears.
        this.itemTypes = new ArrayList<>();
        this.firstBioPosition = -1;
        this.firstTestimonialPosition = -1;
        if (this.person != null) {
            this.itemTypes.add(Integer.valueOf(6));
        }
        for (int i = 0; i < this.bioTexts.size(); i++) {
            this.itemTypes.add(Integer.valueOf(1));
            if (i == 0) {
                this.firstBioPosition = this.itemTypes.size() - 1;
            }
        }
        if ((this.showcasePhotos != null && this.showcasePhotos.size() > 0) || ((this.mostPopularPhotos != null && this.mostPopularPhotos.size() > 0) || (this.photosOfUserPhotos != null && this.photosOfUserPhotos.size() > 0))) {
            this.itemTypes.add(Integer.valueOf(7));
        }
        if (this.showcasePhotos != null && this.showcasePhotos.size() > 0) {
            this.itemTypes.add(Integer.valueOf(2));
        }
        if (this.mostPopularPhotos != null && this.mostPopularPhotos.size() > 0) {
            this.itemTypes.add(Integer.valueOf(3));
        }
        if (this.photosOfUserPhotos != null && this.photosOfUserPhotos.size() > 0) {
            this.itemTypes.add(Integer.valueOf(4));
        }
        if (this.testimonials != null && this.testimonials.size() > 0) {
            this.itemTypes.add(Integer.valueOf(8));
        }
        for (int j = 0; this.testimonials != null && j < this.testimonials.size(); j++) {
            this.itemTypes.add(Integer.valueOf(5));
            if (j == 0) {
                this.firstTestimonialPosition = this.itemTypes.size() - 1;
            }
        }
        // Notifies a full data change, because positions can shift anywhere in the list when a
        // section appears or grows.
        notifyDataSetChanged();
    }

    /**
     * Stores the testimonials cache without rebuilding, so testimonial rows appear only after a
     * later rebuild, such as onProgress for this cache.
     */
    public final void setTestimonials(DiskCacheBackend<FlickrTestimony> cachebackend) {
        this.testimonials = cachebackend;
    }

    public final void setUserNsid(String nsid) {
        this.userNsid = nsid;
    }

    public final void setShowcaseTitle(String title) {
        this.showcaseTitle = title;
    }

    @Override
    public final void onCommit(DiskCacheBackend cachebackend, boolean success) {
        if (this.listener != null) {
            this.listener.onValue(success);
        }
    }

    @Override
    public final void onProgress(DiskCacheBackend cachebackend, boolean effectively, int total, int end, int needed) {
        if (cachebackend.equals(this.showcasePhotos)) {
            if (this.showcaseAdapter != null) {
                this.showcaseAdapter.notifyDataSetChanged();
            }
            rebuildItems();
        } else if (cachebackend.equals(this.mostPopularPhotos)) {
            if (this.mostPopularAdapter != null) {
                this.mostPopularAdapter.notifyDataSetChanged();
            }
            rebuildItems();
        } else if (cachebackend.equals(this.photosOfUserPhotos)) {
            if (this.photosOfUserAdapter != null) {
                this.photosOfUserAdapter.notifyDataSetChanged();
            }
            rebuildItems();
        } else if (cachebackend.equals(this.testimonials)) {
            rebuildItems();
        }
    }
}
