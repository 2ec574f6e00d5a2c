/*
 * Lets the user choose which existing and newly added sets a photo goes into. onCreate copies the
 * thumbnail from the intent and reads the current set selections and the new-set count, then
 * builds a SetInfoManager from them. Only if that init succeeds does it read the photo and path,
 * build the views and start a SetLoader. The package-private fields are the state shared with the
 * search watcher, scroll, load and done listeners, each built with this activity, and
 * moveMatchedSets sorts the loaded sets into setInfoManager's selected and other lists. onDestroy
 * releases row thumbnails and detaches the list, adapter and loader listener.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.api.SetsTask;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.ui.FlickrOverlapTopBarActivity;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * Display an activity which provides capability of managing sets. Including
 * searching, adding, showing sets.
 */
public class SelectSetsActivity extends FlickrOverlapTopBarActivity {

    // sets text field
    EditText searchEdit;

    // the listView of all sets info
    ListView setsListView;

    // the view of the listview wrapper and the empty tip text view
    private View listWrapper, emptyView;

    // a indicator to hint the user; the sets list is updating
    LinearLayout progressView;

    // map of adapters
    Map<String, BaseAdapter> adapterMap;
    /**
     * Adapter for setsListView; it is rebuilt on every loadSets call and dropped in onDestroy.
     */
    SetAdapter setAdapter;
    /**
     * Set back to false in initSearchWatcher before the search watcher is attached.
     */
    boolean textEdited;

    public boolean searchActive = false;
    Handler handler = new Handler();
    /**
     * Number of photos a newly created set would hold; onCreate reads it from the intent and uses
     * 1 when the extra is absent.
     */
    private int photosInNewSet;

    // object to manage set info
    SetInfoManager setInfoManager;

    // scroll state used by the scroll listener, reset on destroy
    int scrollOffset = 0;

    /**
     * Photo and filter path are read from the intent only after setInfoManager.init succeeds, so
     * both stay null when it fails.
     */
    PhotoCommonDataItem photo = null;
    String filterPath = null;
    /**
     * This activity's own copy of the thumbnail from the intent; recycleBitmaps(false) recycles
     * it.
     */
    Bitmap thumbnail;
    // loader to load sets info
    SetLoader setLoader;
    // task to get sets info
    SetsTask setsTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sets_layout);

        Intent intent = getIntent();
        if (intent == null) {
            throw new InvalidParameterException("intent should not be null");
        }

        // prepare thumbnail for the photo
        Parcelable bitmap = intent.getParcelableExtra("photo_thumbnail");
        if (bitmap != null) {
            // Bitmap.copy builds a new mutable bitmap with the source's config, so recycling
            // thumbnail later does not touch the bitmap held by the intent.
            thumbnail = ((Bitmap) bitmap).copy(((Bitmap) bitmap).getConfig(), true);
        }

        // generate the editSetsOp structure
        MultipleUploadDataStructure.SelectedSets editSetsOp
            = (MultipleUploadDataStructure.SelectedSets)
                intent.getParcelableExtra("intent_para_addtoset_operation_list");
        // initialize new set op list
        MultipleUploadDataStructure.NewAddedSetList newSetsOp
            = (MultipleUploadDataStructure.NewAddedSetList)
                intent.getParcelableExtra("intent_para_new_added_set_list");

        photosInNewSet = intent.getIntExtra("intent_para_photos_in_new_set", 1);
        setInfoManager = new SetInfoManager(this);
        // If init fails, views are never initialised, so setsListView stays null.
        if (!setInfoManager.init(this, editSetsOp, newSetsOp)) {
            // The activity is not finished here, so the layout set above stays on screen with no
            // search watcher, adapter or loader attached.
            Logger.error("SelectSetsActivity", "onCreate  init set info fail");
        } else {
            // initialize photo information
            photo = intent.getParcelableExtra("photo");
            filterPath = intent.getStringExtra("intent_filter_path");

            // initialize views
            initViews();
            // loadSets has to run after initViews, because it uses setsListView, listWrapper and
            // emptyView, which initViews looks up.
            loadSets();

            // pv
            Analytics.logPageView("selectset");
        }

    }

    /**
     * setContentView must have run first, or findViewById returns null and the calls on the
     * results throw.
     */
    private void initViews() {
        // initialize search text field
        searchEdit = (EditText) findViewById(R.id.sets_edit);
        initSearchWatcher();

        // initialize listView
        setsListView = (ListView) findViewById(R.id.sets_listview);
        // scrollListener is a field initializer, so it already exists when onCreate runs even
        // though it is declared further down.
        setsListView.setOnScrollListener(scrollListener);
        progressView = (LinearLayout) findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);

        listWrapper = findViewById(R.id.sets_listview_wrapper);
        emptyView = findViewById(R.id.no_set_view);

        // initialize image view
        previewImage = (PreviewImageView) findViewById(R.id.edit_info_image_preview);
        // The preview reads the same intent extras that onCreate received: a file path, a photo
        // item or a preview string.
        previewImage.setPreviewImage(getIntent());

        // Action bar
        setActionTitle(R.string.select_sets_add_title);
        setActionButton(R.string.button_text_done, new SetsDoneClickListener(this));
    }

    private void initSearchWatcher() {
        ///////////////////////////////////////////////////////////
        // initialize search field functions                     //
        ///////////////////////////////////////////////////////////
        textEdited = false;
        searchEdit.addTextChangedListener(new SetsSearchWatcher(this));

    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        listWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Puts each set from setInfoManager.allSets into selectedItems when its id is a key of
     * selectedSets.mExistingSetMap, and into otherItems when it is not. Then it splits newSets
     * into selectedNewSets and otherNewSets by isSelected. Items are appended and no list is
     * cleared here. With sets A and B and only A in the map, one call gives selectedItems [A] and
     * otherItems [B], and a second call gives [A, A] and [B, B].
     */
    final void moveMatchedSets() {
        // first match editing sets
        for (SetItem item : setInfoManager.allSets) {
            DataSourceFactory factory = item.getSetInfo().dataSource;
            String id = factory.id;
            if (setInfoManager.selectedSets.mExistingSetMap.containsKey(id)) {
                setInfoManager.selectedItems.add(item);
            } else {
                setInfoManager.otherItems.add(item);
            }
        }
        for (MultipleUploadDataStructure.NewAddedSet set: setInfoManager.newSets) {
            if (set.isSelected()) {
                setInfoManager.selectedNewSets.add(set);
            }else {
                setInfoManager.otherNewSets.add(set);
            }
        }
    }

    /**
     * Shows the list and attaches a fresh adapter. It then replaces setLoader with a new
     * SetLoader, whose listener is attached before load() is called.
     */
    public void loadSets() {

        Logger.debug("SelectSetsActivity", "begin search:");
        // Load all sets
        showList();

        setAdapter = new SetAdapter(this, this);
        setsListView.setAdapter(setAdapter);
        setsListView.setClickable(true);

        setLoader = new SetLoader(this);
        setLoader.setListener(new SetsLoadListener(this));
        setLoader.load();
    }

    ///////////////////////////////////////////////////////////
    // scroll view listener                                  //
    ///////////////////////////////////////////////////////////
    private AbsListView.OnScrollListener scrollListener = new SetsScrollListener(this);

    // implement a photo view
    private PreviewImageView previewImage;

    /**
     * With destroy false the activity's own thumbnail is recycled; with true it is kept. Only rows
     * currently attached to setsListView are visited, and each row's SetViewHolder thumbnail goes
     * back to BitmapRecycler through release, not recycle.
     */
    public void recycleBitmaps(boolean destroy) {
        Logger.debug("SelectSetsActivity", "recycleBitmap");
        if (!destroy && thumbnail != null) {
            thumbnail.recycle();
        }
        if (setsListView != null) {
            int numChildren = setsListView.getChildCount();
            for ( int i = 0; i < numChildren; i++) {
                View v = setsListView.getChildAt(i);
                SetViewHolder holder = (SetViewHolder) v.getTag();
                if (holder != null && holder.thumbnail != null) {
                    BitmapRecycler.getInstance().release(holder.thumbnail);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmaps(false);
        // setsListView is null when setInfoManager.init failed in onCreate, so the detach steps
        // are skipped in that case.
        if (setsListView != null) {
            setsListView.setAdapter(null);
            setsListView.setOnItemClickListener(null);
            setsListView.setOnScrollListener(null);
        }
        setAdapter = null;
        // The listener is cleared before the reference is dropped, detaching the SetsLoadListener
        // that was built with this activity.
        if (setLoader != null) {
            setLoader.setListener(null);
            setLoader = null;
        }
        scrollOffset = 0;
    }
}
