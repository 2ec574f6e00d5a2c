package com.yahoo.mobile.client.share.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.util.CollectionUtils;
import com.yahoo.mobile.client.share.util.OrientationUtils;

import java.util.IllegalFormatException;

public class IdmanLoginActivity extends Activity implements TextWatcher,
		View.OnClickListener, LoadingStateListener
{

	static final String TAG = IdmanLoginActivity.class.getSimpleName();

	private boolean showCopyright;

	/**
	 * Handles the insertion and removal of empty space for login, sign up,
	 * copyright, and version text.
	 */
	private View signUpLayout;
	private TextView copyrightView, versionView;

	private ImageView logoView;
	private LinearLayout loginDialogLayout;
	private CheckBox invisibleCheck;
	private CheckBox rememberCheck;
	Button loginButton;
	View signUpButton;
	EditText usernameBox;
	EditText passwordBox;
	ProgressDialog progressDialog;

	private int logoResourceId;
	private boolean showInvisibleOption = false;
	private boolean showRememberOption = false;
	private boolean showSignUp;
	private boolean captchaEnabled = false;
	private boolean loginV2Enabled = false;
	private boolean autoFocusEnabled = true;

	private Handler handler = new Handler();

	/**
	 * Username for this login session.
	 */
	String username;
	/**
	 * Password for this login session.
	 */
	String password;
	/**
	 * Whether the "remembered user" associated with {@link #lastUsername} has a
	 * saved token or not.
	 */
	boolean hasSavedToken = false;
	/**
	 * SMS parameters passed in the launching intent.
	 */
	Bundle smsParameters;

	String appId;

	private String lastUsername;
	private String initialPassword;

	private int activityTheme;

	private int thirdPartyButton;

	/**
	 * Sign-up result reported back to the caller: 0 when sign-up returned a
	 * username and password, 1 otherwise; -1 when sign-up is not shown.
	 */
	private int signUpMode = -1;
	int extraFlagOne = 0;
	int extraFlagTwo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (ApplicationBase.getBooleanSetting("OVERRIDE_ACTIVITY_ANIMATION_LOGIN")) {
			overridePendingTransition(R.anim.account_login_in,
					R.anim.account_login_out);
		}

		boolean forgetUser = shouldForgetUser();

		restoreState(savedInstanceState, forgetUser);
		appId = ApplicationBase.getStringSetting("APP_ID");

		// if the user has logged in before, immediately return credentials
		try
		{

			AccountManager accountManager = AccountManager.getInstance( getApplicationContext() );
			accountManager.setEnableLoginV2API( loginV2Enabled );

			if (!CollectionUtils.isEmpty(username)
					&& accountManager.getAccount(username).isLoggedIn())
			{
				finishWithAccount(username);
			}
			else
			{
				if (!CollectionUtils.isEmpty(username) && Logger.logLevel <= Log.DEBUG)
				{
					Logger.d(TAG, "Username in Intent:" + username);
				}

				setupViews(forgetUser);
			}
		}
		catch ( Exception exception )
		{

			if (Logger.logLevel <= Log.ERROR)
			{
				Logger.e(TAG, "Error setting up login", exception);
			}
			finish();

		}

		if ( !getResources().getBoolean( R.bool.account_config_showIdmanLoginActivityActionBar ) ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ActionBar actionBar = getActionBar();
					if (actionBar != null) {
						actionBar.hide();
					}
				}
		}
	}

	@Override
	protected void onStart()
	{

		super.onStart();

		if ( getIntent().getExtras().getBoolean("lock_orientation", true) ) {
			OrientationUtils.lock(this);
		}

		// Track login view
		Intent intent = new Intent( "com.yahoo.mobile.android.TRACK.account" );
		intent.putExtra( "trackAppId", appId );
		intent.putExtra( "trackEvent", 11 );
		intent.putExtra( "trackPage",
				"IdmanLoginActivity" );
		sendBroadcast( intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP" );
	}

	@Override
	protected void onStop(){

		super.onStop();

		if ( getIntent().getExtras().getBoolean("lock_orientation", false) ) {
			OrientationUtils.unlock(this);
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888); // use a 32-bit window format
	}

	/**
	 * Try to restore the state from given Bundle.
	 *
	 * @param savedInstanceState
	 *            The Bundle passed to the Activity.
	 * @param forgetUser
	 *            set to true if the user being "forgotten", using the value of
	 *            the "forget_user" extra in the incoming intent.
	 */
	private void restoreState(Bundle savedInstanceState, boolean forgetUser)
	{
		if (forgetUser)
		{
			this.username = null;
			this.password = null;
		}
		else if (savedInstanceState != null)
		{
			this.username = savedInstanceState.getString("account_username");
			this.password = savedInstanceState.getString("account_password");
		}
		else
		{
			this.username = getIntent().getStringExtra("account_username");
		}
		this.showInvisibleOption = getIntent().getBooleanExtra(
				"show_invisible_option", false);
		this.showRememberOption = getIntent().getBooleanExtra("show_remember_id_and_password_option",
				false);
		this.showCopyright = getIntent().getBooleanExtra(
				"show_copyright_version", false);
		this.logoResourceId = getIntent().getIntExtra("logo_resource_id", -1);
		this.smsParameters = getIntent().getBundleExtra("sms_parameters");
		this.captchaEnabled = getIntent().getBooleanExtra(
				"enable_captcha_login", false);
		this.loginV2Enabled = getIntent().getBooleanExtra(
				"enable_login_v2", false );
		this.signUpMode = getIntent().getIntExtra(
				"sign_up_mode", -1 );
		this.showSignUp = signUpMode != -1;

		this.activityTheme = getIntent().getIntExtra( "activity_theme", 1 );
		this.thirdPartyButton = getIntent().getIntExtra( "3PA_button", 1 );
	}

	/**
	 * Setup views.
	 *
	 * @param forgetUser
	 *            set to true if the user being "forgotten", using the value of
	 *            the "forget_user" extra in the incoming intent.
	 */
	private void setupViews(boolean forgetUser)
	{
		requestWindowFeature( Window.FEATURE_NO_TITLE ); // must come first

		if ( this.activityTheme == new Integer( 1 ) ) {
			setTheme( R.style.Theme_Idman_Light );
		} else if ( this.activityTheme == new Integer( 2 ) ) {
			setTheme( R.style.Theme_Idman_Dark );
		}

		setContentView( R.layout.idman_signin_view );

		KeyboardSensingRelativeLayout keyboardSensingRelativeLayout = (KeyboardSensingRelativeLayout) findViewById(R.id.login_lo);
		keyboardSensingRelativeLayout.setListener(this);

		loginDialogLayout = (LinearLayout) findViewById( R.id.ldialog );
		logoView = (ImageView) findViewById( R.id.logo );
		invisibleCheck = (CheckBox) findViewById( R.id.ldialog_invisibleCheck );
		try {
			rememberCheck = (CheckBox) findViewById( R.id.ldialog_remember_id_and_password_check );
		} catch (NoSuchFieldError exception) {
			Logger.e( TAG, "ldialog_remember_id_and_password_check not defined.",
					exception );
			rememberCheck = null;
		}
		copyrightView = (TextView) findViewById(R.id.signin_copyright);
		try {
			copyrightView.setText(String.format(getString(R.string.splash_copyright),
					ApplicationBase.getIntSetting("YEAR_BUILT")));
		} catch (IllegalFormatException err) {
			if(Logger.logLevel <= Log.DEBUG) {
				Logger.d(TAG, "Error replacing year in copyright. Defaulting to normal string.");
			}
			copyrightView.setText(R.string.splash_copyright);
		}

		versionView = (TextView) findViewById( R.id.signin_version );
		loginButton = (Button) findViewById(R.id.ldialog_btn_login);
		loginButton.setOnClickListener(this);
		loginButton.setEnabled(false);

		View signUpViewView = findViewById( R.id.ldialog_btn_signup );
		if( signUpViewView instanceof TextView ) {
			signUpButton = (TextView) signUpViewView;
			signUpButton.setOnClickListener(this);
		} else {
			signUpButton = (Button) signUpViewView;
			signUpButton.setOnClickListener(this);
		}

		signUpLayout = findViewById(R.id.ldialog_signup_layout);
		signUpLayout.setVisibility(showSignUp ? View.VISIBLE : View.GONE);
		if(showInvisibleOption){
			// switches layout to make room for invisible login checkbox
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnParams.setMargins(0, 0, 0, 0);
			signUpButton.setLayoutParams(btnParams);
			loginDialogLayout.setPadding(10, 10, 10, 0);
			invisibleCheck.setVisibility(View.VISIBLE);
		}

		// we want use links for forgot password, terms of service, and privacy policy
		View termsOfServiceView = findViewById( R.id.ldialog_legal );
		if( termsOfServiceView instanceof TextView ) {
			TextView termsOfServiceTextView = (TextView) termsOfServiceView;
			termsOfServiceTextView.setText(Html.fromHtml(String.format(getString(R.string.account_login_policy), getString(R.string.account_login_url_tos_no_trans), getString(R.string.account_login_url_privacy_policy_no_trans))));
			termsOfServiceTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		View forgotPasswordView = findViewById( R.id.ldialog_forgot_password );
		if( forgotPasswordView instanceof TextView ) {
			TextView forgotPasswordTextView = (TextView) forgotPasswordView;
			forgotPasswordTextView.setText(getResources().getString( R.string.account_login_forgot_password));
			forgotPasswordTextView.setOnClickListener(this);
			forgotPasswordTextView.setMovementMethod(LinkMovementMethod.getInstance());
			forgotPasswordTextView.setVisibility(View.VISIBLE);
		}

		// copyright and version are only shown when the caller asks for them.
		if(showCopyright) {
			copyrightView.setVisibility(View.VISIBLE);
			versionView.setVisibility(View.VISIBLE);
			versionView.setText(String.format(this.getString(R.string.splash_version), ApplicationBase.getInstance().getVersionName()));
		}

		if(this.showRememberOption && (this.rememberCheck != null)){
			rememberCheck.setVisibility(View.VISIBLE);
		}

		// Set custom logo
		if(logoResourceId != -1){
			logoView.setImageResource(this.logoResourceId);
			logoView.setVisibility(View.VISIBLE);
		}

		//we want separate logic for three possible options of 3PA buttons
		View bothPALayout = findViewById( R.id.ldialog_both_PA_layout );
		View FBOnlyLayout = findViewById( R.id.ldialog_fb_only_layout );
		View googleOnlyLayout = findViewById( R.id.ldialog_g_only_layout );

		//default option with both buttons shown
		if ( ( this.thirdPartyButton == new Integer( 1 ) ) && ( bothPALayout != null ) ){
			bothPALayout.setVisibility( View.VISIBLE );
		//Google button only
		} else if ( ( this.thirdPartyButton == new Integer( 3 ) ) && ( googleOnlyLayout != null ) ) {
			googleOnlyLayout.setVisibility( View.VISIBLE );
		//FB button only
		} else if ( ( this.thirdPartyButton == new Integer( 2 ) ) && ( FBOnlyLayout != null ) ) {
			FBOnlyLayout.setVisibility( View.VISIBLE );
		}

		// Set username box
		usernameBox = (EditText) findViewById(R.id.ldialog_box_id);
		passwordBox = (EditText) findViewById(R.id.ldialog_box_pwd);

		// Adds a listener to the keyboard's action button on the password field
		// so that hitting "done" will also trigger a sign in.

		passwordBox.setOnEditorActionListener(new EditorActionHandler(this));

		passwordBox.setTypeface(Typeface.DEFAULT);
		passwordBox.setTransformationMethod(PasswordTransformationMethod.getInstance());

		usernameBox.addTextChangedListener(this);
		passwordBox.addTextChangedListener(this);

		// put the focus on the password field
		passwordBox.requestFocus();

		fillCredentials(forgetUser);

	}

	/**
	 * Fill in the user name and password, if possible.
	 *
	 * @param forgetUser
	 *            set to true if the user being "forgotten", using the value of
	 *            the "forget_user" extra in the incoming intent.
	 */
	private void fillCredentials(boolean forgetUser)
	{
		if ( !CollectionUtils.isEmpty( username ) && !CollectionUtils.isEmpty( password ) )
		{
			usernameBox.setText( username );
			passwordBox.setText( password );
			loginButton.setEnabled( true );
			progressDialog = ProgressDialog.show( this, "", getText( R.string.logging_into_yahoo ) );
			new LoginTask( this ).execute( username, password );

		}
		else
		{
			if( CollectionUtils.isEmpty( username ) && !forgetUser )
			{
				this.username = AccountManager.getInstance( getApplicationContext() ).getFirstAccountUserName();
			}

			if(showRememberOption && (this.rememberCheck != null)){
				this.rememberCheck.setChecked(!forgetUser);
			}

			if( CollectionUtils.isEmpty( this.username ) )
			{
				usernameBox.requestFocus();
			}
			else
			{
				lastUsername = username;
				IAccount info = AccountManager.getInstance( getApplicationContext() ).getAccount(this.username);
				if(Logger.logLevel <= Log.DEBUG)
				{
					int hashcode = info.getToken() == null ? 0 : info.getToken().hashCode();
					Logger.d(TAG, "Token: " + hashcode);
				}
				usernameBox.setText( this.username );
				if(!CollectionUtils.isEmpty(info.getToken())){

					hasSavedToken = true;
				}

			}

			// put a fake password in here to signal that we have a saved
			// token.....
			// the code that detects changed passwords needs this.
			if ( hasSavedToken )
			{
				passwordBox.setText( "        " );
				initialPassword = "        ";
			}
			else
			{
				showKeyboard();
			}

			if( !CollectionUtils.isEmpty( usernameBox.getText().toString() ) && passwordBox.getText().toString().length() > 0)
			{
				loginButton.setEnabled( true );
			}
		}
	}

	/**
	 * Confirms whether the option to forget user was passed in the intent.
	 *
	 * @return true if the "forget_user" was set to true.
	 */
	private boolean shouldForgetUser()
	{
		Intent intent = getIntent();

		// Forget option
		if( intent != null )
		{
			boolean forgetUser = intent.getBooleanExtra("forget_user", false);

			if( forgetUser )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * When the window gains focus while no username is known and the username
	 * box is empty, fills in the credentials again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if( hasFocus && autoFocusEnabled )
		{
			if ( CollectionUtils.isEmpty(username) )
			{
				if ( usernameBox != null )
				{
					String id = usernameBox.getText() == null ? null
							: usernameBox.getText().toString();
					if( CollectionUtils.isEmpty(id) )
					{
						fillCredentials(shouldForgetUser());
					}
				}
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.ldialog_btn_login)
		{
			autoFocusEnabled = false;
			attemptLogin();
		}
		else if (id == R.id.ldialog_btn_signup){
			openSignUp();
		}
		else if (id == R.id.ldialog_forgot_password){
			openPasswordRecovery();
		}
	}

	private void clearPendingToken()
	{
		try
		{
			if( hasSavedToken && !CollectionUtils.isEmpty( lastUsername ) )
			{
				AccountManager.getInstance( getApplicationContext() ).deleteAccountCredentials( lastUsername );
				lastUsername = null;
				hasSavedToken = false;
			}
		}
		catch ( Exception exception )
		{
			// no-op
		}
	}

	// Open password recovery
	private void openPasswordRecovery(){
		Intent recoverIntent = new Intent(this, PasswordRecoverActivity.class);

		String yid = usernameBox.getText().toString().replaceAll( "\\s", "" );

		if ( !CollectionUtils.isEmpty( yid ) ){
			recoverIntent.putExtra( "intent_para_yid", yid );
		}

		startActivityForResult( recoverIntent, 3 );
	}

	// open signup page
	private void openSignUp()
	{
		Intent intent = new Intent("com.yahoo.mobile.android.TRACK.account");
		intent.putExtra("trackAppId", appId);
		intent.putExtra("trackEvent", 3);
		intent.putExtra("trackPage", "IdmanLoginActivity");
		sendBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");

		handler.post(new SignUpRunnable(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if( requestCode == 1
				&& resultCode == Activity.RESULT_OK )
		{
			String newUsername = intent
					.getStringExtra("account_username");
			String newPassword = intent
					.getStringExtra("account_password");
			if(Logger.logLevel <= Log.DEBUG) {
				Logger.d("IdmanLoginActivity", "Signedup username: " + newUsername);
				Logger.d("IdmanLoginActivity", "Signedup password: " + (!CollectionUtils.isEmpty(newPassword) ? "available" : "not available"));
			}


			autoFocusEnabled = false;

			// Credentials found, and check in onWindowFocused should not
			// do anything
			if ( !CollectionUtils.isEmpty(newUsername) && !CollectionUtils.isEmpty(newPassword))
			{
				this.signUpMode = 0;
				// Set username and password for account creation
				this.usernameBox.setText( newUsername );
				this.passwordBox.setText( newPassword );
				String usernameIdField = usernameBox.getText().toString();
 				String passwordIdField = passwordBox.getText().toString();
				if(!CollectionUtils.isEmpty(usernameIdField) && !CollectionUtils.isEmpty(passwordIdField)) {
					loginButton.setEnabled(true);
				}
				// Simulate a click
			    attemptLogin();
			}
			// User id in -- Show user name on login page
			else
			{
				this.signUpMode = 1;
				if(!CollectionUtils.isEmpty(newUsername)) {
					if(this.usernameBox != null) {
						// Set user name
						this.usernameBox.setText(newUsername);
					}
					if(this.passwordBox != null) {
						// Clear password field
						this.passwordBox.setText("");
						this.passwordBox.requestFocus();
						this.showKeyboard();
					}

				}

			}
		}
		else if( requestCode == 2 )
		{
			this.loginButton.setVisibility(View.VISIBLE);
			this.signUpButton.setVisibility(View.VISIBLE);
			// clear password
			if(this.passwordBox != null){
			   this.passwordBox.setText("");
			}

			if( resultCode == Activity.RESULT_OK )
			{
				new AlertDialog.Builder( this ).setMessage(
							this.getString( R.string.account_unblocked_text ) )
							.setPositiveButton(
						this.getString( R.string.ok ), new UnblockedDialogListener(this) )
						.create().show();
			}
		} else if (requestCode == 3 ) {

			// Recover password is re-validating account
			this.loginButton.setVisibility(View.VISIBLE);
			this.signUpButton.setVisibility(View.VISIBLE);

			// clear password
			if(this.passwordBox != null){
				this.passwordBox.setText("");
			}

			if( resultCode == Activity.RESULT_OK ) {

				String yid = intent.getStringExtra( "result_para_yid" );
				if ( !CollectionUtils.isEmpty( yid ) ) {
					this.usernameBox.setText( yid );
				}

				new AlertDialog.Builder( this ).
					setMessage( this.getString( R.string.password_reset_text ) ).
					setPositiveButton( this.getString( R.string.ok ), new PasswordResetDialogListener( this ) ).create().show();
			}
		}
	}

	/**
	 * Validates the entered credentials and starts the login task.
	 */
	final void attemptLogin()
	{
		String tempUsername = usernameBox.getText().toString().trim().replaceAll( "\\s", "" );
		String tempPassword = passwordBox.getText().toString().trim();

		// no username or password

		int pwd = tempPassword.length() ;
		int uname = tempUsername.length() ;

		if( (pwd == 0) && (uname == 0) )
		{
			try
			{
				Toast.makeText(getApplicationContext(),
						R.string.enter_username_password,
						Toast.LENGTH_SHORT).show();
			}
			catch (InflateException exception)
			{

				if (Logger.logLevel >= Log.ERROR)
				{
					Logger.e(TAG, "Error showing toast", exception);
				}
			}
			return;
		}


		else if( uname == 0 )
		{
			try
			{
				Toast.makeText(getApplicationContext(),
						R.string.enter_username,
						Toast.LENGTH_SHORT).show();
			}
			catch (InflateException exception)
			{

				if (Logger.logLevel >= Log.ERROR)
				{
					Logger.e(TAG, "Error showing toast", exception);
				}
			}

			return;
		}

		// defensive code constantly check here if no saved token.
		if( !hasSavedToken && ( pwd == 0 ) )
		{
			try
			{
				Toast.makeText(getApplicationContext(),
						R.string.enter_password,
						Toast.LENGTH_SHORT).show();
			}
			catch (InflateException exception)
			{

				if (Logger.logLevel >= Log.ERROR)
				{
					Logger.e(TAG, "Error showing toast", exception);
				}
			}
			return;
		}

		username = tempUsername;
		password = tempPassword;

		loginButton.setVisibility( View.INVISIBLE );
		signUpButton.setVisibility( View.INVISIBLE );

		hideKeyboard();


		progressDialog = ProgressDialog.show(this, "",getString(R.string.logging_into_yahoo));
		new LoginTask(this).execute(username, password);

	}

	final void showKeyboard()
	{
		try
		{
			InputMethodManager imm;

			imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);

			if( usernameBox.hasFocus() ){
				imm.toggleSoftInputFromWindow( usernameBox.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY );
			}
			else {
				imm.toggleSoftInputFromWindow( passwordBox.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY );
			}
		}
		catch(Exception e){
			// make sure that any exception thrown by the OS when I try to
			// show the keyboard gets caught and ignored.
		}
	}

	/**
	 * Hides the keyboard on the screen.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "Make sure that any exception the OS throws when we try to hide the keyboard gets caught and ignored.", value = "DE_MIGHT_IGNORE")
	final void hideKeyboard()
	{
		try{
			InputMethodManager imm;

			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordBox.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(usernameBox.getWindowToken(), 0);
		}
		catch(Exception e){
			// make sure that any exception thrown by the OS when I try to
			// hide the keyboard gets caught and ignored.
		}
	}

	/**
	 * On login success, closes the activity and passes back the account name;
	 * otherwise starts the captcha screen or shows the login error.
	 */
	final void onLoginResult(boolean success, int errorcode, int errorSubCode, String yid)
	{
		handler.post(new CloseLoginRunnable(this));

		hasSavedToken = false;

		if(success){
			if(Logger.logLevel <= Log.DEBUG){
				Logger.d(TAG, "Close login on success and return: " + yid);
			}
			this.finishWithAccount(yid);
		}
		else if(captchaEnabled && (errorcode == 1213 || errorcode == 1214)) {
			// provide captcha support
			Intent intent = new Intent( this, AntiBotActivity.class );

			// get api cookie fcookie here
			try {

				IAccount account =
						AccountManager.getInstance( getApplicationContext() ).getAccount(yid);

				if (account != null) {
					intent.putExtra("intent_para_bcookie", account.getBCookie());
					intent.putExtra("intent_para_fcookie", account.getFCookie());
				}

			} catch (IllegalArgumentException exception) {
				if (Logger.logLevel <= Log.ERROR) {
					Logger.e(TAG, "error on getAccount", exception);
				}
			}

			startActivityForResult(intent, 2);
		}
		else
		{
			showLoginError( errorcode, errorSubCode, yid );
		}
	}

	/**
	 * Shows an error message indicating the source of login failure.
	 *
	 * @param errorCode
	 *            Error code of the failure.
	 * @param errorSubCode
	 *            Possible sub-error code of the failure.
	 * @param yid
	 *            The account the login was attempted for.
	 */
	private void showLoginError(int errorCode, int errorSubCode, String yid)
	{
		// must run this on ui thread, it is called from network threads
		handler.post(new LoginErrorRunnable(this, errorCode, errorSubCode,
				yid));
	}

	// when user click on "Ok" button of error dialog
	final void onAlertConfirm(final boolean success, final boolean positive, final DialogInterface dialog, final boolean flag)
	{
		// run this on ui thread, it is called from ui thread(from dialog
		// listener)
		handler.post(new AlertResultRunnable(this, positive, success, dialog, flag));
	}

	/**
	 * Pass the UserName back to caller
	 *
	 * @param userName
	 *            The account name returned to the caller.
	 */
	private void finishWithAccount(String userName)
	{
		// Close soft keyboard if any
		hideKeyboard();

		if(Logger.logLevel <= Log.DEBUG){
			Logger.d(TAG, "Close IdmanLoginActivity with RESULT_OK:" + String.valueOf(Activity.RESULT_OK));
		}

		// Track successful login
		Intent intent = new Intent( "com.yahoo.mobile.android.TRACK.account" );
		intent.putExtra( "trackAppId", appId );
		intent.putExtra( "trackEvent", 0 );
		intent.putExtra( "trackYid", username );
		intent.putExtra( "trackPage",
				"IdmanLoginActivity" );
		sendBroadcast( intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP" );

		Intent reIntent = new Intent();

		reIntent.putExtra("account_username", userName);
		reIntent.putExtra("sign_in_invisible", invisibleCheck != null && invisibleCheck.isChecked());
		if(showRememberOption && (this.rememberCheck != null)){
			reIntent.putExtra("sign_in_remember_id_and_password", rememberCheck.isChecked());
		}

		reIntent.putExtra( "sign_up_mode", this.signUpMode );

		this.setResult( Activity.RESULT_OK, reIntent );
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("account_username", username);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause()
	{
		if( this.progressDialog != null )
		{
			progressDialog.cancel();
			this.progressDialog = null;
		}
		hideKeyboard();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if( this.progressDialog != null )
		{
			progressDialog.cancel();
			this.progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		return keyCode == KeyEvent.KEYCODE_SEARCH ? true : super.onKeyDown( keyCode, event );
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		return keyCode == KeyEvent.KEYCODE_SEARCH ? true : super.onKeyUp( keyCode, event );
	}

	@Override
	public void afterTextChanged( Editable text ) {
		if( !CollectionUtils.isEmpty( text ) && this.usernameBox != null
                && this.usernameBox.getText() != null && this.usernameBox.isFocused()) {

			String cleanupText = text.toString().trim().replaceAll("\\s", "");

			if (!usernameBox.getText().toString().equals(cleanupText)) {
				this.usernameBox.setText( cleanupText );
				this.usernameBox.setSelection(cleanupText.length());
			}

		}
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

		if( hasSavedToken && passwordBox.isFocused() && initialPassword != null ) {
			if(Logger.logLevel <= Log.DEBUG){
				Logger.d(TAG, "Reset InitialPassword");
			}

			hasSavedToken = false;
			initialPassword = null;

			try
			{
				CharSequence tmp = s.subSequence( start, count );
				passwordBox.setText( tmp );
			}
			catch ( Exception e )
			{
				passwordBox.setText( "" );
			}
		}
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		if( hasSavedToken && !CollectionUtils.isEmpty( lastUsername ) ) {
			String cleanUsername = usernameBox.getText() == null ? ""
					: usernameBox.getText().toString().trim().replaceAll("\\s", "");

			// deal with toLower or toUpper issue
			if ( !lastUsername.equalsIgnoreCase(cleanUsername))
			{
				if ( Logger.logLevel <= Log.DEBUG )
				{
					Logger.d( TAG, "Reset InitialUsername" );
				}

				clearPendingToken();
				hasSavedToken = false;
				this.username = null;
				initialPassword = null;

				passwordBox.setText( "" );
			}
		}

		if( !CollectionUtils.isEmpty( usernameBox.getText().toString() ) && !CollectionUtils.isEmpty( passwordBox.getText().toString() ) ){
			loginButton.setEnabled( true );
		} else {
			loginButton.setEnabled( false );
		}
	}

	@Override
	public void setLoadingState(boolean isLoading) {
		if(isLoading) {

			// Hide the needless empty space while the keyboard is up.
			signUpLayout.setVisibility(View.GONE);
			copyrightView.setVisibility(View.GONE);
			versionView.setVisibility(View.GONE);

		}
		else {
			// Bring back the sign-up button and copyright when the keyboard goes away,
			// unless explicitly set otherwise.
			signUpLayout.setVisibility(View.VISIBLE);
			signUpLayout.setVisibility(showSignUp ? View.VISIBLE : View.GONE);

			if(this.showCopyright) {
				copyrightView.setVisibility(View.VISIBLE);
				versionView.setVisibility(View.VISIBLE);
				versionView.setText(String.format(this.getString(R.string.splash_version), ApplicationBase.getInstance().getVersionName()));
			}

		}
	}

	@Override
	public void onBackPressed() {
		Intent reIntent = new Intent();

		this.setResult(RESULT_CANCELED, reIntent);
		finish();
	}


}
