/*
 * Lets the user choose a screen name, either typed into a field or picked from up to four
 * suggested names, and sends it with the two cookies from the starting intent to get an OAuth
 * token in a background task. A click runs onClick, which picks the name, locks the inputs and
 * starts CreateNameTask. The task's onPostExecute either returns the login result to the caller
 * with RESULT_OK and finishes, shows the suggestions when the name is taken, or shows an error
 * dialog. The mCreateNameTask field is shared state: it is non-null while a request is running,
 * which blocks double submits, and clearing it on back or destroy makes a finishing task drop its
 * result.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.oauth.YOAuthLoginResult;
import com.yahoo.mobile.client.share.logging.Log;

public class CreateNameActivity extends FlickrBaseActivity implements View.OnClickListener {
    /**
     * Four suggestion slots; showSuggestion shows at most this many names.
     */
    private static final int[] sSuggestionRadioButtonIDs = {
            R.id.create_screenname_suggestion_name1_radio,
            R.id.create_screenname_suggestion_name2_radio,
            R.id.create_screenname_suggestion_name3_radio,
            R.id.create_screenname_suggestion_name4_radio };

    /**
     * Intent extra keys the caller uses to pass the cookies that the token request needs.
     */
    public static final String INTENT_PARA_TCOOKIE = "tcookie";
    public static final String INTENT_PARA_YCOOKIE = "ycookie";

    private static final String LOG_TAG = "CreateNameActivity";

    EditText mScreenNameEdit;

    Button mOKButton;

    View mLoadingProgress;

    LinearLayout mScreenNameTakenLayout;
    TextView mScreenNameTakenTextView;

    LinearLayout mSuggestionLayout;
    RadioGroup mSuggestionNameRadioGroup;
    RadioButton[] mSuggestionRadioButtons;

    String mTCookie;
    String mYCookie;

    /**
     * Non-null only between a submit and its onPostExecute, or until back or destroy clears it.
     */
    CreateNameTask mCreateNameTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nativelogin_create_screenname);

        // Views are bound before the extras are read, and the extras are read only here, not on
        // configuration changes.
        initLayout();

        Intent i = getIntent();
        mTCookie = i.getStringExtra(INTENT_PARA_TCOOKIE);
        mYCookie = i.getStringExtra(INTENT_PARA_YCOOKIE);
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-binds every view field and adds a new text watcher to the edit field.
        initLayout();
    }

    private void initLayout() {
        mScreenNameEdit = (EditText) findViewById(R.id.create_screenname_edit);
        mOKButton = (Button) findViewById(R.id.create_screenname_ok_button);
        mOKButton.setOnClickListener(this);

        mLoadingProgress = findViewById(R.id.create_screenname_loading_progress);

        mScreenNameTakenLayout = (LinearLayout) findViewById(R.id.create_screenname_screenname_taken);
        mScreenNameTakenTextView = (TextView) findViewById(R.id.create_screenname_screenname_taken_textview);

        mSuggestionLayout = (LinearLayout) findViewById(R.id.create_screenname_suggestion);
        mSuggestionNameRadioGroup = (RadioGroup) findViewById(R.id.create_screenname_suggestion_radio_group);

        int suggestionRadioButtonNum = sSuggestionRadioButtonIDs.length;
        mSuggestionRadioButtons = new RadioButton[suggestionRadioButtonNum];
        // Slot i holds the radio button for sSuggestionRadioButtonIDs[i], so suggestion i lands in
        // button i.
        for (int i = 0; i < suggestionRadioButtonNum; ++i) {
            mSuggestionRadioButtons[i] = (RadioButton) findViewById(sSuggestionRadioButtonIDs[i]);
        }

        // Clearing the check makes onClick fall back to the typed text once the user edits the
        // field.
        mScreenNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a name clears any chosen suggestion
                mSuggestionNameRadioGroup.clearCheck();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showErrorDialog(int errorCode) {
        // The dialog is shown with no click callback, so dismissing it does nothing more.
        DialogInterface.OnClickListener onListener = null;
        NativeLoginUtils.showErrorDialog(errorCode, this, onListener);
    }

    private void showLoadingProgress(boolean show) {
        // INVISIBLE rather than GONE keeps the layout from shifting while the spinner shows.
        if (show)
            mLoadingProgress.setVisibility(View.VISIBLE);
        else
            mLoadingProgress.setVisibility(View.INVISIBLE);

        mScreenNameEdit.setEnabled(!show);
        mOKButton.setEnabled(!show);
        // Inputs stay disabled until onPostExecute calls this with false.
        mSuggestionNameRadioGroup.setEnabled(show ? false : true);
    }

    @Override
    public void onClick(View v) {
        String screenName;
        // A value of -1 means no suggestion is checked, so the typed name is used.
        int checkedRadioButtonID = mSuggestionNameRadioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonID != -1) {
            // User chose the suggested screen name
            RadioButton s = (RadioButton) findViewById(checkedRadioButtonID);
            screenName = s.getText().toString();
        } else {
            // Get screenName from the screen name Editable
            screenName = mScreenNameEdit.getEditableText().toString();
            // An empty typed name shows error code 12 and starts no request; a checked suggestion
            // skips this check.
            if (screenName == null || screenName.length() == 0) {
                // Show dialog, not possible to have empty screen name
                showErrorDialog(12);
                return;
            }
        }

        // A second tap before the task finishes is ignored, so only one request runs at a time.
        if (mCreateNameTask != null) {
            Log.d(LOG_TAG, "onClick this a special case, users click the button too quickly, just return");
        } else {
            showLoadingProgress(true);

            mCreateNameTask = new CreateNameTask(screenName);
            // The name is passed in the constructor; the argument to execute is unused by
            // doInBackground.
            mCreateNameTask.execute((Object) null);
        }
    }

    /**
     * Shows the name-taken message with the rejected name in bold, then fills the suggestion
     * buttons.
     */
    private void showSuggestion(String oldName, String[] suggestionNames) {
        mScreenNameTakenLayout.setVisibility(View.VISIBLE);

        String baseStr = getResources().getString(R.string.native_login_label_screen_name_taken);
        String str = String.format(baseStr, oldName);
        String replaced = "%s";
        // The bold start is the position of %s in the template, which matches the formatted text
        // because only %s is replaced; for "Sorry, %s is taken" and "abc", the span covers
        // characters 7 to 10.
        int begin = baseStr.indexOf(replaced);

        Spannable spannable = new SpannableString(str);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), begin, begin + oldName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mScreenNameTakenTextView.setText(spannable);

        // With no suggestions the taken message still shows, but the suggestion block is hidden.
        if (suggestionNames == null || suggestionNames.length == 0) {
            mSuggestionLayout.setVisibility(View.GONE);
            return;
        }

        mSuggestionLayout.setVisibility(View.VISIBLE);
        // Clears a previous pick so an old suggestion is not sent by accident.
        mSuggestionNameRadioGroup.clearCheck();

        int suggestionNameNum = suggestionNames.length;
        for (int i = 0; i < sSuggestionRadioButtonIDs.length; ++i) {
            // Names past the fourth are ignored; with two names, buttons 1 and 2 show and buttons
            // 3 and 4 are hidden.
            if (i < suggestionNameNum) {
                mSuggestionRadioButtons[i].setVisibility(View.VISIBLE);
                mSuggestionRadioButtons[i].setText(suggestionNames[i]);
            } else {
                mSuggestionRadioButtons[i].setVisibility(View.GONE);
            }
        }
    }

    private class CreateNameTask extends AsyncTask<Object, Integer, Long> {
        private static final String LOG_TAG = "CreateNameTask";

        String mScreenName = null;
        NativeLoginUtils.FlickrNativeLoginException mException = null;
        YOAuthLoginResult mOAuthLoginResult = null;

        public CreateNameTask(String screenName) {
            mScreenName = screenName;
        }

        @Override
        protected Long doInBackground(Object... urls) {
            // The helper gets the activity, both cookies and the chosen name before the token
            // request is made.
            NativeLoginUtils.FlickrGetOAuthTokenHelper flickrGetOAuthTokenHelper = new NativeLoginUtils.FlickrGetOAuthTokenHelper(
                    CreateNameActivity.this, mTCookie, mYCookie);
            flickrGetOAuthTokenHelper.setScreenName(mScreenName);

            try {
                // The error is stored rather than rethrown so onPostExecute can handle it on the
                // UI thread.
                mOAuthLoginResult = flickrGetOAuthTokenHelper.getOAuthToken();
            } catch (NativeLoginUtils.FlickrNativeLoginException e) {
                mException = e;
            }

            // The return value is unused; the outcome is carried in mOAuthLoginResult and
            // mException.
            return 0L;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Long result) {
            // A task that was cleared by back or destroy, or replaced, drops its result here.
            if (mCreateNameTask != this) {
                Log.d(LOG_TAG, "onPoastExecute " + " mCreateNameTask != this");
                return;
            }

            // Cleared before the UI update so the next tap can start a new request.
            mCreateNameTask = null;
            showLoadingProgress(false);

            // A null exception means the token call returned normally, and its result goes back to
            // the caller.
            if (mException == null) {
                Intent intent = new Intent();
                intent.putExtra("oauth_login_result", mOAuthLoginResult);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                mException.printStackTrace();

                // A taken name shows the suggestions along with the name that was tried; any other
                // error shows a dialog for its error code.
                if (mException instanceof NativeLoginUtils.ScreenNameErrorException) {
                    NativeLoginUtils.ScreenNameErrorException screenNameErrorException = (NativeLoginUtils.ScreenNameErrorException) mException;
                    showSuggestion(mScreenName, screenNameErrorException.mSuggestedNames);
                } else {
                    showErrorDialog(mException.mErrorCode);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the field does not stop the running task; it only makes its onPostExecute
        // return early.
        if (mCreateNameTask != null) {
            // TODO, not properly kill mCreateNameTask
            mCreateNameTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the pending task in the same way, so a late result is dropped, then the key
        // goes on to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.d(LOG_TAG, "onKeyDown set mNativeLoginTask to Null");
            if (mCreateNameTask != null) {
                // TODO, not properly kill mCreateNameTask
                mCreateNameTask = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
