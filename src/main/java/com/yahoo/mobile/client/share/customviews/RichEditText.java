package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.yahoo.mobile.client.share.emoticons.SmileySpec;
import com.yahoo.mobile.client.share.emoticons.SmileyManager;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * A component supporting rich text control. Supported:
 * <ul>
 * <li>Set text style to bold</li>
 * <li>Set text style to italic</li>
 * <li>Set text style to underline</li>
 * <li>Set text size</li>
 * <li>Set text color font</li>
 * <li>Set background color font</li>
 * </ul>
 *
 */
public class RichEditText extends SpanCrashFixEditText implements View.OnClickListener {
    /* Styles that are applied to new input */
    private boolean bold = false;
    /**
     * Each flag styles text typed later; onTextChanged reads them.
     */
    private boolean italic = false;
    private boolean underline = false;
    /**
     * Color and size are applied to new input only after a palette button has been picked once.
     */
    private boolean foregroundApplied = false;
    private boolean backgroundApplied = false;
    private boolean sizeApplied = false;

    /** Resource identifiers that handle the click */
    private int boldClickId;
    private int italicClickId;
    private int underlineClickId;

    /** Listener for size changes */
    private SizeChangeListener sizeChangedListener;

    /** The text color to apply */
    private int foregroundColor = Color.BLACK;

    /** The background color to apply */
    private int backgroundColor = Color.WHITE;

    /** Flag indicating whether or not the enter action should be consistent at all times. */
    private boolean alwaysUseDefinedEnterAction = false;

    /** Maps the color button ids to the color */
    private SparseIntArray textColorPallet = new SparseIntArray(10);

    /**
     * Maps the background color button id to the color.
     */
    private Map<Integer, Integer> backgroundColorPallet = new HashMap<Integer, Integer>();

    /** Maps Text Size resource id to the size */
    private SparseArray<Float> textSizeMapper = new SparseArray<Float>(3);

    /** The text size to apply */
    private float textSize = getTextSize();

    /**
     * Creates a RichEditText
     * 
     * @param context
     *            the application's environment.
     * @param attrs
     *            AttributeSet for the XML tag
     */
    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a RichEditText
     * 
     * @param context
     *            the application's environment.
     * @param attrs
     *            AttributeSet for the XML tag
     * @param defStyle
     *            The default style to apply to this view. If 0, no style will be applied (beyond
     *            what is included in the theme). This may either be an attribute resource, whose
     *            value will be retrieved from the current theme, or an explicit style resource.
     */
    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* Setter methods for the bold/italic/underline/textsize/textcolor/bg button click id's */
    /**
     * set the resource id for the bold button
     * 
     * @param boldId
     *            resource id for bold button
     */
    public void setBoldClickId(final int boldId) {
        boldClickId = boldId;
    }

    /**
     * set the resource id for the italic button
     * 
     * @param italicId
     *            resource id for italic button
     */
    public void setItalicClickId(final int italicId) {
        italicClickId = italicId;
    }

    /**
     * set the resource id for the underline button
     * 
     * @param underLineId
     *            resource id for underline button
     */
    public void setUnderlineClickId(final int underLineId) {
        underlineClickId = underLineId;
    }

    /**
     * set the resource id's for the text color buttons
     * 
     * @param frColorPallet
     *            A sparse array mapping from color button's resource id to the color
     */
    public void setTextColorPallet(final SparseIntArray frColorPallet) {
        textColorPallet = frColorPallet;
    }

    /**
     * Set the background color pallet, maps button resorce id to the color
     * 
     * @param bgColorPallet
     *            color pallet
     */
    public void setBackgroundColorPallet(final Map<Integer, Integer> bgColorPallet) {
        backgroundColorPallet = bgColorPallet;
    }

    /**
     * Sets the size mapper from button resource id to TextSize
     * 
     * @param textSizeMap
     *            mapper to set
     */
    public void setTextSizeMapper(final SparseArray<Float> textSizeMap) {
        textSizeMapper = textSizeMap;
    }

    /**
     * Set the size change listener for this view
     * 
     * @param listener
     *            listener to set
     */
    public void setOnSizeChangedListener(final SizeChangeListener listener) {
        sizeChangedListener = listener;
    }

    /** @see android.view.View#onSizeChanged(int, int, int, int) */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // notify the listener if present
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Called when a view has been clicked.
     * 
     * @param v
     *            The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // If the selection area is empty, we could apply a state change. So let's apply
        // to the coming input.
        // If the selection area is not empty, then we could apply to the existing text

        if (Logger.sLogLevel <= Log.DEBUG) {
            Logger.d("RichEditText", " select start " + getSelectionStart()
                    + " select end " + getSelectionEnd());
        }
        // Selection ends are normalized so a backward selection gives start <= end.
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());

        int id = v.getId();

        if (id == boldClickId) {
            // Commit any composing spans because the range we are interested in may change.
            clearComposingText();
            // The toggle always changes; a non-empty selection also gets or loses the style right
            // away.
            bold = !bold;

            if (selectionEnd > selectionStart) {
                if (bold) {
                    getText().setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // removeSpan takes the instance that was set, so the spans attached over the
                    // selection are looked up and removed.
                    for (StyleSpan span : getText().getSpans(selectionStart, selectionEnd,
                            StyleSpan.class)) {
                        if (span.getStyle() == Typeface.BOLD) {
                            getText().removeSpan(span);
                        }
                    }
                }
            }
        } else if (id == italicClickId) {
            // Commit any composing spans because the range we are interested in may change.
            clearComposingText();

            italic = !italic;

            if (selectionEnd > selectionStart) {
                if (italic) {
                    getText().setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    for (StyleSpan span : getText().getSpans(selectionStart, selectionEnd,
                            StyleSpan.class)) {
                        if (span.getStyle() == Typeface.ITALIC) {
                            getText().removeSpan(span);
                        }
                    }
                }
            }
        } else if (id == underlineClickId) {
            // Commit any composing spans because the range we are interested in may change.
            clearComposingText();

            underline = !underline;

            if (selectionEnd > selectionStart) {
                if (underline) {
                    getText().setSpan(new UnderlineSpan(), selectionStart, selectionEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (Logger.sLogLevel <= Log.DEBUG) {
                        Logger.d("RichEditText", "Removing Underline span");
                    }
                    for (UnderlineSpan span : getText().getSpans(selectionStart, selectionEnd,
                            UnderlineSpan.class)) {
                        getText().removeSpan(span);
                    }
                }
            }

        } else if (textColorPallet.get(id) != 0) {
            foregroundColor = textColorPallet.get(id);
            foregroundApplied = true;

            if (selectionEnd > selectionStart) {
                getText().setSpan(new ForegroundColorSpan(foregroundColor), selectionStart,
                        selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else if (backgroundColorPallet.get(id) != null) {
            backgroundColor = backgroundColorPallet.get(id);
            backgroundApplied = true;

            if (selectionEnd > selectionStart) {
                getText().setSpan(new BackgroundColorSpan(backgroundColor), selectionStart,
                        selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else if (textSizeMapper.get(id) != null) {
            // Unboxes the Float, then truncates it to int pixels for AbsoluteSizeSpan.
            textSize = textSizeMapper.get(id);
            sizeApplied = true;

            if (selectionEnd > selectionStart) {
                getText().setSpan(new AbsoluteSizeSpan((int) textSize), selectionStart, selectionEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Handle Emoticon cases
            final Context context = getContext();
            final SmileyManager iconRegistry = SmileyManager.getInstance();

            final SmileySpec entry = iconRegistry.getSmileyFromDrawableId(id);

            if (entry != null) {
                // The clicked button's id is used both as the registry key and as the drawable
                // resource.
                final Drawable drawable = context.getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                final String imageCode;

                // An entry without a code is inserted as a single space so the image span has one
                // character to cover.
                if (!TextUtils.isEmpty(entry.getPrimaryShortcut())) {
                    imageCode = entry.getPrimaryShortcut();
                } else {
                    imageCode = " ";
                }

                final Editable editable = getEditableText();

                // A non-empty selection is replaced by the code; otherwise the code is inserted at
                // the cursor.
                if (selectionEnd > selectionStart) {
                    editable.replace(selectionStart, selectionEnd, imageCode, 0,
                            imageCode.length());
                } else {
                    editable.insert(selectionStart, imageCode);
                }

                final ImageSpan imageSpan = new ImageSpan(drawable, entry.getUrl());
                // The span covers exactly the inserted code, starting at the normalized selection
                // start.
                getText().setSpan(imageSpan, selectionStart, selectionStart
                        + imageCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Inserts an image, read from the given content uri, at the cursor (replacing any selection).
     * The text stands in the editable under the image; an image that can not be read is not
     * inserted.
     */
    public void insertDynamicImagesByUri(final Uri uri, final String text) {
        if (uri == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Drawable drawable;
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            drawable = Drawable.createFromStream(in, uri.toString());
        } catch (IOException e) {
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        final int selectionStart = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        final int selectionEnd = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        final Editable editable = getEditableText();
        if (selectionEnd > selectionStart) {
            editable.replace(selectionStart, selectionEnd, text, 0, text.length());
        } else {
            editable.insert(selectionStart, text);
        }
        getText().setSpan(new ImageSpan(drawable, uri.toString()), selectionStart,
                selectionStart + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sets whether the app defined enter action is always used
     * 
     * @param b
     *            True if you want to use the applications' defined action, false otherwise
     */
    public void setAlwaysUseDefinedEnterAction(boolean b) {
        alwaysUseDefinedEnterAction = b;
    }

    /**
     * Returns the always use defined enter action attribute for this edit text so parent apps can
     * know if this edit text has the flag set. if set, then it will always use the app defined
     * enter action instead of the default system enter action.
     */
    public boolean getAlwaysUseDefinedEnterAction() {
        return alwaysUseDefinedEnterAction;
    }

    /** Create InputConnection for rich text */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (alwaysUseDefinedEnterAction) {
            // Clearing NO_ENTER_ACTION lets the IME show the app-defined action even on multi-line
            // fields.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return ic;
    }

    /** @see android.view.View#requestRectangleOnScreen(android.graphics.Rect) */
    @Override
    public boolean requestRectangleOnScreen(Rect rectangle) {
        // Adds 10dp below the requested rectangle so scrolling leaves a margin under the cursor
        // line. At density 2.0 that is 20px.
        rectangle.bottom += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        return super.requestRectangleOnScreen(rectangle);
    }

    /**
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int) This method
     *      is called by the android library and we will override it so that when the text has
     *      changed due to addition of characters will apply the appropriate styles depending on the
     *      state of the control
     * @params text the new text
     * @params start the index where the addition has taken place
     * @params lengthBefore the number of characters replaced by the change
     * @params lengthAfter the number of characters inserted by the change
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (Logger.sLogLevel <= Log.DEBUG) {
            Logger.d("RichEditText", " start is " + start
                    + " before is " + lengthBefore + " after is " + lengthAfter);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Only growth is styled. Example: start 5, before 1, after 3 styles the range 6 to 8,
        // which is the newly added tail.
        if (lengthAfter > lengthBefore) {
            // means we've added character to the spannable
            if (bold) {
                getText().setSpan(new StyleSpan(Typeface.BOLD), start + lengthBefore,
                        start + lengthAfter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (italic) {
                getText().setSpan(new StyleSpan(Typeface.ITALIC), start + lengthBefore,
                        start + lengthAfter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (underline) {
                getText().setSpan(new UnderlineSpan(), start + lengthBefore, start + lengthAfter,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (foregroundApplied) {
                getText().setSpan(new ForegroundColorSpan(foregroundColor), start + lengthBefore,
                        start + lengthAfter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (backgroundApplied) {
                getText().setSpan(new BackgroundColorSpan(backgroundColor), start + lengthBefore,
                        start + lengthAfter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (sizeApplied) {
                getText().setSpan(new AbsoluteSizeSpan((int) textSize), start + lengthBefore,
                        start + lengthAfter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
