/*
 * Shows one feed card: a photo grid plus a bar naming the poster or group. Single-photo cards also
 * get a title, the first comment, a faves line and an info bar, all read from a FlickrDataHub's
 * caches. The constructor inflates the layout and caches the child views. bind() stores its
 * arguments, builds grid sources from cached photos, calls clearCard() to reset the children and
 * listeners, then fills the views. If the title photo is not cached, bind() asks the photo cache
 * to load it through photoLoadCallback. favoriteListener is added to the hub's favorite queue in
 * bind() and on attach, and removed in clearCard() and on detach.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import com.yahoo.mobile.client.android.flickr.analytics.FlickrDownloadTelemetry;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.SyncHolder;
import com.yahoo.mobile.client.android.flickr.ui.cover.HashtagParser;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.cover.MentionSpanBuilder;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.richtext.ClickHandler;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TouchLinkMovementMethod;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A view for displaying an image grid along with its poster info and captions.
 */
public class PhotoCardView extends RelativeLayout implements DrawListener {
    /**
     * Pixel size of the card margin, shared by all instances. -1 means not yet read; the
     * constructor reads it once from resources, and only in SELECT_MULTIPLE mode.
     */
    private static int photoCardMargin = -1;

    /**
     * Cache source for photos, people, comments, favorites and contacts. It is set by bind() and
     * read by clearCard() and the attach/detach hooks, which skip their listener work while it is
     * null.
     */
    protected FlickrDataHub dataHub;
    /**
     * IDs shown by this card; element 0 is the title photo whose details fill the text views. The
     * next bind compares its IDs with these to decide whether the grid must be rebuilt.
     */
    protected String[] photoIds;

    protected ClickHandler clickHandler;
    protected RichTextListener textHandler;
    private TextClickListener richTextListener;
    private UriClickListener uriClickListener;

    protected CardActionListener cardActionListener;
    protected CardClickListener cardClickListener;
    protected CardEventListener cardEventListener;
    private PhotoActionListener photoActionListener;
    protected InfoBarListener infoBarData;

    /**
     * Upload time in seconds since the epoch. bind() replaces a non-positive value with the title
     * photo's upload date and multiplies by 1000 before formatting.
     */
    protected long uploadedDate;
    protected boolean hasLocation;

    /**
     * How many leading entries of photoIds have been turned into grid sources. The grid is filled
     * only once this equals photoIds.length, and clearCard() resets it to 0.
     */
    private int loadedPhotoCount;
    /**
     * Grid sources, one slot per photo ID, filled in order from cached photos and nulled by
     * clearCard().
     */
    private PhotoSource photoViews[];
    /**
     * Selection mode passed to the private constructor; it picks which setup branch the
     * constructor runs.
     */
    private int displayMode;

    private View userBar;
    private View cardBar;
    protected InfoBarView infoBar;

    private ImageView userAvatar;
    private ImageView adDollarIcon;
    private TextView adDescription;
    private TextView userNameView;
    protected TextView locationView;
    protected TextView timeView;
    private TextView favesText;
    private Button actionButton;
    private View favesView;

    private TextView recommendedText;
    private ImageView removeRecommendationIcon;

    private TextView titleView;
    /**
     * Whether the title view had text after the last single-photo bind. When there is no location,
     * the plain branch of bind() uses it to move the title into the location line.
     */
    private boolean hasTitleText;

    private View titleDivider;
    private View commentsFavesView;
    private View commentView;
    private TextView commentAuthorView;
    private TextView commentNumberView;
    private TextView commentContentView;

    private View viewsView;
    private TextView viewCountView;
    /**
     * Set by enableViewCounts(). It makes clearCard() show the views row and bind() fill in the
     * view count.
     */
    private boolean viewCountsEnabled;

    private FlickrPhotoGrid photoGrid;

    /**
     * Set to -1 by the constructor and by clearCard().
     */
    private int selectedIndex;
    /**
     * Telemetry singleton, set as the overlay listener on every grid photo source that bind()
     * creates.
     */
    private FlickrDownloadTelemetry imageCache;

    /**
     * Strings read once from resources in SELECT_MULTIPLE mode and shared by all instances.
     */
    private static String adsSponsoredText;
    private static String adsLearnMoreText;

    protected boolean showRecommendation;
    protected boolean isPublic;

    public PhotoCardView(final Context context) {
        this(context, null);
    }

    public PhotoCardView(final Context context, final AttributeSet attrs) {
        // Both public constructors pass SELECT_SINGLE, so cards built through them take the
        // rich-text branch of the private constructor.
        this(context, attrs, SelectionModes.SELECT_SINGLE);
    }

    private PhotoCardView(final Context context, final AttributeSet attrs, final int displayMode) {
        super(context, attrs);

        this.displayMode = displayMode;

        // Inflates the card layout into this view with attachToRoot true, so the findViewById
        // calls below resolve against its children.
        LayoutInflater.from(context).inflate(R.layout.photocard_layout, this, true);

        this.photoGrid = (FlickrPhotoGrid) findViewById(R.id.photo_card_grid);
        // The grid reports drawing back through onAction(), which forwards the event to the photo
        // action listener.
        this.photoGrid.setDrawListener(this);
        this.userBar = findViewById(R.id.photo_card_user_bar);
        this.cardBar = findViewById(R.id.photo_card_bar);
        this.infoBar = (InfoBarView) findViewById(R.id.photo_card_infobar);

        this.userAvatar = (ImageView) findViewById(R.id.user_avatar_iv);
        this.adDollarIcon = (ImageView) findViewById(R.id.ad_dollar_icon);
        this.adDescription = (TextView) findViewById(R.id.ad_description);
        this.userNameView = (TextView) findViewById(R.id.user_avatar_name);
        this.locationView = (TextView) findViewById(R.id.user_avatar_location);
        this.timeView = (TextView) findViewById(R.id.user_avatar_time);

        this.favesText = (TextView) findViewById(R.id.photo_card_faves_tv);
        this.favesView = findViewById(R.id.photo_card_faves_view);
        this.actionButton = (Button) findViewById(R.id.photo_card_action_button);

        this.recommendedText = (TextView) findViewById(R.id.photo_card_recommended);
        this.titleDivider = findViewById(R.id.photo_card_title_divider);
        this.removeRecommendationIcon = (ImageView) findViewById(R.id.remove_recommendation_icon);

        this.titleView = (TextView) findViewById(R.id.photo_card_title_tv);

        this.commentView = findViewById(R.id.photo_card_comment_view);
        this.commentAuthorView = (TextView) findViewById(R.id.photo_card_comment_author);
        this.commentNumberView = (TextView) findViewById(R.id.photo_card_comment_no);
        this.commentContentView = (TextView) findViewById(R.id.photo_card_comment_content);
        this.commentsFavesView = findViewById(R.id.photo_card_comments_faves);

        this.viewsView = findViewById(R.id.photo_card_views_view);
        findViewById(R.id.photo_card_view_iv);
        this.viewCountView = (TextView) findViewById(R.id.photo_card_view_tv);

        // Starts every text view empty, so no placeholder text from the layout shows before the
        // first bind.
        userNameView.setText("");
        locationView.setText("");
        timeView.setText("");
        titleView.setText("");
        commentAuthorView.setText("");
        commentNumberView.setText("");
        commentContentView.setText("");
        viewCountView.setText("");
        adDescription.setText("");

        this.photoGrid.setSquare(false);

        // Multiple-selection mode only loads the shared static resources, each at most once per
        // process. Single mode instead makes the title, comment and location text react to link
        // taps.
        if (this.displayMode == SelectionModes.SELECT_MULTIPLE) {
            if (photoCardMargin == -1) {
                photoCardMargin = context.getResources().getDimensionPixelSize(R.dimen.photocard_margin);
            }
            if (adsSponsoredText == null) {
                adsSponsoredText = context.getString(R.string.ads_sponsored);
            }
            if (adsLearnMoreText == null) {
                adsLearnMoreText = context.getString(R.string.ads_learn_more);
            }
        } else {
            // The summary data is rich text
            commentContentView.setLinksClickable(true);
            commentContentView.setMovementMethod(TouchLinkMovementMethod.getInstance());
            titleView.setLinksClickable(true);
            titleView.setMovementMethod(TouchLinkMovementMethod.getInstance());
            locationView.setLinksClickable(true);
            locationView.setMovementMethod(TouchLinkMovementMethod.getInstance());
            // The location line also gets a click listener of its own, on top of the link handling
            // set just above.
            locationView.setOnClickListener(new LocationViewClickListener(this));
        }
        this.selectedIndex = -1;
        this.imageCache = FlickrDownloadTelemetry.getInstance();

        setBackgroundResource(R.color.camera_roll_background_darker);
    }

    @Override
    public final void onAction() {
        if (this.photoActionListener != null) {
            this.photoActionListener.onGridDrawn();
        }
    }

    public final void enableViewCounts() {
        this.viewCountsEnabled = true;
    }

    public final ImageView getRemoveRecommendationIcon() {
        return this.removeRecommendationIcon;
    }

    public final void setInfoBarData(final InfoBarListener infoBarListener) {
        // Hands the listener to the info bar and also keeps it in infoBarData; the null check
        // skips the hand-off when the layout has no info bar.
        if (this.infoBar != null) {
            this.infoBar.setListener(infoBarListener);
        }
        this.infoBarData = infoBarListener;
    }

    public final void setGridListener(final PhotoGridClickListener photoClickListener) {
        if (this.photoGrid != null) {
            this.photoGrid.setOnPhotoClickListener(photoClickListener);
        }
    }

    public final void setRichTextTarget(final UriClickListener uriClickListener) {
        this.uriClickListener = uriClickListener;
    }

    public final void setClickHandler(final ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public final void setTextHandler(final RichTextListener textHandler) {
        this.textHandler = textHandler;
    }

    public final void setRichTextListener(final TextClickListener richTextListener) {
        this.richTextListener = richTextListener;
    }

    public final void setPhotoActionListener(final PhotoActionListener photoActionListener) {
        this.photoActionListener = photoActionListener;
    }

    public final void setCardEventListener(final CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    public final void setCardActionListener(final CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    public final void setCardClickListener(final CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    public final void setGridDataListener(final DownscaleController downscaler) {
        if (this.photoGrid != null) {
            this.photoGrid.setDownscaler(downscaler);
        }
    }

    /**
     * Binds a feed tile representation to this view.
     *
     * @param dataHub                   A ${@link com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub} instance
     *                                  which provides user and data loader instances.
     * @param photoCount                The number of total photos.
     * @param photoIds                  A list of photo IDs used to populate the photo grid in this card.
     * @param recommendedPerson         A single ${@link com.yahoo.mobile.client.android.share.flickr.FlickrPerson}
     *                                  representing the recommended person, if applicable.
     * @param recommendedGroup          A ${@link com.yahoo.mobile.client.android.share.flickr.FlickrGroup}
     *                                  provided when the photos in this card comes from a group.
     * @param uploadedDate              A POSIX timestamp with the date these photos were uploaded.
     *                                  When not positive, the upload date of the first photo is used instead.
     * @param enableRecommendationRemove Not used.
     * @param showRecommendation        Whether the card is shown as a recommendation.
     * @param isPublic                  Whether the image feed is public.
     * @param mediaType                 The ${@link com.yahoo.mobile.client.android.flickr.ui.ContentType} for this card
     */
    public final void bind(final FlickrDataHub dataHub, final int photoCount, final String[] photoIds,
                           final FlickrPerson recommendedPerson, final FlickrGroup recommendedGroup,
                           long uploadedDate, final boolean enableRecommendationRemove, final boolean showRecommendation, final boolean isPublic,
                           ContentType mediaType) {
        this.showRecommendation = showRecommendation;
        // bind keeps the arguments before touching views; clearCard reads this.dataHub to
        // unregister listeners, so it acts on the source passed here.
        this.isPublic = isPublic;
        this.uploadedDate = uploadedDate;
        this.dataHub = dataHub;

        // A non-null group switches the avatar bar to the group and the label to a group update,
        // ahead of any recommended person.
        final boolean hasGroup = recommendedGroup != null;

        // Photo grid first. Check if we have a valid state to just update photos.
        if (this.photoIds == null || !Arrays.equals(photoIds, this.photoIds)) {
            this.photoIds = photoIds;

            if (this.photoGrid != null) {
                this.photoGrid.clearPhotos();
            }

            if (photoIds != null && photoIds.length > 0) {
                // Walks the IDs from loadedPhotoCount onward and stops at the first photo missing
                // from the cache, so the sources always cover a prefix of the list. Example: IDs
                // [a, b, c] with b uncached give loadedPhotoCount 1, and the grid stays empty.
                if (loadedPhotoCount != photoIds.length) {

                    if (this.photoViews == null) {
                        this.photoViews = new PhotoSource[photoIds.length];
                    }

                    for (int i=loadedPhotoCount; i < photoIds.length; i++) {
                        // Reads this.dataHub, which is why bind() stores its arguments before this
                        // block.
                        final FlickrPhoto photo = this.dataHub.photoInfoCache.getCachedPhoto(photoIds[i]);
                        if (photo != null) {
                            loadedPhotoCount++;
                            this.photoViews[i] = new FlickrPhotoSource(FlickrFactory.getFlickr(), photo);
                            this.photoViews[i].setOverlayListener(imageCache);
                        } else {
                            break;
                        }
                    }
                }

                // The grid gets its photos only when every ID resolved; a partly cached list
                // leaves the cleared grid empty.
                if (loadedPhotoCount == photoIds.length) {
                    this.photoGrid.setPhotos(this.photoViews);
                }
            }
        }

        // clearCard() resets the text views, listeners, photoIds, loadedPhotoCount and photoViews,
        // but leaves the grid with whatever setPhotos gave it. photoIds is restored on the next
        // line so the code below and the next bind see the new IDs.
        clearCard();
        this.photoIds = photoIds;
        // Listens for favorite changes while bound; clearCard() and onDetachedFromWindow() remove
        // this same listener.
        this.dataHub.favoriteQueue.addListener(this.favoriteListener);

        // The person as the people cache knows it, which is fuller than the one in the feed.
        final FlickrPerson cachedPerson = recommendedPerson == null ? null
                : dataHub.personInfoCache.getCachedPerson(recommendedPerson.getNsid());
        // Falls back to the feed's person when the cache has no entry, and stays null when no
        // person was given.
        final FlickrPerson extPerson = cachedPerson != null ? cachedPerson : recommendedPerson;

        if (photoIds != null && photoIds.length > 0) {
            // First element of photoList is always the card title.
            final String titlePhotoId = photoIds[0];
            final FlickrPhoto titlePhoto = this.dataHub.photoInfoCache.getCachedPhoto(titlePhotoId);

            // The caller's date wins when positive; otherwise, with a cached title photo, for
            // example 0 becomes the photo's upload date.
            if (titlePhoto != null && this.uploadedDate <= 0) {
                this.uploadedDate = titlePhoto.getUploadedDate();
            }

            // Only single-photo cards show the title, comment, faves and info bar; multi-photo
            // cards hide them and show the action button instead.
            if (photoIds.length == 1) {
                if (titlePhoto != null) {
                    // Builds the title with mention spans, then turns hashtags into links that
                    // report to the rich-text listener.
                    final SpannableStringBuilder htmlDescription = MentionSpanBuilder.buildTitleSpans(titlePhoto, this.textHandler);
                    HashtagParser.linkHashtags(htmlDescription, this.richTextListener);
                    this.titleView.setText(htmlDescription);

                    showComments(titlePhoto);
                    showFaves(titlePhoto, this.dataHub.getUserId());
                } else {
                    // Without a cached title photo, the action button is made invisible but keeps
                    // its space in the layout.
                    this.actionButton.setVisibility(INVISIBLE);
                }

                // Checked after setText, so a photo with no title text hides the title view.
                this.hasTitleText = titleView.length() > 0;
                this.titleView.setVisibility(this.hasTitleText ? VISIBLE : GONE);
                this.cardBar.setVisibility(VISIBLE);
                this.infoBar.setVisibility(VISIBLE);
                // The info bar shows data for the first photo; clearCard() reset it earlier in
                // this call.
                this.infoBar.bind(dataHub, this.photoIds[0]);
            } else {
                this.cardBar.setVisibility(GONE);
                this.infoBar.setVisibility(GONE);
                this.commentView.setVisibility(GONE);
                this.titleView.setVisibility(GONE);
                this.favesView.setVisibility(GONE);
                this.actionButton.setVisibility(VISIBLE);
                this.titleDivider.setVisibility(GONE);
                // The action button gets a fresh listener on each multi-photo bind.
                this.actionButton.setOnClickListener(new ActionClickListener(this));
            }

            this.userBar.setVisibility(VISIBLE);

            // Set user avatar icon and name
            if (hasGroup && recommendedGroup != null) {
                // View counts are filled only when they are enabled and the title photo is cached;
                // the row holding comments and faves is shown for them.
                if (this.viewCountsEnabled && titlePhoto != null) {
                    viewCountView.setText(getResources().getString(R.string.view_counts,
                            titlePhoto.getViewCount()));
                    commentsFavesView.setVisibility(VISIBLE);
                }

                final String nameText = recommendedGroup.getName();

                final SpannableString groupNameSpannable = new SpannableString(nameText);
                // Bolds the whole name; SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge
                // from taking on the style.
                groupNameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nameText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                this.userNameView.setText(groupNameSpannable);

                // Cancels any pending avatar load first, so a slower request from the previous
                // binding cannot overwrite the new icon. The old bitmap is blanked in the
                // meantime.
                ImageLoader.cancelLoad(this.userAvatar);
                this.userAvatar.setImageBitmap(null);

                ImageLoader.loadGroupIcon(recommendedGroup, this.userAvatar);
                this.userBar.setOnClickListener(new GroupClickListener(this, recommendedGroup));
            } else if (extPerson != null) {
                if (this.viewCountsEnabled && titlePhoto != null) {
                    viewCountView.setText(getResources().getString(R.string.view_counts,
                            titlePhoto.getViewCount()));
                    commentsFavesView.setVisibility(VISIBLE);
                }

                // The display name is computed with the name view's text size, then bolded the
                // same way as a group name.
                final CharSequence nameText = TextUtil.getPersonDisplayName(this.getContext(),
                        this.userNameView.getTextSize(), extPerson);

                // Set user name in avatar bar
                final SpannableString boldNameText = new SpannableString(nameText);
                boldNameText.setSpan(new StyleSpan(Typeface.BOLD), 0, nameText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.userNameView.setText(boldNameText);

                ImageLoader.cancelLoad(this.userAvatar);
                this.userAvatar.setImageBitmap(null);

                final int avatarSize = DisplayUtil.getAvatarSize(this.getContext());
                // Loads the person icon at the device's avatar size.
                ImageLoader.loadPersonIcon(extPerson, this.userAvatar, avatarSize);
                this.userBar.setOnClickListener(new PersonClickListener(this, extPerson));
            }

            // Show recommendation or generic data
            if (hasGroup) {
                this.recommendedText.setVisibility(VISIBLE);
                this.recommendedText.setText(R.string.photo_card_group_update);

                this.timeView.setVisibility(GONE);
                this.timeView.setText(null);

                this.removeRecommendationIcon.setVisibility(VISIBLE);
                this.removeRecommendationIcon.setOnClickListener(new GroupUpdateClickListener(this));
            } else if (this.showRecommendation) {
                this.recommendedText.setVisibility(View.VISIBLE);

                // Check whether extPerson is a contact to change the recommendation text
                boolean following;
                if (extPerson == null) {
                    following = false;
                } else {
                    // A person counts as followed when the cached contact flag is 1.
                    following = extPerson.getIsContact() == 1;
                    if (this.dataHub != null) {
                        // A follow operation pending in the contact manager overrides the cached
                        // flag, so the label follows the user's latest follow or unfollow.
                        final ContactOperation contactOperation = this.dataHub.contactManager.getFollowOperation(extPerson.getNsid());
                        if (contactOperation != null) {
                            following = contactOperation.isFollow();
                        }
                    }
                }

                if (following) {
                    this.recommendedText.setText(R.string.photo_card_following_recommended);
                } else {
                    this.recommendedText.setText(R.string.photo_card_recommended);
                }
                // Show the remove icon when the user should be able to remove a recommendation
                if (this.getContext().getResources().getBoolean(R.bool.ENABLE_RECS) && !following) {
                    this.removeRecommendationIcon.setVisibility(View.VISIBLE);
                    this.removeRecommendationIcon.setOnClickListener(new RemoveRecommendationListener(this));
                } else {
                    this.removeRecommendationIcon.setVisibility(View.GONE);
                }
                // Recommendations hide both location and time.
                this.locationView.setVisibility(GONE);
                this.locationView.setText(null);

                this.timeView.setVisibility(GONE);
                this.timeView.setText(null);
            } else {
                this.recommendedText.setVisibility(GONE);
                this.removeRecommendationIcon.setVisibility(GONE);

                // Location and time need the title photo; without it both lines stay hidden.
                if (titlePhoto != null) {
                    this.timeView.setVisibility(VISIBLE);
                    final String location = TextUtil.getPhotoLocationShort(titlePhoto);
                    // uploadedDate is in seconds; for example, 1500000000 becomes 1500000000000 ms
                    // for the formatter.
                    final String time = TimeFormatter.format(this.getContext(), this.uploadedDate * 1000L);

                    this.hasLocation = !TextUtil.isBlank(location);

                    // Branches on photoCount, the total passed in, not on how many IDs were given.
                    if (photoCount == 1) {
                        // If the return is only 1 photo, populate:
                        // - location
                        // - date

                        if (this.hasLocation) {
                            this.locationView.setVisibility(VISIBLE);
                            this.locationView.setText(location);
                        } else if (this.hasTitleText) {
                            // Use Title in place of location
                            this.locationView.setVisibility(VISIBLE);
                            // Reuses the title spans already built, so their links keep working in
                            // the location line.
                            this.locationView.setText(this.titleView.getText());
                            // hide title because it's now also displayed in location
                            this.titleView.setVisibility(GONE);
                        } else {
                            // if there is neither Location nor Title,
                            // only show profile photo and profile name
                            final RelativeLayout.LayoutParams userNameLayoutParam =
                                    (LayoutParams) this.userNameView.getLayoutParams();
                            // addRule(ALIGN_TOP, 0) drops the alignment to the avatar and centers
                            // the name vertically instead; clearCard() restores ALIGN_TOP for the
                            // next bind.
                            userNameLayoutParam.addRule(ALIGN_TOP, 0);
                            userNameLayoutParam.addRule(CENTER_VERTICAL);
                            this.userNameView.setLayoutParams(userNameLayoutParam);
                        }

                    } else {
                        // If the return is greater than 1, populate:
                        // - post photos
                        // - date
                        final String locationNoOfPhotosPost = getResources().getString(
                                R.string.photo_card_post_photo_count, photoCount);
                        locationView.setVisibility(VISIBLE);
                        locationView.setText(locationNoOfPhotosPost);
                    }
                    this.timeView.setText(time);
                } else {
                    this.locationView.setVisibility(GONE);
                    this.locationView.setText(null);
                    this.timeView.setVisibility(GONE);
                    this.timeView.setText(null);
                }
            }

            // A null media type is treated as MIXED, so the switch below always matches a case.
            if (mediaType == null) {
                mediaType = ContentType.MIXED;
            }

            // The button label is set only for multi-photo cards. A count of exactly two uses a
            // fixed string; any other count is formatted in, for example 7 with the
            // multiple-videos string for a VIDEO card.
            if (photoIds.length > 1) {
                switch (mediaType) {
                    case MIXED:
                        if (photoCount == 2) {
                            this.actionButton.setText(R.string.photo_card_photo_button_two_mixed);
                        } else {
                            final String str = getResources().getString(
                                    R.string.photo_card_photo_button_multiple_mixed, photoCount);
                            this.actionButton.setText(str);
                        }
                        break;

                    case PHOTO:
                        if (photoCount == 2) {
                            this.actionButton.setText(R.string.photo_card_photo_button_two_photos);
                        } else {
                            final String str = getResources().getString(
                                    R.string.photo_card_photo_button_multiple_photos, photoCount);
                            this.actionButton.setText(str);
                        }
                        break;

                    case VIDEO:
                        if (photoCount == 2) {
                            this.actionButton.setText(R.string.photo_card_photo_button_two_videos);
                        } else {
                            final String str = getResources().getString(
                                    R.string.photo_card_photo_button_multiple_videos, photoCount);
                            this.actionButton.setText(str);
                        }
                        break;
                }
            }

            // The title photo was not cached, so its load is requested and the result goes to
            // photoLoadCallback. clearCard() unregisters that callback on the next reset.
            if (titlePhoto == null && this.dataHub != null) {
                this.dataHub.photoInfoCache.getOrLoad(titlePhotoId, false, this.photoLoadCallback);
            }
        }
    }

    /**
     * Iterates over a list of photo IDs, resolving their content type. If all photos share a type,
     * that type is returned. Otherwise, or when a photo is not available or the list is missing or
     * has more than five entries, MIXED is returned.
     *
     * @param source       A ${@link com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub}
     *                     used to resolve photo instances from their IDs.
     * @param photoIds     A list of photo IDs to resolve.
     * @return             Either a ${@link com.yahoo.mobile.client.android.flickr.ui.ContentType#MIXED},
     *                     ${@link com.yahoo.mobile.client.android.flickr.ui.ContentType#PHOTO}, or
     *                     {@link com.yahoo.mobile.client.android.flickr.ui.ContentType#VIDEO}.
     */
    public static ContentType resolveMediaType(final FlickrDataHub source, final String[] photoIds) {
        // Starts as null so the first photo sets the type; each later photo must match it.
        ContentType mediaType = null;
        // Lists with more than five IDs skip the lookup and end as MIXED.
        if (photoIds != null && photoIds.length <= 5) {
            for (final String pid : photoIds) {
                final FlickrPhoto photo = source.photoInfoCache.getCachedPhoto(pid);
                // Any photo missing from the cache makes the result MIXED at once.
                if (photo == null) {
                    mediaType = ContentType.MIXED;
                    break;
                }
                final ContentType currentType = photo.isVideo() ? ContentType.VIDEO : ContentType.PHOTO;
                if (mediaType != null && mediaType != currentType) {
                    mediaType = ContentType.MIXED;
                    break;
                }
                mediaType = currentType;
            }
        }

        // A null or empty list leaves the type null, so it becomes MIXED. Example: [photo, photo]
        // gives PHOTO, while [photo, video] turns MIXED on the second ID.
        if (mediaType == null) {
            mediaType = ContentType.MIXED;
        }
        return mediaType;
    }

    public final void setGridPosition(final int gridPos) {
        if (this.photoGrid != null) {
            // Passes the value to the grid as its maximum size.
            this.photoGrid.setMaxSize(gridPos);
        }
    }

    public final void reset() {
        // Clears the card and also empties the grid, which clearCard() alone leaves filled.
        clearCard();
        if (this.photoGrid != null) {
            this.photoGrid.clearPhotos();
        }
    }

    private void clearCard() {
        // Returns the children to their unbound state and drops the links to the previous binding.
        // It cancels image loads, restores the name layout rule, hides optional rows, removes the
        // favorite listener and the title-photo callback, and resets photoIds, loadedPhotoCount,
        // photoViews, hasLocation and selectedIndex.
        ImageLoader.cancelLoad(this.userAvatar);
        this.userAvatar.setImageBitmap(null);

        ImageLoader.cancelLoad(this.adDollarIcon);
        this.adDollarIcon.setImageBitmap(null);
        this.adDollarIcon.setVisibility(GONE);
        this.adDescription.setVisibility(GONE);

        this.userNameView.setText(null);
        final RelativeLayout.LayoutParams userNameLayoutParam =
                (LayoutParams) this.userNameView.getLayoutParams();
        // Restores the default alignment of the name to the avatar top, which bind() replaces when
        // a lone photo has neither location nor title.
        userNameLayoutParam.addRule(ALIGN_TOP, R.id.user_avatar_iv);
        this.userNameView.setLayoutParams(userNameLayoutParam);

        recommendedText.setVisibility(GONE);
        removeRecommendationIcon.setVisibility(GONE);

        this.locationView.setText(null);
        this.locationView.setVisibility(GONE);

        this.timeView.setText(null);

        this.favesText.setText(null);
        this.titleView.setText(null);

        this.commentContentView.setText(null);
        this.commentNumberView.setText(null);
        this.commentAuthorView.setText(null);
        this.viewCountView.setText(null);

        this.actionButton.setVisibility(GONE);
        // The divider and card bar default to visible; the multi-photo branch of bind() hides them
        // again.
        this.titleDivider.setVisibility(VISIBLE);
        this.commentsFavesView.setVisibility(GONE);
        this.cardBar.setVisibility(VISIBLE);
        this.infoBar.reset();

        // The views row follows the enableViewCounts() flag; the row holding comments and faves
        // starts hidden until bind() has something to show in it.
        this.viewsView.setVisibility(this.viewCountsEnabled ? VISIBLE : GONE);

        this.userBar.setOnClickListener(null);

        // Unregistering needs the hub and the first ID, so it must run before photoIds is nulled
        // below.
        if (this.dataHub != null) {
            this.dataHub.favoriteQueue.removeListener(this.favoriteListener);
            if (this.photoIds != null && this.photoIds.length > 0) {
                this.dataHub.photoInfoCache.unregister(this.photoIds[0], this.photoLoadCallback);
            }
        }

        this.photoIds = null;
        this.loadedPhotoCount = 0;
        this.photoViews = null;

        this.hasLocation = false;
        this.selectedIndex = -1;

        // Tags the view with Boolean.TRUE each time it is cleared.
        this.setTag(Boolean.TRUE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the favorite listener when a bound card returns to the window, pairing with
        // the removal in onDetachedFromWindow().
        if (this.dataHub != null) {
            this.dataHub.favoriteQueue.addListener(this.favoriteListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.dataHub != null) {
            this.dataHub.favoriteQueue.removeListener(this.favoriteListener);
        }

        // Cancels pending avatar and ad icon loads so they do not complete into a detached view.
        ImageLoader.cancelLoad(this.userAvatar);
        ImageLoader.cancelLoad(this.adDollarIcon);
    }

    private static List<String> buildFaverNames(final FlickrPerson[] faves, final String userId, final int maxCount) {
        // Collects up to maxCount display names from faves, taking the real name first, else the
        // user name. It skips null entries, the viewing user and people with neither name; userId
        // must be non-null. Example: faves [me, A, B, C] with maxCount 2 gives [A, B].
        if (faves == null) {
            return new ArrayList<String>(0);
        }

        final List<String> faverNames = new ArrayList<String>(faves.length);
        for (final FlickrPerson fave : faves) {
            if (fave != null && !userId.equals(fave.getNsid())) {
                final String name = TextUtil.firstNonBlank(fave.getRealName(), fave.getUserName());
                if (name != null) {
                    faverNames.add(name);
                    // Stops as soon as the cap is reached, so later favers are never read.
                    if (faverNames.size() == maxCount) {
                        break;
                    }
                }
            }
        }
        return faverNames;
    }

    private void showFaves(final FlickrPhoto photo, final String userId) {
        final FlickrPerson faves[] = photo.getFaves();
        int favCount = photo.getFavCount();
        boolean isFavorite;

        // Note here that faves array from server can be out of date in some cases.
        // To correctly gather who faved a photo, we need to check modlogs as well
        final SyncHolder syncHolder = this.dataHub.favoriteQueue.getState(photo.getId());
        // A pending favorite event from the queue overrides the photo's cached state. The count
        // moves by one only when the event disagrees with that state. Example: favCount 3, photo
        // not faved, pending CREATE gives favCount 4 and isFavorite true.
        if (syncHolder.event != null && syncHolder.event.isPending()) {
            // There exists a modlog for this photo, adjust faver names as necessary
            final boolean newState = syncHolder.event.getChangeKind() == ChangeKind.CREATE;

            // When modlog favorite state != photo state it means an action has took place
            if (newState && !photo.isFavorite()) {
                ++favCount;
            } else if (!newState && photo.isFavorite()) {
                --favCount;
            }

            isFavorite = newState;
        } else {
            isFavorite = photo.isFavorite();
        }

        // If you are a fave of photo, only show one other person at most
        // Intentionally decrease the fave count by 2 (or 1 if no others)
        final List<String> faverNames;
        // When the user has faved, one slot of the text is taken by "you", so only one other name
        // is gathered; otherwise two are.
        if (isFavorite) {
            faverNames = buildFaverNames(faves, userId, 1);
        } else {
            faverNames = buildFaverNames(faves, userId, 2);
        }
        final int faverNameSize = faverNames.size();

        String faveText = null;
        final Resources res = this.getResources();
        if (res != null) {
            // favCount includes the user. With isFavorite, one name A and favCount 5, the text
            // names you and A plus 3 others (5 - 2). Without isFavorite, two names and favCount 4
            // show both names plus 2 others.
            switch (faverNameSize) {
                case 0:
                    // With no usable names, a favoriting user sees "you", plus the remaining count
                    // when favCount exceeds 1.
                    if (isFavorite) {
                        // no other faver names available
                        if (favCount > 1) {
                            faveText = res.getString(R.string.comments_view_you_one_person_fave_overflow, favCount - 1);
                        } else {
                            faveText = res.getString(R.string.comments_view_you_faved);
                        }
                    } else if (favCount > 0) {
                        // >2 (or 1) unknown faves, don't show any of them.
                        faveText = getResources().getString(R.string.comments_view_faves_count, photo.getFavCount());
                    }
                    break;
                case 1:
                    if (isFavorite) {
                        if (favCount > 2) {
                            faveText = res.getString(R.string.comments_view_you_two_person_fave_overflow, faverNames.get(0), favCount - 2);
                        } else {
                            faveText = res.getString(R.string.comments_view_you_two_person_fave, faverNames.get(0));
                        }
                    } else {
                        if (favCount > 1) {
                            faveText = getResources().getString(R.string.comments_view_one_person_fave_overflow, faverNames.get(0), favCount - 1);
                        } else {
                            faveText = getResources().getString(R.string.comments_view_one_person_fave, faverNames.get(0));
                        }
                    }
                    break;
                case 2:
                    if (favCount > 2) {
                        faveText = getResources().getString(R.string.comments_view_two_person_fave_overflow, faverNames.get(0), faverNames.get(1), favCount - 2);
                    } else {
                        faveText = getResources().getString(R.string.comments_view_two_person_fave, faverNames.get(0), faverNames.get(1));
                    }
                    break;
            }
        }

        // Hide the faves field if there is no text to show
        if (faveText == null) {
            this.favesView.setVisibility(GONE);
        } else {
            this.commentsFavesView.setVisibility(VISIBLE);
            favesView.setVisibility(VISIBLE);
            // The faves strings are parsed as HTML, so markup in the resources renders as styled
            // text.
            favesText.setText(Html.fromHtml(faveText));
            favesText.setOnClickListener(new FavesClickListener(this));
        }
    }

    private void showComments(final FlickrPhoto photo) {
        // Single-photo cards with a cached title photo hide the action button here, whether or not
        // there are comments.
        actionButton.setVisibility(GONE);
        // Comments come only from the comment cache; nothing is loaded here, so an uncached photo
        // shows no comment block.
        final FlickrComment comments[] = dataHub.commentCache.getComments(photo.getId());

        // Only show comment block if there is a comment
        if (comments == null || comments.length == 0) {
            commentView.setVisibility(GONE);
        } else {
            commentsFavesView.setVisibility(VISIBLE);
            commentView.setVisibility(VISIBLE);

            // Only the first cached comment is shown; the author line stays empty when it has no
            // author.
            final FlickrPerson author = comments[0].getAuthor();

            if (author != null) {
                String name = TextUtil.firstNonBlank(comments[0].getAuthor().getRealName(), comments[0].getAuthor().getUserName());
                commentAuthorView.setText(name);
                commentAuthorView.setOnClickListener(new AuthorClickListener(this, author));
            }

            final String commentContent = TextUtil.trimToNull(comments[0].getContent());
            // The comment count is passed for both format arguments of the string resource.
            final String commentNumberText = getResources().getString(
                    R.string.photo_card_comment_no, photo.getCommentCount(), photo.getCommentCount());
            commentNumberView.setText(commentNumberText);

            // Formats the comment HTML with link handling; the URI click listener is held through
            // a WeakReference.
            final SpannableStringBuilder span = HtmlTextFormatter.formatHtmlWithOptions(this.commentContentView, commentContent, false,
                    new WeakReference<UriClickListener>(this.uriClickListener),
                    this.richTextListener,
                    null);
            commentContentView.setText(span);
            commentContentView.setOnClickListener(new CommentClickListener(this));
        }
    }

    /**
     * Created once per card with this card passed in; the same instance is added to and removed
     * from the favorite queue, so each removal matches a registration.
     */
    private final FavoriteListener favoriteListener = new CardFavoriteListener(this);

    /**
     * Single callback instance for the title-photo load. Keeping one instance lets clearCard()
     * unregister the same object that bind() registered.
     */
    final ResultListener<FlickrPhoto> photoLoadCallback = new TitlePhotoCallback(this);
}
