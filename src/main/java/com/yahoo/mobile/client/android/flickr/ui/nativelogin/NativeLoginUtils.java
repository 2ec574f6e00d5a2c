/*
 * Signs a user in with a username and password and returns an OAuth token and secret for the app,
 * in two network phases that nativeLogin runs in order. FlickrLoginHelper first sends the
 * credentials to a login server for a one-time token, then trades that token for Y and T cookie
 * values, publishing any F and B cookies to application-wide shared state that later logins send
 * back as a Cookie header. FlickrGetOAuthTokenHelper then sends Y and T as parameters of an
 * HMAC-SHA1 signed GET and parses the form-encoded reply into a YOAuthLoginResult, retrying once
 * after correcting its clock if the timestamp is refused. Every failure surfaces as a
 * FlickrNativeLoginException carrying one of the ERRORCODE constants, which showErrorDialog turns
 * into a dialog title and message.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.android.oauth.YOAuthLoginResult;
import com.yahoo.mobile.client.android.oauth.util.OAuthTimeAdjuster;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.util.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The API to  login and get OAuth Token with username and password of Yahoo user
 * 
 */
public class NativeLoginUtils {

    /* -------------------------------------Error Code --------------------------------------------*/
    public static final int HTTP_OK = 200;

    /**
     * Codes carried in FlickrNativeLoginException.mErrorCode; 0 is also that field's initial
     * value, and codes 8 and 9 are raised through ScreenNameErrorException.
     */
    public static final int ERRORCODE_NOTSET =                           0;
    public static final int ERRORCODE_SSL_PEER_UNVERIFIED =              1;
    public static final int ERRORCODE_SSL_OTHER_ERROR =                  2;
    public static final int ERRORCODE_NETWORK_ERROR =                    3;
    public static final int ERRORCODE_REPONSE_FORMAT_ERROR =             4;
    public static final int ERRORCODE_INVALIE_USERNAME_OR_PASSWORD =     5;
    public static final int ERRORCODE_ACCOUNT_LOCKED =                   6;
    public static final int ERRORCODE_GENERAL_ERROR =                    7;
    public static final int ERRORCODE_SCREENNAME_MISSING =               8; //The exception of missing screen name becuase of server
    public static final int ERRORCODE_SCREENNAME_TAKEN =                 9; //The exception of taken screen name becuase of server
    public static final int ERRORCODE_OAUTH_ERROR =                     10; //The exception of other OAuth error from server
    public static final int ERRORCODE_EMPTY_USERNAME_OR_PASSWORD =      11;
    public static final int ERRORCODE_EMPTY_SCREENNAME =                12;
    public static final int ERRORCODE_OAUTH_TIME_ERROR =                13;
    public static final int ERRORCODE_ANTIBOT           =               14;
    public static final int ERRORCODE_ACCOUNT_LOCKED_TEMPORARILY =      15;

    /* ---------------------Response String Define--------------------------------*/
    public static final String RESPONSE_MISSING_SCREENNAME =
        "auth_problem=account_creation_needed&auth_problem_details=missing_screen_name";
    /**
     * Matched by prefix, not equality: the text after the trailing "flickr_screenname_suggested="
     * is the encoded, comma-separated list that parseSuggestedNames extracts.
     */
    public static final String RESPONSE_TAKEN_SCREENNAME =
        "auth_problem=account_creation_needed&auth_problem_details=taken_screen_name&flickr_screenname_suggested=";

    /**
     * Compared with equals against the whole first response line, so a refusal line with anything
     * appended falls through to the general error branch.
     */
    public static final String RESPONSE_TIME_ERROR = "oauth_problem=timestamp_refused";

    /**
     * Key of the flag that createOAuthLoginResult appends to every result's extra_result, with
     * value "true" or "false".
     */
    public static final String RESUTL_PARA_IS_CREATE_ACCOUNT = "nativelogin_is_create_account";

    /**
     * native login and get oauth token with username and password
     */
    public static YOAuthLoginResult nativeLogin(Context context, String username, String password) throws FlickrNativeLoginException {

        // First login with username and password to get t cookie and y cookie.
        FlickrLoginHelper flickrLoginHelper = new FlickrLoginHelper(context, username, password);
        // Runs getToken then getYTCookie; the first failure throws out of nativeLogin, so the
        // cookie getters are never reached on error.
        flickrLoginHelper.login();

        // get t cookie and y cookie
        String yCookie = flickrLoginHelper.getYCookie();
        // Both values are non-null here, because getYTCookie throws a response-format error when
        // either is missing.
        String tCookie = flickrLoginHelper.getTCookie();

        //use t cookie and y cookie to get OAuth token/token secret
        FlickrGetOAuthTokenHelper flickrGetOAuthTokenHelper = new FlickrGetOAuthTokenHelper(context, tCookie, yCookie);
        // This helper never has setScreenName called, so no screen_name is sent and the result's
        // create-account flag is always "false" on this path.
        YOAuthLoginResult result = flickrGetOAuthTokenHelper.getOAuthToken();

        return result;

    }

    /**
     * Starts from the general sign-in title and message; any code the switch does not list, such
     * as 0, 4, 10 or 13, keeps those defaults. Being an Android dialog, it must be shown from a
     * thread with a Looper, normally the UI thread.
     */
    public static void showErrorDialog(int errorCode, Context context, DialogInterface.OnClickListener listener ) {
        int titleID = R.string.native_login_signin_error_dialog_title;
        int msgID = R.string.native_login_signin_error_dialog_msg_general_error;

        switch (errorCode) {
            case NativeLoginUtils.ERRORCODE_GENERAL_ERROR:
                msgID = R.string.native_login_signin_error_dialog_msg_general_error;
                break;
            case NativeLoginUtils.ERRORCODE_INVALIE_USERNAME_OR_PASSWORD:
                msgID = R.string.native_login_signin_error_dialog_msg_invalid_username_and_password;
                break;
            case NativeLoginUtils.ERRORCODE_ACCOUNT_LOCKED:
                msgID = R.string.native_login_signin_error_dialog_msg_account_locked;
                break;
            case NativeLoginUtils.ERRORCODE_EMPTY_USERNAME_OR_PASSWORD:
                msgID = R.string.native_login_signin_error_dialog_msg_empty_username_or_password;
                break;
            // An empty screen name entered locally and a missing screen name reported by the
            // server (code 8) produce the same title and message.
            case NativeLoginUtils.ERRORCODE_EMPTY_SCREENNAME:
                titleID = R.string.native_login_screen_name_error_dialog_title;
                msgID = R.string.native_login_screen_name_error_dialog_msg_empty;
                break;
            case NativeLoginUtils.ERRORCODE_NETWORK_ERROR:
                titleID = R.string.native_login_networkerror_error_dialog_title;
                msgID = R.string.native_login_networkerror_error_dialog_msg;
                break;
            case NativeLoginUtils.ERRORCODE_SSL_OTHER_ERROR:
            case NativeLoginUtils.ERRORCODE_SSL_PEER_UNVERIFIED:
                msgID = R.string.native_login_signin_error_dialog_msg_time_error;
                break;
            case NativeLoginUtils.ERRORCODE_SCREENNAME_MISSING:
                titleID = R.string.native_login_screen_name_error_dialog_title;
                msgID = R.string.native_login_screen_name_error_dialog_msg_empty;
                break;
            case NativeLoginUtils.ERRORCODE_SCREENNAME_TAKEN:
                titleID = R.string.native_login_screen_name_error_dialog_title;
                msgID = R.string.native_login_screen_name_error_dialog_msg_taken;
                break;
            case NativeLoginUtils.ERRORCODE_ACCOUNT_LOCKED_TEMPORARILY:
                titleID = R.string.native_login_signin_error_dialog_title_account_locked_temporarily;
                msgID = R.string.native_login_signin_error_dialog_msg_account_locked_temporarily;
                break;
            case NativeLoginUtils.ERRORCODE_ANTIBOT:
                titleID = R.string.native_login_button_sign_in;
                msgID = R.string.native_login_signin_error_dialog_msg_antibot;
            default:
                break;
        }

        AlertDialog.Builder lErrorDialog = new AlertDialog.Builder(context);
        lErrorDialog.setTitle(titleID);
        lErrorDialog.setMessage(msgID);
        // Back-key and outside-touch dismissal are off, so the OK button, which runs the given
        // listener, is the only way to close the dialog.
        lErrorDialog.setCancelable(false);
        lErrorDialog.setPositiveButton(R.string.button_text_ok, listener);
        AlertDialog lDialog = lErrorDialog.create();
        lDialog.show();
    }

    /**
     * The cause is stored in mThrowable and not handed to Exception, so getCause() returns null;
     * callers read mErrorCode and mThrowable directly, which are package-visible.
     */
    public static class FlickrNativeLoginException extends Exception{
        int mErrorCode = 0;
        Throwable mThrowable = null;

        public FlickrNativeLoginException(final int aErrorCode, final Throwable aThrowable, final String msg){
            super(msg);
            this.mErrorCode = aErrorCode;
            this.mThrowable = aThrowable;
        }

        /**
         * Leaves the message null, as used for wrapped network and SSL failures.
         */
        public FlickrNativeLoginException(final int aErrorCode, final Throwable aThrowable){
            this(aErrorCode, aThrowable, null);
        }

        public FlickrNativeLoginException(final int aErrorCode){
            this(aErrorCode, (Throwable)null, null);
        }
    }

    /**
     * mSuggestedNames is null for a missing screen name and holds the decoded suggestions for a
     * taken one.
     */
    public static class ScreenNameErrorException extends FlickrNativeLoginException {
        String[] mSuggestedNames = null;
        public ScreenNameErrorException(int aErrorCode, String[] suggestedNames) {
            super(aErrorCode, null, null);

            this.mSuggestedNames = suggestedNames;
        }

    }
   /**
    * Holds the state of one password sign-in: getToken stores mToken, which
    * constructGetYTCookieURL then embeds, so the two requests must run in that order, as login()
    * does. The cookie fields are filled only by getYTCookie.
    */
   public static class FlickrLoginHelper{
        private static final String LOG_TAG = "FlickrLoginHelper";

        private static final String COOKIE_DELIMITER = ";";

        /**
         * Line prefixes matched at the start of each getYTCookie response line. Y and T values are
         * stored without their prefix, while F and B keep theirs so they can be sent as-is in a
         * Cookie header.
         */
        public static final String TTOK = "T=";
        public static final String YTOK = "Y=";

        //Do not rename this to FCOOKIE.
        public static final String FTOK = "F=";
        public static final String BTOK = "B=";

        private static final String LOGIN_SERVER = "login.yahoo.com";
        private static final String YTCOOKIE_SERVER = LOGIN_SERVER;

        /**
         * Sent as src in both login URLs; getToken also skips mPartnerName.length() + 1
         * characters, 10 for this value, at the start of the token line.
         */
        public static final String PARTENER_NAME = "flickrnsc";

        private Context mContext = null;

        private String mPartnerName = PARTENER_NAME;
        private String mUsername = null;
        private String mPassword = null;
        /**
         * Set only by a successful getToken; stays null until then.
         */
        private String mToken =null;
        private String mYCookie = null;
        private String mTCookie = null;

        /**
         * Kept with their "F=" or "B=" prefix and without attributes; the same values are also
         * written to the application's shared cookie store.
         */
        private String mFCookie = null;
        private String mBCookie = null;

        /**
         * Only stores the arguments; no request is made until login().
         */
        FlickrLoginHelper(Context context, String username, String password){
            mContext = context;
            mUsername = username;
            mPassword = password;
        }

        public String getTCookie(){
            return mTCookie;
        }

        public String getYCookie(){
            return mYCookie;
        }

        /**
         * Username and password are URL-encoded through StringHelper, while the partner name and
         * version are appended raw, so they must not need encoding.
         */
        private String constructGetTokenURL(){
            StringBuilder lGetTokenURL = new StringBuilder(128);

            lGetTokenURL.append("https://");
            lGetTokenURL.append(LOGIN_SERVER);
            lGetTokenURL.append("/config/pwtoken_get?login=");
            StringHelper.appendURLEncode(lGetTokenURL, mUsername, false);
            lGetTokenURL.append("&passwd=");
            StringHelper.appendURLEncode(lGetTokenURL, mPassword, false);
            lGetTokenURL.append("&src=");
            lGetTokenURL.append(mPartnerName);
            lGetTokenURL.append("&v=2");

            return lGetTokenURL.toString();
        }

        /**
         * The token is appended without encoding; if getToken has not run, mToken is null and
         * StringBuffer appends the literal text "null".
         */
        private String constructGetYTCookieURL(){
            StringBuffer lGetYTCookieURL = new StringBuffer(128);

            lGetYTCookieURL.append("https");
            lGetYTCookieURL.append("://").append(YTCOOKIE_SERVER);
            lGetYTCookieURL.append("/config/pwtoken_login?src=");
            lGetYTCookieURL.append(mPartnerName);
            lGetYTCookieURL.append("&token=");
            lGetYTCookieURL.append(mToken);
            lGetYTCookieURL.append("&v=2");

            return lGetYTCookieURL.toString();
        }

        /**
         * Maps the numeric code from the first line of the token response to an ERRORCODE
         * constant; any code not listed gives the general error. For example 1218 becomes 15,
         * which shows the temporarily-locked dialog, and 1213 or 1214 both become 14.
         */
        private int getLoginErrorCode(int aRespCode){
            int lErrorCode = NativeLoginUtils.ERRORCODE_GENERAL_ERROR;

            switch (aRespCode) {
            case 1212:
            case 1235:
                lErrorCode = ERRORCODE_INVALIE_USERNAME_OR_PASSWORD;
                break;
            case 1221:
                lErrorCode = ERRORCODE_ACCOUNT_LOCKED;
                break;
            case 1218:
                lErrorCode = ERRORCODE_ACCOUNT_LOCKED_TEMPORARILY;
                break;
            case 1214:
            case 1213:
                lErrorCode = ERRORCODE_ANTIBOT;
                break;
            default:
                break;
            }

            return lErrorCode;

        }

        /**
         * Builds the Cookie header value from shared F and B cookies saved by earlier getYTCookie
         * calls: both present gives "F=..; B=..", one present gives that one alone, and neither
         * gives null, as on a first sign-in.
         */
        private String constructGetTokenCookie() {

            String cookie = null;
            String fCookie = FlickrApplication.getFlickrApplication().getSharedFCookie();
            String bCookie = FlickrApplication.getFlickrApplication().getSharedBCookie();

            if(fCookie != null) {
                if(bCookie == null) {
                    cookie = fCookie;
                }
                else {
                    cookie = fCookie + "; " +bCookie;
                    Log.v(LOG_TAG, "constructGetTokenCookie  combined F and B cookies");
                }
            }
            else {
                cookie = bCookie;
            }

            return cookie;
        }

        /**
         * Expects a line-based reply: the first line is an integer status where 0 means success,
         * and the second line is the partner-prefixed token.
         */
        private void getToken() throws FlickrNativeLoginException {
            InputStream lInputStream = null;

            // Login exceptions thrown inside this try are neither HttpConnException nor
            // IOException, so they pass the catch clauses unchanged while the finally block still
            // closes the stream.
            try {
                //Send Get Request
                String lGetTokenURL = constructGetTokenURL();
                HttpConnector lHttpConnector = new HttpConnector(mContext, new FlickrNetWorkAPI());
                lInputStream = lHttpConnector.doHttpGetRequest(lGetTokenURL, new String[]{"Cookie", constructGetTokenCookie()});
                BufferedReader lReader = new BufferedReader(new InputStreamReader(
                        lInputStream));

                /**
                 * Parse the response
                 */
                String lCurrentLine = lReader.readLine();

                //Parse response_code
                int lRespCode = -1;
                try {

                    // Integer.parseInt also throws NumberFormatException for a null line, so an
                    // empty response is reported as a format error too.
                    lRespCode = Integer.parseInt(lCurrentLine);
                } catch (NumberFormatException nfe){
                    nfe.printStackTrace();

                    Log.e(LOG_TAG, "getToken  cannot find the response code from the response");

                    throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, nfe, "When getting token, the response code cannot be find the first line of the response");
                }

                Log.d(LOG_TAG, "getToken  lRespCode:" + lRespCode);

                //throw Exception if response code is not 0
                if (lRespCode != 0){

                    // Failures are reported as an analytics event carrying the raw server code
                    // before it is mapped.
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("result", "failed");
                    params.put("error_code", String.valueOf(lRespCode));
                    Util.reportEvent("sign_in_token_result", params);

                    int errorCode = getLoginErrorCode(lRespCode);
                    StringBuilder lErrorResonse = new StringBuilder();
                    //append the title for the error response
                    lErrorResonse.append("getToken\r\n");

                    // Collects the status line and every following line into the exception
                    // message, appended with no separator between lines.
                    while (lCurrentLine != null){
                        lErrorResonse.append(lCurrentLine);


                    //get next line
                    lCurrentLine = lReader.readLine();
                    }

                    String msg = lErrorResonse.toString();
                    Log.e(LOG_TAG, "getToken throw an exception, msg is:" + msg);

                    throw new FlickrNativeLoginException(errorCode, null, msg);
                }

                //parse token from the 2nd line of response
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("result", "success");
                Util.reportEvent("sign_in_token_result", params);

                // A missing second line makes substring throw NullPointerException and a too-short
                // line throws StringIndexOutOfBoundsException; the Throwable catch below turns
                // both into a format error. For "flickrnscXabc", 10 characters are skipped,
                // leaving "abc".
                lCurrentLine = lReader.readLine();

                try{
                    mToken = lCurrentLine.substring(mPartnerName.length() + 1);
                } catch (Throwable t) {
                    throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, t, "When getting token, parse token error");
                }

                // A line exactly mPartnerName.length() + 1 characters long yields an empty token,
                // which is rejected here.
                if (mToken == null || mToken.length() == 0){
                    throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null, "When getting token, the parsed token is null or its length is 0");

                }
            } catch (HttpConnException pHttpConEx) {
                // SSLPeerUnverifiedException is a subclass of SSLException, so it must be tested
                // first to get its own code; other causes map to a network error.
                pHttpConEx.printStackTrace();
                Log.e(LOG_TAG, pHttpConEx.getMessage());

                Throwable throwable = pHttpConEx.getCause();
                if( throwable != null) {
                    if(throwable instanceof SSLPeerUnverifiedException ) {
                        throw new FlickrNativeLoginException(ERRORCODE_SSL_PEER_UNVERIFIED, pHttpConEx);
                    }
                    else if (throwable instanceof SSLException){
                        throw new FlickrNativeLoginException(ERRORCODE_SSL_OTHER_ERROR, pHttpConEx);
                    }
                }
                throw new FlickrNativeLoginException(ERRORCODE_NETWORK_ERROR, pHttpConEx);
            } catch (IOException ex) {
                // Read failures from the stream, such as a dropped connection mid-response, are
                // reported as network errors.
                ex.printStackTrace();
                Log.e(LOG_TAG, ex.getMessage());
                throw new FlickrNativeLoginException(ERRORCODE_NETWORK_ERROR, ex);

            } finally {
                // Runs on success and on every thrown error; a failure while closing is only
                // logged so it cannot replace the login result or exception.
                if(lInputStream != null) {
                    try {
                        lInputStream.close();
                    } catch (Exception lException) {
                        lException.printStackTrace();
                        Log.e(LOG_TAG, "getToken  throw a exception in the finally block");
                    }
                }
            }
        }

        /**
         * F or B Cookie may have attributes, like domain, expires, path.
         * Remove them to avoid placing wrong cookies to subsequent requests.
         */
        private String getMainPartOfCookie(String cookie) {
            // Keeps everything before the first ';', prefix included, e.g. "F=abc; path=/;
            // domain=x" becomes "F=abc"; a value without ';' is returned whole and null stays
            // null.
            String mainPart = null;

            if(cookie == null) {
                mainPart = null;
            }
            else {
                int delimiterPosition = cookie.indexOf(COOKIE_DELIMITER);
                if(delimiterPosition == -1) {
                    mainPart = cookie;
                }
                else {
                    mainPart = cookie.substring(0,delimiterPosition);
                }
            }
            return mainPart;
        }

        /**
         * Reads every response line, ignoring lines with other prefixes; a repeated prefix
         * overwrites the earlier value. A line that is only a prefix, such as "Y=", is a format
         * error.
         */
        public void getYTCookie() throws FlickrNativeLoginException{
            InputStream lInputStream = null;

            try {
                //Send Get Request
                String lGetYTCookiesURL = constructGetYTCookieURL();
                HttpConnector lHttpConnector = new HttpConnector(mContext, new FlickrNetWorkAPI());

                // Sends the same shared F and B cookie header as getToken, read before this
                // response can update it.
                lInputStream = lHttpConnector.doHttpGetRequest(lGetYTCookiesURL.toString(), new String[]{"Cookie", constructGetTokenCookie()});
                BufferedReader lReader = new BufferedReader(new InputStreamReader(lInputStream));

                /**
                 * Parse Y/T Cookie
                 */
                String lCurrentLine = lReader.readLine();

                while (lCurrentLine != null){
                    Log.d(LOG_TAG, "getYTCookie read a response line");
                    if (lCurrentLine.startsWith(YTOK)){
                        if (lCurrentLine.length() > YTOK.length()){
                            // Y and T values keep any text after a ';', since only F and B pass
                            // through getMainPartOfCookie.
                            mYCookie = lCurrentLine.substring(YTOK.length());
                        } else {
                            throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null,
                                    "When get YTCookie, Y cookie cannot be parsed.");
                        }

                    } else if (lCurrentLine.startsWith(TTOK)) {

                        if (lCurrentLine.length() > TTOK.length()){
                            mTCookie = lCurrentLine.substring(TTOK.length());
                        } else {
                            throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null,
                                    "When get YTCookie, T cookie cannot be parsed.");
                        }

                    }else if (lCurrentLine.startsWith(FTOK)){//Do not rename this FTOK to FCOOKIE here.

                        if (lCurrentLine.length() > FTOK.length()){
                            mFCookie = getMainPartOfCookie(lCurrentLine);
                            // The shared F cookie is replaced as soon as its line is parsed, even
                            // if this response later fails the Y and T check.
                            FlickrApplication.getFlickrApplication().setSharedFCookie(mFCookie);
                        } else {
                            throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null,
                                    "When get YTCookie, F cookie cannot be parsed.");
                        }

                    }else if (lCurrentLine.startsWith(BTOK)){

                        if (lCurrentLine.length() > BTOK.length()){
                            mBCookie = getMainPartOfCookie(lCurrentLine);
                            FlickrApplication.getFlickrApplication().setSharedBCookie(mBCookie);
                        } else {
                            throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null,
                                    "When get YTCookie, B cookie cannot be parsed.");
                        }

                    }

                    //get next line
                    lCurrentLine = lReader.readLine();

                }

                // Only Y and T are required; a response without F or B lines still succeeds.
                if (mYCookie == null || mTCookie == null) {
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("result", "failed");
                    Util.reportEvent("sign_in_ytcookie_result", params);

                    throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null, "When get YTCookie, Y cookie or T cookie cannot be find in the response");
                }


                HashMap<String,String> params = new HashMap<String,String>();
                params.put("result", "success");
                Util.reportEvent("sign_in_ytcookie_result", params);

            } catch (HttpConnException pHttpConEx) {
                pHttpConEx.printStackTrace();
                Log.e(LOG_TAG, pHttpConEx.getMessage());

                Throwable throwable = pHttpConEx.getCause();
                if( throwable != null) {
                    if(throwable instanceof SSLPeerUnverifiedException ) {
                        throw new FlickrNativeLoginException(ERRORCODE_SSL_PEER_UNVERIFIED, pHttpConEx);
                    }
                    else if (throwable instanceof SSLException){
                        throw new FlickrNativeLoginException(ERRORCODE_SSL_OTHER_ERROR, pHttpConEx);
                    }
                }

                throw new FlickrNativeLoginException(ERRORCODE_NETWORK_ERROR, pHttpConEx);
            } catch (IOException ie) {
                ie.printStackTrace();
                Log.e(LOG_TAG, ie.getMessage());
                throw new FlickrNativeLoginException(ERRORCODE_NETWORK_ERROR, ie);

            } finally {
                if(lInputStream != null) {
                    try {
                        lInputStream.close();
                    } catch (Exception lException) {
                        lException.printStackTrace();
                        Log.e(LOG_TAG, "getYTCookie  throw a exception in the finally block");
                    }
                }
            }

        }

        /**
         * getToken must succeed first, because getYTCookie sends the token it stores.
         */
        public void login() throws FlickrNativeLoginException{
            getToken();
            getYTCookie();
        }
    }

    /**
     * Runs each request on a new DefaultHttpClient, so no cookie store or connection is shared
     * between requests; cookies travel only in the explicit Cookie header. Errors are logged and
     * rethrown unchanged.
     */
    static class FlickrNetWorkAPI extends DefaultNetworkApi {
        private static final String LOG_TAG = "FlickrNetWorkAPI";

        @Override
        public HttpResponse executeHttpRequest(final HttpRequestBase req) throws ClientProtocolException, IOException {

            try {
                return new DefaultHttpClient().execute(req);
            } catch (ClientProtocolException e) {
                Log.e(LOG_TAG, "ClientProtocolException", e);
                throw e;
            } catch (IOException e) {
                Log.e(LOG_TAG, "IOException", e);
                throw e;
            }

        }

    }

    /**
     * Turns Y and T cookie values into an OAuth token: constructUrl builds a signed URL,
     * getOAuthToken sends it and classifies the reply, and createOAuthLoginResult parses a
     * successful one.
     */
    public static class FlickrGetOAuthTokenHelper {
        private static final String LOG_TAG = "FlickrGetOAuthTokenHelper";

        private static final String SERVER_URL = "https://secure.flickr.com/services/oauth/authorize_cookies";

        private static final String OAUTH_PARA_Y = "Y";
        private static final String OAUTH_PARA_T = "T";
        private static final String OAUTH_PARA_PERMS = "perms";
        /**
         * Every request asks for this permission level; there is no setter to change it.
         */
        private static final String OAUTH_PARA_PERMS_DEFAULT_VALUE = "delete";
        private static final String OAUTH_PARA_SCREEN_NAME = "screen_name";

        String mTCookie = null;
        String mYCookie = null;

        /**
         * Contains optional parameters for OAuth Login
         */
        String mScreenName = null;

        Context mContext = null;

        /**
         * One adjuster per helper: getOAuthToken corrects it from a server Date header and the
         * next constructUrl call on the same instance uses the corrected timestamp.
         */
        OAuthTimeAdjuster mOAuthTimeAdjuster = OAuthTimeAdjuster.create();

        public FlickrGetOAuthTokenHelper(Context context, String tCookie, String yCookie) {
            super();
            this.mContext = context;
            mTCookie = tCookie;
            mYCookie = yCookie;
        }

        /**
         * Set the new user's screen name.
         * Don't set the screen name unless you really create a new account by screen name
         * @param screenName  ignored when it is null or empty
         */
        public void setScreenName(String screenName) {
            // Must be called before getOAuthToken to add screen_name to the request and set the
            // create-account flag in the result.
            mScreenName = screenName;
        }

        /**
         * True only for a non-null, non-empty screen name; null and "" both mean a plain sign-in.
         */
        public boolean isCreateNewAccount() {
            if (mScreenName == null || mScreenName.length() == 0)
                return false;
            else
                return true;
        }

        /**
         * Collects Y, T, perms, signature method, version, an optional screen_name and a
         * timestamp, then lets net.oauth add the remaining OAuth parameters and the HMAC-SHA1
         * signature keyed by the app's consumer secret, and appends them all to SERVER_URL as a
         * query string.
         */
        public String constructUrl() {
            // Only an initial capacity hint; the list grows to six or seven entries before the
            // timestamp.
            int numOfParams = 2;
            List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>(numOfParams);
            Map.Entry<String, String> param1 = new OAuth.Parameter(OAUTH_PARA_Y, mYCookie);
            params.add(param1);

            Map.Entry<String, String> param2 = new OAuth.Parameter(OAUTH_PARA_T, mTCookie);
            params.add(param2);

            Map.Entry<String, String> param3 = new OAuth.Parameter(OAUTH_PARA_PERMS, OAUTH_PARA_PERMS_DEFAULT_VALUE);
            params.add(param3);

            Map.Entry<String, String> param4 = new OAuth.Parameter(OAuth.OAUTH_SIGNATURE_METHOD, "HMAC-SHA1");
            params.add(param4);

            Map.Entry<String, String> param5 = new OAuth.Parameter(OAuth.OAUTH_VERSION, "1.0");
            params.add(param5);

            if (isCreateNewAccount()){
                Map.Entry<String, String> param6 = new OAuth.Parameter(OAUTH_PARA_SCREEN_NAME, mScreenName);
                params.add(param6);
            }

            // Added here, after the screen name, so the adjusted clock from the adjuster supplies
            // the timestamp rather than the device clock.
            mOAuthTimeAdjuster.addTimestampToParams(params);


            FlickrApplication application = FlickrApplication.getInstance();
            String consumer_key = application.mConsumerKey;
            String app_secret = application.mConsumerSecret;

            // No request token is involved, so the signature is built from the consumer secret
            // alone.
            OAuthConsumer consumer = new OAuthConsumer(null, consumer_key, app_secret, null);
            consumer.setProperty(OAuth.OAUTH_SIGNATURE_METHOD, "HMAC-SHA1");

            OAuthAccessor accessor = new OAuthAccessor(consumer);

            String url = SERVER_URL;

            // If signing or encoding throws, the error is printed and the bare SERVER_URL is
            // returned without any parameters.
            try {
                 // Send a get request
                 net.oauth.OAuthMessage request =
                accessor.newRequestMessage("GET", SERVER_URL, params);

                 url = OAuth.addParameters(SERVER_URL, request.getParameters());
            } catch (Exception e) {
                 e.printStackTrace();
            }

            return url;
        }

        /**
         * Decodes the whole line first, then splits on '&' and matches each pair by key prefix.
         * For "oauth_token=a&oauth_token_secret=b&username=c" the token is "a", the secret "b",
         * and extra_result holds username=c plus the create-account flag.
         */
        private YOAuthLoginResult createOAuthLoginResult(String aLine) {
            String[] strs = URLDecoder.decode(aLine).split("&");
            String oauth_token = null;
            String oauth_token_secret = null;

            final String KEY_FULL_NAME = "fullname";
            final String KEY_USER_NAME = "username";
            final String KEY_USER_NSID = "user_nsid";

            List<Map.Entry<String, String>> extra_result = new ArrayList<Map.Entry<String, String>>();

            for(String str : strs) {
                // "oauth_token_secret" also starts with "oauth_token", so the secret is excluded
                // from the first branch to keep it from overwriting the token.
                if (str.startsWith(OAuth.OAUTH_TOKEN)&&!str.startsWith(OAuth.OAUTH_TOKEN_SECRET)) {
                    // Skipping length + 1 characters drops the key and the one separator character
                    // that follows it.
                    oauth_token = str.substring(OAuth.OAUTH_TOKEN.length() + 1);
                } else if (str.startsWith(OAuth.OAUTH_TOKEN_SECRET)) {
                    oauth_token_secret = str.substring(OAuth.OAUTH_TOKEN_SECRET.length() + 1);
                } else if (str.startsWith(KEY_FULL_NAME)) {
                    String fullName = str.substring(KEY_FULL_NAME.length() + 1);
                    Map.Entry<String,String> extra_val = new OAuth.Parameter(KEY_FULL_NAME,fullName);
                    extra_result.add(extra_val);

                } else if (str.startsWith(KEY_USER_NAME)) {
                    String username = str.substring(KEY_USER_NAME.length() + 1);
                    Map.Entry<String,String> extra_val = new OAuth.Parameter(KEY_USER_NAME,username);
                    extra_result.add(extra_val);

                } else if (str.startsWith(KEY_USER_NSID)) {
                    String user_nsid = str.substring(KEY_USER_NSID.length() + 1);
                    Map.Entry<String,String> extra_val = new OAuth.Parameter(KEY_USER_NSID,user_nsid);
                    extra_result.add(extra_val);

                }
            }

            // Missing keys leave the token or secret null; the result is still returned without a
            // check.
            YOAuthLoginResult result =  new YOAuthLoginResult(null, null, oauth_token, oauth_token_secret, extra_result);

            if (isCreateNewAccount()) {
                result.extra_result.add(new OAuth.Parameter(RESUTL_PARA_IS_CREATE_ACCOUNT, String.valueOf(true)));
            } else {
                result.extra_result.add(new OAuth.Parameter(RESUTL_PARA_IS_CREATE_ACCOUNT, String.valueOf(false)));
            }

            return result;
        }

        /**
         * Strips the taken-name prefix, decodes, and splits on commas: prefix + "bob1%2Cbob2"
         * becomes ["bob1", "bob2"], and nothing after the prefix gives [""].
         */
        private String[] parseSuggestedNames(String screenName) throws FlickrNativeLoginException {

            // getOAuthToken checks the prefix before calling, so these guards matter only for
            // input that has not passed that check.
            if (screenName == null) {
                throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null, "When get OAuth taken with a taken name, the reponse should not be null");
            }

            if (!screenName.startsWith(RESPONSE_TAKEN_SCREENNAME)) {
                throw new FlickrNativeLoginException(ERRORCODE_REPONSE_FORMAT_ERROR, null, "When get OAuth taken with a taken name, the para flickr_screenname_suggested cannot be found in the response");
            }

            int lSuggestedPosition = RESPONSE_TAKEN_SCREENNAME.length();
            String aLine = screenName.substring(lSuggestedPosition);
            return URLDecoder.decode(aLine).split(",");
        }

        /**
         * get OAuth Token, Token Secret, full name, user name and nsid
         */
        public YOAuthLoginResult getOAuthToken() throws FlickrNativeLoginException {
            // Sends at most two requests: a second one is made only after a timestamp refusal
            // whose response carries a Date header.
            InputStream lInputStream = null;
            boolean hasAdustTime = false;
            try {
                String lGetOAuthTokenURL;
                while (true) {
                    lGetOAuthTokenURL = constructUrl();
                    HttpConnector lHttpConnector = new HttpConnector(mContext, new FlickrNetWorkAPI());
                    // No Cookie header is sent; Y and T travel as signed query parameters instead.
                    lInputStream = lHttpConnector.doHttpGetRequest(lGetOAuthTokenURL, null);
                    BufferedReader lReader = new BufferedReader(new InputStreamReader(
                            lInputStream));

                    int statusCode = lHttpConnector.getReturnCode();

                    Log.d(LOG_TAG, "getOAuthToken statusCode:" + statusCode);

                    // Only the first line of the body is read; for status 200 it must hold the
                    // whole form-encoded result.
                    String lCurrentLine = lReader.readLine();

                    // Any 200 reply is parsed as a success, whatever its content; the screen-name
                    // and timestamp checks apply only to other statuses.
                    if(statusCode == HTTP_OK) {
                        //parse result
                        return createOAuthLoginResult(lCurrentLine);
                    }
                    else if (RESPONSE_MISSING_SCREENNAME.equals(lCurrentLine)){
                        // ScreenNameErrorException extends FlickrNativeLoginException, so it
                        // passes the catch clauses below unchanged.
                        throw new ScreenNameErrorException(ERRORCODE_SCREENNAME_MISSING, null);
                    }
                    else if (lCurrentLine != null && lCurrentLine.startsWith(RESPONSE_TAKEN_SCREENNAME)){
                        String[] suggestedNames = parseSuggestedNames(lCurrentLine);
                        throw new ScreenNameErrorException(ERRORCODE_SCREENNAME_TAKEN, suggestedNames);
                    }
                    else if (RESPONSE_TIME_ERROR.equals(lCurrentLine) ) {
                        // A second refusal after one correction is given up as a time error
                        // instead of looping again.
                        if (hasAdustTime) {
                            throw new FlickrNativeLoginException(ERRORCODE_OAUTH_TIME_ERROR, null, "When getOAuthToken");
                        }
                        hasAdustTime = true;

                        Header header = lHttpConnector.getHeader("Date");
                        if (header == null) {
                            Log.e(LOG_TAG, "getOAuthToken  cannot find Date in response header");
                            throw new FlickrNativeLoginException(ERRORCODE_OAUTH_TIME_ERROR, null, "When getOAuthToken");
                        }

                        Log.d(LOG_TAG, "getOAuthToken  adjust time");
                        // The loop has no break here, so it rebuilds and re-signs the URL with the
                        // corrected timestamp and sends it again.
                        mOAuthTimeAdjuster.adjustAccordingToHttpHeaderDate(header.getValue());

                    }
                    else {
                        // Every other non-200 reply, including an empty body whose first line is
                        // null, becomes a general error.
                        throw new FlickrNativeLoginException(ERRORCODE_GENERAL_ERROR, null, "When getOAuthToken");
                    }

                }

            } catch (HttpConnException pHttpConEx) {
                pHttpConEx.printStackTrace();
                Log.e(LOG_TAG, pHttpConEx.getMessage());

                // Same SSL classification as the login requests: the peer-unverified subclass is
                // tested before SSLException.
                Throwable throwable = pHttpConEx.getCause();
                if( throwable != null) {
                    if(throwable instanceof SSLPeerUnverifiedException ) {
                        throw new FlickrNativeLoginException(ERRORCODE_SSL_PEER_UNVERIFIED, pHttpConEx);
                    }
                    else if (throwable instanceof SSLException){
                        throw new FlickrNativeLoginException(ERRORCODE_SSL_OTHER_ERROR, pHttpConEx);
                    }
                }
                throw new FlickrNativeLoginException(ERRORCODE_NETWORK_ERROR, pHttpConEx);
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e(LOG_TAG, ex.getMessage());
                throw new FlickrNativeLoginException(ERRORCODE_NETWORK_ERROR, ex);

            } finally {
                // Also runs after the successful return, so the response stream is closed once its
                // first line has been parsed.
                if(lInputStream != null) {
                    try {
                        lInputStream.close();
                    } catch (Exception lException) {
                        lException.printStackTrace();
                        Log.e(LOG_TAG, "getOAuthToken  throw a exception in the finally block");
                    }
                }
            }

        }

    }
}
