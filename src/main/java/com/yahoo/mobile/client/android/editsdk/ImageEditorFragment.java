/*
 * Runs an image editor screen. When attached, it reads the host activity's source image into
 * memory once. It decodes a preview bitmap sized to the display off the main thread and fits that
 * preview into an ImageView through a rotation-and-scale matrix. The user picks adjustments,
 * filters, crop and rotation through two arc menus, and every edit is recorded in an EditState. On
 * save, it transcodes the original bytes with that state into a stream supplied by the host. Both
 * asynchronous callbacks compare the EditState they were started with against the current one and
 * ignore results that no longer match. Creation order matters: onAttach fills imageBytes and
 * appContext, onCreate fills editorState, currentEffect and currentFilter, and onCreateView builds
 * the views that refreshEditor and the callbacks then use.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.model.DecodeCallback;
import com.yahoo.mobile.client.android.editsdk.model.EditState;
import com.yahoo.mobile.client.android.editsdk.model.EffectType;
import com.yahoo.mobile.client.android.editsdk.model.FilterPreset;
import com.yahoo.mobile.client.android.editsdk.model.ImageTasks;
import com.yahoo.mobile.client.android.editsdk.model.TranscodeCallback;
import com.yahoo.mobile.client.android.editsdk.ui.ArcLocation;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.CropInfo;
import com.yahoo.mobile.client.android.editsdk.ui.ArcMenu;
import com.yahoo.mobile.client.android.editsdk.ui.ArcMenuState;
import com.yahoo.mobile.client.android.editsdk.ui.AvatarClipView;
import com.yahoo.mobile.client.android.editsdk.ui.CropQuad;
import com.yahoo.mobile.client.android.editsdk.ui.CropWindowView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fragment hosting the image editor UI.
 * It holds the edit state while it is attached.
 */
public class ImageEditorFragment extends Fragment
                                 implements TranscodeCallback,
                                            DecodeCallback {
    private static final String TAG = "com.yahoo.mobile.client.android.editsdk.ImageEditorFragment";

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate. A value
     * written under one key is only found again under the same string, so both sides must use
     * these constants.
     */
    private static final String INSTANCE_STATE_KEY_EFFECT_MENU_OPEN = "INSTANCE_STATE_KEY_EFFECT_MENU_OPEN";
    private static final String INSTANCE_STATE_KEY_ARC_MENU_OPEN = "INSTANCE_STATE_KEY_ARC_MENU_OPEN";
    private static final String INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX = "INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX";
    private static final String INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX = "INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX";
    private static final String INSTANCE_STATE_KEY_EDITOR_STATE = "INSTANCE_STATE_KEY_EDITOR_STATE";
    private static final String INSTANCE_STATE_KEY_CURRENT_FILTER = "INSTANCE_STATE_KEY_CURRENT_FILTER";
    private static final String INSTANCE_STATE_KEY_CURRENT_EFFECT = "INSTANCE_STATE_KEY_CURRENT_EFFECT";
    private static final String INSTANCE_STATE_KEY_SCALE_X = "INSTANCE_STATE_KEY_SCALE_X";
    private static final String INSTANCE_STATE_KEY_SCALE_Y = "INSTANCE_STATE_KEY_SCALE_Y";
    private static final String INSTANCE_STATE_KEY_FLIP_X = "INSTANCE_STATE_KEY_FLIP_X";
    private static final String INSTANCE_STATE_KEY_FLIP_Y = "INSTANCE_STATE_KEY_FLIP_Y";
    private static final String INSTANCE_STATE_BITMAP_ROTATION = "INSTANCE_STATE_BITMAP_ROTATION";
    private static final String INSTANCE_STATE_IS_FIRST_LOAD = "INSTANCE_STATE_IS_FIRST_LOAD";
    private static final String INSTANCE_STATE_CROP_MODE = "INSTANCE_STATE_CROP_MODE";
    private static final String INSTANCE_STATE_TEMP_CROP_INFO = "INSTANCE_STATE_TEMP_CROP_INFO";
    private static final String INSTANCE_STATE_SQUARE_CROP_ONLY = "INSTANCE_STATE_SQUARE_CROP_ONLY";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String INTENT_EXTRA_KEY_AVATAR_MODE = "INTENT_EXTRA_KEY_AVATAR_MODE";
    private static final String INTENT_EXTRA_KEY_MENU_ANIMATION_MODE = "INTENT_EXTRA_KEY_MENU_ANIMATION_MODE";
    private static final String INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON = "INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON";
    private static final String INTENT_EXTRA_KEY_INITIAL_STATE = "INTENT_EXTRA_KEY_INITIAL_STATE";
    private static final String INTENT_EXTRA_KEY_FINISH_TEXT_RES = "INTENT_EXTRA_KEY_FINISH_TEXT_RES";

    /**
     * Set in onAttach only when the activity implements EditStreamHost and otherwise stays null.
     * saveImage and onTranscodeDone do nothing without it.
     */
    private EditStreamHost host;
    private Context appContext;
    /**
     * Pending requests to open a menu, set by onCreate, onInflate or a restore. refreshEditor and
     * bindFilterThumbnails clear each flag before opening its menu, so each request is honoured
     * once.
     */
    private boolean effectMenuOpen;
    private boolean filterMenuOpen;
    /**
     * The whole source image, read once in onAttach. It feeds every preview decode, the filter
     * thumbnails and the final transcode, so the preview is always regenerated from the original
     * and never from an already edited bitmap.
     */
    private byte[] imageBytes;
    private int filterBorderWidth;
    private boolean firstLoad = true;

    // UI components
    CropWindowView cropWindowView;
    View seekBarContainer;
    ArcMenu effectMenu;
    ArcMenu filterMenu;

    // Minor state
    private int bitmapRotation = 0;
    private boolean flipX = false;
    private boolean flipY = false;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    // State for tracking edit operations
    EditState editorState;
    private boolean avatarMode;
    private boolean squareCropOnly;

    // Persistence context variables
    EffectType currentEffect;
    FilterPreset currentFilter;
    private CropInfo tempCropInfo;
    /**
     * 0 means crop is off. 1 squares the crop window in updateCropRect, and any other non-zero
     * value locks the aspect of the crop window without reshaping it.
     */
    private int cropMode;

    // Shouldn't need to persist, these just cache the bitmap decoded
    // from our original input image, and the matrix to translate from original bitmap
    // pixels to currently edited positions.
    Matrix imageMatrix = new Matrix();
    Bitmap bitmap;

    // Used to track if user has already opened an arc menu prior to device rotation
    int filterActionIndex = -1;
    /**
     * Overwritten with the current filter's ordinal each time the filter menu opens or the editor
     * refreshes; -1 means no index has been recorded yet.
     */
    private int oldFilterActionIndex = -1;

    // UI components
    private SeekBar seekBar;
    private View orientationView;
    private View cropView;
    private ImageView previewImage;
    private FrameLayout avatarClipLayout;
    private AvatarClipView avatarClipView;

    private View filterButton;
    private View effectButton;
    private TextView seekBarTitle;
    private View resetAllButton;
    private Button nextButton;
    private View topBar;
    private View cropBar;
    private View cropCustomButton;
    private View cropOriginalButton;
    private View cropSquareButton;
    private View cropCancelButton;
    private View cropConfirmButton;

    private int finishTextRes;

    /**
     * Null until the thumbnails have been produced; refreshEditor requests them only while this is
     * null. bindFilterThumbnails pairs entries with filter menu buttons by position, so the order
     * must follow FilterPreset order.
     */
    ArrayList<Bitmap> filterThumbnails;

    /**
     * These package-level static helpers forward to private methods so that listener classes in
     * this package can drive the fragment without widening the methods' access.
     */
    static void applyCropMode(ImageEditorFragment fragment, int mode) {
        fragment.setCropMode(mode);
    }

    static void applyEffect(ImageEditorFragment fragment, EffectType type) {
        fragment.setEffect(type);
    }

    static void applyEffectMenuVisible(ImageEditorFragment fragment, boolean show) {
        fragment.setEffectMenuVisible(show);
    }

    /**
     * Packs every option into the arguments bundle so that onCreate can read them again after the
     * system recreates the fragment. initialState is stored as a Serializable.
     */
    public static ImageEditorFragment newInstance(boolean avatarMode,
                                                  int menuAnimationMode,
                                                  int defaultEffectButton,
                                                  EditState initialState,
                                                  int finishTextRes) {
        ImageEditorFragment fragment = new ImageEditorFragment();
        Bundle args = new Bundle();
        args.putBoolean(INTENT_EXTRA_KEY_AVATAR_MODE, avatarMode);
        args.putInt(INTENT_EXTRA_KEY_MENU_ANIMATION_MODE, menuAnimationMode);
        args.putInt(INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON, defaultEffectButton);
        args.putSerializable(INTENT_EXTRA_KEY_INITIAL_STATE, initialState);
        args.putInt(INTENT_EXTRA_KEY_FINISH_TEXT_RES, finishTextRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        // Reads the optional layout attributes at the LEFT, RIGHT and CENTER indexes. The first
        // selects a starting effect, and only if none is set yet. The second opens exactly one of
        // the two menus, and "avatar" in the third turns on avatar mode. Unrecognised strings
        // change nothing.
        final TypedArray a = activity.obtainStyledAttributes(attrs, StyleAttrs.viewIds);
        if (a != null) {
            CharSequence t =  a.getText(StyleAttrs.LEFT);
            CharSequence b = a.getText(StyleAttrs.RIGHT);
            CharSequence c = a.getText(StyleAttrs.CENTER);
            if (t != null) {
                if (currentEffect == null) {
                    if (t.equals("saturation")) {
                        currentEffect = EffectType.SATURATION;
                    } else if (t.equals("exposure")) {
                        currentEffect = EffectType.EXPOSURE;
                    } else if (t.equals("whitebalance")) {
                        currentEffect = EffectType.WHITE_BALANCE;
                    } else if (t.equals("contrast")) {
                        currentEffect = EffectType.CONTRAST;
                    } else if (t.equals("brightness")) {
                        currentEffect = EffectType.BRIGHTNESS;
                    } else if (t.equals("crop")) {
                        currentEffect = EffectType.CROP;
                    } else if (t.equals("rotate")) {
                        currentEffect = EffectType.ROTATE;
                    }
                }
            }
            if (b != null) {
                if (b.equals("effect")) {
                    effectMenuOpen = true;
                    filterMenuOpen = false;
                } else if (b.equals("filter")) {
                    filterMenuOpen = true;
                    effectMenuOpen = false;
                }
            }
            if (c != null) {
                if (c.equals("avatar")) {
                    avatarMode = true;
                }
            }
            a.recycle();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view references are filled here. setCropMode, setEffect, the menu toggles and the
        // decode callbacks dereference them, so none of them may run before this method.
        View v = inflater.inflate(R.layout.editsdk_fragment_image_editor, null);
        cropWindowView = (CropWindowView) v.findViewById(R.id.image_editor_crop_window_view);
        cropWindowView.setCropListener(new EffectTransformListener(this));

        topBar = v.findViewById(R.id.fragment_image_editor_top_bar);
        cropBar = v.findViewById(R.id.fragment_image_editor_crop_bar);
        seekBarContainer = v.findViewById(R.id.image_editor_seekbar_container);
        seekBarTitle = (TextView) v.findViewById(R.id.image_editor_seekbar_title);

        // Bind events to top level context buttons
        filterButton = v.findViewById(R.id.activity_image_editor_filter);
        filterButton.setOnClickListener(new ToggleVisibilityClickListener(this));
        effectButton = v.findViewById(R.id.activity_image_editor_effect);
        effectButton.setOnClickListener(new ToggleClickListener(this));
        nextButton = (Button) v.findViewById(R.id.activity_image_editor_next);
        nextButton.setOnClickListener(new SubmitClickListener(this));
        // 0 means no custom label was passed, so the button keeps the text from the layout.
        if (finishTextRes != 0) {
            nextButton.setText(finishTextRes);
        }
        resetAllButton = v.findViewById(R.id.fragment_image_editor_reset_all);
        resetAllButton.setOnClickListener(new ResetEditClickListener(this));

        cropCancelButton = v.findViewById(R.id.fragment_image_editor_cancel_crop);
        cropCancelButton.setOnClickListener(new CancelClickListener(this));

        cropConfirmButton = v.findViewById(R.id.fragment_image_editor_confirm_crop);
        cropConfirmButton.setOnClickListener(new FragmentActionClickListener(this));

        seekBar = (SeekBar) v.findViewById(R.id.image_editor_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        // orientation controls
        orientationView = v.findViewById(R.id.image_editor_orientation);
        v.findViewById(R.id.image_editor_rotate_counter_clock).setOnClickListener(new RotateCounterClockClick(this));
        v.findViewById(R.id.image_editor_rotate_clock).setOnClickListener(new RotateClockClick(this));

        // crop controls
        cropView = v.findViewById(R.id.image_editor_crop);
        cropCustomButton = v.findViewById(R.id.image_editor_crop_custom);
        cropOriginalButton = v.findViewById(R.id.image_editor_crop_original);
        cropSquareButton = v.findViewById(R.id.image_editor_crop_square);

        v.findViewById(R.id.image_editor_crop_reset).setOnClickListener(new ClearClickListener(this));

        // In avatar or square-only mode, the custom and original crop buttons are hidden, which
        // leaves square crop as the only choice.
        if (avatarMode || squareCropOnly) {
            cropCustomButton.setVisibility(View.GONE);
            cropOriginalButton.setVisibility(View.GONE);
        }

        cropCustomButton.setOnClickListener(new ThirdClickListener(this));
        cropOriginalButton.setOnClickListener(new SecondClickListener(this));
        cropSquareButton.setOnClickListener(new FirstClickListener(this));

        previewImage = (ImageView) v.findViewById(R.id.image_editor_preview_image);
        avatarClipLayout = (FrameLayout) v.findViewById(R.id.image_editor_avatar_clip_view_layout);
        // The clip overlay is created only in avatar mode; otherwise avatarClipView stays null and
        // its layout keeps the visibility set in the layout file.
        if (avatarMode) {
            avatarClipView = new AvatarClipView(v.getContext(), null);
            avatarClipLayout.addView(avatarClipView);
            avatarClipLayout.setVisibility(View.VISIBLE);
        }

        float dp = getResources().getDisplayMetrics().density;
        // The arc radius is 130 density-independent pixels; at a density of 3.0, for example, it
        // is 390 pixels.
        float radius = dp*130;

        // init and listen for clicks on effectMenu
        effectMenu = (ArcMenu) v.findViewById(R.id.image_editor_effect_menu);
        effectMenu.setBaseAngle(90.0);
        effectMenu.setTargetAngle(0.0);
        effectMenu.setRadius(radius);
        effectMenu.setArcLocation(ArcLocation.TOP);
        effectMenu.setMaxItems(9);
        // This relies on onCreate having made currentEffect non-null, which it does by falling
        // back to SATURATION.
        effectMenu.setSelectedIndex(currentEffect.ordinal());
        effectMenu.setSelectionListener(new ChangeListener(this));
        effectMenu.setStateListener(new HideViewListener(this));
        effectMenu.setLayoutListener(new EffectTextBinder(this));
        // The effect menu's children come from the layout. The child at index i is labelled with
        // EffectType.fromIndex(i), and a child with no matching type keeps its layout text but
        // still gets a click listener.
        int effectMenuCount = effectMenu.getChildCount();
        for (int i=0; i < effectMenuCount; i++) {
            View b = effectMenu.getChildAt(i);
            b.setOnClickListener(new ItemClickListener(this));
            EffectType effectType = EffectType.fromIndex(i);
            if (effectType != null) {
                TextView textView = (TextView) b.findViewById(R.id.image_editor_effect_text);
                if (textView != null) {
                    textView.setText(effectType.getStringResId());
                }
            }
        }

        // init filter menu
        // note that all heavy tasks should be offloaded
        // because this is the UI thread
        filterMenu = (ArcMenu) v.findViewById(R.id.image_editor_filter_menu);
        // One button is inflated per FilterPreset, in enum order, so the child index equals the
        // preset's ordinal. setSelectedIndex(currentFilter.ordinal()) and bindFilterThumbnails
        // both depend on this.
        for (FilterPreset filterPreset : FilterPreset.values()) {

            // inflate buttons into the filter menu
            ArcMenu parent = filterMenu;
            View b = inflater.inflate(R.layout.editsdk_image_editor_filter_button, null);
            // The preset's icon resource id doubles as the button's view id.
            b.setId(filterPreset.getIconResId());
            b.setOnClickListener(new ArcMenuClickListener(this, parent));
            TextView textView = (TextView) b.findViewById(R.id.filter_button_text);
            textView.setText(filterPreset.getLabelResId());
            parent.addView(b);
        }
        // The filter menu sweeps from 270 to 90 degrees on the left edge and allows up to 11
        // visible items, against 9 for the effect menu anchored at the top.
        filterMenu.setMaxItems(11);
        filterMenu.setBaseAngle(270.0);
        filterMenu.setTargetAngle(90.0);
        filterMenu.setRadius(radius);
        filterMenu.setArcLocation(ArcLocation.LEFT);
        filterMenu.setSelectionListener(new EffectSelectListener(this));
        filterMenu.setStateListener(new HideViewListener(this));

        filterBorderWidth = (int) getResources().getDimension(R.dimen.filter_button_circleimage_border_width);
        // updateImageMatrix leaves the matrix at the identity while the preview has zero size, so
        // the work is registered on a global layout listener. It runs once the preview has real
        // dimensions.
        previewImage.getViewTreeObserver().addOnGlobalLayoutListener(new OnLayoutOnceListener(this, v));
        return v;
    }

    // always called from main thread
    @Override
    public final void onDecodeDone(InputStream is,
                                   EditState editState,
                                   Bitmap bitmap,
                                   int bitmapRotation) {
        // The input stream was built for this decode alone, so it is closed here whatever the
        // outcome; a failure to close is ignored.
        try {
            is.close();
        } catch (IOException ioe) { }
        // Decodes are asynchronous, and a result started for an EditState that no longer equals
        // the current one is discarded. This prevents a slow, stale decode from overwriting a
        // newer preview.
        if (this.editorState.equals(editState)) {
            this.bitmapRotation = bitmapRotation;
            // Only an unedited state takes its orientation from the decoded image. The reported
            // degrees are turned into quarter turns, so 90 becomes 1, 180 becomes 2 and 270
            // becomes 3, and both the bitmap and edit orientation are set to that value. 0 and any
            // other angle leave the state as it is.
            if (this.editorState.isIdentity()) { // first load
                // for first load, set the editsdk orientation to match that of the thumbnail
                switch (bitmapRotation) {
                    case 0:
                        break;
                    case 90:
                        this.editorState.setBitmapOrientation(1);
                        this.editorState.setEditOrientation(1);
                        break;
                    case 180:
                        this.editorState.setBitmapOrientation(2);
                        this.editorState.setEditOrientation(2);
                        break;
                    case 270:
                        this.editorState.setBitmapOrientation(3);
                        this.editorState.setEditOrientation(3);
                        break;
                }
            }

            // fade in
            if (this.bitmap == null && bitmap != null) {
                previewImage.setAlpha(0.0f);
                previewImage.animate().alpha(1.0f).setDuration(500).start();
            }

            this.bitmap = bitmap;
            previewImage.setImageBitmap(bitmap);
            // The matrix must be rebuilt before the crop rectangle, because updateCropRect maps
            // the bitmap bounds through imageMatrix.
            updateImageMatrix();
            updateCropRect();
        }
    }

    // always called from main thread
    @Override
    public final void onTranscodeDone(boolean status,
                                      InputStream is,
                                      EditState editState,
                                      Object requestToken) {
        // As in onDecodeDone, the stream belongs to this request and is closed before anything
        // else; close errors are ignored.
        try {
            is.close();
        } catch (IOException ioe) { }

        // make sure there is a host and the edit state between
        // the fragment and the finished task matches
        if (host != null) {
            // A transcode finished for an older EditState is ignored, so the host only receives
            // output that matches what the user currently sees.
            if (editorState.equals(editState)) {
                if (requestToken instanceof OutputStreamHolder) {
                    host.setOutput((OutputStreamHolder) requestToken);
                }
                // The second argument tells the host whether any edit was made, which is true when
                // the state is not the identity.
                host.configure(status, !editorState.isIdentity());
                // This re-enables the button that saveImage disabled. It stays disabled if the
                // host is gone or the states differ.
                if (nextButton != null) {
                    nextButton.setEnabled(true);
                }
            }
        }
    }

    private void setCropMode(int mode) {
        // Entering any crop mode is refused while the filter menu is expanded; leaving crop mode
        // (0) is always allowed.
        if (mode != 0) {
            if (filterMenu.isExpanded()) {
                return;
            }
        }

        this.cropMode = mode;
        boolean cropModeEnabled;
        switch (mode) {
            case 0:
                cropModeEnabled = false;
                break;
            case 1:
                cropModeEnabled = true;
                break;
            case 2:
                cropModeEnabled = true;
                break;
            default:
                cropModeEnabled = true;
        }

        // Crop mode hides the effect menu, top bar, next button and both menu buttons, shows the
        // crop bar and window, and forces the current effect and the effect menu selection to
        // CROP. The else branch restores the normal controls but does not change currentEffect.
        if (cropModeEnabled) {
            setEffectMenuVisible(false);
            cropBar.setVisibility(View.VISIBLE);
            cropWindowView.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            effectButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            currentEffect = EffectType.CROP;
            effectMenu.selectIndex(EffectType.CROP.ordinal(), false);
            updateCropRect();
        } else {
            // go back to normal
            setEffectMenuVisible(true);
            cropBar.setVisibility(View.GONE);
            cropWindowView.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            effectButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the preview bitmap itself when the matrix is the identity. Otherwise it returns a
     * new bitmap transformed by imageMatrix, whose size follows the mapped bounds and so includes
     * the fit-to-preview scale. It returns null before the first decode.
     */
    public final Bitmap getEditedBitmap() {
        if (bitmap == null) {
            return null;
        }

        if (!imageMatrix.isIdentity()) {
            // apply the preview matrix to a new bitmap
            return Bitmap.createBitmap(bitmap,
                    0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    imageMatrix, false);
        } else {
            return bitmap;
        }
    }

    /**
     * Builds the bitmap-to-preview matrix in three steps: rotate by the edit orientation around
     * the origin, shift the rotated bounds back to the origin, then scale uniformly to fit and
     * centre along the spare axis. For example, a 400x300 bitmap at orientation 1 rotates to x in
     * [-300,0] and is shifted by +300. It is then treated as 300x400, and in a 1000x1000 preview
     * aspectX is about 3.33 and aspectY is 2.5, so it scales by 2.5 and shifts x by (1000-750)/2 =
     * 125.
     */
    final void updateImageMatrix() {
        imageMatrix.reset();
        if (bitmap != null) {

            float sourceWidth = (float) bitmap.getWidth();
            float sourceHeight = (float) bitmap.getHeight();
            float targetWidth = (float) previewImage.getWidth();
            float targetHeight = (float) previewImage.getHeight();

            // Any zero dimension, such as a preview that is not yet laid out, leaves the matrix at
            // the identity; it is still pushed to the view below.
            if (sourceWidth > 0f && sourceHeight > 0f && targetWidth > 0f && targetHeight > 0f) {
                int imageOrientation = editorState.getEditOrientation();
                float rotation;

                if (imageOrientation != 0) {
                    switch (imageOrientation) {
                        case 1:
                            rotation = 90.0f;
                            break;
                        case 2:
                            rotation = 180.0f;
                            break;
                        case 3:
                            rotation = 270.0f;
                            break;
                        default:
                            rotation = 0f;
                    }
                    RectF r = new RectF(0f, 0f, sourceWidth, sourceHeight);
                    imageMatrix.postRotate(rotation, 0f, 0f);
                    imageMatrix.mapRect(r);
                    // Rotating around the origin moves the image into negative coordinates (for 90
                    // degrees, x becomes -y), so translating by the mapped rectangle's top-left
                    // corner brings it back to start at (0,0).
                    imageMatrix.postTranslate(-r.left, -r.top);
                    // Quarter and three-quarter turns swap the visible width and height, so the
                    // fit below must use the swapped values.
                    if (imageOrientation == 1 || imageOrientation == 3) {
                        float temp = sourceWidth;
                        sourceWidth = sourceHeight;
                        sourceHeight = temp;
                    }
                }

                // The smaller ratio is chosen so that the whole image fits inside the preview, and
                // the leftover space on the other axis is split evenly on both sides.
                float aspectX = targetWidth / sourceWidth;
                float aspectY = targetHeight / sourceHeight;
                if (aspectX < aspectY) {
                    // scale to x-axis, center in target
                    imageMatrix.postScale(aspectX, aspectX);
                    imageMatrix.postTranslate(0f, (targetHeight - (sourceHeight*aspectX))/2f);
                } else {
                    // scale to y-axis, center in target
                    imageMatrix.postScale(aspectY, aspectY);
                    imageMatrix.postTranslate((targetWidth - (sourceWidth*aspectY))/2f, 0f);
                }
            }
        }
        previewImage.setImageMatrix(imageMatrix);
    }

    /**
     * A null type is ignored. CROP shows the crop controls and ROTATE the orientation buttons,
     * while the five adjustment types show the seek bar set to the value stored for that type.
     * Every non-null type also sets the seek bar title.
     */
    private void setEffect(EffectType type) {
        if (type != null) {
            currentEffect = type;
            switch (type) {
                case CROP:
                    seekBar.setVisibility(View.INVISIBLE);
                    orientationView.setVisibility(View.INVISIBLE);
                    cropView.setVisibility(View.VISIBLE);
                    break;
                case ROTATE:
                    seekBar.setVisibility(View.INVISIBLE);
                    cropView.setVisibility(View.INVISIBLE);
                    orientationView.setVisibility(View.VISIBLE);
                    break;
                case BRIGHTNESS: // adjustment effects
                case CONTRAST:
                case WHITE_BALANCE:
                case SATURATION:
                case EXPOSURE:
                    orientationView.setVisibility(View.INVISIBLE);
                    cropView.setVisibility(View.INVISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                    // The progress comes from the edit state, so switching between adjustments
                    // shows each one's own saved value rather than the previous slider position.
                    seekBar.setProgress(editorState.getEffectValue(type));
                    break;
            }
            seekBarTitle.setText(type.getStringResId());
        }
    }

    /**
     * The reset button is shown only while the state holds edits. Visibility is changed only when
     * it differs from the target, so repeated calls cause no redundant view updates.
     */
    final void updateResetVisibility() {
        if (editorState.isIdentity()) {
            if (resetAllButton.getVisibility() == View.VISIBLE) {
                resetAllButton.setVisibility(View.GONE);
            }
        } else {
            if (resetAllButton.getVisibility() != View.VISIBLE) {
                resetAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Regenerate the preview bitmap to refresh the view.
     */
    final void decodePreview() {
        // Without the source bytes, which are absent when the host supplied no input, there is
        // nothing to decode and the reset button is left untouched.
        if (imageBytes == null) {
            return;
        }
        updateResetVisibility();

        // find the target bitmap size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int reqWidth;
        int reqHeight;

        // The requested size is the display size, with width and height swapped for quarter turns.
        // On a 1080x1920 display at orientation 1, for example, the request is 1920 wide by 1080
        // high, matching the rotated image.
        int imageOrientation = editorState.getEditOrientation();
        if (imageOrientation == 1 || imageOrientation == 3) {
            reqWidth = metrics.heightPixels;
            reqHeight = metrics.widthPixels;
        } else {
            reqWidth = metrics.widthPixels;
            reqHeight = metrics.heightPixels;
        }

        InputStream input = new ByteArrayInputStream(imageBytes);
        // The decode runs asynchronously and reports back through onDecodeDone with the same
        // editorState reference, which that callback compares against the current state.
        ImageTasks.decodeBitmap(appContext.getAssets(),
                input,
                reqWidth,
                reqHeight,
                editorState,
                this);
    }

    // persist data across rotations
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Menu open flags are taken from view visibility rather than from the effectMenuOpen and
        // filterMenuOpen fields, which have already been cleared once a menu was shown.
        outState.putBoolean(INSTANCE_STATE_KEY_EFFECT_MENU_OPEN, effectMenu.getVisibility() == View.VISIBLE);
        outState.putBoolean(INSTANCE_STATE_KEY_ARC_MENU_OPEN, filterMenu.getVisibility() == View.VISIBLE);

        // store menu comparison items
        outState.putInt(INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX, filterActionIndex);
        outState.putInt(INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX, oldFilterActionIndex);

        // The edit state, current effect and filter travel as Serializable and the crop info as a
        // Parcelable; the decoded bitmap and matrix are not saved and are rebuilt after restore.
        outState.putSerializable(INSTANCE_STATE_KEY_EDITOR_STATE, editorState);
        outState.putSerializable(INSTANCE_STATE_KEY_CURRENT_EFFECT, currentEffect);
        outState.putSerializable(INSTANCE_STATE_KEY_CURRENT_FILTER, currentFilter);
        outState.putFloat(INSTANCE_STATE_KEY_SCALE_X, scaleX);
        outState.putFloat(INSTANCE_STATE_KEY_SCALE_Y, scaleY);
        outState.putBoolean(INSTANCE_STATE_KEY_FLIP_X, flipX);
        outState.putBoolean(INSTANCE_STATE_KEY_FLIP_Y, flipY);
        outState.putInt(INSTANCE_STATE_BITMAP_ROTATION, bitmapRotation);
        outState.putBoolean(INSTANCE_STATE_IS_FIRST_LOAD, firstLoad);
        outState.putInt(INSTANCE_STATE_CROP_MODE, cropMode);
        outState.putParcelable(INSTANCE_STATE_TEMP_CROP_INFO, tempCropInfo);
        outState.putBoolean(INSTANCE_STATE_SQUARE_CROP_ONLY, squareCropOnly);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Avatar mode and the finish label are read from the arguments on every creation,
        // including restores, because the saved state does not include them.
        Bundle intentExtras = getArguments();
        if (intentExtras != null) {
            avatarMode = intentExtras.getBoolean(INTENT_EXTRA_KEY_AVATAR_MODE, false);
            finishTextRes = intentExtras.getInt(INTENT_EXTRA_KEY_FINISH_TEXT_RES, 0);
        }

        if (savedInstanceState == null) {
            if (intentExtras != null) {
                int menuAnimationMode = intentExtras.getInt(INTENT_EXTRA_KEY_MENU_ANIMATION_MODE,
                        0);
                int defaultEffectButton = intentExtras.getInt(INTENT_EXTRA_KEY_DEFAULT_EFFECT_BUTTON,
                        0);
                editorState = (EditState) intentExtras.getSerializable(INTENT_EXTRA_KEY_INITIAL_STATE);
                // Menu animation mode 0 opens no menu, 1 opens the effect menu and 2 opens the
                // filter menu. Any other value leaves the flags unchanged, for example as set by
                // onInflate.
                switch (menuAnimationMode) {
                    case 0:
                        effectMenuOpen = false;
                        filterMenuOpen = false;
                        break;
                    case 1:
                        effectMenuOpen = true;
                        filterMenuOpen = false;
                        break;
                    case 2:
                        effectMenuOpen = false;
                        filterMenuOpen = true;
                        break;
                    default:
                        break;
                }
                // Codes 0 to 6 select SATURATION, EXPOSURE, WHITE_BALANCE, CONTRAST, BRIGHTNESS,
                // CROP and ROTATE. Any other code leaves currentEffect as it was.
                switch (defaultEffectButton) {
                    case 0:
                        currentEffect = EffectType.SATURATION;
                        break;
                    case 1:
                        currentEffect = EffectType.EXPOSURE;
                        break;
                    case 2:
                        currentEffect = EffectType.WHITE_BALANCE;
                        break;
                    case 3:
                        currentEffect = EffectType.CONTRAST;
                        break;
                    case 4:
                        currentEffect = EffectType.BRIGHTNESS;
                        break;
                    case 5:
                        currentEffect = EffectType.CROP;
                        break;
                    case 6:
                        currentEffect = EffectType.ROTATE;
                        break;
                    default:
                        break;
                }
            }
        } else {
            // rotated, load previous edit context
            effectMenuOpen = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_EFFECT_MENU_OPEN);
            filterMenuOpen = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_ARC_MENU_OPEN);
            filterActionIndex = savedInstanceState.getInt(INSTANCE_STATE_KEY_ARC_MENU_ACTION_INDEX);
            oldFilterActionIndex = savedInstanceState.getInt(INSTANCE_STATE_KEY_ARC_MENU_OLD_ACTION_INDEX);
            editorState = (EditState) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_EDITOR_STATE);
            currentFilter = (FilterPreset) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_CURRENT_FILTER);
            currentEffect = (EffectType) savedInstanceState.getSerializable(INSTANCE_STATE_KEY_CURRENT_EFFECT);
            scaleX = savedInstanceState.getFloat(INSTANCE_STATE_KEY_SCALE_X);
            scaleY = savedInstanceState.getFloat(INSTANCE_STATE_KEY_SCALE_Y);
            flipX = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_FLIP_X);
            flipY = savedInstanceState.getBoolean(INSTANCE_STATE_KEY_FLIP_Y);
            bitmapRotation = savedInstanceState.getInt(INSTANCE_STATE_BITMAP_ROTATION);
            firstLoad = savedInstanceState.getBoolean(INSTANCE_STATE_IS_FIRST_LOAD);
            cropMode = savedInstanceState.getInt(INSTANCE_STATE_CROP_MODE);
            tempCropInfo = savedInstanceState.getParcelable(INSTANCE_STATE_TEMP_CROP_INFO);
            squareCropOnly = savedInstanceState.getBoolean(INSTANCE_STATE_SQUARE_CROP_ONLY);
        }

        // These fallbacks guarantee a non-null editorState and currentEffect, which later code
        // uses without checks. currentFilter comes from the edit state, so it is null only if the
        // state reports none.
        if (editorState == null) {
            editorState = new EditState();
        }

        if (currentFilter == null) {
            currentFilter = editorState.getFilter();
        }

        if (currentEffect == null) {
            currentEffect = EffectType.SATURATION;
        }
    }

    public final EditState getEditorState() {
        return editorState;
    }

    /**
     * The effect menu and the filter menu are kept mutually exclusive, so a request to show this
     * menu is turned into a hide while the filter menu is expanded. The seek bar container is
     * visible only while the effect menu is requested open.
     */
    private void setEffectMenuVisible(boolean show) {
        if (show && filterMenu.isExpanded()) {
            show = false;
        }
        if (show) {
            if (seekBarContainer.getVisibility() != View.VISIBLE) {
                seekBarContainer.setVisibility(View.VISIBLE);
            }
            setFilterMenuVisible(false);
            effectMenu.animateToState(ArcMenuState.EXPANDED);
        } else {
            if (seekBarContainer.getVisibility() == View.VISIBLE) {
                seekBarContainer.setVisibility(View.GONE);
            }
            effectMenu.animateToState(ArcMenuState.COLLAPSED);
        }
    }

    /**
     * A request to show this menu is turned into a hide while the effect menu is expanded. Showing
     * it first selects the current filter's ordinal, which equals its button index, and then
     * collapses the effect menu.
     */
    final void setFilterMenuVisible(boolean show) {
        if (show && effectMenu.isExpanded()) {
            show = false;
        }
        if (show) {
            // select the current filter in the arc menu
            if (currentFilter != null) {
                oldFilterActionIndex = currentFilter.ordinal();
                filterMenu.setSelectedIndex(oldFilterActionIndex);
            }
            filterMenu.animateToState(ArcMenuState.EXPANDED);
            setEffectMenuVisible(false);
        } else {
            filterMenu.animateToState(ArcMenuState.COLLAPSED);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EditStreamHost) {
            this.host = (EditStreamHost) activity;
            // Once imageBytes holds data, re-attaching does not read the stream again. If the read
            // fails, imageBytes stays null and later decodes, refreshes and saves do nothing.
            if (imageBytes == null) {
                // only read once
                InputStreamHolder source = host.getInput();
                if (source != null) {
                    try {
                        imageBytes = IOUtils.toByteArray(source.stream);
                    } catch (IOException ioe) {
                        new StringBuilder("exception when convert input stream to byte array:")
                                .append(ioe.toString());
                    }
                }
                // The same holder is handed back to the host after its stream has been read.
                host.setInput(source);
            }
        }

        appContext = activity.getApplicationContext();
    }

    /**
     * Projects the bitmap bounds into preview coordinates through imageMatrix and gives the result
     * to the crop window. It does nothing before the first bitmap or for an empty bitmap.
     */
    private void updateCropRect() {
        Rect originalCropRect = null;
        if (this.bitmap != null) {
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            if (originalWidth != 0 && originalHeight != 0) {
                RectF originalRectf = new RectF(0f, 0f, originalWidth, originalHeight);
                imageMatrix.mapRect(originalRectf);
                originalCropRect = new Rect();
                originalRectf.round(originalCropRect);
            }
        }

        if (originalCropRect == null) {
            return;
        }

        if (this.cropMode == 2) {
            cropWindowView.setAspectLocked(true);
        } else if (this.cropMode == 1){
            cropWindowView.setAspectLocked(true); // square crop
            // convert to a square the min length between height and width
            int centerX = originalCropRect.centerX();
            int centerY = originalCropRect.centerY();
            int difSpan = Math.min(originalCropRect.width(), originalCropRect.height());
            int halfDifSpan = difSpan/2;
            originalCropRect.left = centerX - halfDifSpan;
            originalCropRect.right = originalCropRect.left + difSpan;
            originalCropRect.top = centerY - halfDifSpan;
            originalCropRect.bottom = originalCropRect.top + difSpan;
        } else {
            cropWindowView.setAspectLocked(false);
        }
        cropWindowView.setCropRect(originalCropRect);
    }

    /**
     * Does nothing until imageBytes is available. It redecodes the preview, reselects the current
     * filter, and builds the filter thumbnails once or rebinds cached ones. It then re-enters any
     * saved crop mode or honours a pending effect menu request, and finally reapplies the current
     * effect's controls.
     */
    public final void refreshEditor() {
        if (imageBytes == null) {
            return;
        }

        decodePreview();

        // construct the arc menu context
        oldFilterActionIndex = currentFilter.ordinal();
        filterMenu.setSelectedIndex(oldFilterActionIndex);
        if (filterThumbnails == null) {
            int thumbnailSize = (int) getResources().getDimension(R.dimen.filter_button_circleimage_image_size);
            AssetManager assetManager = appContext.getAssets();
            ImageSource thumbnailParams = new ImageSource(
                    this,
                    imageBytes,
                    thumbnailSize,
                    assetManager);
            // The thumbnails are built by a background task, and the first refresh only starts it;
            // bindFilterThumbnails can attach them only after filterThumbnails has been filled.
            new FilterBitmapTask(this, (byte) 0).execute(thumbnailParams);
        } else {
            bindFilterThumbnails();
        }

        // A saved crop mode takes priority, and the effect menu flag is consumed only when not
        // cropping, so after a restore in crop mode the effect menu stays closed.
        if (cropMode != 0) {
            setCropMode(cropMode);
        } else {
            if (effectMenuOpen) {
                effectMenuOpen = false;
                setEffectMenuVisible(true);
            }
        }
        setEffect(currentEffect);
    }

    @TargetApi(16)
    final void bindFilterThumbnails() {
        if (filterThumbnails == null) {
            return;
        }
        int menuButtonCount = filterMenu.getChildCount();
        int i = 0;
        Iterator<Bitmap> itr = filterThumbnails.iterator();
        while (itr.hasNext()) {
            if (i >= menuButtonCount) {
                return;
            }
            Bitmap thumb = itr.next();
            View b = filterMenu.getChildAt(i++);
            ImageView circularImage = (ImageView) b.findViewById(R.id.filter_button_circularimage);
            circularImage.setImageBitmap(thumb);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.TRANSPARENT);
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(filterBorderWidth,
                    FilterPreset.fromIndex(i - 1).getColor());
            // setBackground exists only from API 16, so older devices use the earlier
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                circularImage.setBackground(drawable);
            } else {
                circularImage.setBackgroundDrawable(drawable); // for API 4.0 compatibility
            }
        }
        filterMenu.invalidate();

        // The filter menu is opened here instead of in refreshEditor so that it appears only after
        // its thumbnails are bound. The flag is cleared first so that this happens once.
        if (filterMenuOpen) {
            filterMenuOpen = false;
            setFilterMenuVisible(true);
        }
    }

    /**
     * Requires a host and the source bytes. The host supplies the output holder and is told
     * whether edits exist, and a null holder cancels the save. The transcode works from the
     * original bytes, not the preview, so the output keeps full resolution.
     */
    public final void saveImage() {
        if (host != null && imageBytes != null) {
            final OutputStreamHolder request = host.getOutput(!editorState.isIdentity());
            if (request != null) {
                // The host is reset before the new transcode starts, and onTranscodeDone later
                // hands it the output and status for this request.
                host.reset();
                // The next button stays disabled until a matching onTranscodeDone re-enables it,
                // which blocks a second save while one is running.
                if (nextButton != null) {
                    nextButton.setEnabled(false);
                }
                // The holder doubles as the request token, so onTranscodeDone can pass it back to
                // the host as the output.
                ImageTasks.transcodeToStream(request.stream,
                        new ByteArrayInputStream(imageBytes),
                        appContext.getAssets(),
                        editorState,
                        this,
                        request);
            }
        }
    }

    // maps a quad from preview coordinates back to bitmap coordinates
    static CropQuad mapToBitmap(ImageEditorFragment fragment, CropQuad quad) {
        // The four corners are flattened into x,y pairs as mapPoints expects, then mapped in place
        // and rounded to whole bitmap pixels.
        float[] points = {quad.x1, quad.y1, quad.x2, quad.y2, quad.x3, quad.y3, quad.x4, quad.y4};
        Matrix inverse = new Matrix();
        // If imageMatrix cannot be inverted, invert leaves the new matrix at the identity and the
        // points come back unchanged.
        fragment.imageMatrix.invert(inverse);
        inverse.mapPoints(points);
        return new CropQuad(Math.round(points[0]), Math.round(points[1]), Math.round(points[2]),
                Math.round(points[3]), Math.round(points[4]), Math.round(points[5]), Math.round(points[6]),
                Math.round(points[7]));
    }

    // redecode the preview only when the effect value actually changed
    static void updateEffectValue(ImageEditorFragment fragment, int value) {
        // The decode is skipped whenever setEffectValue returns the requested value, so repeated
        // slider events with the same value cause no extra background work.
        if (fragment.editorState.setEffectValue(fragment.currentEffect, value) != value) {
            fragment.decodePreview();
        }
    }

    /**
     * Rotation changes only the edit state and the display matrix; the preview bitmap is not
     * decoded again, so the turn is shown by re-fitting the existing bitmap.
     */
    static void rotate(ImageEditorFragment fragment, boolean clockwise) {
        if (clockwise) {
            fragment.editorState.rotateClockwise();
        } else {
            fragment.editorState.rotateCounterClockwise();
        }
        fragment.updateResetVisibility();
        fragment.updateImageMatrix();
    }

    // fade the label and enlarge the item as it nears the center of the arc
    static void styleArcItem(ImageEditorFragment fragment, View item, TextView label, double angle) {
        // The label alpha falls linearly from 255 at 0 degrees to 0 at ±75 degrees and stays 0
        // beyond that; at 30 degrees, for example, it is (45 * 255 / 75) = 153. The item scale
        // grows from 1.0 at ±30 degrees to about 1.3 at 0 degrees; at 15 degrees it is 1 + 15 *
        // 0.3 / 30 = 1.15.
        int alpha = !(angle < -75.0) && !(angle > 75.0) ? (int) ((75.0 - Math.abs(angle)) * 255.0 / 75.0) : 0;
        float scale = 1.0f;
        if (!(angle < -30.0) && !(angle > 30.0)) {
            scale = 1.0f + (float) ((30.0 - Math.abs(angle)) * 0.30000001192092896 / 30.0);
        }
        if (label != null) {
            label.setTextColor(Color.argb(alpha, 255, 255, 255));
        }
        if (item != null) {
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

    /**
     * Allocates a new ARGB_8888 bitmap the same size as the source and fills it through the
     * ymagine BitmapFactory copy; a null source gives null.
     */
    static Bitmap copyBitmap(ImageEditorFragment fragment, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        BitmapFactory.copyBitmap(bitmap, copy);
        return copy;
    }

}
