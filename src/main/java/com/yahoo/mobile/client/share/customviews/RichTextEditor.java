package com.yahoo.mobile.client.share.customviews;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.yahoo.mobile.client.android.libs.customviews.R;
import com.yahoo.mobile.client.share.activity.FileExplorerActivity;
import com.yahoo.mobile.client.share.camera.PhotoOperationDialog;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper UI for adding in a bundle of functionality like rich editor, photos, insert, etc
 */
public class RichTextEditor implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "RichTextEditor";

    public static final int SELECT_FILE = 2;

    // Do you want the editor to always be showing the formatting buttons, or just when
    // the user starts editing?
    public enum TextFormatVisibilityBehavior {
        HideButtonsWhenNotFocused,
        AlwaysShowButtons
    }

    public interface OnFocusRichEditTexListener {
        public boolean onFocusRichTextEditor (View v, boolean hasFocus);
    }

    // Member Variables
    private RichEditText mTextArea;
    private int mVisibility;
    private int mTextAreaRsrcId;

    private ViewSwitcher mTextOptionSwitcher;
    private ToggleButton mTextFontButton;
    private ToggleButton mBoldButton;
    private ToggleButton mItalicButton;
    private ToggleButton mUnderlineButton;
    private ToggleButton mColorButton;
    private ToggleButton mSmileyButton;
    private ToggleButton mTextSizeButton;
    private ToggleButton mSMSButton;
    private Button mCloseEditButton;

    private Button mPhotoButton;
    private Button mAttachButton;
    private Button mBuzzButton;

    private PopupBase mSmileyPopup;
    private PopupBase mTextColorPopup;
    private PopupBase mTextSizePopup;
    private TextView mSMSCounter;

    private Activity mCaller;

    private OnFocusRichEditTexListener mRichEditTextFocusCallBack;
    private TextFormatVisibilityBehavior mTextFormatVisibilityBehavior = TextFormatVisibilityBehavior.HideButtonsWhenNotFocused;

    /**
     * Empty constructor; nothing is initialized.
     */
    public RichTextEditor() {
    }

    /**
     * Constructor
     * @param caller
     * @param textAreaResId - the edit text field holding the text area for user input
     * @param behavior - show/hide the text formatting buttons.
     */
    public RichTextEditor(Activity caller, int textAreaResId, TextFormatVisibilityBehavior behavior) {
        mCaller = caller;
        mTextAreaRsrcId = textAreaResId;
        // The text area must already be in the caller's layout and must be a RichEditText,
        // otherwise the cast or the calls below fail.
        mTextArea = (RichEditText)mCaller.findViewById(textAreaResId);
        mTextFormatVisibilityBehavior = behavior;

        // Set up the text size mapping
        float defaultTextSize = mTextArea.getTextSize();
        // Sizes at or below 10 are raised to 10 so the small size, five less, never drops below 5.
        // With 10 the sizes map to 5, 10 and 15.
        if (defaultTextSize <= 10) {
            defaultTextSize = 10.0f;
        }
        // Map the different view ids with a text size.
        SparseArray<Float> textSizes = new SparseArray<Float> ();
        // The keys are the ids of the text size buttons, so mTextArea can look up a size from the
        // id of the clicked view.
        textSizes.put(R.id.DialogTextSizeSmall, defaultTextSize - 5.0f);
        textSizes.put(R.id.DialogTextSizeMed, defaultTextSize);
        textSizes.put(R.id.DialogTextSizeLarge, defaultTextSize + 5.0f);
        mTextArea.setTextSizeMapper(textSizes);

        // This has to run after mTextArea is set, because the layout setup registers mTextArea as
        // the click listener and tells it the formatting button ids.
        initializeLayout();
    }

    /**
     * Constructor.  It defaults to hiding the text format buttons
     * @param caller
     * @param textAreaResId - the edit text field holding the text area for user input
     */
    public RichTextEditor(Activity caller, int textAreaResId) {
        this(caller, textAreaResId, TextFormatVisibilityBehavior.HideButtonsWhenNotFocused);
    }



    /**
     * Initialize the layout by attaching listeners and settings for all the buttons needed
     */
    private void initializeLayout() {
        mTextOptionSwitcher = (ViewSwitcher)mCaller.findViewById(R.id.Edit_TextMenuSwitcher);
        mTextFontButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_Font);
        mSMSButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_SMS);
        mCloseEditButton = (Button)mCaller.findViewById(R.id.Edit_Button_Close);
        mPhotoButton = (Button)mCaller.findViewById(R.id.Edit_Button_SendPhoto);
        mPhotoButton.setOnClickListener(this);
        mSMSCounter = (TextView)mCaller.findViewById(R.id.Edit_TextView_SMSCounter);

        mAttachButton = (Button)mCaller.findViewById(R.id.Edit_Button_SendFile);
        mAttachButton.setOnClickListener(this);

        mBoldButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_TextBold);
        // The bold, italic and underline buttons send their clicks straight to mTextArea, which
        // tells them apart by these registered ids.
        mTextArea.setBoldClickId(R.id.Edit_Button_TextBold);
        mBoldButton.setOnClickListener(mTextArea);

        mItalicButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_TextItalic);
        mTextArea.setItalicClickId(R.id.Edit_Button_TextItalic);
        mItalicButton.setOnClickListener(mTextArea);

        mUnderlineButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_TextUnderline);
        mTextArea.setUnderlineClickId(R.id.Edit_Button_TextUnderline);
        mUnderlineButton.setOnClickListener(mTextArea);

        mColorButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_TextColor);
        // The color button goes to two listeners. mTextArea gets the click and this class opens or
        // closes the popup on the change of checked state.
        mColorButton.setOnClickListener(mTextArea);
        mColorButton.setOnCheckedChangeListener(this);

        mSmileyButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_Smiley);
        mSmileyButton.setOnClickListener(mTextArea);
        mSmileyButton.setOnCheckedChangeListener(this);

        mTextSizeButton = (ToggleButton)mCaller.findViewById(R.id.Edit_Button_TextSize);
        mTextSizeButton.setOnCheckedChangeListener(this);

        mTextArea.setOnFocusChangeListener(this);
        mTextFontButton.setOnCheckedChangeListener(this);
        mCloseEditButton.setOnClickListener(this);
        mSMSButton.setOnCheckedChangeListener(this);

        mBuzzButton = (Button)mCaller.findViewById(R.id.Edit_Button_Buzz);
        mBuzzButton.setOnClickListener(this);

        // This decides whether the toolbar is shown at start; afterwards onFocusChange keeps it in
        // step with focus.
        if (TextFormatVisibilityBehavior.AlwaysShowButtons == mTextFormatVisibilityBehavior) {
            setToolbarVisibility(View.VISIBLE);
        }
        else {
            setToolbarVisibility(View.GONE);
        }
    }


    public boolean isShowing() {
        return (mVisibility == View.VISIBLE);
    }


    public void setToolbarVisibility(int vis) {
        // mVisibility stores the value isShowing reports, so all toolbar visibility changes should
        // pass through here.
        mVisibility = vis;
        setTextFormatButtonVisibility(vis);
    }

    /**
     * Intercept when your rich edit text is focused.  Return true if you want to consume the event, and false
     * if you want the rich edit text to handle it.
     * @param Callback
     */
    public void setOnFocusRichEditTextListener(OnFocusRichEditTexListener Callback) {
        mRichEditTextFocusCallBack = Callback;
    }

    /**
     * {@link View.OnClickListener}.onClick
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.Edit_Button_Close) {
            // Unchecking the font button closes the formatting panel through onCheckedChanged,
            // which switches back to child 0 with animation.
            mTextFontButton.setChecked(false);
        }
        else if (vId == R.id.Edit_Button_SendPhoto) {
            handlePhotoButton();
        }
        else if (vId == R.id.Edit_Button_SendFile) {
            Intent fileExplorerIntent = new Intent(mCaller, FileExplorerActivity.class);
            // The result comes back through the activity; SELECT_FILE is not handled in this
            // class's onActivityResult.
            mCaller.startActivityForResult(fileExplorerIntent, SELECT_FILE);
        }
        else if (vId == R.id.Edit_Button_Buzz) {
            onBuzzButtonClicked();
        }
        else if (vId == R.id.DialogTextSizeSmall) {
            // The size button's icon shows the chosen size; unchecking it triggers the dismiss
            // branch of onCheckedChanged.
            mTextSizeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.glyph_fontsize_small, 0, 0, 0);
            mTextSizeButton.setChecked(false);
            // mTextArea applies the size it finds for this view id in the map set up in the
            // constructor.
            mTextArea.onClick(v);
            // The null check covers a click arriving after onDestroyEvent or before the popup
            // exists.
            if (mTextSizePopup != null) {
                mTextSizePopup.dismiss();
            }
        }
        else if (vId == R.id.DialogTextSizeMed) {
            mTextSizeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.glyph_fontsize_medium, 0, 0, 0);
            mTextSizeButton.setChecked(false);
            mTextArea.onClick(v);
            if (mTextSizePopup != null) {
                mTextSizePopup.dismiss();
            }
        }
        else if (vId == R.id.DialogTextSizeLarge) {
            mTextSizeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.glyph_fontsize_large, 0, 0, 0);
            mTextSizeButton.setChecked(false);
            mTextArea.onClick(v);
            if (mTextSizePopup != null) {
                mTextSizePopup.dismiss();
            }
        }
        else if ( vId == R.id.DialogTextColorBlack ||
                  vId == R.id.DialogTextColorBlue ||
                  vId == R.id.DialogTextColorBrown ||
                  vId == R.id.DialogTextColorGreen ||
                  vId == R.id.DialogTextColorGrey ||
                  vId == R.id.DialogTextColorLightBlue ||
                  vId == R.id.DialogTextColorOrange ||
                  vId == R.id.DialogTextColorPink ||
                  vId == R.id.DialogTextColorPurple ||
                  vId == R.id.DialogTextColorRed) {
            // mTextArea picks the color from the view id through the pallet given in
            // setupColorPallet.
            mColorButton.setChecked(false);
            mTextArea.onClick(v);
            if (mTextColorPopup != null) {
                mTextColorPopup.dismiss();
            }
        }
    }

    /**
     * Use the camera capture or select a photo to send as an image with your message.
     */
    private void handlePhotoButton() {
        PhotoOperationDialog.show(mCaller);
    }


    /**
     * {@link View.OnFocusChangeListener}.onFocusChange
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int vId = v.getId();

        // The listener is only set on the text area, but the id check keeps other views from
        // changing the toolbar.
        if (vId == mTextAreaRsrcId) {
            // Let your parent consume the focus change if they want.
            if (null != mRichEditTextFocusCallBack) {
                boolean eventConsumed = mRichEditTextFocusCallBack.onFocusRichTextEditor(v, hasFocus);
                // If the callback consumes the event, the font panel, switcher and toolbar are all
                // left as they are.
                if (eventConsumed) {
                    return;
                }
            }

            // Shutdown font panel options if they are showing.
            mTextFontButton.setChecked(false);
            // The animations are cleared so that resetting the switcher to its first child on a
            // focus change happens at once, with no animation.
            mTextOptionSwitcher.setInAnimation(null);
            mTextOptionSwitcher.setOutAnimation(null);

            // Only hide the buttons in the case that we our policy says to do it and that we have lost focus.
            if (TextFormatVisibilityBehavior.AlwaysShowButtons != mTextFormatVisibilityBehavior && hasFocus == false) {
                setToolbarVisibility(View.GONE);
            }
            else {
                setToolbarVisibility(View.VISIBLE);
            }
            // Child 0 is the main button row and child 1 the formatting row, which the font button
            // shows when checked.
            mTextOptionSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * Has all the buttons to format your text go visible or invisible.
     * @param visibility
     */
    private void setTextFormatButtonVisibility(int visibility) {
        // The buzz button and the SMS counter are not touched here; only changeToSMSMode and the
        // buzz setters control them.
        mTextFontButton.setVisibility(visibility);
        mSmileyButton.setVisibility(visibility);
        mAttachButton.setVisibility(visibility);
        mPhotoButton.setVisibility(visibility);
    }

    /**
     * {@link CompoundButton.OnCheckedChangeListener}.onCheckedChanged
     */
    @Override
    public void onCheckedChanged(CompoundButton b, boolean isChecked) {
        int bId = b.getId();

        if (bId == R.id.Edit_Button_Font) {
            if (isChecked) {
                mTextOptionSwitcher.setInAnimation(AnimationUtils.loadAnimation(mCaller.getApplicationContext(),
                    R.anim.in_from_bottom));
                mTextOptionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mCaller.getApplicationContext(),
                    R.anim.out_to_top));
                mTextOptionSwitcher.setDisplayedChild(1);
            }
            else {
                mTextOptionSwitcher.setInAnimation(AnimationUtils.loadAnimation(mCaller.getApplicationContext(),
                    R.anim.in_from_top));
                mTextOptionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mCaller.getApplicationContext(),
                    R.anim.out_to_bottom));
                mTextOptionSwitcher.setDisplayedChild(0);
            }
        }
        else if (bId == R.id.Edit_Button_Smiley) {
            if (isChecked) {
                LayoutInflater inflater = mCaller.getLayoutInflater();
                View root = inflater.inflate(R.layout.toolbar_dialog_smiley_grid, null, false);
                GridView gView = (GridView)root.findViewById(R.id.DialogSelectSmiley);
                gView.setAdapter(new SmileyAdapter(mCaller.getApplicationContext()));
                // Passing true makes the popup focusable, so it takes touches and can be closed by
                // touching outside it.
                mSmileyPopup = new PopupBase(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mSmileyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mSmileyButton.setChecked(false);
                        if (mSmileyPopup != null) {
                            // The popup is dropped on every dismiss, so each check of the smiley
                            // button inflates a fresh grid and adapter.
                            mSmileyPopup.removePostedShowAsDropDown(mSmileyButton);
                            mSmileyPopup = null;
                        }
                    }
                });
                // The keyboard is left in its current state when the popup opens.
                mSmileyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

                mSmileyPopup.showAtLocation(mSmileyButton, PopupBase.LOCATION.TOP_RIGHT);
            }
            else if (mSmileyPopup != null) {
                mSmileyPopup.dismiss();
            }
        }
        else if (bId == R.id.Edit_Button_TextSize) {
            if (isChecked) {
                // The size and color popups are built once and reused; only the smiley popup is
                // rebuilt on each opening.
                if (mTextSizePopup == null) {
                    LayoutInflater inflater = mCaller.getLayoutInflater();
                    View root = inflater.inflate(R.layout.toolbar_dialog_text_size, null, false);

                    ImageButton small = (ImageButton)root.findViewById(R.id.DialogTextSizeSmall);
                    small.setOnClickListener(this);
                    ImageButton medium = (ImageButton)root.findViewById(R.id.DialogTextSizeMed);
                    medium.setOnClickListener(this);
                    ImageButton large = (ImageButton)root.findViewById(R.id.DialogTextSizeLarge);
                    large.setOnClickListener(this);

                    mTextSizePopup = new PopupBase(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mTextSizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Unchecking the toggle re-enters onCheckedChanged with false, which
                            // calls dismiss on a popup already closing.
                            mTextSizeButton.setChecked(false);
                        }
                    });
                }
                mTextSizePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                mTextSizePopup.showAtLocation(mTextSizeButton, PopupBase.LOCATION.TOP);
            }
            else {
                // This branch assumes the popup exists, since the button can only be unchecked
                // after it was checked and the popup built.
                mTextSizePopup.dismiss();
            }
        }
        else if (bId == R.id.Edit_Button_TextColor) {
            if (isChecked) {
                if (mTextColorPopup == null) {
                    LayoutInflater inflater = mCaller.getLayoutInflater();
                    View root = inflater.inflate(R.layout.toolbar_dialog_text_color, null, false);
                    // Map in the colors.
                    setupColorPallet(root);

                    mTextColorPopup = new PopupBase(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mTextColorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mColorButton.setChecked(false);
                        }
                    });
                }
                mTextColorPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                mTextColorPopup.showAtLocation(mColorButton, PopupBase.LOCATION.TOP);
            }
            else {
                // if the toggle button is set to false(ie turn off the popup).
                mTextColorPopup.dismiss();
            }
        }
        else if (bId == R.id.Edit_Button_SMS) {
            onSMSButtonToggle(isChecked);
        }
    }

    /**
     * Switches the toolbar between SMS mode and regular mode.  In SMS mode the formatting, attach, photo
     * and buzz buttons are hidden and the SMS counter is shown.
     * @param showSMS
     */
    protected void changeToSMSMode(boolean showSMS) {
        int alphaBtnVisibile;
        if (showSMS) {
            alphaBtnVisibile = View.GONE;
        }
        else {
            alphaBtnVisibile = View.VISIBLE;
        }

        mTextFontButton.setVisibility(alphaBtnVisibile);
        mAttachButton.setVisibility(alphaBtnVisibile);
        mPhotoButton.setVisibility(alphaBtnVisibile);
        mBuzzButton.setVisibility(alphaBtnVisibile);


        // The counter shows just when the other buttons are hidden, so the two are always
        // opposite.
        int counterVisibile = (false == showSMS) ? View.GONE : View.VISIBLE;
        mSMSCounter.setVisibility(counterVisibile);
    }

    /**
     * Makes the color pallet.
     * @param root
     */
    private void setupColorPallet(View root) {
        Resources rsrc = mCaller.getResources();
        // Map in the colors.
        SparseIntArray colors = new SparseIntArray();
        colors.put(R.id.DialogTextColorBlack, rsrc.getColor(R.color.toolbar_black));
        colors.put(R.id.DialogTextColorBlue, rsrc.getColor(R.color.toolbar_blue));
        colors.put(R.id.DialogTextColorBrown, rsrc.getColor(R.color.toolbar_brown));
        colors.put(R.id.DialogTextColorGreen, rsrc.getColor(R.color.toolbar_green));
        colors.put(R.id.DialogTextColorGrey, rsrc.getColor(R.color.toolbar_grey));
        colors.put(R.id.DialogTextColorLightBlue, rsrc.getColor(R.color.toolbar_light_blue));
        colors.put(R.id.DialogTextColorOrange, rsrc.getColor(R.color.toolbar_orange));
        colors.put(R.id.DialogTextColorPink, rsrc.getColor(R.color.toolbar_pink));
        colors.put(R.id.DialogTextColorPurple, rsrc.getColor(R.color.toolbar_purple));
        colors.put(R.id.DialogTextColorRed, rsrc.getColor(R.color.toolbar_red));
        // The pallet keys must equal the ids checked in onClick, or a color click would find no
        // color in mTextArea.
        mTextArea.setTextColorPallet(colors);

        ImageButton button;
        button = (ImageButton)root.findViewById(R.id.DialogTextColorBlack);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorBlue);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorBrown);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorGreen);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorGrey);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorLightBlue);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorOrange);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorPink);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorPurple);
        button.setOnClickListener(this);
        button = (ImageButton)root.findViewById(R.id.DialogTextColorRed);
        button.setOnClickListener(this);
    }


    /**
     * OnActivityResult, internally handles the activity results passing to the edit text.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, " on activity result");
        }
        switch (requestCode) {
            // Images picked through the photo dialog.
            case 100:
            case 101:
                // A cancelled pick or a null intent adds nothing to the text.
                if (Activity.RESULT_OK == resultCode && null != data) {
                    Uri selectedImage = data.getData();
                    // The image URI string is also used as its text, so the same URI is passed
                    // twice.
                    mTextArea.insertDynamicImagesByUri(selectedImage, selectedImage.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * When destroy module goes, than you better destroy dialogs too.
     */
    public void onDestroyEvent() {
        if (mSmileyPopup != null) {
            mSmileyPopup.dismiss();
        }
        if (mTextColorPopup != null) {
            mTextColorPopup.dismiss();
        }
        if (mTextSizePopup != null) {
            mTextSizePopup.dismiss();
        }
        // After this the editor has no activity; any handler that uses mCaller later will throw.
        mCaller = null;
    }

    /**
     * Does nothing here; subclasses may override it.
     * @param visible
     */
    public void setSendButtonVisible(boolean visible) {

    }

    /**
     * Allows us to show or hide the SMS button.
     * @param visibleStatus
     */
    public void setSMSButtonVisible(boolean visibleStatus) {
        if (mSMSButton != null) {
            // mSMSButton stays null only if the empty constructor was used, because then no layout
            // was set up.
            int vis = View.GONE;
            if (visibleStatus) {
                vis = View.VISIBLE;
            }
            mSMSButton.setVisibility(vis);
        }
    }

    /**
     * Allows higher level classes to get the SMS button
     * @return
     */
    public ToggleButton getSMSButton() {
        return mSMSButton;
    }


    /**
     * Returns the SMS text counter
     * @return
     */
    public TextView getSMSCounter() {
        return mSMSCounter;
    }

    /**
     * Called when the SMS button is toggled.  Decides if we should treat the edit text like a standard
     * text field or switch to SMS mode.
     */
    public void onSMSButtonToggle(boolean isChecked) {
        // By default change it here, extended classes may do more.
        changeToSMSMode(isChecked);
    }

    /**
     * Enables or disables the button.
     * @param Enable - true to enable, false to disable the button
     */
    public void setBuzzButtonEnabled(boolean Enable) {
        if (null != mBuzzButton) {
            mBuzzButton.setEnabled(Enable);
        }
    }

    /**
     * Shows or hides the buzz button.
     * @param isVisible - true to show the button visibility, false to hide.
     */
    public void setBuzzButtonVisible(boolean isVisible) {
        if (null != mBuzzButton) {
            mBuzzButton.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * This does nothing here; subclasses can override it to handle the buzz button.
     */
    public void onBuzzButtonClicked() {
    }





    /**
     * Nested Class, it allows the smiley dialog to act upon the different images that may be pushed on them.
     *
     */
    private class SmileyAdapter extends BaseAdapter {
        /**
         * Click port for the all the smileys.
         */
        View.OnClickListener mClicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking the smiley button and dismissing the popup here both lead to the
                // dismiss listener, which clears mSmileyPopup.
                mSmileyButton.setChecked(false);
                mTextArea.onClick(v);
                if (mSmileyPopup != null) {
                    mSmileyPopup.dismiss();
                }
            }
        };

        /**
         * List of all the images.
         */
        private int[] mThumbIds = {
            R.drawable.smiley1, R.drawable.smiley10, R.drawable.smiley100, R.drawable.smiley101, R.drawable.smiley102,
            R.drawable.smiley103, R.drawable.smiley104, R.drawable.smiley105, R.drawable.smiley106, R.drawable.smiley107,
            R.drawable.smiley108, R.drawable.smiley109, R.drawable.smiley11, R.drawable.smiley110, R.drawable.smiley111,
            R.drawable.smiley112, R.drawable.smiley113, R.drawable.smiley114, R.drawable.smiley12, R.drawable.smiley13,
            R.drawable.smiley14, R.drawable.smiley15, R.drawable.smiley16, R.drawable.smiley17, R.drawable.smiley18,
            R.drawable.smiley19, R.drawable.smiley2, R.drawable.smiley20, R.drawable.smiley21, R.drawable.smiley22,
            R.drawable.smiley23, R.drawable.smiley24, R.drawable.smiley25, R.drawable.smiley26, R.drawable.smiley27,
            R.drawable.smiley28, R.drawable.smiley29, R.drawable.smiley3, R.drawable.smiley30, R.drawable.smiley31,
            R.drawable.smiley32, R.drawable.smiley33, R.drawable.smiley34, R.drawable.smiley35, R.drawable.smiley36,
            R.drawable.smiley37, R.drawable.smiley38, R.drawable.smiley39, R.drawable.smiley4, R.drawable.smiley40,
            R.drawable.smiley41, R.drawable.smiley42, R.drawable.smiley43, R.drawable.smiley44, R.drawable.smiley45,
            R.drawable.smiley46, R.drawable.smiley47, R.drawable.smiley48, R.drawable.smiley49, R.drawable.smiley5,
            R.drawable.smiley50, R.drawable.smiley51, R.drawable.smiley52, R.drawable.smiley53, R.drawable.smiley54,
            R.drawable.smiley55, R.drawable.smiley56, R.drawable.smiley57, R.drawable.smiley58, R.drawable.smiley59,
            R.drawable.smiley6, R.drawable.smiley60, R.drawable.smiley61, R.drawable.smiley62, R.drawable.smiley63,
            R.drawable.smiley64, R.drawable.smiley65, R.drawable.smiley66, R.drawable.smiley67, R.drawable.smiley68,
            R.drawable.smiley69, R.drawable.smiley7, R.drawable.smiley70, R.drawable.smiley71, R.drawable.smiley72,
            R.drawable.smiley73, R.drawable.smiley74, R.drawable.smiley75, R.drawable.smiley76, R.drawable.smiley77,
            R.drawable.smiley78, R.drawable.smiley79, R.drawable.smiley8, R.drawable.smiley9 };

        /**
         * Context at the moment it is made so it can be given to the next image we make.
         */
        private Context mContext;

        /**
         * Default constructor
         * @param c - context used
         */
        public SmileyAdapter(Context c) {
            mContext = c;
        }

        /**
         * {@link BaseAdapter}.getCount()
         */
        @Override
        public int getCount() {
            // The grid always has one cell for each entry in mThumbIds.
            return mThumbIds.length;
        }

        /**
         * {@link BaseAdapter}.getItem(position)
         */
        @Override
        public Object getItem(int position) {
            // The grid only needs getView, so items and ids carry no data.
            return null;
        }

        /**
         * {@link BaseAdapter}.getItemId(position)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * {@link BaseAdapter}.getView(position, convertView, parent)
         */
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(
                value="BC_UNCONFIRMED_CAST",
                justification="Correct warning, but this is how it is done on Android.")
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageButton imageButton;
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // You have to set the parent to null here otherwise Android will make view that match the passed in layout
                // that match the layout of the ViewGroup passed in.
                imageButton = (ImageButton) inflater.inflate(R.layout.toolbar_dialog_smiley_grid_item, null);
                // The listener is attached only when the button is first inflated; recycled
                // buttons already carry it, so setting it again is not needed.
                imageButton.setOnClickListener(mClicker);
            }
            else {
                imageButton = (ImageButton)convertView;
            }

            // Each recycled or new button gets its drawable here, so a recycled view never keeps
            // the image of the cell it showed before.
            imageButton.setImageResource(mThumbIds[position]);
            // Store the id as the id of the resource being shown the button
            imageButton.setId(mThumbIds[position]);
            return imageButton;
        }
    }
}
