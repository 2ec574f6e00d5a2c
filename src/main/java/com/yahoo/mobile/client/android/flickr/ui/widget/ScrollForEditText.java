package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scrolls the focused EditText into view once the soft keyboard pops up.
 */
public class ScrollForEditText extends ViewGroup {
    
    private ScrollView scrollView = null;
    private View contentLayout = null;
    private EditText editText = null;

    public ScrollForEditText(Context context) {
        super(context);
    }
    
    /**
     * Install this to the top level of current view
     * @param activity current Activity
     * @param scrollViewId ScrollView containing all its content
     * @param contentLayoutId   LinearLayout containing all its content
     * @param editTextId the EditText you are currently typing into
     */
    public static void install(Activity activity, int scrollViewId, int contentLayoutId, int editTextId) {
        // find the root content view of current window
        ViewGroup contentView = (ViewGroup)activity.findViewById(android.R.id.content);
        // The helper is added as a child of the window content view, so its onLayout runs whenever
        // the window relayouts, for example when the keyboard resizes it.
        ScrollForEditText scrollForEditText = new ScrollForEditText(activity);
        scrollForEditText.bindViews(activity, scrollViewId, contentLayoutId, editTextId);
        contentView.addView(scrollForEditText);
        
        // The added view measures to zero size; it is only there to get onLayout callbacks.
    }
    
    public void bindViews(Activity activity, int scrollViewId, int contentLayoutId, int editTextId) {
        scrollView = (ScrollView)activity.findViewById(scrollViewId);
        // The content view must really be a LinearLayout, or this cast throws.
        contentLayout = (LinearLayout)activity.findViewById(contentLayoutId);
        editText = (EditText)activity.findViewById(editTextId);
        // Java asserts are normally disabled on Android, so a missing view is not caught here; it
        // shows up later as a null field.
        assert(scrollView != null && contentLayout != null && editText != null);
    }

    /**
     *  Helper function for scrolling logic.
     * @param scrollView    parent ScrollView
     * @param contentLayout content LinearLayout
     * @param editText  the EditText you are typing into
     */
    private static void scrollToEditText(View scrollView, View contentLayout, View editText) {
        // add a Runnable to main thread message queue to scroll it to current EditText
        Handler handler = new Handler();
        // Posting defers the scroll until the current layout pass is done, so positions are read
        // after the resize.
        handler.post(new ScrollToEditTextRunnable(scrollView, contentLayout, editText));
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero size keeps the helper invisible while it is still laid out with the window.
        setMeasuredDimension(0, 0);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // if input method is on showing and EditText has focus, call scrollToEditText
        if (editText != null && editText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive is used as the sign that the keyboard is showing; the scroll is repeated on
            // every layout while focus holds.
            if (imm.isActive()) {
                scrollToEditText(scrollView, contentLayout, editText);    
            }
        }
    }
}
