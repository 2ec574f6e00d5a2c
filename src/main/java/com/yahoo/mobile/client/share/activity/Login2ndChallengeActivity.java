/*
 * Runs the second login challenge screen. processLoginState reads the login session's status and
 * the challenge's next state. It then finishes, shows a blocking error dialog, or rebuilds the
 * layout through showChallengeScreen as a security question, a code entry form or a channel list.
 * An answer goes through submitAnswer to the base class, and its outcome returns in onLoginSuccess
 * or onLoginError, both of which lead back into processLoginState. Resend and channel requests run
 * as a ChallengeTask through executeRequest. loginSession and challengeSession come from onStart
 * and must be set before processLoginState dereferences them.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.android.analytics.PerformanceTracker;
import com.yahoo.mobile.client.share.account.AccountResult;
import com.yahoo.mobile.client.share.account.LoginSession;
import com.yahoo.mobile.client.share.account.challenge.Challenge;
import com.yahoo.mobile.client.share.account.challenge.ChallengeState;
import com.yahoo.mobile.client.share.account.challenge.ChannelType;
import com.yahoo.mobile.client.share.account.challenge.ChallengeTask;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.LogConfig;
import com.yahoo.mobile.client.share.util.StringUtils;

import java.util.Locale;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseLoginActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SSOActivity;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Activity to handle 2ndChallenge for account auth.
 */
public class Login2ndChallengeActivity extends BaseLoginActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, ChannelSelectListener {

    private TextView errorView;
    private TextView questionView;
    EditText answerField;
    private View clearButton;
    private Button signInButton;
    private ListView codeListView;

    // currently entered answer, kept across configuration changes
    private String answerText;
    /**
     * Method label chosen in submitAnswer from challengeState and sent with the answer. It is also
     * logged as a_method on success or error; for states with no label it keeps the value from the
     * previous submission.
     */
    private String submitMethod;

    /**
     * Looked up from accountManager by yid in onStart and again in onLoginSuccess, so
     * processLoginState reads the session's current status.
     */
    private LoginSession loginSession;

    private String logTag = "Login2ndChallengeActivity";

    /**
     * Last state computed by processLoginState from challenge.getNextState(); it chooses the
     * layout in showChallengeScreen and the submit and resend method names.
     */
    ChallengeState challengeState;
    private Challenge challenge;
    View sqInfoView;
    View logoView;
    /**
     * Snapshot of challenge.getItemCount() taken just before a submission, logged afterwards as
     * a_nitems.
     */
    private int itemCount;
    TextView sendCodeAgainView;
    private ChallengeListAdapter codeListAdapter;
    private TextView learnMoreView;
    /**
     * Message shown after the screen is rebuilt in processLoginState's default branch. It is set
     * after a submission and cleared on back press, on a channel change, and on entering the
     * channel list from another state.
     */
    String errorMessage;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The custom transition is applied only when the application config flag is set.
        if (ApplicationBase.getBooleanConfig("OVERRIDE_ACTIVITY_ANIMATION_LOGIN")) {
            overridePendingTransition(R.anim.account_login_in, R.anim.account_login_out);
        }
    }

    @Override
    protected final void exitLoginFlow() {
    }

    @Override
    protected final void requestAuthToken() {
    }

    @Override
    protected void onStart() {
        // When the activity is already finishing, neither the session lookup nor super.onStart
        // runs.
        if (!isFinishing()) {
            loginSession = accountManager.getLoginSession(yid);
            challengeSession = loginSession.getChallengeSession();
            super.onStart();
        }
    }

    @Override
    protected void onResume() {
        if (!isFinishing()) {
            // Performance tracking is started here and stopped in onPause only below API level 14,
            // so the two calls stay paired.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                PerformanceTracker.getInstance().startTracking();
            }
            super.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PerformanceTracker.getInstance().stopTracking();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // showChallengeScreen replaces the content view and resets errorView to null, so the error
        // text and focus are read from the old views first and reapplied to the new ones; the
        // typed answer comes back through answerText in setupAnswerField.
        super.onConfigurationChanged(newConfig);

        // Save error view message
        String errorText = null;
        if (errorView != null) {
            errorText = errorView.getText().toString();
        }

        // Save focus state
        boolean hasFocus = false;
        if (answerField != null) {
            hasFocus = answerField.isFocused();
        }

        // Reload UI
        showChallengeScreen();

        // Restore error view message / focus state

        if (errorView != null) {
            errorView.setText(errorText);
            errorView.setVisibility(StringUtils.isEmpty(errorText) ? View.GONE
                    : View.VISIBLE);
        }

        if (answerField != null && hasFocus) {
            answerField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED reopens the soft keyboard on the freshly inflated field that took over
            // focus.
            imm.showSoftInput(answerField, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    protected final void processLoginState() {
        // SUCCESS marks the challenge SECOND_END and closes the screen. Any status other than
        // SECOND_CHALLENGE marks it SECOND_FAILED and shows the expiry dialog only while the
        // activity is visible.
        if (loginSession.getLoginStatus() == AccountResult.SUCCESS) {
            if (challenge != null) {
                challenge.setState(ChallengeState.SECOND_END);
            }
            loginSession.setLoginStatus(AccountResult.SUCCESS);
            finish();
        } else if (loginSession.getLoginStatus() != AccountResult.SECOND_CHALLENGE) {
            if (challenge != null) {
                challenge.setState(ChallengeState.SECOND_FAILED);
            }

            if (isActivityVisible) {
                // Session expired
                showErrorDialog(getString(R.string.account_login_session_expired), true);
            }
        } else {
            // status should be SECOND_CHALLENGE here
            challenge = challengeSession.getChallenge();
            // The previous state is kept so that entering SECOND_CHOOSE_AEA_SMS from a different
            // state drops a stale error. For example, going from SECOND_SMS_CODE_VERIFY to the
            // list clears errorMessage, while the first run (old state null) or staying on the
            // list keeps it.
            ChallengeState oldChallengeState = challengeState;
            // A missing challenge is treated the same as one whose attempts are used up.
            challengeState = challenge == null ? ChallengeState.SECOND_FAILED : challenge.getState();
            if (challengeState == ChallengeState.SECOND_FAILED) {
                // no more attempts
                onAttemptsExceeded();
            } else {
                // The stored state is replaced by getNextState(), and that value drives the switch
                // below and the screen that is built.
                challengeState = challenge.getNextState();
                if (challengeState.equals(ChallengeState.SECOND_CHOOSE_AEA_SMS)
                        && oldChallengeState != null
                        && !oldChallengeState.equals(challengeState)) {
                    errorMessage = null;
                }

                switch (challengeState) {
                    case SECOND_EXPIRED:
                        onSessionExpired();
                        break;

                    case SECOND_FAILED:
                        // no more attempts
                        onAttemptsExceeded();
                        break;

                    case SECOND_ABORT:
                        EventLogger.logEvent("asdk_2lc_abort_commchannel", true, null);
                        if (challenge != null) {
                            challenge.setState(ChallengeState.SECOND_ABORT);
                        }

                        if (isActivityVisible) {
                            // Session expired
                            showErrorDialog(getString(R.string.account_login_session_expired), true);
                        }
                        break;

                    // Any verify, list or start state rebuilds the layout and then shows the
                    // pending errorMessage; a null message hides the error view.
                    default:
                        showChallengeScreen();
                        showErrorMessage(errorMessage);
                }
            }
        }
    }

    /**
     * Must run after setContentView with a layout holding these ids; it rebinds the answer widgets
     * each time the screen is rebuilt.
     */
    private void setupAnswerField() {
        this.questionView = (TextView) findViewById(R.id.account_challenge_verify_question);
        this.answerField = (EditText) findViewById(R.id.account_challenge_verify_answer);
        this.signInButton = (Button) findViewById(R.id.account_challenge_signin_btn);
        signInButton.setOnClickListener(this);
        // Keep our configuration
        answerField.setText(answerText);

        // Add listener for button state change
        answerField.setOnFocusChangeListener(this);
        answerField.addTextChangedListener(this);
        // When the application does not declare RTL support, the answer is forced to left gravity.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == 0) {
            answerField.setGravity(Gravity.LEFT);
        }
        // On submit
        answerField.setOnEditorActionListener(new AnswerEditorActionListener(this));

        // Use the default typeface
        answerField.setTypeface(Typeface.DEFAULT);

        // View clearButton
        this.clearButton = findViewById(R.id.account_edit_clear_answer);
        // Not every layout has a clear icon, so it is optional.
        if (clearButton != null) {
            String answer = answerField.getText().toString();
            // only show the clear icon when there is text and the field has focus
            clearButton
                    .setVisibility(StringUtils.isEmpty(answer)
                            || !answerField
                                    .hasFocus() ? View.INVISIBLE : View.VISIBLE);
            clearButton.setOnClickListener(this);
        }

        // Disable Sign in button if no answer
        signInButton.setEnabled(!StringUtils.isEmpty(answerText));
    }

    private void showChallengeScreen() {
        // Cleared first so that a layout without err_msg leaves it null, and showErrorMessage then
        // falls back to dialogs.
        errorView = null;

        // log flurry send
        switch (challengeState) {
            case SECOND_SQ_VERIFY:
                EventLogger.logScreen("asdk_2lc_pwqa_verify");
                break;

            case SECOND_SMS_CODE_VERIFY:
                EventLogger.logScreen("asdk_2lc_sms_verify");
                break;

            case SECOND_VOICE_CODE_VERIFY:
                EventLogger.logScreen("asdk_2lc_voice_verify");
                break;

            case SECOND_AEA_CODE_VERIFY:
                EventLogger.logScreen("asdk_2lc_email_verify");
                break;

            case SECOND_CHOOSE_AEA_SMS:
                EventLogger.logScreen("asdk_2lc_commchannel");
                break;

            default:
                break;
        }

        switch (challengeState) {
            case SECOND_SQ_VERIFY:
                setContentView(R.layout.account_signin_2lc_sq);

                // Error view
                View errView = findViewById(R.id.err_msg);
                errorView = errView != null ? (TextView) errView : null;

                // Info and logo
                sqInfoView = findViewById(R.id.account_challenge_sq_info);
                sqInfoView.setVisibility(View.VISIBLE);
                logoView = findViewById(R.id.account_challenge_logo);
                logoView.setVisibility(View.VISIBLE);

                // Must precede setting the question text, because setupAnswerField is what assigns
                // questionView.
                setupAnswerField();

                String question = challenge.getSecurityQuestion();
                questionView.setText(question);

                break;

            case SECOND_SMS_CODE_VERIFY:
            case SECOND_VOICE_CODE_VERIFY:
            case SECOND_AEA_CODE_VERIFY:
                setContentView(R.layout.account_signin_2lc_code);

                setupAnswerField();

                // Error view
                errView = findViewById(R.id.err_msg);
                errorView = errView != null ? (TextView) errView : null;

                String destination = challenge.getDestination();
                String format = "";
                if (challengeState == ChallengeState.SECOND_SMS_CODE_VERIFY) {
                    // force left-to-right display of the phone number
                    destination = "\u202d" + destination + "\u202c";
                    format = getString(R.string.account_input_sms_code_text);
                } else if (challengeState == ChallengeState.SECOND_VOICE_CODE_VERIFY) {
                    // Wrapped for the same left-to-right reason as the SMS number.
                    destination = "\u202d" + destination + "\u202c";
                    format = getString(R.string.account_input_voice_code_text);
                } else if (challengeState == ChallengeState.SECOND_AEA_CODE_VERIFY) {
                    format = getString(R.string.account_input_email_code_text);
                }
                String boldDestination = "<b>" + destination.replaceAll(" ", "\u00a0") + "</b>";
                questionView.setText(Html.fromHtml(String.format(Locale.US, format, boldDestination)));

                sendCodeAgainView = (TextView) findViewById(R.id.account_challenge_send_code_again);
                sendCodeAgainView.setOnClickListener(this);

                // The email case checks canResendEmailCode and breaks early, skipping the
                // canResendCode check that SMS and voice share below.
                if (challengeState == ChallengeState.SECOND_AEA_CODE_VERIFY) {
                    sendCodeAgainView.setText(Html
                            .fromHtml(getString(R.string.account_login_challenge_send_email_code)));
                    if (!challenge.canResendEmailCode(challenge.getDestination())) {
                        sendCodeAgainView.setVisibility(View.GONE);
                    }
                    break;
                } else if (challengeState == ChallengeState.SECOND_SMS_CODE_VERIFY) {
                    sendCodeAgainView.setText(Html
                            .fromHtml(getString(R.string.account_login_challenge_send_sms_code)));
                } else {
                    sendCodeAgainView
                            .setText(Html
                                    .fromHtml(getString(R.string.account_login_challenge_send_voice_call)));
                }
                if (!challenge.canResendCode(challenge.getDestination())) {
                    sendCodeAgainView.setVisibility(View.GONE);
                }
                break;

            case SECOND_CHOOSE_AEA_SMS:
                setContentView(R.layout.account_signin_2lc_list);

                codeListView = (ListView) findViewById(R.id.account_challenge_list_codes);

                String[] defaultLabels = challenge.getDefaultLabels();
                String[] pendCodes = challenge.getPendingCodes();
                // The activity is passed as the ChannelSelectListener, so taps on list rows arrive
                // in onChannelSelected.
                codeListAdapter = new ChallengeListAdapter(this,
                        getLayoutInflater(), defaultLabels,
                        pendCodes, this);
                codeListView.setAdapter(codeListAdapter);
                break;

            case SECOND_ONLY_AEA:
                setContentView(R.layout.account_signin_2lc_start);
                // With only an email channel there is no choice to offer, so the code request is
                // sent immediately while the start layout shows.
                executeRequest(new ChallengeRequest(
                        "2lc_select_aea", challenge.getPendingRequestCount()));
                break;

            default:
                break;
        }

        // These views may exist in any layout, so they are looked up after each rebuild; the
        // keyboard layout listener is attached to each new screen view.
        View l = findViewById(R.id.account_sign_in_screen);
        if (l != null) {
            signInScreen = l;
            signInScreen.setOnClickListener(this);
            signInScreen.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        }

        l = findViewById(R.id.account_challenge_learn_more);
        if (l != null) {
            learnMoreView = (TextView) l;
            learnMoreView.setText(Html
                    .fromHtml(getString(R.string.account_login_challenge_learn_more)));
            learnMoreView.setOnClickListener(this);
        }
    }

    /**
     * Marks the challenge failed even when hidden; the dialog, which notifies the listener on OK,
     * is shown only while visible.
     */
    private void onAttemptsExceeded() {
        EventLogger.logEvent("asdk_2lc_attempts_exceeded", true, null);
        if (challenge != null) {
            challenge.setState(ChallengeState.SECOND_FAILED);
        }
        if (isActivityVisible) {
            String errMsg = getString(R.string.account_login_second_challenge_no_attempts);
            showErrorDialog(errMsg, true);
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the user must press OK, which
     * runs DialogOkListener with the given notifyListener flag.
     */
    private void showErrorDialog(String errMsg, final boolean notifyListener) {
        AlertDialog.Builder builder = DialogBuilderFactory.createBuilder(this);
        builder.setMessage(errMsg);
        builder.setPositiveButton(R.string.account_ok, new DialogOkListener(this, notifyListener));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void cancelChallenge() {
        // log clicks on cancel button
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_method", "cancel_2lc");
        EventLogger.logEvent("asdk_cancel", true, params);
        // SECOND_ABORT and SECOND_EXPIRED are kept as they are; any other state becomes
        // SECOND_SUSPEND before the screen hands off to SSOActivity.
        if (challenge != null && challengeState != ChallengeState.SECOND_ABORT
                && challengeState != ChallengeState.SECOND_EXPIRED) {
            challenge.setState(ChallengeState.SECOND_SUSPEND);
        }
        Intent intent = getIntent();
        // The notify_listener flag from the starting intent (false when absent) is passed on to
        // the new SSO screen.
        boolean notifyListener = intent.getBooleanExtra("notify_listener", false);
        openSsoActivity(notifyListener);
        finish();
    }

    /**
     * Marks the challenge expired and logs the event; the blocking dialog appears only while the
     * activity is visible.
     */
    final void onSessionExpired() {
        if (challenge != null) {
            challenge.setState(ChallengeState.SECOND_EXPIRED);
        }
        EventLogger.logEvent("asdk_2lc_session_expiration", false, null);
        if (isActivityVisible) {
            // Session expired
            String errMsg = getString(R.string.account_login_session_expired);
            showErrorDialog(errMsg, true);
        }
    }

    protected final void submitAnswer(String answer) {
        // The stored password is cleared before a challenge answer is sent.
        password = null;

        hideKeyboard();
        showErrorMessage(null);
        if (clearButton != null) {
            clearButton.setVisibility(View.INVISIBLE);
        }

        // Taken before submitting, so the logged item count reflects the challenge as it was when
        // the answer was sent.
        itemCount = challenge.getItemCount();

        switch (challengeState) {
            case SECOND_SQ_VERIFY:
                submitMethod = "2lc_submit_pwqa";
                break;

            case SECOND_SMS_CODE_VERIFY:
                submitMethod = "2lc_submit_sms";
                break;

            case SECOND_VOICE_CODE_VERIFY:
                submitMethod = "2lc_submit_voice";
                break;

            case SECOND_AEA_CODE_VERIFY:
                submitMethod = "2lc_submit_aea";
                break;

            default:
                break;
        }

        String inProgress = getString(R.string.account_logging_into_yahoo);
        // The progressDialog field set here is also the one handed to a ChallengeTask by
        // executeRequest. Cancelling it runs DialogCancelListener.
        progressDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        progressDialog.setTitle("");
        progressDialog.setMessage(inProgress);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        super.submitChallengeAnswer(answer, submitMethod);
    }

    @Override
    protected final void onLoginSuccess(String answer) {
        // Session, challenge session and challenge are read again from the account manager before
        // use, so the logging and processLoginState work on the current objects.
        this.loginSession = accountManager.getLoginSession(yid);
        this.challengeSession = loginSession.getChallengeSession();
        this.challenge = challengeSession.getChallenge();
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_method", submitMethod);
        params.put("a_err", challenge.getErrorCode());
        params.put("a_nitems", itemCount);
        if (ChallengeState.SECOND_SQ_VERIFY.equals(challengeState)) {
            EventLogger.logEvent("asdk_2lc_pwqa_answer", true, params);
        } else {
            EventLogger.logEvent("asdk_2lc_submit", true, params);
        }
        // Except after expiry or abort, the state is stored in the session and a generic error is
        // prepared. The error is displayed only if processLoginState reaches its default branch
        // and rebuilds the screen.
        if (challengeState != ChallengeState.SECOND_EXPIRED
                && challengeState != ChallengeState.SECOND_ABORT) {
            loginSession.setChallengeState(challengeState);
            errorMessage = getString(
                    R.string.account_login_second_challenge_login_error);
        }
        // Cleared so the rebuilt answer field starts empty.
        answerText = null;
        processLoginState();
    }

    @Override
    protected final void onLoginError(int errorCode, String errorMsg) {
        super.onLoginError(errorCode, errorMsg);
        // The attempts-exceeded code is left out of the submit analytics, because
        // onAttemptsExceeded logs its own event.
        if (errorCode != 1241) {
            AnalyticsParams params = new AnalyticsParams();
            params.put("a_method", submitMethod);
            params.put("a_err", errorCode);
            params.put("a_nitems", itemCount);
            if (ChallengeState.SECOND_SQ_VERIFY.equals(challengeState)) {
                EventLogger.logEvent("asdk_2lc_pwqa_answer", true, params);
            } else {
                EventLogger.logEvent("asdk_2lc_submit", true, params);
            }
        }

        switch (errorCode) {
            case 1241:
                // too many tries
                onAttemptsExceeded();
                break;

            case 1242:
                // session expired
                onSessionExpired();
                break;

            case 2301:
                onWrongAnswer();
                break;

            case 2303:
            case 2306:
                onWrongCode();
                break;

            default:
                // Code 2200, when not classed as a network error, is handled as an expired
                // session.
                if (!AccountUtils.isNetworkError(errorCode) && errorCode == 2200) {
                    onSessionExpired();
                    break;
                }

                // The rebuild comes first because it resets errorView; the error text is then
                // placed on the new layout's error view, or in a dialog when that layout has none.
                processLoginState();

                // Generic error.
                showErrorMessage(errorMsg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The first chain handles sign-in, clear and resend; the second, separate chain handles
        // background taps and learn more. A view id matches at most one branch.
        int id = v.getId();
        if (id == R.id.account_challenge_signin_btn) {
            submitAnswer(answerField.getText().toString());
        } else if (id == R.id.account_edit_clear_answer) {
            answerField.setText(null);
            answerText = null;
            // Set focus on answer field
            answerField.requestFocus();
        } else if (id == R.id.account_challenge_send_code_again) {
            // Stays null for states with no resend option.
            String requestMethod = null;

            switch (challengeState) {
                case SECOND_SMS_CODE_VERIFY:
                    requestMethod = "2lc_resend_sms";
                    break;

                case SECOND_VOICE_CODE_VERIFY:
                    requestMethod = "2lc_resend_voice";
                    break;

                case SECOND_AEA_CODE_VERIFY:
                    requestMethod = "2lc_resend_aea";
                    break;

                default:
                    break;
            }

            // Any old error is hidden before the resend request is sent.
            showErrorMessage(null);
            executeRequest(new ChallengeRequest(requestMethod, challenge.getPendingRequestCount()));
        }
        if (id == R.id.account_sign_in_screen) {
            hideKeyboard();
        } else if (id == R.id.account_challenge_learn_more) {
            EventLogger.logEvent("asdk_2lc_learnmore", true, null);
            AlertDialog.Builder builder = DialogBuilderFactory.createBuilder(this);
            builder.setMessage(Html.fromHtml(getString(R.string.account_login_challenge_learn_more_content)));
            builder.setPositiveButton(R.string.account_ok, new LearnMoreClickListener(this));
            AlertDialog dialog = builder.create();
            // Unlike the error dialogs, this one can be dismissed with back or an outside touch.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void hideKeyboard() {
        try {
            // Close keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // Nothing is hidden when there is no answer field, as on the list layout or after
            // onBackPressed clears it.
            if (answerField != null) {
                imm.hideSoftInputFromWindow(answerField
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
            if (LogConfig.logLevel <= Log.ERROR) {
                new StringBuilder("Exception trying to hide keyboard: ").append(e.getMessage());
            }
        }
    }

    protected final void showErrorMessage(String errorMsg) {
        // Nothing is updated once the activity is finishing.
        if (this.isFinishing())
            return;

        // With an error view, an empty or null message hides it. Without one, only a non-empty
        // message opens a dialog, which does not notify the listener.
        if (errorView != null) {
            errorView.setText(errorMsg);
            errorView.setVisibility(StringUtils.isEmpty(errorMsg) ? View.GONE
                    : View.VISIBLE);
        } else {
            if (!StringUtils.isEmpty(errorMsg)) {
                showErrorDialog(errorMsg, false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Implements TextWatcher interface for text change event.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is mirrored into answerText, so it survives rebuilds. Sign in is enabled only
        // for non-empty text, and the clear icon shows only when the field has text and focus.
        if (answerField != null) {
            String password = answerField.getText().toString();
            answerText = password;
            if (signInButton != null) {
                signInButton.setEnabled(!StringUtils.isEmpty(password));
            }
            if (clearButton != null) {
                clearButton.setVisibility(
                        StringUtils.isEmpty(password) || !answerField.hasFocus ()
                        ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Implements {@link android.view.View.OnFocusChangeListener#onFocusChange(View, boolean)} for
     * clear button.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        if (view.getId() == R.id.account_challenge_verify_answer) {
            // Any focus change on the answer field hides the current error.
            showErrorMessage(null);
            // Close keyboard if focus lost
            if (!focused) {
                hideKeyboard();
            }

            // Clear button display if focused
            if (clearButton != null && answerField != null) {
                String password = answerField.getText().toString();
                clearButton
                        .setVisibility(focused && !StringUtils.isEmpty(password)
                                ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onLoginFailed(String yid) {
        // The challenge is marked failed before the base class handles the failure.
        if (challenge != null) {
            challenge.setState(ChallengeState.SECOND_FAILED);
        }
        super.onLoginFailed(yid);
    }

    private void openSsoActivity(boolean notifyListener) {
        Intent intent = new Intent(Login2ndChallengeActivity.this,
                SSOActivity.class);
        intent.putExtra("notify_listener", notifyListener);
        // Started for a result with request code 921.
        startActivityForResult(intent, 921);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for request code 910 starts a new SSO flow and closes this screen;
        // every result is still passed to the base class.
        if (requestCode == 910) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // Start another SSO flow
                openSsoActivity(getIntent().getBooleanExtra("notify_listener", false));
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        answerText = null;
        errorMessage = null;
        // Reads the challenge's own state rather than challengeState, and requires challenge to be
        // non-null.
        switch (challenge.getState()) {
            case SECOND_SMS_CODE_VERIFY:
            case SECOND_VOICE_CODE_VERIFY:
            case SECOND_AEA_CODE_VERIFY:
                // Cleared so hideKeyboard and onConfigurationChanged ignore the old field until
                // setupAnswerField rebinds one.
                answerField = null;
                // With no channel selected, back returns to the channel list by setting its state
                // and re-running processLoginState. Otherwise control falls through to default and
                // cancels the challenge.
                if (StringUtils.isEmpty(challenge.getSelectedChannel())) {
                    challenge.setState(ChallengeState.SECOND_CHOOSE_AEA_SMS);
                    processLoginState();
                    showErrorMessage(null);
                    break;
                }
            default:
                cancelChallenge();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The same keys are read back in onRestoreInstanceState.
        outState.putString("account_yid", yid);
        outState.putString("account_password", password);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Retrieve the original YID to put in the AUTH Request
        yid = savedInstanceState.getString("account_yid");
        password = savedInstanceState.getString("account_password");
    }

    private void executeRequest(ChallengeRequest request) {
        // The callback is built around this request, and the task runs with the current challenge
        // and the progressDialog field as it stands; AccountUtils.executeParallel starts it with
        // no arguments.
        ChallengeCallback challengeCallback = new ChallengeCallback(this, request);
        AccountUtils.executeParallel(new ChallengeTask(this, challenge, challengeCallback, progressDialog),
                new Void[0]);
    }

    //
    // ChannelSelectListener implementation
    //

    @Override
    public final void onChannelSelected(String channelStr, String channelId) {
        String friendlyId = "";
        String code = "";

        // "sms" and "voice" become a mobile channel carrying that method code; any other id is
        // treated as an email channel with no code. For example, "voice" gives friendlyId
        // "2lc_select_voice" and selectChannel(MOBILE, channelStr, "voice").
        if (channelId.equals("sms")) {
            friendlyId = "2lc_select_sms";
            code = "sms";
        } else if (channelId.equals("voice")) {
            friendlyId = "2lc_select_voice";
            code = "voice";
        } else { // Alternative Email Address
            friendlyId = "2lc_select_aea";
        }

        if (channelId.equals("sms")
                || channelId.equals("voice")) {
            challenge.selectChannel(ChannelType.MOBILE, channelStr, code);
        } else {
            challenge.selectChannel(ChannelType.AEA, channelStr, null);
        }

        int requestCount = challenge.getPendingRequestCount();
        ChallengeRequest request = new ChallengeRequest(friendlyId, requestCount);
        ChallengeState newState;
        // When requests are pending, a request is sent through a ChallengeTask. Otherwise no
        // request is sent, and the next verify state is derived locally from the channel type.
        if (requestCount > 0) {
            executeRequest(request);
        } else {
            request.setStatus(1);
            switch (challenge.getChannelType()) {
                case AEA:
                    newState = ChallengeState.SECOND_AEA_CODE_VERIFY;
                    break;

                case MOBILE:
                    // A mobile method of "sms" leads to SMS code entry; any other mobile method
                    // leads to voice.
                    newState = challenge.getMobileMethod().equals("sms") ?
                            ChallengeState.SECOND_SMS_CODE_VERIFY : ChallengeState.SECOND_VOICE_CODE_VERIFY;
                    break;

                default:
                    newState = ChallengeState.SECOND_START;
                    break;
            }

            // The screen is rebuilt only on a real state change, which also clears errorMessage.
            if (challengeState != newState) {
                challenge.setState(newState);
                errorMessage = null;
                processLoginState();
            }
        }
    }

}
