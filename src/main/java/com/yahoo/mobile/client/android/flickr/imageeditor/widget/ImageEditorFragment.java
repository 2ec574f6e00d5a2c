/*
 * Runs an image editor screen as a support-library Fragment whose host activity, when it
 * implements SubscriptionRequest, supplies the EditableMedia and the undo history. onCreateView
 * builds the views and hands this fragment to listener objects for every button, the seekbar and
 * two arc menus: one for effects, one for filters. loadEditableMedia then starts background tasks
 * that decode the source image and the filter thumbnails, or re-applies the stored filter when a
 * source is already decoded. Filter previews, effect renders and crop images each run in a task
 * held in a field, and a running task is cancelled before its replacement starts. Rotation and
 * flips move an EXIF orientation code through four static lookup tables and write it back to the
 * media, while crop mode swaps the preview for a crop view that edits a working CropInfo copy.
 * Menu flags, effect values, orientation and crop state go through onSaveInstanceState and are
 * read back in onCreateView.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.proto.bt;
import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.a.a_2;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.widget.AvatarClipView;
import com.yahoo.mobile.client.android.flickr.imageeditor.action.EditorAction;
import com.yahoo.mobile.client.android.flickr.imageeditor.action.FlickrEffectSeekbarAction;
import com.yahoo.mobile.client.android.flickr.imageeditor.action.FlickrFilterAction;
import com.yahoo.mobile.client.android.flickr.imageeditor.filter.FilterPreset;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.CropInfo;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.CropMode;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EffectSettings;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EffectType;
import com.yahoo.mobile.client.android.flickr.ui.widget.ArcMenu;
import com.yahoo.mobile.client.android.flickr.ui.widget.ArcMenuAction;
import com.yahoo.mobile.client.android.flickr.ui.widget.ArcMenuDirection;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageEditorFragment extends Fragment {

    /**
     * Computed once when the class loads; getClassName is the package-level accessor for it.
     */
    private static final String className = ImageEditorFragment.class.getCanonicalName();

    static String getClassName() {
        return className;
    }

    /**
     * Lookup tables from an EXIF orientation code to the code after a quarter turn or a flip,
     * filled in the static block below. Their keys are the eight EXIF orientation codes, 1 to 8.
     */
    static final Map<Integer, Integer> counterClockwiseMap;
    static final Map<Integer, Integer> clockwiseMap;
    static final Map<Integer, Integer> verticalFlipMap;
    static final Map<Integer, Integer> horizontalFlipMap;
    /**
     * Bundle keys written in onSaveInstanceState. Each one is read back in onCreateView with the
     * same type, so a key added on one side needs its counterpart on the other.
     */
    private static final String INSTANCE_STATE_KEY_EFFECT_STATE = "INSTANCE_STATE_KEY_EFFECT_STATE";
    private static final String INSTANCE_STATE_KEY_SCALE_X = "INSTANCE_STATE_KEY_SCALE_X";
    private static final String INSTANCE_STATE_KEY_SCALE_Y = "INSTANCE_STATE_KEY_SCALE_Y";
    private static final String INSTANCE_STATE_KEY_FLIP_X = "INSTANCE_STATE_KEY_FLIP_X";
    private static final String INSTANCE_STATE_KEY_FLIP_Y = "INSTANCE_STATE_KEY_FLIP_Y";
    private static final String INSTANCE_STATE_CURRENT_ORIENTATION_TAG = "INSTANCE_STATE_CURRENT_ORIENTATION_TAG";
    private static final String INSTANCE_STATE_INITIAL_ORIENTATION_TAG = "INSTANCE_STATE_INITIAL_ORIENTATION_TAG";
    private static final String INSTANCE_STATE_KEY_CURRENT_EFFECT = "INSTANCE_STATE_KEY_CURRENT_EFFECT";
    private static final String INSTANCE_STATE_KEY_EFFECT_MENU_OPEN = "INSTANCE_STATE_KEY_EFFECT_MENU_OPEN";
    private static final String INSTANCE_STATE_KEY_ARC_MENU_OPEN = "INSTANCE_STATE_KEY_ARC_MENU_OPEN";
    private static final String INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX = "INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX";
    private static final String INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX = "INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX";
    private static final String INSTANCE_STATE_KEY_ARC_MENU_ACTION_SHOWN = "INSTANCE_STATE_KEY_ARC_MENU_ACTION_SHOWN";
    private static final String INSTANCE_STATE_IS_FIRST_LOAD = "INSTANCE_STATE_IS_FIRST_LOAD";
    private static final String INSTANCE_STATE_IS_IN_CROP_MODE = "INSTANCE_STATE_IS_IN_CROP_MODE";
    private static final String INSTANCE_STATE_TEMP_CROP_INFO = "INSTANCE_STATE_TEMP_CROP_INFO";
    ImageView previewImage;
    FrameLayout avatarClipLayout;
    private AvatarClipView avatarClipView;
    CropImageView cropView;
    private View cropCustomButton;
    private View cropOriginalButton;
    private View cropSquareButton;
    ArcMenu effectMenu;
    ArcMenu filterMenu;
    private View effectButton;
    private View filterButton;
    private View undoButton;
    private View nextButton;
    private View confirmCropButton;
    private View cancelCropButton;
    SeekBar seekBar;
    private View orientationView;
    private View cropPanel;
    /**
     * Effect whose controls are shown under the effect menu. It falls back to SATURATION when
     * nothing was restored, and its ordinal selects the matching effect menu item.
     */
    EffectType currentEffect;
    /**
     * Background tasks, each started with execute and stopped with cancel(true). onPause cancels
     * previewShaderTask, cropBitmapTask, mediaLoadTask and filterThumbnailTask when the activity
     * is finishing.
     */
    FeedbackListener previewShaderTask;
    private PreviewAnimationCallback cropBitmapTask;
    AccountSession filterThumbnailTask;
    GroupOptionsListener mediaLoadTask;
    /**
     * Null when the attaching activity does not implement SubscriptionRequest. Otherwise it
     * supplies the editable media, the last and previous actions, and whether the undo stack is
     * empty.
     */
    SubscriptionRequest host;
    /**
     * Stroke width in pixels of the ring drawn around each filter thumbnail; read in onCreateView
     * and used by updateFilterThumbnails.
     */
    private int borderWidth;
    /**
     * Created in onCreate as a copy-on-write list; clearPendingRequests empties it once an
     * ORIGINAL filter has been applied.
     */
    private List<bt> pendingRequests;
    /**
     * True on a fresh start, and restored from the filter menu's visibility otherwise;
     * updateFilterThumbnails opens the filter menu once while it is set and then clears it.
     */
    private boolean showFilterMenuOnLoad;
    /**
     * Restored visibility of the effect menu; loadEditableMedia reopens that menu when this is set
     * and crop mode is off.
     */
    private boolean effectMenuOpen;
    /**
     * The host's last action at the moment the filter menu opened; updateFilterState compares it
     * with the host's current last action when the menu closes.
     */
    EditorAction shownAction;
    GroupsAdapterListener effectStateTask;
    boolean inCropMode;
    /**
     * Working copy of the crop settings, built lazily by getCropInfo and set back to null by
     * updateCropView when crop mode ends, so the next use rebuilds it from the media.
     */
    CropInfo tempCropInfo;
    /**
     * Application context taken in onAttach; asset lookups for the filter tasks and window-service
     * lookups for display size go through it rather than the activity.
     */
    Context context;
    /**
     * updateCropView recycles the crop view's bitmap only when it is none of originalBitmap,
     * previewBitmap or lastBitmap, so these three stay usable while the fields hold them.
     */
    Bitmap originalBitmap;
    Bitmap sourceBitmap;
    Bitmap previewBitmap;
    Bitmap lastBitmap;
    /**
     * currentFilter is the filter whose preview is shown; pendingFilter is the filter whose
     * preview is being built, and it is null when no preview run is outstanding.
     */
    FilterPreset currentFilter;
    FilterPreset pendingFilter;
    /**
     * Current effect values. applyEffectSettings is handed effectState.copy() rather than this
     * object, and the shader passed to filter tasks is built from it.
     */
    EffectSettings effectState;
    /**
     * Filter thumbnails; loadEditableMedia starts a thumbnail task only while this is null and
     * otherwise redraws the buttons from it.
     */
    ArrayList<Bitmap> filterPreviews;
    /**
     * Read from the fragment arguments in onCreate. When set, onCreateView hides the custom and
     * original crop buttons and adds a clip overlay that displayPreview sizes and shows.
     */
    boolean avatarMode;
    /**
     * Set by displayPreview from the bitmap and the preview's laid-out size; rotate and flip reuse
     * these values for their transforms.
     */
    float aspectRatio;
    float viewWidth;
    float viewHeight;
    View topBar;
    View seekbarContainer;
    private TextView seekbarTitle;
    /**
     * Saved in onSaveInstanceState and restored in onCreateView together with the orientation
     * codes.
     */
    private boolean flipX = false;
    private boolean flipY = false;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * EXIF orientation codes. rotate and flip advance orientation through the static tables, and
     * saveOrientation writes it to the media.
     */
    int initialOrientation = 0;
    int orientation = 0;

    /**
     * Filter ordinals for undo tracking, with -1 meaning unset. oldActionIndex is the baseline
     * filter and actionIndex the newer choice; commitFilterChange acts only when both are set and
     * differ.
     */
    int actionIndex = -1;
    int oldActionIndex = -1;
    /**
     * displayPreview fades the first image in and then clears this flag. It is saved, so a
     * recreated fragment shows its image without the fade.
     */
    private boolean firstLoad = true;

    /**
     * Keeps the host only when the activity implements SubscriptionRequest, leaving host null
     * otherwise; onCreateView and loadEditableMedia depend on it being set first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SubscriptionRequest) {
            host = (SubscriptionRequest) activity;
        }

        // The application context, not the activity, is what later asset and window lookups use.
        this.context = activity.getApplicationContext();
    }

    /**
     * Builds the view tree and binds every handler. It reads avatarMode, set in onCreate, and
     * host, set in onAttach, so both callbacks must have run before it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without saved state the effect values start from a new EffectSettings and the filter
        // menu opens once thumbnails load; otherwise every flag and edit is read back from the
        // keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            this.effectMenuOpen = false;
            this.showFilterMenuOnLoad = true;
            this.effectState = new EffectSettings();

        } else {
            this.effectMenuOpen = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_EFFECT_MENU_OPEN);
            this.showFilterMenuOnLoad = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_ARC_MENU_OPEN);
            this.actionIndex = savedInstanceState.getInt(INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX);
            this.oldActionIndex = savedInstanceState.getInt(INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX);
            this.shownAction = savedInstanceState.getParcelable(INSTANCE_STATE_KEY_ARC_MENU_ACTION_SHOWN);
            this.effectState = (EffectSettings) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_EFFECT_STATE);
            this.currentEffect = (EffectType) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_CURRENT_EFFECT);

            this.scaleX = savedInstanceState.getFloat(INSTANCE_STATE_KEY_SCALE_X);
            this.scaleY = savedInstanceState.getFloat(INSTANCE_STATE_KEY_SCALE_Y);
            this.flipX = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_FLIP_X);
            this.flipY = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_FLIP_Y);
            this.orientation = savedInstanceState.getInt(INSTANCE_STATE_CURRENT_ORIENTATION_TAG);
            this.initialOrientation = savedInstanceState.getInt(INSTANCE_STATE_INITIAL_ORIENTATION_TAG);

            this.firstLoad = savedInstanceState.getBoolean(INSTANCE_STATE_IS_FIRST_LOAD);
            this.inCropMode = savedInstanceState.getBoolean(INSTANCE_STATE_IS_IN_CROP_MODE);
            this.tempCropInfo = savedInstanceState.getParcelable(INSTANCE_STATE_TEMP_CROP_INFO);
        }

        // A fresh start never sets an effect and the bundle may lack one, so SATURATION is the
        // fallback; effectMenu.setSelectedIndex below needs its ordinal.
        if (currentEffect == null) {
            currentEffect = EffectType.SATURATION;
        }


        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        final View view = inflater.inflate(R.layout.fragment_image_editor, null);

        topBar = view.findViewById(R.id.fragment_image_editor_top_bar);

        seekbarContainer = view.findViewById(R.id.image_editor_seekbar_container);
        seekbarTitle = (TextView) view.findViewById(R.id.image_editor_seekbar_title);

        // Get references to views and add on click events.
        filterButton = view.findViewById(R.id.activity_image_editor_filter);
        filterButton.setOnClickListener(new CancelClickListener(this));

        effectButton = view.findViewById(R.id.activity_image_editor_effect);
        effectButton.setOnClickListener(new EffectButtonClickListener(this));

        nextButton = view.findViewById(R.id.activity_image_editor_next);
        nextButton.setOnClickListener(new ApplyClickListener(this));


        cancelCropButton = view.findViewById(R.id.fragment_image_editor_cancel_crop);
        cancelCropButton.setOnClickListener(new ToolbarClickListener(this));

        confirmCropButton = view.findViewById(R.id.fragment_image_editor_confirm_crop);
        confirmCropButton.setOnClickListener(new ResetEditsClickListener(this));

        seekBar = (SeekBar) view.findViewById(R.id.image_editor_seekbar);
        seekBar.setOnSeekBarChangeListener(new AdjustmentSeekBarListener(this));

        orientationView = view.findViewById(R.id.image_editor_orientation);

        view.findViewById(R.id.image_editor_rotate_counter_clock).setOnClickListener(new PanelClickListener(this));
        view.findViewById(R.id.image_editor_rotate_clock).setOnClickListener(new PanelToggleClickListener(this));
        view.findViewById(R.id.image_editor_flip_vertical).setOnClickListener(new ResetClickListener(this));
        view.findViewById(R.id.image_editor_flip_horizontal).setOnClickListener(new FlipHorizontalClickListener(this));

        cropPanel = view.findViewById(R.id.image_editor_crop);

        cropCustomButton = view.findViewById(R.id.image_editor_crop_custom);
        cropOriginalButton = view.findViewById(R.id.image_editor_crop_original);
        cropSquareButton = view.findViewById(R.id.image_editor_crop_square);

        // Avatar mode keeps only the square crop button; the custom and original buttons are
        // hidden and get no click handler.
        if (!avatarMode) {
            cropCustomButton.setOnClickListener(new CropCustomClickListener(this));
            cropOriginalButton.setOnClickListener(new CropOriginalClickListener(this));
        } else {
            cropCustomButton.setVisibility(View.GONE);
            cropOriginalButton.setVisibility(View.GONE);
        }
        cropSquareButton.setOnClickListener(new CropSquareClickListener(this));

        undoButton = view.findViewById(R.id.activity_image_editor_undo);
        undoButton.setOnClickListener(new UndoClickListener(this));
        // Undo starts hidden when the host reports an empty history; with no host the layout's own
        // visibility is left as it is.
        if (host != null) {
            if (host.isUndoStackEmpty()) {
                undoButton.setVisibility(View.INVISIBLE);
            } else {
                undoButton.setVisibility(View.VISIBLE);
            }
        }

        previewImage = (ImageView) view.findViewById(R.id.image_editor_preview_image);

        avatarClipLayout = (FrameLayout) view.findViewById(R.id.image_editor_avatar_clip_view_layout);

        // The clip overlay is created only in avatar mode, and displayPreview later sizes it and
        // makes its frame visible.
        if (avatarMode) {
            avatarClipView = new AvatarClipView(view.getContext(), null);
            avatarClipLayout.addView(avatarClipView);
        }

        cropView = (CropImageView) view.findViewById(R.id.image_editor_crop_view);

        // Calculate the radius from a base radius of 130dp, to pixels.
        float radiusDp = 130;
        // On a screen with density 2.0 this gives 260 pixels; both arc menus use the same radius.
        float scale = getResources().getDisplayMetrics().density;
        double radiusPixel = scale * radiusDp;

        effectMenu = (ArcMenu) view.findViewById(R.id.image_editor_effect_menu);
        // The effect arc spans 90 to 0 degrees and opens to the left; its selected index follows
        // currentEffect so a restored effect is highlighted.
        effectMenu.setStartAngle(90.0);
        effectMenu.setEndAngle(0.0);
        effectMenu.setRadius(radiusPixel);
        effectMenu.setDirection(ArcMenuDirection.LEFT);
        effectMenu.setAlignmentRule(9);
        effectMenu.setSelectedIndex(currentEffect.ordinal());
        effectMenu.setMenuListener(new EffectMenuListener(this));
        effectMenu.setOnOpenListener(new EffectMenuOpenListener(this));
        effectMenu.setOnCloseListener(new EffectMenuCloseListener(this));

        // Each existing child gets a click handler, and child i is labelled from
        // EffectType.fromIndex(i); a child with no matching type or no title view keeps its layout
        // text, so menu order must match EffectType index order.
        int count = effectMenu.getChildCount();
        for (int index = 0; index < count; index++) {
            View item = effectMenu.getChildAt(index);
            item.setOnClickListener(new EffectItemClickListener(this));
            EffectType effectType = EffectType.fromIndex(index);
            if (effectType != null) {
                TextView titleView = (TextView) item.findViewById(R.id.image_editor_effect_text);
                if (titleView != null) {
                    titleView.setText(effectType.getLabelRes());
                }
            }

        }

        filterMenu = (ArcMenu) view.findViewById(R.id.image_editor_filter_menu);
        // Buttons are appended in FilterPreset declaration order, and later code addresses them by
        // position: updateFilterThumbnails pairs child i with FilterPreset.fromIndex(i), and
        // setSelectedIndex uses filter ordinals.
        for (FilterPreset filterPreset : FilterPreset.values()) {
            ArcMenu menu = filterMenu;
            View child = inflater.inflate(R.layout.fragment_image_editor_filter_button, null);
            // The view id comes from the preset, so each filter button can be looked up by its
            // preset.
            child.setId(filterPreset.getViewId());
            child.setOnClickListener(new VideoModeClickListener(this, menu));
            TextView textView = (TextView) child.findViewById(R.id.filter_button_text);
            textView.setText(filterPreset.getLabelRes());
            menu.addView(child);
        }
        // The filter arc sits opposite the effect arc, spanning 270 to 90 degrees and opening to
        // the right.
        filterMenu.setAlignmentRule(11);
        filterMenu.setStartAngle(270.0);
        filterMenu.setEndAngle(90.0);
        filterMenu.setRadius(radiusPixel);
        filterMenu.setDirection(ArcMenuDirection.RIGHT);
        filterMenu.setMenuListener(new DismissListener2(this));
        filterMenu.setOnOpenListener(new FilterMenuOpenListener(this));
        filterMenu.setOnCloseListener(new FilterMenuCloseListener(this));

        borderWidth = (int) getResources().getDimension(R.dimen.filter_button_circleimage_border_width);

        // A global layout listener on the preview receives this fragment and the root view, so its
        // work runs after layout passes, when the views have real sizes.
        previewImage.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoModeClickListener(this, view));

        return view;
    }

    static {
        // Counter-clockwise quarter turns cycle NORMAL, ROTATE_270, ROTATE_180, ROTATE_90 and back
        // to NORMAL.
        counterClockwiseMap = new HashMap<Integer, Integer>();
        counterClockwiseMap.put(ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_270);
        counterClockwiseMap.put(ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_ROTATE_180);
        counterClockwiseMap.put(ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_90);
        counterClockwiseMap.put(ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_NORMAL);

        // The four mirrored codes form a second cycle: TRANSPOSE, FLIP_VERTICAL, TRANSVERSE,
        // FLIP_HORIZONTAL and back to TRANSPOSE.
        counterClockwiseMap.put(ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_FLIP_VERTICAL);
        counterClockwiseMap.put(ExifInterface.ORIENTATION_FLIP_VERTICAL, ExifInterface.ORIENTATION_TRANSVERSE);
        counterClockwiseMap.put(ExifInterface.ORIENTATION_TRANSVERSE, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        counterClockwiseMap.put(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_TRANSPOSE);

        // Every clockwise entry reverses one counter-clockwise entry, so one turn each way returns
        // the starting code; e.g. ROTATE_90 goes to ROTATE_180 clockwise and back to ROTATE_90
        // counter-clockwise.
        clockwiseMap = new HashMap<Integer, Integer>();
        clockwiseMap.put(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_TRANSVERSE);
        clockwiseMap.put(ExifInterface.ORIENTATION_TRANSVERSE, ExifInterface.ORIENTATION_FLIP_VERTICAL);
        clockwiseMap.put(ExifInterface.ORIENTATION_FLIP_VERTICAL, ExifInterface.ORIENTATION_TRANSPOSE);
        clockwiseMap.put(ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);

        clockwiseMap.put(ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90);
        clockwiseMap.put(ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180);
        clockwiseMap.put(ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270);
        clockwiseMap.put(ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_NORMAL);

        // Each flip table pairs codes both ways, so flipping twice restores the code; e.g. a
        // vertical flip swaps ROTATE_180 and FLIP_HORIZONTAL.
        verticalFlipMap = new HashMap<Integer, Integer>();
        verticalFlipMap.put(ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_FLIP_VERTICAL);
        verticalFlipMap.put(ExifInterface.ORIENTATION_FLIP_VERTICAL, ExifInterface.ORIENTATION_NORMAL);
        verticalFlipMap.put(ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        verticalFlipMap.put(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_ROTATE_180);
        verticalFlipMap.put(ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_ROTATE_270);
        verticalFlipMap.put(ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSPOSE);
        verticalFlipMap.put(ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSVERSE);
        verticalFlipMap.put(ExifInterface.ORIENTATION_TRANSVERSE, ExifInterface.ORIENTATION_ROTATE_90);

        // Flips of a rotated image depend on the axis: ROTATE_90 maps to TRANSVERSE under a
        // vertical flip but to TRANSPOSE under a horizontal one.
        horizontalFlipMap = new HashMap<Integer, Integer>();
        horizontalFlipMap.put(ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        horizontalFlipMap.put(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_NORMAL);

        horizontalFlipMap.put(ExifInterface.ORIENTATION_FLIP_VERTICAL, ExifInterface.ORIENTATION_ROTATE_180);
        horizontalFlipMap.put(ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL);
        horizontalFlipMap.put(ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_ROTATE_90);
        horizontalFlipMap.put(ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE);

        horizontalFlipMap.put(ExifInterface.ORIENTATION_TRANSVERSE, ExifInterface.ORIENTATION_ROTATE_270);
        horizontalFlipMap.put(ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE);
    }

    /**
     * Entering crop mode is refused while the filter menu animates; leaving is always allowed. The
     * effect menu closes on entry and reopens on exit, and the undo, confirm, cancel and
     * navigation buttons are swapped to match.
     */
    private void setCropMode(boolean inCropMode) {
        if (inCropMode && filterMenu.isAnimating()) {
            return;
        }
        // selectEffect still sees the old inCropMode here: on entry it makes CROP current and
        // shows the crop panel, while on exit it returns without changing anything.
        selectEffect(EffectType.CROP);
        effectMenu.selectItem(EffectType.CROP.ordinal(), false);

        // wasInCropMode tells updateCropView whether the crop image must be loaded (entering) or
        // whether bounds are already on screen (staying).
        boolean wasInCropMode = this.inCropMode;
        this.inCropMode = inCropMode;
        seekbarContainer.setVisibility(View.VISIBLE);
        // In avatar mode the seekbar container follows the effect menu, so it is hidden on entry;
        // otherwise it stays visible as set just above.
        toggleEffectMenu(!this.inCropMode, avatarMode);
        updateUndoVisibility();

        confirmCropButton.setVisibility(this.inCropMode ? View.VISIBLE : View.GONE);
        cancelCropButton.setVisibility(this.inCropMode ? View.VISIBLE : View.GONE);

        nextButton.setVisibility(this.inCropMode ? View.GONE : View.VISIBLE);
        effectButton.setVisibility(this.inCropMode ? View.GONE : View.VISIBLE);
        filterButton.setVisibility(this.inCropMode ? View.GONE : View.VISIBLE);
        previewImage.setVisibility(this.inCropMode ? View.GONE : View.VISIBLE);

        cropView.setVisibility(this.inCropMode ? View.VISIBLE : View.GONE);

        cropView.a(this.inCropMode);

        cropView.a(this.inCropMode ? new CropCallback(this) : null);

        // When called while already cropping, the working crop info is refreshed before
        // updateCropView reapplies it: crop bounds become the full size of the Bitmap returned by
        // cropView.a(), and preview bounds come from cropView.b().
        if (this.inCropMode) {
            if (wasInCropMode) {
                Bitmap bitmap = cropView.a();
                if (bitmap != null) {
                    getCropInfo().setCropBounds(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                    getCropInfo().setPreviewBounds(cropView.b());
                }
            }
        } else {
            // Leaving crop mode shows the top bar again; entering does not hide it here.
            topBar.setVisibility(View.VISIBLE);
        }
        updateCropView(wasInCropMode);
    }

    /**
     * Picks the crop view's image: the unedited original when the media has the ORIGINAL filter
     * and default effects, previewBitmap when edits exist but no crop is stored, and otherwise a
     * filtered copy of the original built by a background task.
     */
    private void loadCropBitmap() {
        boolean useOriginal;
        Bitmap bitmap = null;
        EditableMedia editableMedia = host.getEditableMedia();
        EffectSettings effects = editableMedia.getEffectSettings();
        FilterPreset filter = editableMedia.getFilter();
        // Null effect settings count as default, so a media with the ORIGINAL filter and no
        // settings uses the original bitmap.
        boolean hasEffects = effects != null && !effects.isDefault();
        if (filter == FilterPreset.ORIGINAL && !hasEffects) {
            useOriginal = true;
        } else {
            useOriginal = false;
        }

        // A null previewBitmap, or media that already has crop info, leaves bitmap null and takes
        // the background path below.
        if (useOriginal) {
            bitmap = originalBitmap;
        } else {
            CropInfo cropInfo = editableMedia.getCropInfo();
            if (cropInfo == null) {
                bitmap = previewBitmap;
            }
        }
        if (bitmap != null) {
            // The view starts transparent, is laid out with a_2.a using the bitmap's aspect ratio
            // (e.g. 4000x3000 gives 1.333), and then fades to full opacity.
            cropView.setAlpha(0);
            cropView.a(bitmap);
            float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
            a_2.a(cropView, orientation, 1, aspectRatio, cropView.getMeasuredWidth(), cropView.getMeasuredHeight(), false);

            cropView.animate().alpha(1f);
        } else {
            // Only one crop-image task runs at a time: an earlier one is cancelled before the
            // replacement starts.
            if (cropBitmapTask != null) {
                cropBitmapTask.cancel(true);
                cropBitmapTask = null;
            }
            cropView.setAlpha(0);
            // The task gets a fresh ARGB_8888 copy of the original, the media's filter and a
            // shader from the current effect values; it passes false where applyFilterPreview
            // passes true.
            Bitmap copyOriginal = copyBitmap(originalBitmap);
            AssetManager assetManger = context.getAssets();
            cropBitmapTask = new PreviewAnimationCallback(this);
            FilterRequest filterRequest = new FilterRequest(this, copyOriginal, host.getEditableMedia().getFilter(), assetManger, effectState.buildShader(), false);
            cropBitmapTask.execute(filterRequest);
        }
    }

    /**
     * Syncs the crop view and the crop mode buttons with crop state. On entry it loads the crop
     * image and returns early until cropView.a() is non-null; on exit it drops the working crop
     * info and recycles the crop view's image when no bitmap field holds it.
     */
    private void updateCropView(boolean wasInCropMode) {
        CropMode cropMode;
        if (inCropMode) {
            if (!wasInCropMode) {
                loadCropBitmap();
                if (cropView.a() ==  null) {
                    // Loading
                    return;
                }
            }
            // The working CropInfo decides whether the aspect is fixed and which mode is active.
            CropInfo cropInfo = getCropInfo();
            boolean fixedAspect = cropInfo.isFixedAspect();
            cropView.b(fixedAspect);

            cropMode = cropInfo.getCropMode();

            RectF cropBounds = cropInfo.getCropBounds();

            // Missing crop bounds default to the full original bitmap, e.g. a 3000x2000 image
            // gives (0, 0, 3000, 2000), and are stored back in the working copy.
            if (cropBounds == null && cropView.a() != null) {
                int width = originalBitmap.getWidth();
                int height = originalBitmap.getHeight();
                cropBounds = new RectF(0, 0, width, height);
                cropInfo.setCropBounds(cropBounds);
            }

            // The crop view's tag holds the mode set at the end of the previous call, so this
            // compares the current mode with the one last shown.
            if (cropMode == cropView.getTag() || cropMode == CropMode.CUSTOM) {
                // If this mode has the same previously used mode, restore the crop state for this mode
                // Also display stored preview bounds for CropMode.CUSTOM
                cropView.a(cropInfo.getPreviewBounds(), cropBounds);
            } else {
                // Else reset crop region
                cropView.a(null, null);
            }
            // FIXED_ORIGINAL takes its ratio from the crop bounds' right and bottom edges, e.g.
            // 3000:2000 for the full image above; a zero component becomes 1 so the ratio is never
            // x:0.
            if (fixedAspect) {
                int aspectX = cropInfo.getAspectX();
                int aspectY = cropInfo.getAspectY();

                if (cropMode == CropMode.FIXED_ORIGINAL && cropBounds != null) {
                    aspectX = (int) cropBounds.right;
                    aspectY = (int) cropBounds.bottom;
                }

                cropView.a((aspectX == 0) ? 1 : aspectX, (aspectY == 0) ? 1 : aspectY);
            }
            Bitmap bitmap = cropView.a();
            // Only on entry is the layout transform re-run, using the loaded image's aspect ratio.
            if (!wasInCropMode && bitmap != null) {
                float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
                a_2.a(cropView, orientation, 1, aspectRatio, cropView.getMeasuredWidth(), cropView.getMeasuredHeight(), false);
            }
        } else {
            // Clearing the working copy means the next getCropInfo rebuilds it from the media,
            // discarding any unsaved crop edits.
            tempCropInfo = null;
            cropView.a(null, null);
            EditableMedia editable = host.getEditableMedia();
            CropInfo cropInfo = editable != null ? editable.getCropInfo() : null;
            // The buttons then reflect the media's stored crop mode, or none when it has no crop
            // info.
            cropMode = cropInfo != null ? cropInfo.getCropMode() : null;
            Bitmap bitmap = cropView.a();
            // Recycled only when it is a separate copy; previewBitmap, lastBitmap and
            // originalBitmap stay intact because fields here still reference them.
            if (bitmap != previewBitmap && bitmap != lastBitmap && bitmap != originalBitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            cropView.a((Bitmap) null);
        }

        // Storing the mode as the tag lets the next call detect a mode change.
        cropView.setTag(cropMode);
        cropCustomButton.setSelected(cropMode == CropMode.CUSTOM);
        cropOriginalButton.setSelected(cropMode == CropMode.FIXED_ORIGINAL);
        cropSquareButton.setSelected(cropMode == CropMode.FIXED_SQUARE);
    }

    /**
     * Builds the working copy on first use from the media's crop mode, preview bounds and crop
     * bounds; with no media or no crop info it keeps a default CropInfo. Later calls return the
     * same object until updateCropView clears it.
     */
    final CropInfo getCropInfo() {
        if (tempCropInfo == null) {
            tempCropInfo = new CropInfo();
            EditableMedia editableMedia = host.getEditableMedia();
            CropInfo cropInfo = editableMedia != null ? editableMedia.getCropInfo() : null;

            if (cropInfo != null) {
                tempCropInfo.setCropMode(cropInfo.getCropMode());
                tempCropInfo.setPreviewBounds(cropInfo.getPreviewBounds());
                tempCropInfo.setCropBounds(cropInfo.getCropBounds());
            }
        }

        return tempCropInfo;
    }

    private void selectEffectByIndex(final int index) {
        final EffectType effect = EffectSettings.fromIndex(index);
        selectEffect(effect);
    }

    /**
     * Ignored entirely in crop mode. A null effect is stored as current but shows no controls.
     */
    private void selectEffect(EffectType effect) {
        if (inCropMode) {
            // Do nothing
            return;
        }
        currentEffect = effect;

        if (currentEffect == null) {
            return;
        }

        showEffectControls(currentEffect);
    }

    /**
     * The five slider effects share the seekbar, which is loaded with the stored value; ROTATE
     * shows the orientation buttons and CROP the crop panel. Value and title are read from
     * currentEffect, and every caller here passes currentEffect or has just set it.
     */
    private void showEffectControls(EffectType effect) {
        if (effect == null) {
            return;
        }
        switch (effect) {
            case WHITE_BALANCE:
            case EXPOSURE:
            case CONTRAST:
            case BRIGHTNESS:
            case SATURATION:
                orientationView.setVisibility(View.INVISIBLE);
                cropPanel.setVisibility(View.INVISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setProgress(effectState.getEffectValue(currentEffect));
                break;
            case ROTATE:
                seekBar.setVisibility(View.INVISIBLE);
                cropPanel.setVisibility(View.INVISIBLE);
                orientationView.setVisibility(View.VISIBLE);
                break;
            case CROP:
                seekBar.setVisibility(View.INVISIBLE);
                orientationView.setVisibility(View.INVISIBLE);
                cropPanel.setVisibility(View.VISIBLE);
                break;
        }
        seekbarTitle.setText(currentEffect.getLabelRes());
    }

    /**
     * toggleEffectMenu passes its hideOtherViews flag here, so closing the effect menu for the
     * filter menu hides the slider, while closing it for crop mode hides it only in avatar mode.
     */
    final void hideSeekbarContainer(boolean fromEffect) {
        if (fromEffect) {
            seekbarContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs when the filter menu closes. If the host's last action differs from the one recorded at
     * opening and the selection moved, oldActionIndex is first taken from the host's previous
     * action when that is a filter action, then commitFilterChange compares the indices.
     */
    final void updateFilterState() {
        if (host != null) {
            EditorAction nextAction = host.getLastAction();
            if (nextAction != shownAction) {
                if (oldActionIndex != actionIndex) {
                    EditorAction currentAction = host.getPreviousAction();
                    if (currentAction instanceof FlickrFilterAction) {
                        oldActionIndex = ((FlickrFilterAction) currentAction).getFilterId();
                    }
                    commitFilterChange();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Menu flags are saved from current visibility, so the menu that was on screen reopens
        // after recreation.
        savedInstanceState.putBoolean(INSTANCE_STATE_KEY_EFFECT_MENU_OPEN, effectMenu.getVisibility() == View.VISIBLE);
        savedInstanceState.putBoolean(INSTANCE_STATE_KEY_ARC_MENU_OPEN, filterMenu.getVisibility() == View.VISIBLE);
        savedInstanceState.putInt(INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX, actionIndex);
        savedInstanceState.putInt(INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX, oldActionIndex);
        savedInstanceState.putParcelable(INSTANCE_STATE_KEY_ARC_MENU_ACTION_SHOWN, shownAction);
        savedInstanceState.putSerializable(INSTANCE_STATE_KEY_EFFECT_STATE, effectState);
        savedInstanceState.putSerializable(INSTANCE_STATE_KEY_CURRENT_EFFECT, currentEffect);

        savedInstanceState.putFloat(INSTANCE_STATE_KEY_SCALE_X, scaleX);
        savedInstanceState.putFloat(INSTANCE_STATE_KEY_SCALE_Y, scaleY);
        savedInstanceState.putBoolean(INSTANCE_STATE_KEY_FLIP_X, flipX);
        savedInstanceState.putBoolean(INSTANCE_STATE_KEY_FLIP_Y, flipY);
        savedInstanceState.putInt(INSTANCE_STATE_CURRENT_ORIENTATION_TAG, orientation);
        savedInstanceState.putInt(INSTANCE_STATE_INITIAL_ORIENTATION_TAG, initialOrientation);

        savedInstanceState.putBoolean(INSTANCE_STATE_IS_FIRST_LOAD, firstLoad);
        savedInstanceState.putBoolean(INSTANCE_STATE_IS_IN_CROP_MODE, inCropMode);
        // A live working crop info is refreshed before saving: crop bounds become the full
        // original size and preview bounds come from cropView.b(), so a recreated fragment
        // restores the selection on screen.
        if (tempCropInfo != null) {
            if (cropView != null && cropView.a() != null) {
                int width = originalBitmap.getWidth();
                int height = originalBitmap.getHeight();
                getCropInfo().setCropBounds(new RectF(0, 0, width, height));
                getCropInfo().setPreviewBounds(cropView.b());
            }
        }
        savedInstanceState.putParcelable(INSTANCE_STATE_TEMP_CROP_INFO, tempCropInfo);
    }

    /**
     * Runs before onCreateView, so avatarMode is known when the crop buttons and the clip overlay
     * are set up; missing arguments leave it false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingRequests = new CopyOnWriteArrayList<bt>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            avatarMode = bundle.getBoolean("intent_extra_key_avatar_mode", false);
        }
    }

    /**
     * Tasks are cancelled only when the activity is finishing; an ordinary pause leaves them
     * running so their results still reach the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (getActivity().isFinishing()) {
            if (previewShaderTask != null) {
                previewShaderTask.cancel(true);
                previewShaderTask = null;
            }

            if (cropBitmapTask != null) {
                cropBitmapTask.cancel(true);
                cropBitmapTask = null;
            }

            if (mediaLoadTask != null) {
                mediaLoadTask.cancel(true);
                mediaLoadTask = null;
            }

            if (filterThumbnailTask != null) {
                filterThumbnailTask.cancel(true);
                filterThumbnailTask = null;
            }
        }
    }

    /**
     * Showing is refused while the filter menu animates. The seekbar container change under
     * hideOtherViews happens before the already-in-state check, and opening this menu closes the
     * filter menu.
     */
    private void toggleEffectMenu(boolean show, boolean hideOtherViews) {
        if (show && filterMenu.isAnimating()) {
            return;
        }
        if (hideOtherViews) {
            seekbarContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        // Returns when the menu is already open or closed as requested, so no animation is
        // replayed.
        if (show && effectMenu.getVisibility() == View.VISIBLE || !show && effectMenu.getVisibility() != View.VISIBLE ) {
            return;
        }
        effectMenu.performAction(show ? ArcMenuAction.OPEN : ArcMenuAction.CLOSE);
        if (show) {
            toggleFilterMenu(false);
        } else {
            hideSeekbarContainer(hideOtherViews);
        }
    }

    /**
     * Showing is refused while the effect menu animates or during crop mode. Opening records the
     * baseline filter and the host's last action and closes the effect menu; closing lets
     * updateFilterState decide whether a filter change is committed.
     */
    final void toggleFilterMenu(boolean show) {
        if ((show && effectMenu.isAnimating()) || (show && inCropMode)) {
            return;
        }
        if (show && filterMenu.getVisibility() == View.VISIBLE || !show && filterMenu.getVisibility() != View.VISIBLE) {
            return;
        }
        // The highlighted button and the undo baseline both become the filter currently shown.
        if (show && currentFilter != null) {
            oldActionIndex = currentFilter.ordinal();
            filterMenu.setSelectedIndex(oldActionIndex);
        }
        filterMenu.performAction(show ? ArcMenuAction.OPEN : ArcMenuAction.CLOSE);
        if (show) {
            shownAction = host != null ? host.getLastAction() : null;
            toggleEffectMenu(false, true);
        } else {
            updateFilterState();
        }
    }

    /**
     * Does nothing until sourceBitmap exists. A filter already pending is left to finish, and
     * asking again for the filter already shown without force cancels any running preview, so a
     * quick A, B, A sequence ends showing A.
     */
    private void applyFilterPreview(FilterPreset filter, boolean force) {
        if (sourceBitmap != null && filter != null) {
            if (currentFilter != filter || force) {
                if (pendingFilter != filter) {
                    if (previewShaderTask != null) {
                        previewShaderTask.cancel(true);
                        previewShaderTask = null;
                    } else if (pendingFilter != null) {
                        String error = (new StringBuilder()).append("mCurrentFilterApplying not null: ")
                                .append(pendingFilter.getLabelRes()).append(" while mCurrentPreviewShaderTask is null").toString();
                    }
                    pendingFilter = filter;
                    // ORIGINAL needs no shader: the source becomes both preview and last bitmap,
                    // effects are re-rendered if any are non-default, and otherwise the source is
                    // shown directly before the filter is saved to the media.
                    if (pendingFilter == FilterPreset.ORIGINAL) {
                        previewBitmap = sourceBitmap;
                        lastBitmap = previewBitmap;
                        pendingFilter = null;
                        currentFilter = FilterPreset.ORIGINAL;
                        if (!effectState.isDefault()) {
                            applyEffectSettings(effectState.copy());
                        } else {
                            displayPreview(sourceBitmap);
                        }
                        saveFilterToMedia();
                        clearPendingRequests();
                    } else if (filter != null) {
                        // Other filters run on a fresh copy of the source with the current effect
                        // shader, so the task never draws into sourceBitmap itself.
                        Bitmap copy = copyBitmap(sourceBitmap);
                        AssetManager assetManager = context.getAssets();
                        previewShaderTask = new FeedbackListener(this);
                        FilterRequest request = new FilterRequest(this, copy, filter, assetManager, effectState.buildShader(), true);
                        previewShaderTask.execute(request);
                    }
                }
            } else {
                // Reached when the requested filter is already shown and force is false.
                if (previewShaderTask != null) {
                    previewShaderTask.cancel(true);
                    previewShaderTask = null;
                }
                pendingFilter = null;
            }
        }
    }

    /**
     * Only the latest effect render survives: a running task is cancelled before a new one starts
     * with the given settings.
     */
    private void applyEffectSettings(EffectSettings effectState) {
        if (effectStateTask != null) {
            effectStateTask.cancel(true);
            effectStateTask = null;
        }
        effectStateTask = new GroupsAdapterListener(this);
        effectStateTask.execute(effectState);
    }

    /**
     * Acts only when both indices are set and differ, e.g. old 0 and new 3: a filter action is
     * built from the two and oldActionIndex becomes 3, so a repeat call without a new choice does
     * nothing. Undo visibility is refreshed either way.
     */
    final void commitFilterChange() {
        if (oldActionIndex != -1 && actionIndex != -1 && oldActionIndex != actionIndex) {
            EditorAction action = new FlickrFilterAction(actionIndex, oldActionIndex);
            oldActionIndex = actionIndex;
        }
        updateUndoVisibility();
    }

    /**
     * Undo shows only with a host, a non-empty history and crop mode off; INVISIBLE keeps the
     * button's space in the layout.
     */
    final void updateUndoVisibility() {
        if (host != null && !host.isUndoStackEmpty() && !inCropMode) {
            undoButton.setVisibility(View.VISIBLE);
        } else {
            undoButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a rendered bitmap and records the sizes later transforms use. The first image fades in
     * and later ones swap in place; a null bitmap is still set, clearing the image, before the
     * method returns.
     */
    private void displayPreview(Bitmap bitmap) {
        if (firstLoad) {
            previewImage.setAlpha(0);
            previewImage.setImageBitmap(bitmap);
            previewImage.animate().alpha(1f);
            firstLoad = false;
        } else {
            previewImage.setImageBitmap(bitmap);
        }

        if (bitmap == null) {
            return;
        }

        // The clip overlay is sized to the width and height of the Rect from a_2.a, centred in its
        // frame, then shown.
        if (avatarMode) {
            Rect bounds = a_2.a(sourceBitmap, previewImage);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
            params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
            avatarClipView.setLayoutParams(params);
            avatarClipLayout.setVisibility(View.VISIBLE);
        }

        // Before the first layout the preview reports 0, so the display size is used instead.
        float visibleLayoutHeight = previewImage.getHeight();
        float visibleLayoutWidth = previewImage.getWidth();

        if (visibleLayoutHeight <= 0 || visibleLayoutWidth <= 0) {

                // Fall back to the display size when the preview has not been laid out yet.
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(metrics);
                visibleLayoutHeight = metrics.heightPixels;
                visibleLayoutWidth = metrics.widthPixels;
        }

        // rotate and flip reuse these, e.g. a 4000x3000 bitmap gives an aspect ratio of 1.333.
        viewHeight = visibleLayoutHeight;
        viewWidth = visibleLayoutWidth;
        aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        // Here a_2.a receives 1 as the previous orientation and false as its last argument, where
        // rotate and flip pass the prior code and true.
        a_2.a(previewImage, orientation, 1, aspectRatio, viewWidth, viewHeight, false);
        if (avatarMode) {
            a_2.a(avatarClipLayout, orientation, 1, aspectRatio, viewWidth, viewHeight, false);
        }
        // If crop mode was restored but the crop view has no image yet, loading starts now that a
        // preview exists.
        if (inCropMode && cropView.a() == null) {
            loadCropBitmap();
        }
        // The crop view is then synced with the working crop info, creating it if needed, and
        // tagged with its mode for updateCropView's comparison.
        RectF previewBounds = getCropInfo().getPreviewBounds();
        RectF cropBounds = getCropInfo().getCropBounds();
        cropView.a(previewBounds, cropBounds);
        cropView.setTag(getCropInfo().getCropMode());
    }

    /**
     * Applies the host's media to the screen; without a host or media it does nothing. It is the
     * step that starts decoding and thumbnail loading, so nothing renders until it runs.
     */
    public final void loadEditableMedia() {
        EditableMedia editableMedia = host != null ? host.getEditableMedia(): null;
        if (editableMedia == null) {
            return;
        }

        FilterPreset filter = editableMedia.getFilter();

        // Media with no filter is treated as ORIGINAL.
        if (filter == null) {
            filter = FilterPreset.ORIGINAL;
        }

        // With no decoded source, a load sized to the display (e.g. 1080x1920 pixels) replaces any
        // earlier load; otherwise the media's filter is re-applied to the existing source.
        if (sourceBitmap == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            MediaLoadRequest request = new MediaLoadRequest(this, editableMedia.getUri(), metrics.widthPixels, metrics.heightPixels, filter);

            if (mediaLoadTask != null) {
                mediaLoadTask.cancel(true);
                mediaLoadTask = null;
            }
            mediaLoadTask = new GroupOptionsListener(this);
            mediaLoadTask.execute(request);
        } else {
            applyFilterPreview(filter, false);
        }
        // The media's filter becomes the undo baseline, so the next menu choice is compared with
        // it.
        oldActionIndex = filter.ordinal();

        filterMenu.setSelectedIndex(oldActionIndex);

        // A thumbnail task starts at the button image size only while filterPreviews is null,
        // cancelling an earlier one; otherwise the buttons are redrawn from the stored thumbnails.
        if (filterPreviews == null) {
            if (filterThumbnailTask != null) {
                filterThumbnailTask.cancel(true);
                filterThumbnailTask = null;
            }

            filterThumbnailTask = new AccountSession(this);
            int size = (int) getResources().getDimension(R.dimen.filter_button_circleimage_image_size);
            AssetManager assetManager = context.getAssets();
            SubscriptionKey loadFilterPreviews = new SubscriptionKey(this, editableMedia.getUri(), size, assetManager);
            filterThumbnailTask.execute(loadFilterPreviews);

        } else {
            updateFilterThumbnails();
        }

        // Views and crop buttons reflect the restored crop state before crop mode is re-entered.
        previewImage.setVisibility(inCropMode ? View.GONE : View.VISIBLE);
        cropView.setVisibility(inCropMode ? View.VISIBLE : View.GONE);

        CropMode cropMode = getCropInfo().getCropMode();
        cropCustomButton.setSelected(cropMode == CropMode.CUSTOM);
        cropOriginalButton.setSelected(cropMode == CropMode.FIXED_ORIGINAL);
        cropSquareButton.setSelected(cropMode == CropMode.FIXED_SQUARE);

        // The restored inCropMode is already true, so setCropMode treats this as staying in crop
        // mode and does not load the crop image; displayPreview starts that load once the crop
        // view still has none.
        if (inCropMode) {
            setCropMode(true);
        } else if (effectMenuOpen) {
            toggleEffectMenu(true, true);
        }

        showEffectControls(currentEffect);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Null in, null out. Otherwise a new ARGB_8888 bitmap of the same size receives the pixels
     * through the imported BitmapFactory, not the platform class, so a task can draw into its own
     * bitmap.
     */
    private static Bitmap copyBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            return null;
        }
        Bitmap copy = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapFactory.copyBitmap(originalBitmap, copy);
        return copy;
    }

    /**
     * Thumbnail i goes on filter button i, with a transparent oval ring in the tint of
     * FilterPreset.fromIndex(i).
     */
    final void updateFilterThumbnails() {
        if (filterPreviews == null) {
            return;
        }
        int index = 0;
        final int buttonCount = filterMenu.getChildCount();
        for (Bitmap bitmap : filterPreviews) {
            // More thumbnails than buttons ends the method here, which also skips the invalidate
            // and the one-time menu opening below.
            if (index >= buttonCount) {
                return;
            }
            View filterButtonView = filterMenu.getChildAt(index);
            ImageView image = (ImageView) filterButtonView.findViewById(R.id.filter_button_circularimage);
            image.setImageBitmap(bitmap);
            final GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.TRANSPARENT);
            gd.setShape(GradientDrawable.OVAL);
            gd.setStroke(borderWidth, FilterPreset.fromIndex(index).getTintColor());

            // Newer versions of the OS enforce a different method name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                image.setBackground(gd);
            } else {
                image.setBackgroundDrawable(gd);
            }
            index++;
        }

        // Invalidate menu to ensure that the included images are drawn.
        filterMenu.invalidate();

        // The flag is cleared before opening, so the first-load opening happens at most once.
        if (showFilterMenuOnLoad) {
            showFilterMenuOnLoad = false;
            toggleFilterMenu(true);
        }
    }

    /**
     * Writes the current orientation code to the media; without a host or media it does nothing.
     */
    final void saveOrientation() {
        if (host != null) {
            EditableMedia editableMedia = host.getEditableMedia();
            if (editableMedia != null) {
                editableMedia.setRotation(orientation);
            }
        }
    }

    /**
     * Writes currentFilter to the media; without a host or media it does nothing.
     */
    final void saveFilterToMedia() {
        if (host != null) {
            EditableMedia editableMedia = host.getEditableMedia();
            if (editableMedia != null) {
                editableMedia.setFilter(currentFilter);
            }
        }
    }

    /**
     * Empties the list created in onCreate.
     */
    final void clearPendingRequests() {
        for (final bt request : pendingRequests) {
        }
        pendingRequests.clear();
    }

    // Scales the preview crop rectangle up to the bitmap's resolution and cuts it out.
    final Bitmap cropBitmap(Bitmap bitmap, CropInfo cropInfo) {
        // Example: preview bounds (100, 50, 300, 250), crop bounds 1000 wide and a 3000-pixel-wide
        // bitmap give scale 3 and a 600x600 cut at (300, 150). Only the width sets the scale, and
        // the preview size is truncated to whole pixels before scaling; the rectangle must fit
        // inside the bitmap or Bitmap.createBitmap throws.
        RectF previewBounds = cropInfo.getPreviewBounds();
        float cropWidth = (int) (previewBounds.right - previewBounds.left);
        float cropHeight = (int) (previewBounds.bottom - previewBounds.top);
        RectF cropBounds = cropInfo.getCropBounds();
        float boundsWidth = cropBounds.right - cropBounds.left;
        float scale = bitmap.getWidth() / boundsWidth;
        return Bitmap.createBitmap(bitmap, (int) (previewBounds.left * scale), (int) (previewBounds.top * scale),
                (int) (cropWidth * scale), (int) (cropHeight * scale));
    }

    /**
     * setEffectValue returns the value it replaced, so only a real change re-renders. The result
     * is a worked merge: if the last action is a seekbar action for the same effect, its stored
     * value counts as the previous one, and dragging back to that value creates no new action.
     */
    final void onEffectValueChanged(int value, boolean addToHistory) {
        int previousValue = effectState.setEffectValue(currentEffect, value);
        if (value != previousValue) {
            applyEffectSettings(effectState.copy());
            if (host != null && addToHistory) {
                boolean createAction = true;
                int effectIndex = currentEffect.ordinal();
                EditorAction lastAction = host.getLastAction();
                // Only a seekbar action for this same effect index is merged; any other last
                // action leaves createAction true.
                if (lastAction instanceof FlickrEffectSeekbarAction) {
                    FlickrEffectSeekbarAction seekbarAction = (FlickrEffectSeekbarAction) lastAction;
                    if (seekbarAction.getEffectIndex() == effectIndex) {
                        previousValue = seekbarAction.getValue();
                        if (previousValue == value) {
                            createAction = false;
                        }
                    }
                }
                if (createAction) {
                    new FlickrEffectSeekbarAction(effectIndex, previousValue);
                }
            }
        }
        updateUndoVisibility();
    }

    /**
     * Advances orientation through the turn table and hands a_2.a both new and previous codes with
     * the sizes displayPreview saved; e.g. clockwise from ROTATE_90 gives ROTATE_180. orientation
     * must be one of the eight EXIF codes, or get returns null and unboxing throws. The result is
     * written to the media each time.
     */
    final void rotate(boolean clockwise) {
        int previousOrientation = orientation;
        if (clockwise) {
            orientation = clockwiseMap.get(orientation);
        } else {
            orientation = counterClockwiseMap.get(orientation);
        }
        a_2.a(previewImage, orientation, previousOrientation, aspectRatio, viewWidth, viewHeight, true);
        if (avatarMode) {
            a_2.a(avatarClipLayout, orientation, previousOrientation, aspectRatio, viewWidth, viewHeight, true);
        }
        saveOrientation();
    }

    /**
     * Same as rotate but with the flip tables; e.g. a horizontal flip from ROTATE_90 gives
     * TRANSPOSE, and a second one returns ROTATE_90.
     */
    final void flip(boolean horizontal) {
        int previousOrientation = orientation;
        if (horizontal) {
            orientation = horizontalFlipMap.get(orientation);
        } else {
            orientation = verticalFlipMap.get(orientation);
        }
        a_2.a(previewImage, orientation, previousOrientation, aspectRatio, viewWidth, viewHeight, true);
        if (avatarMode) {
            a_2.a(avatarClipLayout, orientation, previousOrientation, aspectRatio, viewWidth, viewHeight, true);
        }
        saveOrientation();
    }

    /**
     * Shows an undone action on screen. A filter action selects its button, previews that filter,
     * makes it the baseline with no pending choice (actionIndex -1) and closes an open filter
     * menu.
     */
    final void restoreAction(EditorAction action) {
        if (action instanceof FlickrFilterAction) {
            FlickrFilterAction filterAction = (FlickrFilterAction) action;
            if (filterAction != null) {
                int filterId = filterAction.getFilterId();
                filterMenu.selectItem(filterId, true);
                FilterPreset filter = FilterPreset.fromIndex(filterId);
                if (filter != null) {
                    applyFilterPreview(filter, false);
                }
                oldActionIndex = filterId;
                actionIndex = -1;
                if (filterMenu.getVisibility() == View.VISIBLE) {
                    toggleFilterMenu(false);
                }
            }
            return;
        }
        // A seekbar action restores one effect value. For the current effect only the slider moves
        // and settings re-render if the value changed; for another effect that effect is selected
        // and made current first. Either way the effect menu is opened if hidden.
        if (action instanceof FlickrEffectSeekbarAction) {
            FlickrEffectSeekbarAction seekbarAction = (FlickrEffectSeekbarAction) action;
            if (seekbarAction != null) {
                int effectIndex = seekbarAction.getEffectIndex();
                int value = seekbarAction.getValue();
                if (EffectSettings.fromIndex(effectIndex) == currentEffect) {
                    seekBar.setProgress(value);
                    if (value != effectState.setEffectValue(currentEffect, value)) {
                        applyEffectSettings(effectState.copy());
                    }
                } else {
                    effectMenu.selectItem(effectIndex, true);
                    currentEffect = EffectSettings.fromIndex(effectIndex);
                    if (value != effectState.setEffectValue(currentEffect, value)) {
                        applyEffectSettings(effectState.copy());
                    }
                    selectEffectByIndex(effectIndex);
                }
                if (effectMenu.getVisibility() != View.VISIBLE) {
                    toggleEffectMenu(true, true);
                }
            }
        }
    }

    // Fades and enlarges menu items the closer they are to the middle of the arc.
    final void updateMenuItemAppearance(View itemView, TextView label, double angle) {
        // Alpha falls linearly from 255 at 0 degrees to 0 at 75 degrees and beyond, e.g. 30
        // degrees gives 45 * 255 / 75 = 153. Scale rises from 1.0 at 30 degrees to 1.3 at 0, e.g.
        // 15 degrees gives 1.15.
        int alpha = !(angle < -75.0) && !(angle > 75.0) ? (int) ((75.0 - Math.abs(angle)) * 255.0 / 75.0) : 0;
        float scale = 1.0f;
        if (!(angle < -30.0) && !(angle > 30.0)) {
            scale = 1.0f + (float) ((30.0 - Math.abs(angle)) * 0.3f / 30.0);
        }
        if (label != null) {
            label.setTextColor(Color.argb(alpha, 255, 255, 255));
        }
        if (itemView != null) {
            // From HONEYCOMB the scale is set directly; older releases run a one-millisecond
            // animator to the same values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
                return;
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", scale),
                    ObjectAnimator.ofFloat(itemView, "scaleY", scale));
            set.setDuration(1L);
            set.start();
        }
    }

    /**
     * Stores the given settings on the media; without a host or media it does nothing.
     */
    final void saveEffectSettings(EffectSettings settings) {
        if (host != null) {
            EditableMedia editableMedia = host.getEditableMedia();
            if (editableMedia != null) {
                editableMedia.setEffectSettings(settings);
            }
        }
    }
}
