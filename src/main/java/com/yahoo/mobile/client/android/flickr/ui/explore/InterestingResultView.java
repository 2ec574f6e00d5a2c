/*
 * Shows interesting photos using the search result view. init wires in the shared
 * InterestingDataLoader and a photo adapter in grid mode. beginSearch configures that loader and
 * starts loading through the base class. Network errors appear as a dialog, and the result count
 * text stays blank whenever the base sets or clears it.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoParameter;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoResultView;
import com.yahoo.mobile.client.share.logging.Log;

public class InterestingResultView extends SearchPhotoResultView {

    private static final String LOG_TAG = "InterestingResultView";

    public InterestingResultView(Context context) {
        super(context);
    }

    public InterestingResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterestingResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The count is hidden: the text is emptied whatever totalNumber is.
     */
    @Override
    protected void setNumberText(int totalNumber) {
        mSearchNumberTextView.setText("");
    }

    @Override
    protected void clearNumberText() {
        mSearchNumberTextView.setText("");
    }
    
    @Override
    protected boolean init() {
        Log.v(LOG_TAG, "init");
        mControlBar.setVisibility(View.VISIBLE);
        // Every view of this type gets the same singleton loader, so a beginSearch on one
        // reconfigures it for all of them.
        mDataLoader = InterestingDataLoader.getInstance();
        mAdapter = new SearchPhotoResultView.SearchPhotoResultAdapter(getContext());
        mIsListViewMode = false;
        findViewById(R.id.search_result_divider).setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void beginSearch(String searchKeyword, SearchPhotoParameter parameter) {
        Log.v(LOG_TAG, "beginSearch  key:" + searchKeyword);
        ((InterestingDataLoader) mDataLoader).init(getContext(), searchKeyword, getAccountID(), parameter);
        super.beginLoading();
    }
    
    @Override
    protected void handleNetworkError() {
        try {
            // Not cancelable, so the user has to press OK, whose handler adds nothing beyond the
            // button's default dismissal.
            new AlertDialog.Builder(getContext())
                .setMessage(R.string.network_unavailable_error)
                .setCancelable(false)
                .setNeutralButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        } catch (Throwable t) {
            // Any failure while building or showing the dialog is only printed and never thrown to
            // the caller.
            t.printStackTrace();
        }
    }
}
