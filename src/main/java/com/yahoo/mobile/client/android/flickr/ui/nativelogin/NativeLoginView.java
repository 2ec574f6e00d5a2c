/*
 * Sign-in form view. initView inflates its layout, finds the fields and buttons and makes itself
 * their click handler, and onClick forwards each click to the NativeLoginListener that
 * NativeLoginActivity sets on it. The activity calls setFormEnabled to lock the inputs while a
 * sign-in runs.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

public class NativeLoginView extends BaseLoginView {

    EditText usernameField;
    EditText passwordField;
    TextView forgotPasswordView;
    Button signInButton;
    TextView googleButton;
    TextView facebookButton;
    View loadingView;
    View rootView;
    View signInContainer;
    View signUpView;

    ScrollView scrollContainer;
    /**
     * Set in initView from marginDp for the current display density; for example, 56 dp becomes
     * 112 px at a density of 2.0.
     */
    int marginPx;
    final int marginDp = 56;

    public NativeLoginView(Context context) {
        super(context);
    }

    public NativeLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        // Inflating with this view as parent and attachToRoot true puts the layout's views inside
        // it, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.nativelogin, this, true);
        marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                marginDp, getResources().getDisplayMetrics());
        rootView = findViewById(R.id.signin_root);
        signInContainer = findViewById(R.id.sign_in_view_container);
        scrollContainer = (ScrollView) findViewById(R.id.sign_in_scroll_container);
        usernameField = (EditText) findViewById(R.id.native_login_username_edit);
        passwordField = (EditText) findViewById(R.id.native_login_password_edit);
        passwordField.setOnEditorActionListener(new SignInEditorActionListener(this));

        forgotPasswordView = (TextView) findViewById(R.id.native_login_forgot);
        forgotPasswordView.setOnClickListener(this);

        signInButton = (Button) findViewById(R.id.native_login_ok_button);
        signInButton.setOnClickListener(this);

        googleButton = (TextView) findViewById(R.id.native_login_google_button);
        googleButton.setOnClickListener(this);

        facebookButton = (TextView) findViewById(R.id.native_login_facebook_button);
        facebookButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_progress);

        signUpView = findViewById(R.id.native_login_signup);
        signUpView.setOnClickListener(this);
        Analytics.trackView(forgotPasswordView);
        Analytics.trackView(googleButton);
        Analytics.trackView(facebookButton);

        // The listener receives this view and runs on every layout pass of the root view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this));

    }

    /**
     * Locks or unlocks every input and sign-in entry point together; loadingView is left
     * unchanged.
     */
    public void setFormEnabled(boolean enabled) {
        usernameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        forgotPasswordView.setEnabled(enabled);
        signInButton.setEnabled(enabled);
        googleButton.setEnabled(enabled);
        facebookButton.setEnabled(enabled);
        signUpView.setEnabled(enabled);

    }

    /**
     * The null check covers a call made before initView has found the field.
     */
    public void clearPassword() {
        if (passwordField != null) {
            passwordField.setText("");
        }

    }

    /**
     * Created along with the view, so it posts to the looper of the thread that built it;
     * postStatus uses it to queue an ErrorPostRunnable.
     */
    Handler handler = new Handler();
    private TextWatcher loginTextWatcher = new LoginTextWatcher(this);

    private void postStatus(int status) {
        handler.post(new ErrorPostRunnable(this, status));
    }

    /**
     * Matches the clicked view by identity. The sign-in button passes the raw field text, and the
     * activity trims and checks it.
     */
    @Override
    public void onClick(View v) {

        if (v == forgotPasswordView) {
            loginListener.onForgotPasswordRequested();
        } else if (v == this.signUpView) {
            loginListener.onSignUpRequested();
        } else if (v == googleButton) {
            loginListener.onGoogleSignIn();
        } else if (v == facebookButton) {
            loginListener.onFacebookSignIn();
        } else if (v == signInButton) {
            loginListener.onYahooSignIn(usernameField.getEditableText().toString(), passwordField.getEditableText().toString());
        }

    }
}
