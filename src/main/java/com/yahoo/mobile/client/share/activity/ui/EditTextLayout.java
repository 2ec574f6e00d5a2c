/*
 * Wraps an inflated label, a CustomEditText and a separator line into one vertical edit field that
 * reports when editing starts and ends. The two-argument constructor inflates the child layout,
 * and onFinishInflate then wires this object as the edit text's focus listener, key callback and
 * editor action listener. Focus changes recolour the separator, the text callbacks show or hide
 * the label, and Done or Back end the edit through the listener, with Back first restoring the
 * text last given to setText.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.util.StringUtils;

/**
 * Layout that shows an EditText and an associated label that is visible while the edit text
 * contains text.
 *
 */
public class EditTextLayout extends LinearLayout implements
        View.OnFocusChangeListener, TextView.OnEditorActionListener, EditTextCallback {

    private TextView label;
    private CustomEditText editText;
    private View separator;
    /**
     * Text last passed to setText, which onBackPressed puts back to discard the user's edits.
     */
    private CharSequence originalText;
    private EditTextLayoutListener listener;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor for the superclass setup, then inflates the
        // child views into this layout; the one-argument constructor reaches this code through
        // delegation.
        this(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(inflater);
        layoutInflater.inflate(R.layout.account_edit_text_layout, this, true);
    }

    public EditTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setFocusableInTouchMode(true);
        label = (TextView) findViewById(R.id.yahoo_account_edit_label);
        // The child must be a CustomEditText, because it is the only source of the back, emptied
        // and entered callbacks below.
        editText = (CustomEditText) findViewById(R.id.yahoo_account_edit_text);
        editText.setOnFocusChangeListener(this);
        editText.setCallback(this);
        editText.setOnEditorActionListener(this);
        separator = findViewById(R.id.yahoo_account_edit_text_separator);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == editText) {
            if (hasFocus) {
                separator.setBackgroundColor(getResources().getColor(
                        R.color.yahoo_account_edit_text_separator_color_selected));
                if (listener != null) {
                    // Only gaining focus notifies the listener; losing focus just recolours the
                    // separator.
                    listener.onEditStarted();
                }
            } else {
                separator.setBackgroundColor(getResources().getColor(
                        R.color.yahoo_account_edit_text_separator_color_not_selected));
            }
        }
    }

    public final void setLabel(CharSequence label) {
        this.label.setText(label);
    }

    public final void setText(CharSequence text) {
        // Setting text also fires the edit text's change callbacks, so the label becomes visible
        // when the field goes from empty to non-empty, e.g. "" to "abc".
        editText.setText(text);
        originalText = text;
        // Hide the label while the text is empty so that the hint text is visible
        if (StringUtils.isEmpty(text)) {
            label.setVisibility(View.INVISIBLE);
        }
    }

    public final String getText() {
        return editText.getText().toString();
    }

    public final void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public final void setListener(EditTextLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            editText.setVisibility(View.VISIBLE);
            editText.setEnabled(true);
        } else {
            // Disabling hides the separator and removes the edit text's bottom padding.
            separator.setVisibility(View.GONE);
            editText.setEnabled(false);
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight(), 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                // true marks the edit as confirmed, unlike onBackPressed, which passes false.
                listener.onEditEnded(this, true);
            }
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // hide system ime for this view
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            // do not let this text field have focus
            editText.clearFocus();

            // Returning true consumes Done; any other action returns false so the default handling
            // runs.
            return true;
        }

        return false;
    }

    @Override
    public final void onBackPressed() {
        // Set back the text to the original
        editText.setText(originalText);
        if (listener != null) {
            listener.onEditEnded(this, false);
        }
    }

    @Override
    public final void onTextEmptied() {
        // INVISIBLE rather than GONE keeps the label's space, so the field does not shift as text
        // appears or disappears.
        label.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onTextEntered() {
        label.setVisibility(View.VISIBLE);
    }
}
