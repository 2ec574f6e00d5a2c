/*
 * Runs a sign-in screen that has two layouts: a full form with an ID and a password (loginScreen
 * 0), or a password-only form for an ID that is already known (loginScreen 1). restoreState picks
 * the layout from saved state or intent extras, applyLayout inflates it, and bindViews finds the
 * views and attaches listeners. The text and focus listeners keep the clear buttons and the
 * sign-in button in step with what is typed. Sign-in checks the input, shows a progress dialog and
 * hands off to the inherited startLogin; the results come back through onLoginError,
 * onChallengeRequired and onAccountReady. Configuration changes save the field text and focus,
 * then run applyLayout and bindViews again, and results from launched activities update the
 * fields, cookies and status text.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.android.analytics.PerformanceTracker;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewProvider;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.LogConfig;
import com.yahoo.mobile.client.share.util.StringUtils;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseLoginActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SSOActivity;

public class LoginActivity extends BaseLoginActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Static, so it is shared by every instance; restoreState sets it from the saved
     * "fetch_scrumb" value or the intent extra. While it is true, onBackPressed just finishes,
     * with no cancel event and no listener callback.
     */
    private static boolean shouldFetchScrumb = false;

    /**
     * Read in onCreate from a feature flag before the base onCreate runs; when true, bindViews
     * shows the third-party sign-in text with clickable link spans.
     */
    private boolean show3paLink = false;

    /**
     * @return always {@code null}
     */
    public static AccountViewProvider getCurrentDialog() {
        return null;
    } // getCurrentDialog()

    /**
     * Return boolean value to see if current session is only to fetch scrumb.
     * 
     * @return whether the fetch_scrumb flag is set
     */
    public static boolean isFetchScrumb() {
        return shouldFetchScrumb;
    } // isFetchScrumb()

    // UI
    EditText userIdEditText;
    /**
     * passwordEditText exists in both layouts and is used without null checks, while
     * userIdEditText stays null on the password-only layout, so most code tests it first.
     */
    EditText passwordEditText;
    TextView errorMessageView;
    /**
     * A clear button is visible only while its field has focus and holds text; onTextChanged,
     * onFocusChange, refreshViews and the error paths each work out this rule again.
     */
    View clearPwdView;

    private View clearIdView;
    private View loginDialogView;

    private Button signInButton;

    /**
     * Filled in by onConfigurationChanged from the old views and written back by bindViews after
     * the new layout is inflated; only non-empty values are written back.
     */
    private String savedUserId;
    private String savedPassword;
    private String savedErrorMessage;

    /**
     * Value 0 selects the full layout and 1 the password-only layout; any other value gets the
     * full layout from applyLayout, but isPasswordScreen reports false for it.
     */
    private int loginScreen;

    /**
     * Played on loginDialogView when the ID or password is empty, and for error codes 1235 and
     * 1212.
     */
    private Animation shakeAnimation;

    // Should we hide the signup view?
    private boolean signupHidden;

    // Focus
    private boolean userIdHasFocus = false;
    /**
     * Record which field had focus before a relayout, so bindViews can give focus back to the same
     * field with the cursor at the end; the ID field wins if both are set.
     */
    private boolean passwordHasFocus = false;

    // Error handling
    private int lastErrorCode = 0;
    /**
     * Together these count consecutive identical error codes: a new code sets the count to 1, a
     * repeat adds 1, and on the third in a row onLoginError shows the recovery dialog.
     */
    private int errorRepeatCount = 0;

    // Status message string resource to display
    int statusMessage;

    private String logTag = "LoginActivity";

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        // Both feature flags are read before the base onCreate runs, so show3paLink is set before
        // any later view binding.
        show3paLink = ApplicationBase.isFeatureEnabled("ACCOUNT_SHOW_3PA_LINK");

        super.onCreate(pSavedInstanceState);

        if (ApplicationBase.isFeatureEnabled("OVERRIDE_ACTIVITY_ANIMATION_LOGIN")) {
            overridePendingTransition(R.anim.account_login_in,
                    R.anim.account_login_out);
        }

        // The keyboard starts hidden; refreshViews and the clear buttons show it explicitly later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.account_shake);
    }

    @Override
    protected final void restoreState(Bundle pSavedInstanceState) {
        super.restoreState(pSavedInstanceState);

        // Saved state takes priority over intent extras; on a fresh launch, a missing extra gives
        // screen 0 (the full form), no status message and no scrumb-only session.
        if (pSavedInstanceState != null) {
            loginScreen = pSavedInstanceState.getInt("account_login_activity_screen");
            statusMessage = pSavedInstanceState.getInt("account_status_message");
            shouldFetchScrumb = pSavedInstanceState.getBoolean("fetch_scrumb", false);

        } else {
            loginScreen = getIntent().getIntExtra("account_login_activity_screen", 0);
            statusMessage = getIntent().getIntExtra("account_status_message", 0);
            shouldFetchScrumb = getIntent().getBooleanExtra("fetch_scrumb", false);
        }
        // Read again on every restore, so bindViews hides or shows the sign-up view to match the
        // current flag.
        signupHidden = ApplicationBase.isFeatureEnabled("ACCOUNT_HIDE_SIGNUP");
    } // restoreState( )

    @Override
    protected void onStart() {
        super.onStart();
        EventLogger.logScreen("asdk_signin_screen");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The activity keeps running through the change but inflates its layout again, so the
        // typed text, the error text and the focus are captured from the old views first.
        super.onConfigurationChanged(newConfig);

        // save updated dialog strings
        if (userIdEditText != null) {
            savedUserId = userIdEditText.getText().toString();
        }
        if (passwordEditText != null) {
            savedPassword = passwordEditText.getText().toString();
        }
        if (errorMessageView != null) {
            savedErrorMessage = errorMessageView.getText().toString();
        }

        // restore focus
        if (userIdEditText != null && userIdEditText.isFocused()) {
            userIdHasFocus = true;
            passwordHasFocus = false;

        } else if (passwordEditText.isFocused()) {
            userIdHasFocus = false;
            passwordHasFocus = true;

        } else {
            userIdHasFocus = false;
            passwordHasFocus = false;
        }

        // rebind views and reset
        applyLayout();
        bindViews();
    }
    
    @Override
    protected final void applyLayout() {
        // Maps loginScreen to a layout; values other than 0 and 1 fall back to the full form.
        switch (loginScreen) {
        case 0:
            setContentView(R.layout.account_signin_view);
            break;
        case 1:
            setContentView(R.layout.account_signin_password);
            break;
        default:
            setContentView(R.layout.account_signin_view);
        }
    }

    @Override
    protected final void bindViews() {
        // A tap on the background of the screen goes to onClick, which hides the keyboard.
        signInScreen = findViewById(R.id.account_sign_in_screen);
        if (signInScreen != null) {
            signInScreen.setOnClickListener(this);
        }

        // Fill in 2nd challenge info text (applies to Password screen only)
        View userInfoView = findViewById(R.id.account_challenge_password_info);
        // Only the password-only layout has this view; the known ID is wrapped in bold tags, put
        // into the format string with Locale.US, and parsed as HTML. If no ID is known, the
        // layout's own text stays.
        if (userInfoView != null) {
            TextView usernameView = (TextView) userInfoView;
            String infoText = getString(R.string.account_login_second_challenge_password_info);

            String userId = this.userId;
            if (userId != null) {
                userId = "<b>" + userId + "</b>";

                usernameView.setText(Html.fromHtml(String.format(Locale.US, infoText, userId)));
            }
        }

        // Sign in
        signInButton = (Button) findViewById(R.id.signin_btn);
        // The button starts disabled; setText calls later in this method fire the text listener
        // attached below, which enables it once both fields hold non-blank text.
        signInButton.setOnClickListener(this);
        signInButton.setEnabled(false);
        
        // This view must be bound before the saved text is written back, because onTextChanged and
        // updateErrorVisibility read the views that are bound here.
        errorMessageView = (TextView) findViewById(R.id.err_msg);

        // A pending status message resource takes priority over error text saved across a
        // configuration change.
        if (statusMessage != 0) {
            errorMessageView.setText(statusMessage);
        } else {
            errorMessageView.setText(savedErrorMessage);
        }

        // Update visibility (only matters for the Password screen)
        updateErrorVisibility();

        // Sign-up
        View signupView = findViewById(R.id.signup_btn);

        // Kept in the inherited signupView field; visibility follows the ACCOUNT_HIDE_SIGNUP flag
        // read in restoreState.
        if (signupView != null) {
            this.signupView = signupView;
            signupView.setOnClickListener(this);

            if (signupHidden) {
                signupView.setVisibility(View.GONE);
            } else {
                signupView.setVisibility(View.VISIBLE);
            }

        }

        // Forgot password
        View forgotPwdView = findViewById(R.id.signin_forgot_password);

        if (forgotPwdView != null) {
            forgotPwdView.setOnClickListener(this);
            forgotPwdView.setVisibility(View.VISIBLE);
        }

        // Setup dialog box
        View userIdView = findViewById(R.id.ldialog_box_id);

        if (userIdView != null) { // (user id edit text is omitted in Password screen)
            userIdEditText = (EditText) userIdView;
            userIdEditText.addTextChangedListener(this);
            userIdEditText.setOnFocusChangeListener(this);

            // Left-align the user ID unless the app supports RTL
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == 0) {
                userIdEditText.setGravity(Gravity.LEFT);
            }
        }

        passwordEditText = (EditText) findViewById(R.id.ldialog_box_pwd);

        passwordEditText.setOnEditorActionListener(new PasswordEditorActionListener(this));

        // The default typeface is set before masking is applied, so the masked field uses the
        // regular font and not the one an input type might choose.
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.addTextChangedListener(this);
        passwordEditText.setOnFocusChangeListener(this);

        // Buttons to clear ID and password fields
        clearIdView = findViewById(R.id.ldialog_clear_id);

        if (clearIdView != null) {
            clearIdView.setOnClickListener(this);
        }

        clearPwdView = findViewById(R.id.ldialog_clear_pwd);

        if (clearPwdView != null) {
            clearPwdView.setOnClickListener(this);
        }

        // Set the values of the various views to their former configuration-dependent values
        if (!StringUtils.isEmpty(savedUserId)) {
            if (userIdEditText != null) { // (user id edit text is omitted in Password screen)
                userIdEditText.setText(savedUserId);
                clearIdView.setVisibility(View.VISIBLE);
            }
        }
        if (!StringUtils.isEmpty(savedPassword)) {
            passwordEditText.setText(savedPassword);
        }

        // Set focus (again, userIdEditText only applicable for non-Password screens)
        if (userIdEditText != null && userIdHasFocus) {
            userIdEditText.requestFocus();
            userIdEditText.setSelection(userIdEditText.getText().toString().length());

        } else if (passwordHasFocus) {
            passwordEditText.requestFocus();
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        }

        loginDialogView = findViewById(R.id.ldialog);

        // Add third-party sign-in link
        if (show3paLink) {
            TextView threePaTextView = (TextView) findViewById(R.id.signin_3pa_text);
            if (threePaTextView != null) {
                threePaTextView.setVisibility(View.VISIBLE);

                // Resolves the theme's label colour into typedValue.data, which each LinkSpan
                // receives as its colour.
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.accountLabelTextColor, typedValue, true);

                // Replace each span of the html text with a clickable link span
                Spanned htmlText = Html.fromHtml(getString(R.string.account_3pa_text));
                SpannableString spannableText = new SpannableString(htmlText.toString());
                Object[] linkSpans = htmlText.getSpans(0, htmlText.length(), Object.class);
                for (int i = 0; i < linkSpans.length; i++) {
                    int spanStart = htmlText.getSpanStart(linkSpans[i]);
                    int spanEnd = htmlText.getSpanEnd(linkSpans[i]);
                    spannableText.setSpan(
                            new LinkSpan(this, i, typedValue.data),
                            spanStart, spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                threePaTextView.setText(spannableText);
                // LinkMovementMethod makes the link spans react to taps.
                threePaTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        FrameLayout loginContainer = (FrameLayout) findViewById(R.id.account_middle_container);

        // Get central account-related content (if any)
        AccountViewProvider logoutView = AccountManager.getAccountView();

        // Put the account view behind the login form when the container holds only the form
        if (logoutView != null && loginContainer.getChildCount() == 1) {
            View accountView = logoutView.getAccountView();

            if (accountView != null) {
                loginContainer.addView(accountView, 0,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                // The container background is removed so that the account view behind the form can
                // be seen.
                loginContainer.setBackgroundDrawable(null);
            }
        } // if
    } // bindViews()

    final boolean isPasswordScreen() {
        return (loginScreen == 1);
    } // isPasswordScreen()

    @Override
    protected final void refreshViews() {
        // Keep the values entered in the login fields
        if (userIdEditText != null && !StringUtils.isEmpty(userIdEditText.getText())) {
            userId = userIdEditText.getText().toString();
        }
        if (!isPasswordScreen() && !StringUtils.isEmpty(passwordEditText.getText())) {
            password = passwordEditText.getText().toString();
        }

        // Set fields
        if (userIdEditText != null && !StringUtils.isEmpty(userId)) {
            userIdEditText.setText(userId);
        }
        // Focus goes to the password field first and moves to the ID field only when no ID is
        // known, so the user starts in the first empty field.
        passwordEditText.requestFocus();
        if (userIdEditText != null && StringUtils.isEmpty(userId)) {
            userIdEditText.requestFocus();
        }

        // The keyboard is shown and then hidden again when the window lacks focus, so it only
        // appears for a window the user can see and type into.
        showKeyboard();
        if (!hasWindowFocus()) {
            hideKeyboard();
        }

        // Fix clear button states
        if (userIdEditText != null && clearIdView != null) {
            String idText = userIdEditText.getText().toString();
            clearIdView.setVisibility(
                    (StringUtils.isEmpty(idText) || !userIdEditText.hasFocus()) ?
                            View.INVISIBLE : View.VISIBLE);
        }

        if (clearPwdView != null) {
            String pwdText = passwordEditText.getText().toString();
            clearPwdView.setVisibility(
                    (StringUtils.isEmpty(pwdText) || !passwordEditText.hasFocus()) ?
                            View.INVISIBLE : View.VISIBLE);
        }
    } // refreshViews( )

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // A scrumb-only session ends at once, with no analytics and no listener callback.
        if (shouldFetchScrumb) {
            finish();

        } else {
            AnalyticsParams params = new AnalyticsParams();
            params.put("a_method", "cancel_signin");
            EventLogger.logEvent("asdk_cancel", true, params);

            // The SSO screen is opened instead of going back in two cases: when the launch was not
            // from settings, the notify_listener extra is set, currentAccountNumber is 0 and an
            // active ID exists; or when the activity was launched by SSO. In every other case the
            // sign-in listener may get an error with code 0 before the normal back handling.
            if (!((!launchFromSettings
                    && getIntent().getBooleanExtra("notify_listener", false)
                    && currentAccountNumber == 0
                    && accountManager.getActiveYid() != null)
                    || getIntent().getBooleanExtra("launched_by_sso", false))) {
                if (shouldNotifyListener()) {
                    accountManager.getSignInCallback().onAuthError(0, null);
                }

                super.onBackPressed();

            } else {
                // Return to the SSO screen
                Intent ssoIntent = new Intent(this, SSOActivity.class);
                ssoIntent.putExtra("notify_listener", true);
                startActivityForResult(ssoIntent, 921);

                finish();
            }
        } // else
    } // onBackPressed( )

    @Override
    public void onClick(final View pView) {
        int viewId = pView.getId();

        // Sign-in clears the old error and status first, then picks the path by layout; the
        // password-only path hides only the password clear button, as that layout has no ID clear
        // button.
        if (viewId == R.id.signin_btn) {
            errorMessageView.setText(null);
            statusMessage = 0;
            updateErrorVisibility();

            if (isPasswordScreen()) {
                clearPwdView.setVisibility(View.INVISIBLE);
                signInWithPassword();
            } else {
                clearIdView.setVisibility(View.INVISIBLE);
                clearPwdView.setVisibility(View.INVISIBLE);
                signInWithUserPassword();
            }

        } else if (viewId == R.id.signup_btn) {
            errorMessageView.setText(null);
            statusMessage = 0;
            openSignUp();
            updateErrorVisibility();

        } else if (viewId == R.id.signin_forgot_password) {
            // Uses the typed ID with its whitespace removed when the ID field exists, and
            // otherwise the ID already known to the activity.
            String userId = (userIdEditText != null) ? getEnteredUserId() : this.userId;
            openForgotPassword(userId);

        } else if (viewId == R.id.ldialog_clear_id) {
            // Setting empty text fires onTextChanged, which also disables the sign-in button and
            // hides the clear button.
            userIdEditText.setText(null);
            userId = null;

            showKeyboard(); // convenience

        } else if (viewId == R.id.ldialog_clear_pwd) {
            passwordEditText.setText(null);
            password = null;

            showKeyboard(); // convenience

        } else if (viewId == R.id.account_sign_in_screen) {
            hideKeyboard();
        }
    } // onClick( )

    @Override
    protected void onActivityResult(final int pRequestCode, final int pResultCode,
            final Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        
        // A single-login result is passed straight back to the caller
        if (pResultCode == RESULT_OK && pData != null
                && pData.hasExtra("slcc_login")) {
            // Pass full intent result back up stack
            setResult(RESULT_OK, pData);
            finish();

            return;
        }

        // For codes 922, 902 and 903 the stored password and the password field are emptied
        // whatever the result; on RESULT_OK, codes 922 and 902 also put the returned email into
        // the ID field.
        if (pRequestCode == 922) {

            // clear the stored password
            password = "";
            passwordEditText.setText(password);

            if (pResultCode == RESULT_OK) {
                String email = ((ActivityResultData) pData.getParcelableExtra("activity_result")).email;
                if (userIdEditText != null) {
                    userIdEditText.setText(email);
                }
            } else {
                errorMessageView.setText(null);
                statusMessage = 0;
            }

        } else if (pRequestCode == 902) {
            // clear the stored password
            password = "";
            passwordEditText.setText(password);

            if (pResultCode == RESULT_OK) {
                // Request 902 returns cookies that go to the account manager; the repeat-error
                // count is reset, and the unblocked message is shown and kept in statusMessage so
                // it survives a restart.
                String bcookie = ((ActivityResultData) pData.getParcelableExtra("activity_result")).bCookie;
                String fcookie = ((ActivityResultData) pData.getParcelableExtra("activity_result")).fCookie;
                String fscookie = ((ActivityResultData) pData.getParcelableExtra("activity_result")).fsCookie;
                String email = ((ActivityResultData) pData.getParcelableExtra("activity_result")).email;

                if (userIdEditText != null) {
                    userIdEditText.setText(email);
                }

                accountManager.setCookies(bcookie, fcookie, fscookie);
                errorRepeatCount = 0;
                statusMessage = R.string.account_unblocked_text;
                errorMessageView.setText(statusMessage);

            } else {
                errorMessageView.setText(null);
                statusMessage = 0;
            }
        } else if (pRequestCode == 903) {
            // clear the stored password
            password = "";
            passwordEditText.setText(password);
            errorMessageView.setText(null);
            statusMessage = 0;

        } else if (pRequestCode == 906
                && pResultCode == RESULT_OK) {
            setResult(RESULT_OK, pData);
            finish();
        }
        updateErrorVisibility();
    } // onActivityResult( )

    /**
     * Shows a cancelable, indeterminate dialog that the back key can close but an outside tap
     * cannot; it is stored in the inherited progressDialog, and only then does login start, with
     * requestType 1 for ID and password or 2 for password only.
     */
    private void showLoginProgress(DialogInterface.OnCancelListener cancelListener, int requestType) {
        hideKeyboard();

        progressDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.account_logging_into_yahoo));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // After showing the progress dialog, start authentication.
        super.startLogin(null, requestType);
    } // showLoginProgress( )

    /**
     * Takes the password from the field and signs in with request type 2, keeping the ID already
     * known to the activity.
     */
    final void signInWithPassword() {
        password = passwordEditText.getText().toString();
        showLoginProgress(new PasswordSignInCancelListener(this), 2);
    } // signInWithPassword()

    final void signInWithUserPassword() {
        // Whitespace has already been stripped from the ID by getEnteredUserId, so " jane doe " is
        // checked as "janedoe".
        String userId = getEnteredUserId();
        String password = passwordEditText.getText().toString();

        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(password)) {
            // Only the first character is really limited: "jane.doe" matches, since the class
            // matches "jane", "@?" matches nothing and ".*" takes ".doe", but ".jane" or "+jane"
            // fails.
            Pattern pattern = Pattern.compile("^[a-z0-9A-Z_-]+@?.*$");
            Matcher matcher = pattern.matcher(userId);

            if (matcher.matches()) {
                this.userId = userId;
                this.password = password;

                showLoginProgress(new UserPasswordSignInCancelListener(this), 1);
            } else {
                // When the format check fails, no login starts; the spelling message is shown and
                // the clear buttons are worked out again, the ID button only on the full layout.
                statusMessage = R.string.account_check_spell_of_username;
                errorMessageView.setText(statusMessage);

                // Set clear button visibility state
                String text = passwordEditText.getText().toString();
                if (clearPwdView != null) {
                    clearPwdView.setVisibility(
                            (StringUtils.isEmpty(text) || !passwordEditText.hasFocus()) ?
                                    View.INVISIBLE : View.VISIBLE);
                }

                if (loginScreen == 0) {
                    String userIdStr = userIdEditText.getText().toString();
                    if (clearIdView != null) {
                        clearIdView.setVisibility(
                                (StringUtils.isEmpty(userIdStr) || !userIdEditText.hasFocus()) ?
                                        View.INVISIBLE : View.VISIBLE);
                    }
                }
            } // else
        } else {
            // User-id and/or password is null or empty => SHAKE!
            statusMessage = R.string.account_login_invalid_uid_or_password_error;
            errorMessageView.setText(statusMessage);

            loginDialogView.startAnimation(shakeAnimation);

            clearIdView.setVisibility(
                    (StringUtils.isEmpty(userIdEditText.getText())
                            || !userIdEditText.hasFocus()) ?
                            View.INVISIBLE : View.VISIBLE);

            clearPwdView.setVisibility(
                    (StringUtils.isEmpty(passwordEditText.getText())
                            || !passwordEditText.hasFocus()) ?
                            View.INVISIBLE : View.VISIBLE);
        } // else

        // The error text may have changed on every path above, so visibility is updated once at
        // the end.
        updateErrorVisibility();
    } // signInWithUserPassword( )

    /** Shows the soft keyboard for the login fields. */
    protected final void showKeyboard() {
        // SHOW_FORCED is asked for on each field present; the ID field is skipped on the
        // password-only layout.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (userIdEditText != null) {
            imm.showSoftInput(userIdEditText, InputMethodManager.SHOW_FORCED);
        }
        imm.showSoftInput(passwordEditText, InputMethodManager.SHOW_FORCED);
    } // showKeyboard( )

    /** Hides the soft keyboard for the login fields. */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Each field's window token is used to hide the keyboard; the ID field is skipped when
        // absent.
        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        if (userIdEditText != null) {
            imm.hideSoftInputFromWindow(userIdEditText.getWindowToken(), 0);
        }
    } // hideKeyboard( )

    /**
     * Opens the third-party sign-in page at the given URL.
     */
    final void openThirdPartyAuth(String url) {
        // Nothing happens while a login is running. If any cookie getter throws
        // IllegalArgumentException, the putExtra calls after it are skipped, but the activity
        // still starts with request code 1000.
        if (!isLoginInProgress()) {
            Intent intent = new Intent(this, ThirdPartyAuthActivity.class);
            try {
                intent.putExtra("intent_para_bcookie",
                        accountManager.getBCookieHeader());
                intent.putExtra("intent_para_fcookie",
                        accountManager.getFcCookieValue());
                intent.putExtra("intent_para_fscookie",
                        accountManager.getFscCookieValue());
                intent.putExtra("URL", url);
            } catch (IllegalArgumentException e) {
                // launch without the cookies
            }
            startActivityForResult(intent, 1000);
        }
    } // openThirdPartyAuth( )

    @Override
    protected final void onChallengeRequired(String pUserId) {
        // Logs error 1240 together with the account count and the sign-in method, then passes the
        // ID, the password and the launch flags to the second challenge activity.
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_err", 1240);
        params.put("a_nitems", accountManager.getAccountCount());
        params.put("a_pro", "y");
        params.put("a_bind", "y");
        params.put("a_method",
                isPasswordScreen() ? 
                        "signin_pwd" :
                        "signin_userpwd");
        EventLogger.logEvent("asdk_signin", true, params);

        // Keep the user id for the second challenge flow.
        if (!StringUtils.isEmpty(pUserId)) {
            // A non-empty ID from the server replaces the stored one; otherwise the ID already
            // known is sent on.
            this.userId = pUserId;
        }

        Intent intent = new Intent(this, Login2ndChallengeActivity.class);
        intent.putExtra("account_yid", userId);
        intent.putExtra("account_password", password);
        intent.putExtra("notify_listener", getIntent().getBooleanExtra("notify_listener", false));
        intent.putExtra("account_launch_from_setting", launchFromSettings);
        startActivity(intent);

        // Result code 803 is set for the caller before this activity finishes, since the second
        // challenge activity takes over.
        setResult(803);
        finish();
    } // onChallengeRequired( )

    @Override
    protected final void onLoginError(int pErrorCode, final String pErrorMessage) {
        // The base class handles the error first; then 2301 leads to the blocked flow, 2303 and
        // 2306 to the restricted flow, 1221 to a verify dialog, and 1213 or 1214 to an anti-bot
        // dialog, while every other code takes the counting path in the final branch.
        super.onLoginError(pErrorCode, pErrorMessage);

        if (pErrorCode == 2301) {
            showAccountBlocked();

        } else if (pErrorCode == 2303
                || pErrorCode == 2306) {

            showAccountRestricted();

        } else if (pErrorCode == 1221) {
            AlertDialog.Builder dialog = DialogBuilderFactory.createBuilder(this);
            dialog.setMessage(R.string.account_verify_account_web_message);
            dialog.setTitle(R.string.account_verify_account_web_title);
            dialog.setPositiveButton(R.string.account_continue,
                    new VerifyAccountClickListener(this));

            dialog.setNegativeButton(R.string.cancel,
                    new VerifyAccountCancelListener(this));

            AlertDialog alert = dialog.create();
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(true);
            alert.show();

        } else if (pErrorCode == 1213 ||
                pErrorCode == 1214) {

            AlertDialog.Builder dialog = DialogBuilderFactory.createBuilder(this);

            // Code 1213 and code 1214 get different messages, and the message is kept in
            // statusMessage; the dialog can be cancelled with the back key but not with an outside
            // tap.
            if (pErrorCode == 1213) {
                statusMessage = R.string.account_login_acct_antibot_state_error;
            } else {
                statusMessage = R.string.account_login_acct_antibot_state_max_retries_error;
            }

            dialog.setMessage(statusMessage);
            dialog.setPositiveButton(getString(R.string.account_continue),
                    new AntiBotClickListener(this));

            dialog.setOnCancelListener(new AntiBotCancelListener(this));

            AlertDialog alert = dialog.create();
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        } else {

            // Shake login dialog for these errors
            if (pErrorCode == 1235
                    || pErrorCode == 1212) {
                loginDialogView.startAnimation(shakeAnimation);
            }
            if (pErrorCode == 1241) {
                EventLogger.logEvent("asdk_2lc_attempts_exceeded",
                        true, null);
            }

            if (LogConfig.level <= Log.DEBUG) {
                new StringBuilder("Login error code: ").append(pErrorCode);
            }

            boolean showRecoverDialog = false;

            // First, reset the repeated-error counter for these codes
            if (pErrorCode == 0 || pErrorCode == 1238
                    || pErrorCode == 2300
                    || pErrorCode == 102
                    || pErrorCode == 2301
                    || pErrorCode == 2303
                    || pErrorCode == 2304
                    || pErrorCode == 2302
                    || pErrorCode == 2307
                    || pErrorCode == 2306
                    || pErrorCode == 2305
                    || pErrorCode == 1241) {

                lastErrorCode = 0;
                errorRepeatCount = 0;

            } else { // "Already tried all" counter needs updating

                if (lastErrorCode != pErrorCode) { // first instance of this error
                    lastErrorCode = pErrorCode;
                    errorRepeatCount = 1;

                } else { // nth instance of this error
                    ++errorRepeatCount;

                    // Now see if we have exceeded n-strikes threshold
                    if (errorRepeatCount >= 3) {
                        showRecoverDialog = true; // message dialog time!
                    }
                } // nth error instance
            } // update "Already tried all" counter

            // The clear buttons are updated only for codes outside this list and only when the
            // recovery dialog is not shown.
            if (!(pErrorCode == 2200
                    || pErrorCode == 2300
                    || pErrorCode == 2301
                    || pErrorCode == 2303
                    || pErrorCode == 1241)
                    && !showRecoverDialog) {

                // Set clear button visibility state
                String pwdText = passwordEditText.getText().toString();
                if (clearPwdView != null) {
                    clearPwdView.setVisibility(
                            (StringUtils.isEmpty(pwdText) || !passwordEditText.hasFocus()) ?
                                    View.INVISIBLE : View.VISIBLE);
                }

                if (loginScreen == 0) {
                    String idText = userIdEditText.getText().toString();
                    if (clearIdView != null) {
                        clearIdView.setVisibility(
                                (StringUtils.isEmpty(idText) || !userIdEditText.hasFocus()) ?
                                        View.INVISIBLE : View.VISIBLE);
                    }
                }
            }

            // Finally, show "Already tried all" dialog if necessary
            if (showRecoverDialog) {
                AlertDialog.Builder dialog = DialogBuilderFactory.createBuilder(this);

                // The full layout's message covers a forgotten ID or password; the password-only
                // layout's message covers only the password.
                if (loginScreen == 0) {
                    dialog.setMessage(getString(R.string.account_forgot_password));
                } else {
                    dialog.setMessage(getString(R.string.account_forgot_password_only));
                }

                dialog.setOnCancelListener(new RecoverCancelListener(this));
                dialog.setPositiveButton(getString(R.string.account_recover_warning_button),
                        new RecoverClickListener(this));

                dialog.setNegativeButton(getString(R.string.cancel),
                        new RecoverDismissListener(this));

                AlertDialog alert = dialog.create();
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }

            // Always set the error message provided
            errorMessageView.setText(pErrorMessage);

            // Update visibility (actually matters only for the Password screen)
            updateErrorVisibility();
        } // Handle other error codes and finally show the error message
    } // onLoginError( )

    final String getEnteredUserId() {
        // Removes every whitespace character, inner ones too, so " jane doe " becomes "janedoe";
        // returns null on the password-only layout.
        return (userIdEditText == null) ?
                null : userIdEditText.getText().toString().replaceAll("\\s", "");
    } // getEnteredUserId()

    @Override
    protected void onSaveInstanceState(Bundle pSavedInstanceState) {
        // The ID is saved with the screen and status message, so a recreated activity can resume
        // the same flow; the password is not kept in the saved state.
        pSavedInstanceState.putString("account_yid", userId);

        // currentAccountNumber, loginScreen and statusMessage are saved under the keys that
        // onRestoreInstanceState and restoreState read back.
        pSavedInstanceState.putInt("account_currentaccountnumber", currentAccountNumber);

        pSavedInstanceState.putInt("account_login_activity_screen", loginScreen);
        pSavedInstanceState.putInt("account_status_message", statusMessage);

        super.onSaveInstanceState(pSavedInstanceState);
    } // onSaveInstanceState( )

    @Override
    protected void onRestoreInstanceState(Bundle pSavedInstanceState) {
        // Reads the ID, account number, screen and status again before the base class restores its
        // own state.
        userId = pSavedInstanceState.getString("account_yid");
        password = pSavedInstanceState.getString("account_password");
        currentAccountNumber = pSavedInstanceState.getInt("account_currentaccountnumber");

        loginScreen = pSavedInstanceState.getInt("account_login_activity_screen");
        statusMessage = pSavedInstanceState.getInt("account_status_message");

        super.onRestoreInstanceState(pSavedInstanceState);
    } // onRestoreInstanceState( )

    @Override
    protected void onResume() {
        // On the password-only layout the ID must be one of the account manager's known IDs; if
        // the set is null or lacks the ID, the activity finishes.
        if (loginScreen != 0) {
            // Validate userId (must be in accounts list)
            Set<String> userIdArray = accountManager.getYids();

            if (userIdArray == null || !userIdArray.contains(userId)) { // we have a problem
                if (shouldFetchScrumb) {
                    finish();

                } else {
                    finish();
                } // else
            }
        }

        // Trigger performance tracking
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PerformanceTracker.getInstance().startTracking();
        }

        super.onResume();

        // The status message is shown again only when the window has focus.
        if (statusMessage != 0 && hasWindowFocus()) {
            errorMessageView.setText(statusMessage);
        }

        updateErrorVisibility();
    } // onResume( )

    @Override
    protected void onPause() {
        // The keyboard is hidden before pausing, so it does not stay up over the next screen.
        hideKeyboard();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PerformanceTracker.getInstance().stopTracking();
        }

        super.onPause();
    } // onPause( )

    @Override
    public void afterTextChanged(Editable pEditable) { /* Not using */ }

    @Override
    public void beforeTextChanged(CharSequence pS, int pI, int pC, int pAfter) {
        /* Not using */
    }

    @Override
    public void onTextChanged(final CharSequence pCs, final int pA, int pB, int pC) {

        // The password-only layout has no ID field, so the known ID is used; without this, the
        // sign-in button could never be enabled on that layout.
        CharSequence idUnrefined = (userIdEditText != null) ?
                userIdEditText.getText() : userId;
        CharSequence pwdUnrefined = passwordEditText.getText();

        // Set clear button visibility state
        if (userIdEditText != null && clearIdView != null) {
            clearIdView.setVisibility(
                    (StringUtils.isEmpty(idUnrefined) || !userIdEditText.hasFocus()) ?
                            View.INVISIBLE : View.VISIBLE);
        }

        if (clearPwdView != null) {
            clearPwdView.setVisibility(
                    (StringUtils.isEmpty(pwdUnrefined) || !passwordEditText.hasFocus()) ?
                            View.INVISIBLE : View.VISIBLE);
        }

        // Both values are trimmed first, so an ID of "   " keeps the button disabled even though
        // the field is not empty.
        if (idUnrefined != null && pwdUnrefined != null
                && idUnrefined.toString().trim().length() > 0
                && pwdUnrefined.toString().trim().length() > 0) {
            signInButton.setEnabled(true);
            
        } else { // Disable button and wipe invalid User ID
            signInButton.setEnabled(false);

            // When the ID field is emptied, the stored ID is dropped too, so later sign-in or
            // forgot-password steps do not reuse it.
            if (userIdEditText != null && StringUtils.isEmpty(idUnrefined)) {
                this.userId = null;
            }
        } // else
    } // onTextChanged( )

    @Override
    public void onFocusChange(final View pEtView, final boolean pB) {
        // pB is the new focus state; only the clear button of the field whose focus changed is
        // updated.
        int editTextId = pEtView.getId();

        // Set clear button visibility state
        if (userIdEditText != null && clearIdView != null) {
            if (editTextId == R.id.ldialog_box_id) {
                clearIdView.setVisibility(
                        (pB && !StringUtils.isEmpty(userIdEditText.getText())) ?
                                View.VISIBLE : View.INVISIBLE);
            }
        }

        if (clearPwdView != null) {
            if (editTextId == R.id.ldialog_box_pwd) {
                clearPwdView.setVisibility(
                        (!pB || StringUtils.isEmpty(passwordEditText.getText())) ?
                                View.INVISIBLE : View.VISIBLE);
            }
        }
    } // onFocusChange( )

    final void updateErrorVisibility() {
        // Only the password-only layout collapses an empty error view; on the full layout the
        // error view's visibility is left unchanged.
        if (!isPasswordScreen()) { // not needed for password screen
            return;
        }
        if (errorMessageView != null) {
            if (StringUtils.isEmpty(errorMessageView.getText().toString())) {
                errorMessageView.setVisibility(View.GONE);
            } else {
                errorMessageView.setVisibility(View.VISIBLE);
            }
        }
    } // updateErrorVisibility( )

    public final void onAccountReady(String pAccountId) {
        // The account's token decides the exit: if it is empty, the activity just finishes;
        // otherwise AccountReadyRunnable is posted to this thread's looper, so it runs after this
        // method returns and after finish has been called.
        IAccount account = AccountManager.getInstance(getApplicationContext()).getAccount(pAccountId);
        String address = account.getToken();

        if (StringUtils.isEmpty(address)) {

            finish();

        } else {
            Handler handler = new Handler();
            handler.post(new AccountReadyRunnable(this, address));

            finish();
        } // else
    } // onAccountReady( )
} // LoginActivity
