/*
 * Shows a photo as the header of a list of people tags, with each tag's username drawn as a label
 * over the photo at the tag's position, and lets the user add people. onCreate reads the intent
 * extras, gets the bitmap from one of three sources, works out the scaled sizes and builds the
 * views. Tags live in two lists: peopleTagInfo for saved tags and pendingTags for tags added in
 * this session. commitPendingTags either sends each pending tag to the server through
 * AddPersonTask or returns the combined list to the caller. onAddPersonResult counts down the
 * awaited results and merges the tags that succeeded, and the static access methods let the
 * listener classes reach the private methods.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.AddPersonTask;
import com.yahoo.mobile.client.android.flickr.task.loader.ActivityFeedLoader;
import com.yahoo.mobile.client.android.flickr.ui.PeopleTagTopBarActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactFilterView;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactSelectListener;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.ExifUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Handle people tag detail Display and add person to photo
 * 
 */
public class PeopleTagActivity extends PeopleTagTopBarActivity {

    /**
     * onBackPressed removes this view from tagContainer and unfocuses its search while filterShown
     * is set.
     */
    ContactFilterView contactFilterView = null;

    /**
     * Tags picked in this session and not yet saved; they are merged into peopleTagInfo after the
     * server calls finish, or on commit when nothing is sent to the server.
     */
    ArrayList<PeopleTagItem> pendingTags = new ArrayList<PeopleTagItem>();
    /**
     * Labels currently overlaid on headerView; each carries its PeopleTagItem as its view tag,
     * which lets removeTagView find it by identity.
     */
    private ArrayList<TextView> tagViews = new ArrayList<TextView>();

    DataItem.PhotoCommonDataItem photoItem;
    DataItem.PeopleTagInfo peopleTagInfo;

    ImageView photoImageView;
    private FrameLayout headerView;
    private PeopleTagAdapter tagAdapter = null;
    LayoutInflater layoutInflater = null;
    private ListView tagListView;

    FrameLayout tagContainer;

    ActivityFeedLoader loadTask = null;

    /**
     * Position passed to every new PeopleTagItem in addPersonTag; both start at 0.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Default size given to each tag created in addPersonTag.
     */
    private static int defaultTagWidth = 20;
    private static int defaultTagHeight = 20;

    /**
     * Screen width divided by photo width; it stays 0 when the width is unknown, which makes
     * scaledImageHeight 0 as well.
     */
    private float photoScale = 0;
    private int photoWidth = 0;
    private int photoHeight = 0;
    private float maxHeightRatio = (float) 0.6; // max photo height as a share
                                                // of the screen height

    int displayWidth = 0;
    /**
     * Photo height at full screen width; viewHeight is the same value capped at maxHeightRatio of
     * the screen height.
     */
    int scaledImageHeight = 0;
    private int viewHeight = 0;

    /**
     * Number of AddPersonTask results still awaited; when it reaches zero the save is finished.
     */
    private int pendingCount = 0;
    /**
     * Set when at least one server add succeeds; only then does onBackPressed return peopleTagInfo
     * to the caller.
     */
    boolean hasChanges = false;

    private boolean hintShown = false;
    boolean isLoading = false;
    boolean filterShown = false;

    TextView hintView;

    Bitmap photoBitmap = null;
    View loadingProgress;

    /**
     * Read from the intent; it picks the title and the action button, and decides whether
     * commitPendingTags saves on the server.
     */
    int statusFlag = 0;
    private boolean hasEditAuthority = false;
    static boolean skipLayout = true;

    MediaPhotoTask photoGestureLoader = null;

    // accessors used by the listener classes of this screen
    static void access$5100(PeopleTagActivity activity, DataItem.PeopleDataItem item) {
        activity.addPersonTag(item);
    }

    static void access$5200(PeopleTagActivity activity, PeopleTagItem tag) {
        activity.removeTagView(tag);
    }

    /**
     * Passes an AddPersonTask outcome back for the given tag.
     */
    static void access$5300(PeopleTagActivity activity, PeopleTagItem tag, boolean success) {
        activity.onAddPersonResult(tag, success);
    }

    /**
     * Returns true when the tag was found and removed from either list.
     */
    static boolean access$6100(PeopleTagActivity activity, PeopleTagItem tag) {
        return activity.removePendingTag(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.people_tag);
        Intent intent = getIntent();

        // peopleTagInfo is dereferenced without a check further down, so the caller must supply
        // this extra.
        photoItem = intent.getParcelableExtra("photo");
        peopleTagInfo = intent.getParcelableExtra("intent_people_detail_result");
        statusFlag = intent.getIntExtra("intent_status_flag", 0);
        hasEditAuthority = intent.getBooleanExtra("intent_has_edit_authority", false);

        // get display metrics
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int maxW = metrics.widthPixels;
        int maxH = metrics.heightPixels;
        // decoded bitmaps are at most 720 pixels wide
        int decodeWidth = 720;
        // The decode width is the smaller of the screen width and 720.
        if (maxW < 720) {
            decodeWidth = maxW;
        }

        loadingProgress = (LinearLayout) findViewById(R.id.lower_loading_progress);
        loadingProgress.setVisibility(View.GONE);

        String filterPhotoPath = intent.getStringExtra("intent_filter_path");
        String photoPathForPreview = intent.getStringExtra("photo_for_preview");
        // Bitmap sources are tried in order: filter path, cached bitmap of the photo item, preview
        // path. The item branch takes its size from the item itself, so the size is known even
        // when no cached bitmap exists.
        if (filterPhotoPath != null) {

            try {
                // A failed decode is caught and leaves photoWidth at 0, so photoScale and every
                // derived height stay 0.
                photoBitmap = BitmapFactory.decode(filterPhotoPath, decodeWidth, 1024);

                // The filter image is rotated only when the intent marks it as the source photo;
                // the preview image is always rotated.
                boolean isSrc = intent.getBooleanExtra("intent_is_src_photo_path", false);
                if (isSrc) {
                    photoBitmap = ExifUtils.rotateByExif(filterPhotoPath, photoBitmap);
                }

                photoWidth = photoBitmap.getWidth();
                photoHeight = photoBitmap.getHeight();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (photoItem != null) {
            photoBitmap = ExifUtils.getCachedBitmap(photoItem);

            photoWidth = photoItem.width;
            photoHeight = photoItem.height;
        } else if (photoPathForPreview != null) {
            try {
                photoBitmap = BitmapFactory.decode(photoPathForPreview, decodeWidth, 1024);
                photoBitmap = ExifUtils.rotateByExif(photoPathForPreview, photoBitmap);

                photoWidth = photoBitmap.getWidth();
                photoHeight = photoBitmap.getHeight();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Example: a 1080-pixel screen and a 720x960 photo give a scale of 1.5 and a
        // scaledImageHeight of 1440; with a 1920-pixel screen height, viewHeight is capped at
        // 1152.
        if (photoWidth > 0) {
            photoScale = (float) maxW / photoWidth;
        }

        displayWidth = maxW;
        scaledImageHeight = (int) (photoHeight * photoScale);
        viewHeight = scaledImageHeight;
        if (viewHeight > maxHeightRatio * maxH) {
            viewHeight = (int) (maxHeightRatio * maxH);
        }

        // Flag 1 picks its title from the edit authority, flags 2 and 3 use fixed titles, and any
        // other value leaves the title unchanged.
        if (statusFlag == 1) {
            if (!hasEditAuthority) {
                setTitleText(R.string.search_people);
            } else {
                setTitleText(R.string.menu_edit_people);
            }
        } else if (statusFlag == 2) {
            setTitleText(R.string.menu_edit_people);
        } else if (statusFlag == 3) {
            setTitleText(R.string.people_tag_add_a_person);
        }

        setupViews();
        // The photo loads in the background only when there is no filter image and the cache gave
        // no bitmap; setupViews must run first so photoImageView exists.
        if (filterPhotoPath == null && photoItem != null && photoBitmap == null) {
            // try to load photo, into the view that setupViews made
            loadPhoto(photoItem);
        }

        // With existing tags an action button is shown, Done for flag 1 without edit authority and
        // add-contact otherwise. With no tags the screen goes straight into edit mode and clears
        // the labels.
        if (peopleTagInfo.size() > 0) {

            if (!hasEditAuthority && statusFlag == 1) {
                setActionButton(R.string.button_text_done, new DoneButtonListener(this));
            } else {
                setActionIcon(R.drawable.action_addcontact_selector, new AddContactButtonListener(this));
            }
        } else {
            // no people tagged yet
            refreshView(true);
        }

        photoImageView.setOnTouchListener(touchListener);
        // gestureDetector stays null until this point.
        gestureDetector = new GestureDetector(this, gestureListener);
    }

    /**
     * Queues a cached MediaPhotoTask whose result goes to PeopleTagPhotoLoadListener, and shows
     * the progress indicator, which this method never hides.
     */
    private void loadPhoto(DataItem.PhotoCommonDataItem dataItem) {
        // use background thread to load photo.
        photoGestureLoader = MediaPhotoTask.create(this, new PeopleTagPhotoLoadListener(this), dataItem);
        photoGestureLoader.setUseCache(true);
        TaskDispatcher.getInstance().addTask(photoGestureLoader);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the header at displayWidth by viewHeight with CENTER_CROP, so a photo whose height
     * was capped is cropped until stretchImageToFit runs. The header is added before setAdapter,
     * which older ListView versions require.
     */
    private void setupViews() {
        headerView = (FrameLayout) getLayoutInflater().inflate(R.layout.people_tag_image_view, null);

        photoImageView = (ImageView) headerView.findViewById(R.id.people_tag_image);
        hintView = (TextView) headerView.findViewById(R.id.people_tag_hint);
        hintView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(displayWidth, viewHeight);

        photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        photoImageView.setLayoutParams(lp);
        headerView.setLayoutParams(new AbsListView.LayoutParams(displayWidth, viewHeight));
        if (photoBitmap != null) {
            photoImageView.setImageBitmap(photoBitmap);
        }
        tagContainer = (FrameLayout) findViewById(R.id.people_tag_container);
        tagListView = (ListView) findViewById(R.id.people_tag_list);
        tagListView.addHeaderView(headerView);
        tagAdapter = new PeopleTagAdapter(this, this);
        tagListView.setAdapter(tagAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Analytics.trackActivityDestroy(this);
    }

    @Override
    public void onBackPressed() {

        // Back first closes the contact filter and restores the action bar if tags are pending,
        // without leaving the screen.
        if (filterShown) {
            if (pendingTags.size() > 0) {
                showActionBar();
            }

            filterShown = false;
            tagContainer.removeView(contactFilterView);
            contactFilterView.unfocusSearch(this);
            return;
        }

        // A result is set only when a server save succeeded; the extra key matches the one read in
        // onCreate.
        if (hasChanges) {
            hasChanges = false;

            Intent intent = new Intent();
            intent.putExtra("intent_people_detail_result", (Serializable) peopleTagInfo);

            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Matches by identity and removes only the first match; the break also stops iterating over a
     * list that has just been changed.
     */
    private void removeTagView(PeopleTagItem tag) {
        for (TextView tv : tagViews) {
            PeopleTagItem itm = (PeopleTagItem) tv.getTag();
            if (itm == tag) {
                headerView.removeView(tv);
                tagViews.remove(tv);
                break;
            }
        }
    }

    final void clearTagViews() {

        for (TextView tv : tagViews) {
            headerView.removeView(tv);
        }
        tagViews.clear();
    }

    /**
     * Checks saved tags before pending ones, comparing by identity; each removal is followed at
     * once by a return, so iteration never continues over a changed list.
     */
    private boolean removePendingTag(PeopleTagItem tag) {

        for (PeopleTagItem item : peopleTagInfo) {
            if (item == tag) {
                peopleTagInfo.remove(tag);
                return true;
            }
        }

        for (PeopleTagItem item : pendingTags) {
            if (item == tag) {
                pendingTags.remove(tag);
                return true;
            }
        }

        return false;
    }

    /**
     * Saved labels are added before pending ones, so pending labels are drawn on top where they
     * overlap.
     */
    final void refreshTagViews() {
        clearTagViews();

        // add saved tags
        for (PeopleTagItem tag : peopleTagInfo) {
            addTagView(tag);
        }

        // add pending tags
        for (PeopleTagItem tag : pendingTags) {
            addTagView(tag);
        }
    }

    private void addTagView(PeopleTagItem tag) {

        // Tag coordinates are scaled against the larger side over 500. Example: with displayWidth
        // 1080, scaledImageHeight 810 and tag.x 250, hSize is 1080 and xPos is 540.
        float hSize = displayWidth > scaledImageHeight ? displayWidth : scaledImageHeight;
        int xPos = (int) (hSize * tag.x / 500);
        int yPos = (int) (hSize * tag.y / 500);

        TextView tv = new TextView(this);
        tv.setText(tag.person.username);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setPadding(5, 5, 5, 5);

        tv.setBackgroundColor(getResources().getColor(R.color.dark));

        // Measuring with unspecified sizes gives the label its natural size before layout, so it
        // can be centred on the tag point.
        tv.measure(0, 0);
        int w = tv.getMeasuredWidth();
        int h = tv.getMeasuredHeight();
        int x = xPos - w / 2;
        int y = yPos - h / 2;

        // The right and bottom edges are clamped before the left and top ones, so a label larger
        // than the photo is pinned at 0.
        if (x + w > displayWidth)
            x = displayWidth - w;
        if (x < 0)
            x = 0;
        if (y + h > scaledImageHeight)
            y = scaledImageHeight - h;
        if (y < 0)
            y = 0;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.NO_GRAVITY;
        lp.leftMargin = x;
        lp.topMargin = y;
        tv.setOnClickListener(new TagViewClickListener(this, tag));
        tv.setTag(tag);

        headerView.addView(tv, lp);
        tagViews.add(tv);
    }

    /**
     * When the header height was capped, grows the image and header to the full scaled height with
     * FIT_XY, so label positions, which are clamped to scaledImageHeight, line up with the photo.
     */
    final void stretchImageToFit() {

        // show the whole image when the header height was capped
        if (viewHeight < scaledImageHeight) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoImageView.getLayoutParams();
            lp.width = displayWidth;
            lp.height = scaledImageHeight;
            photoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            photoImageView.setLayoutParams(lp);

            AbsListView.LayoutParams headerLp = (AbsListView.LayoutParams) headerView.getLayoutParams();
            headerLp.width = displayWidth;
            headerLp.height = scaledImageHeight;
            headerView.setLayoutParams(headerLp);

        }
    }

    /**
     * Enters edit mode: hides the action bar, shows the whole photo and shows the hint once. A
     * true argument clears every label; otherwise all labels are redrawn.
     */
    final void refreshView(boolean showFilter) {

        hideActionBar();

        stretchImageToFit();

        if (!hintShown) {
            hintShown = true;
            hintView.setVisibility(View.VISIBLE);
        }

        isLoading = true;
        if (showFilter) {
            clearTagViews();
        } else {
            refreshTagViews();
        }
    }

    /**
     * pendingCount is set before any task is queued, so each result counts down from the full
     * number; with no pending tags nothing is sent and the progress stays hidden. Other flags
     * return the combined list under a different key and finish at once.
     */
    final void commitPendingTags() {

        if (statusFlag == 1) {
            // save pending tags on the server
            pendingCount = pendingTags.size();
            if (pendingCount > 0) {
                loadingProgress.setVisibility(View.VISIBLE);
                // commit pending list
                for (PeopleTagItem tag : pendingTags) {
                    submitTag(tag);
                }
            }
        } else {
            peopleTagInfo.addAll(pendingTags);
            Intent intent = new Intent();
            intent.putExtra("intent_para_add_people", (Serializable) peopleTagInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Needs photoItem, since its id is sent with the person and the tag geometry.
     */
    private void submitTag(PeopleTagItem tag) {

        AddPersonTask task = AddPersonTask.create(new AddPersonTaskListener(PeopleTagActivity.this, tag),
            photoItem.id, tag.person.id, tag.x, tag.y, tag.width, tag.height);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Example: three tags pending and one fails; pendingTags drops to two, the count goes 3 to 0
     * over three results, and then two tags are merged.
     */
    private void onAddPersonResult(PeopleTagItem tag, boolean result) {

        if (!result) {
            pendingTags.remove(tag);
            removeTagView(tag);
        } else {
            hasChanges = true;
        }

        if (--pendingCount == 0) {
            // The toast appears only when every submitted tag failed.
            if (pendingTags.size() == 0) {
                // no tags saved
                Toast.makeText(this, R.string.people_tag_add_person_failed, Toast.LENGTH_SHORT).show();
            } else {
                peopleTagInfo.addAll(pendingTags);
                pendingTags.clear();
            }
            loadingProgress.setVisibility(View.GONE);
            isLoading = false;
            // After a save the add-contact icon uses a different listener than before the save.
            setActionIcon(R.drawable.action_addcontact_selector, new PostSaveAddContactListener(this));

            refreshAdapter();
        }
    }

    ContactSelectListener filterListener = new ContactFilterListener(this);

    /**
     * Creates the tag at offsetX and offsetY with the default size, then shows a Done button that
     * saves the pending tags.
     */
    private void addPersonTag(DataItem.PeopleDataItem data) {

        String nsid = FlickrApplication.getInstance().getUserNsid();
        PeopleTagItem item = new PeopleTagItem(data, false, nsid, defaultTagHeight, defaultTagWidth, offsetX,
            offsetY);

        pendingTags.add(item);
        if (pendingTags.size() > 0) {
            setActionButton(R.string.button_text_done, new SaveTagsButtonListener(this));
            showActionBar();
        }
        refreshAdapter();
    }

    /**
     * Union of the person ids in both lists; the set collapses a person who appears in both.
     */
    final Set<String> getTaggedContactIds() {

        Set<String> ids = new HashSet<String>();
        if (peopleTagInfo != null) {
            for (PeopleTagItem tag : peopleTagInfo) {
                ids.add(tag.person.id);
            }
        }
        if (pendingTags != null) {
            for (PeopleTagItem tag : pendingTags) {
                ids.add(tag.person.id);
            }
        }
        return ids;
    }

    protected GestureDetector gestureDetector;

    protected GestureDetector.OnGestureListener gestureListener = new PeopleTagGestureListener(this);

    private View.OnTouchListener touchListener = new PhotoTouchListener(this);

    /**
     * Rebinds the list to the current tag lists after any addition or merge.
     */
    private void refreshAdapter() {

        tagAdapter.notifyDataSetChanged();
    }

}
