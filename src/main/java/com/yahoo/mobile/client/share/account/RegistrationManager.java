package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.network.INetworkApi;
import com.yahoo.mobile.client.share.telephony.IMCCIsoMapper;
import com.yahoo.mobile.client.share.telephony.IRegistrationURLListener;
import com.yahoo.mobile.client.share.telephony.ISMSReceiveListener;
import com.yahoo.mobile.client.share.telephony.ITelephonyWrapper;
import com.yahoo.mobile.client.share.telephony.MCCIsoMapper;
import com.yahoo.mobile.client.share.telephony.SMSSender;
import com.yahoo.mobile.client.share.telephony.TelephonyWrapper;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs registration within an application.
 * <P>
 * Get the instance with getInstance() and call startRegistration(). It fetches an SMS short code and command from
 * the server and sends the registration SMS. When the reply SMS arrives, onSMSReceived() extracts the registration
 * URL. If no SMS could be sent or no valid URL was received, the desktop registration URL is used instead. The
 * resulting URL is passed to the calling activity if it implements IRegistrationURLListener.
 * </P>
 */
public class RegistrationManager implements ISMSReceiveListener {

    /**
     * JSON keys.
     */
    static final String JSON_KEY_REGISTRATION_SMS = "registration_sms";
    /**
     * Keys of the server's reply, shaped as an object under "registration_sms" holding "shortcode"
     * and "command"; getSMSShortCodeAndMessage reads the two inner keys only when the outer one is
     * present.
     */
    static final String JSON_KEY_SHORT_CODE = "shortcode";
    static final String JSON_KEY_COMMAND = "command";

    /**
     * Sending an SMS or not.
     */
    static final boolean REGISTRATION_BYPASS_SMS = true;

    /**
     * Log tag.
     */
    private static final String TAG = RegistrationManager.class.getSimpleName();

    /**
     * Indices in the SMS short code and message array.
     */
    static final int IDX_SMS_SHORT_CODE = 0;
    /**
     * Positions in the two-element array built by getSMSShortCodeAndMessage; startRegistration
     * reads them only after checking that the length is exactly 2.
     */
    static final int IDX_SMS_MESSAGE = 1;

    /**
     * Authorization type.
     */
    static final String REGISTRATION_URL_AUTH_TYPE = "Basic ";
    /**
     * Header for authorization.
     */
    static final String REGISTRATION_URL_HEADER_AUTHORIZATION = "Authorization";

    /**
     * URL prefix.
     */
    static final String HTTP_PREFIX = "http://";


    /**
     * URL string templates, filled in with format calls.
     */
    static final String REGISTRATION_DONE = "&done=%s";
    /**
     * Each template starts with '&' because it is appended to a URL whose query string already
     * exists, coming from a config template or an SMS body.
     */
    static final String REGISTRATION_APPID = "&appId=%s";
    static final String REGISTRATION_TSRC = "&.tsrc=%s";
    static final String REGISTRATION_APPSRC = "&.src=%s";
    /**
     * Fixed tail appended only to URLs taken from an SMS reply, never to the desktop URL.
     */
    static final String REGISTRATION_SEP = "&.sep=msgrone&embedded=true";

    /**
     * Reference to the singleton instance.
     */
    private static RegistrationManager sInstance = null;

    /**
     * SMS short code to send a text message to.
     */
    private String mSMSShortCode = null;

    /**
     * Text message to send.
     */
    private String mSMSMessage = null;

    /**
     * Registration URL, received by SMS or built for the desktop flow.
     */
    private String mURLForRegistration = null;

    /**
     * Default ISO country code.
     */
    private static final String ISO_CC_US = "us";

    /**
     * SMS response string containing a registration URL.
     */
    public static final String REGISTRATION_SMS_VALID_RESPONSE_TOKEN = "/reg/";

    /**
     * Response json buffer.
     */
    private StringBuffer mResponse = null;

    /**
     * Application's activity.
     */
    private Activity mCaller = null;

    /**
     * Current flow source.
     */
    private String mSRCValue = null;

    /**
     * Application ID for tracking.
     */
    private String mAppId = null;

    /**
     * Registration application ID.
     */
    private String mRegAppId = null;

    /**
     * Network API.
     */
    private INetworkApi mNetworkApi = null;

    /**
     * Yahoo consumer mobile legal.
     */
    public static final String LEGAL = "legal";

    /**
     * Yahoo privacy.
     */
    public static final String PRIVACY = "privacy";

    /**
     * Use {@link #getInstance()} instead.<BR/>
     * 
     * Simple one time initialization.<BR/>
     */
    private RegistrationManager() {
        // Both IDs are read once, when the singleton is built, and these fields are never
        // reassigned, so later config changes are not seen by this instance.
        mRegAppId = ApplicationBase.getStringConfig("APP_ID_REGISTRATION");
        mAppId = ApplicationBase.getStringConfig("APP_ID");
    }

    /**
     * Get singleton instance.
     * 
     * @return the singleton instance
     */
    public synchronized static RegistrationManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create a single
        // instance.
        if (sInstance == null) {
            sInstance = new RegistrationManager();
        }

        return sInstance;
    }

    /**
     * Creates the desktop registration URL.<BR/>
     * 
     * @param srcValue flow source. can override the default one.
     * @return the desktop registration URL.
     */
    public String getDesktopRegistrationURL(final String srcValue) {
        // build the encoded done url
        String doneURL = String.format(Locale.US,
                ApplicationBase.getStringConfig("REGISTRATION_DESKTOP_DONE_URL"), getIntlLang());
        // The done URL is finished first and then percent-encoded as a whole into the done
        // parameter below, so its own '&' separators stay inside that value instead of becoming
        // parameters of the outer URL.
        doneURL += String.format(Locale.US, REGISTRATION_APPSRC, mRegAppId);

        // build the complete registration url
        String urlForRegistration = String.format(Locale.US,
                ApplicationBase.getStringConfig("REGISTRATION_DESKTOP_URL"), getIntlLang());

        // have customer source override the default
        if (Util.isEmpty(srcValue)) {
            // With no caller source, the registration app ID doubles as the .src value, matching
            // the done URL; otherwise the caller's source replaces it only in the outer URL.
            urlForRegistration += String.format(Locale.US, REGISTRATION_APPSRC, mRegAppId);
        } else {
            urlForRegistration += String.format(Locale.US, REGISTRATION_APPSRC, srcValue);
        }

        // append the done url
        urlForRegistration += String.format(Locale.US, REGISTRATION_DONE, URLEncoder.encode(doneURL));

        if (Log.sLogLevel <= android.util.Log.DEBUG) {
            Log.d(TAG, "URL for registration: " + urlForRegistration);
        }

        // return URL
        return urlForRegistration;
    }

    /**
     * Maps the default locale to intl and lang parameters.
     * 
     * @return intl lang params for a registration URL
     */
    private Object[] getIntlLang() {
        // The result feeds both desktop URL templates; String.format ignores arguments a template
        // doesn't use.
        final Locale defaultLocale = Locale.getDefault();

        String iso;
        String lang;
        String cc;
        if (defaultLocale == null) {
            iso = ISO_CC_US;
            lang = "en-US";
        } else {
            iso = defaultLocale.getCountry();
            lang = defaultLocale.getLanguage();
            cc = iso;

            // no country in the locale?
            if (Util.isEmpty(cc)) {
                // hard-coded to us
                cc = ISO_CC_US;
            }

            // lowercase country, and language-COUNTRY if a language is known
            iso = cc.toLowerCase();
            lang = Util.isEmpty(lang) ? null : lang;
            // Examples: locale en_GB gives {"gb", "en-GB"}; a locale with language "de" and no
            // country gives {"us", "de-US"}; a locale with no language gives lang "", so the
            // language parameter is left blank rather than invented.
            lang = lang == null ? "" : lang.toLowerCase() + '-' + cc.toUpperCase();
        }

        // Order is fixed: country first, then language-COUNTRY, because the config templates
        // consume the arguments positionally.
        return new Object[] {iso, lang};
    }

    /**
     * Starts registration by sending the registration SMS. On error, falls back to the desktop registration URL.
     * 
     * @param caller the calling activity
     * @param closeActivityOnSMSError whether to close the activity on SMS error
     * @param srcValue flow source. can override the default one.
     * @param smsParameters Optional extra parameters appended to the SMS command.
     */
    public void startRegistration(final Activity caller, final boolean closeActivityOnSMSError, final String srcValue, final Bundle smsParameters) {
        // error starts true and is cleared only just before the SMS is handed to SMSSender, so a
        // missing caller state, an empty reply or any exception on the way leaves it set and leads
        // to the desktop fallback below.
        boolean error = true;
        String[] smsShortCodeAndMessage = null;

        if (Log.sLogLevel <= android.util.Log.DEBUG) {
            Log.d(TAG, "Start registration");
        }

        if (caller != null) {
            try {
                // State is stored before the network call because getSMSShortCodeAndMessage reads
                // mCaller, and onSMSReceived later needs the caller and source; clearing the URL
                // keeps a previous run's result from being delivered again.
                mCaller = caller;
                mSRCValue = srcValue;
                mURLForRegistration = null;

                // create network api
                mNetworkApi = new DefaultNetworkApi();

                // fetch shortcode and command
                smsShortCodeAndMessage = getSMSShortCodeAndMessage(caller, smsParameters);

                // This only logs; the flow goes on, and the length check below decides whether an
                // SMS is sent.
                if (Util.isEmpty(smsShortCodeAndMessage)) {
                    if (Log.sLogLevel <= android.util.Log.ERROR) {
                        Log.d(TAG, "no short code and message!");
                    }
                }

                if (Log.sLogLevel <= android.util.Log.DEBUG) {
                    Log.d(TAG, "Got short code and message");
                }

                if (smsShortCodeAndMessage != null && smsShortCodeAndMessage.length == 2) { // sanity

                    if (Log.sLogLevel <= android.util.Log.DEBUG) {
                        Log.d(TAG, "Short code: " + smsShortCodeAndMessage[IDX_SMS_SHORT_CODE] + " message: "
                                + smsShortCodeAndMessage[IDX_SMS_MESSAGE]);
                    }

                    // cache the command
                    mSMSShortCode = smsShortCodeAndMessage[IDX_SMS_SHORT_CODE];
                    // The short code is kept because onSMSReceived accepts only messages whose
                    // originating address equals it, ignoring case.
                    mSMSMessage = smsShortCodeAndMessage[IDX_SMS_MESSAGE];

                    if (Util.isEmpty(mSMSShortCode) || Util.isEmpty(mSMSMessage)) {
                        if (Log.sLogLevel <= android.util.Log.DEBUG) {
                            Log.d(TAG, "SMS failed to be sent");
                        }
                    } else {
                        // On this path nothing is delivered now; the listener hears back only once
                        // onSMSReceived runs for an incoming batch.
                        error = false;
                        // send sms
                        SMSSender.getInstance().sendSMS(mCaller, mSMSShortCode, null, mSMSMessage);

                        if (Log.sLogLevel <= android.util.Log.DEBUG) {
                            Log.d(TAG, "SMS sent");
                        }
                    }
                }

            } catch (final Exception e) {
                if (Log.sLogLevel <= android.util.Log.ERROR) {
                    Log.e(TAG, "Error sending reg SMS.", e);
                }
            }

            // if there was an error, notify accordingly
            if (error) {
                if (Log.sLogLevel <= android.util.Log.ERROR) {
                    Log.e(TAG, "Error sending SMS.");
                }

                // set url to null & notify
                mURLForRegistration = null;
                // The desktop URL is built and the listener is called back synchronously, inside
                // startRegistration.
                notifyURLForRegistration(srcValue);
            }
        }
    }

    /**
     * ISMSReceiveListener method that retrieves and parses the registration URL, then notifies the listener.
     * 
     * @param smsMessages the received SMS
     */
    @Override
    public void onSMSReceived(final List<SmsMessage> smsMessages) {
        String receivedSMS;

        // Every message from the short code whose body contains "/reg/" overwrites the URL, so the
        // last match in the batch wins; bodies without the token are skipped and the URL left by
        // startRegistration (null) stays.
        for (final SmsMessage smsMessage : smsMessages) {

            // is it from shortcode
            if (smsMessage.getOriginatingAddress().equalsIgnoreCase(mSMSShortCode)) {

                // message body
                receivedSMS = smsMessage.getMessageBody();

                /*
                 * only use the message if it contains a registration URL,
                 * else go to desktop registration
                 */
                if (!errorInRegistration(receivedSMS)) {
                    if (Log.sLogLevel <= android.util.Log.DEBUG) {
                        Log.d(TAG, "SMS received");
                    }

                    // parse the registration url from the message
                    mURLForRegistration = parseURLForRegistration(receivedSMS);
                }
            }
        }

        // The callback fires once per received batch, even when nothing matched, in which case the
        // desktop URL is used.
        notifyURLForRegistration(mSRCValue);
    }

    /**
     * Decides between mobile and desktop flows and calls the caller back; a null or non-listener
     * caller fails the instanceof test, so the URL is then only stored.
     */
    private void notifyURLForRegistration(final String srcValue) {
        // true means the URL came from an SMS reply; it is cleared only when the desktop URL has
        // to be built.
        boolean lMobileFlow = true;
        // if no sms received, use desktop
        if (Util.isEmpty(mURLForRegistration)) {
            if (Log.sLogLevel <= android.util.Log.DEBUG) {
                Log.d(TAG, "using desktop flow");
            }
            // The desktop URL is stored in mURLForRegistration, so later notifications for the
            // same run reuse it instead of rebuilding it.
            mURLForRegistration = getDesktopRegistrationURL(srcValue);

            // set mobile and desktop registration flow type
            lMobileFlow = false;
        }

        // callback listener with registration URL
        if (mCaller instanceof IRegistrationURLListener) {
            // if on listener, callback
            ((IRegistrationURLListener) mCaller).onRegistrationURLReceived(mURLForRegistration, lMobileFlow);
        } else {
            if (Log.sLogLevel <= android.util.Log.DEBUG) {
                Log.d(TAG, "no registered RegistrationURLListener");
            }
        }
    }

    /**
     * Checks whether the received SMS lacks a registration URL.
     * 
     * @param receivedSMS the received SMS
     * @return true if the SMS does not contain the registration token, false otherwise
     */
    private boolean errorInRegistration(final String receivedSMS) {
        // if there an error in the received SMS, returns true
        return receivedSMS.indexOf(REGISTRATION_SMS_VALID_RESPONSE_TOKEN) < 0;
    }

    /**
     * Parse a String character array and find a URL
     * 
     * @param stringWithTheURL String that contains the URL
     * @return the URL
     */
    private String parseURLForRegistration(final String stringWithTheURL) {
        StringBuffer urlStringBuffer = new StringBuffer();
        int i;
        final String[] strings = StringHelper.split(stringWithTheURL, ' ');
        if (strings != null && strings.length > 0) {
            for (i = 0; i < strings.length; i++) {
                if (strings[i].indexOf(HTTP_PREFIX) >= 0) {
                    urlStringBuffer.append(strings[i]);
                    // append a source to the URL to track flow source
                    if (Util.isEmpty(mSRCValue)) {
                        // Without a caller source the registration app ID is used as the tracking
                        // source, as in the desktop flow.
                        urlStringBuffer.append(String.format(Locale.US, REGISTRATION_TSRC, mRegAppId));
                    } else {
                        urlStringBuffer.append(String.format(Locale.US, REGISTRATION_TSRC, mSRCValue));
                    }

                    // append a separator
                    urlStringBuffer.append(REGISTRATION_SEP);
                    // Only the first matching token is used; later URLs in the same body are
                    // ignored.
                    break;
                }
            }
        }

        if (Log.sLogLevel <= android.util.Log.DEBUG) {
            Log.d(TAG, "Registration URL recieved: " + urlStringBuffer);
        }

        return urlStringBuffer.toString();
    }

    /**
     * Maps the mobile country code reported by TelephonyWrapper to an ISO country code, defaulting
     * to "us" when the mapper yields nothing.
     */
    private String getNetworkIso(final Context context) {
        IMCCIsoMapper mccIsoMapper = null;
        ITelephonyWrapper iTelephonyWrapper = null;

        // map the network MCC to an ISO country code
        iTelephonyWrapper = new TelephonyWrapper(context);
        mccIsoMapper = new MCCIsoMapper();

        String isoCC = mccIsoMapper.mapMMCToIso(iTelephonyWrapper.getMCCInt());

        if (Util.isEmpty(isoCC)) {
            isoCC = ISO_CC_US;
        }

        return isoCC;
    }


    /**
     * Get SMS short code and message from the server.
     * 
     * @param context the context used for the network ISO and the tracking broadcast
     * @param params optional extra parameters appended to the command
     * @return the short code and message, or null if none could be obtained
     * @throws HttpConnException with code 503 on read or parse errors.
     */
    private String[] getSMSShortCodeAndMessage(final Context context, final Bundle params) throws HttpConnException {

        String[] shortCodeAndMessage = null;
        String smsShortCode = null;
        String smsMessage = null;
        InputStream is = null;
        BufferedReader reader = null;
        // Set only for the non-phone bail-out or a reply without a usable pair; exceptions leave
        // it false, so those paths send no tracking broadcast.
        boolean trackSmsFailure = false;

        try {
            if (Log.sLogLevel <= android.util.Log.DEBUG) {
                Log.d(TAG, "getSMSShortCodeAndMessage");
            }

            // Telephony is read through mCaller, not the context parameter, so startRegistration
            // must have stored the caller before this runs.
            TelephonyManager tMgr = (TelephonyManager) mCaller.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);

            // check to see if this is a mobile device and bypass if not
            String deviceID = tMgr.getDeviceId();
            // A device with no device ID or an unknown network type is treated as unable to do SMS
            // registration: null is returned, and the finally block still sends the failure
            // broadcast.
            if (deviceID == null || tMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                if (Log.sLogLevel <= android.util.Log.DEBUG) {
                    if (deviceID == null) {
                        Log.d(TAG, "failed to get Telephony Mgr : devID:" + "nodevid");
                    } else {
                        Log.d(TAG, "failed to get Telephony Mgr : devID:" + deviceID + " netType:"
                                + tMgr.getNetworkType());
                    }

                }
                trackSmsFailure = true;
                return shortCodeAndMessage;
            }

            final HttpConnector oapHttpConnector = new HttpConnector(mCaller.getApplicationContext(), mNetworkApi);

            // No extra request parameters are passed with the GET.
            String[] requestParams = null;

            // The network ISO code fills the info-URL template, e.g. "gb", and the registration
            // app ID is appended as appId.
            String urlForRegistration = String.format(Locale.US,
                    ApplicationBase.getStringConfig("REGISTRATION_SMS_INFO_URL"), getNetworkIso(context));
            urlForRegistration += String.format(Locale.US, REGISTRATION_APPID, mRegAppId);

            if (Log.sLogLevel <= android.util.Log.DEBUG) {
                Log.d(TAG, "requesting " + urlForRegistration);
            }

            is = oapHttpConnector.doHttpGetRequest(urlForRegistration, requestParams);
            // The body is decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()));

            // Allocate if null, otherwise clear
            if (mResponse == null) {
                // The buffer is kept between calls and emptied here, so an earlier response never
                // prefixes the new one.
                mResponse = new StringBuffer();
            } else {
                mResponse.delete(0, mResponse.length());
            }

            String currentLine;
            // Lines are joined without separators, which leaves valid JSON intact since line
            // breaks in it are only whitespace.
            while ((currentLine = reader.readLine()) != null) {
                mResponse.append(currentLine);
            }

            // A body that is not a JSON object throws JSONException, which the catch below turns
            // into HttpConnException 503.
            JSONObject json = new JSONObject(mResponse.toString());
            // Parse out the shortcode and command from the response

            if (!Util.isEmpty(json) && json.has(JSON_KEY_REGISTRATION_SMS)) {

                JSONObject regSMS = json.getJSONObject(JSON_KEY_REGISTRATION_SMS);

                if (regSMS.has(JSON_KEY_SHORT_CODE)) {
                    smsShortCode = regSMS.getString(JSON_KEY_SHORT_CODE);
                }

                if (regSMS.has(JSON_KEY_COMMAND)) {
                    smsMessage = regSMS.getString(JSON_KEY_COMMAND);
                }

                // do override of short code message combo if there's an override
                if (!Util.isEmpty(ApplicationBase.getStringConfig("SMS_MESSAGE_OVERRIDE"))) {
                    // A configured override replaces only the command; the short code still comes
                    // from the server.
                    smsMessage = ApplicationBase.getStringConfig("SMS_MESSAGE_OVERRIDE");
                }

                if (Util.isEmpty(smsShortCode) || Util.isEmpty(smsMessage)) {
                    if (Log.sLogLevel <= android.util.Log.DEBUG) {
                        Log.d(TAG, "empty shortcode or message in resp: " + mResponse.toString());
                    }
                } else {
                    // Construct the message
                    final StringBuilder command = new StringBuilder();
                    command.append(smsMessage);

                    // add extra params, if any.
                    if (!Util.isEmpty(params)) {
                        // Extra parameters follow one space as key=value pairs joined by '&', in
                        // the bundle's key order; e.g. command "REG" with {a=1, b=2} can give "REG
                        // a=1&b=2".
                        command.append(' ');
                        final Iterator<String> iterator = params.keySet().iterator();
                        while (iterator.hasNext()) {
                            final String key = iterator.next();
                            command.append(key).append('=').append(params.get(key));

                            if (iterator.hasNext()) {
                                command.append('&');
                            }
                        }
                    }
                    // A pair is built only when both short code and command are non-empty, so the
                    // caller gets either two usable strings or null.
                    shortCodeAndMessage = new String[] {smsShortCode, command.toString()};
                }
            } else {
                if (Log.sLogLevel <= android.util.Log.DEBUG) {
                    Log.d(TAG, "Bogus JSON in resp: " + mResponse.toString());
                }
            }

            // track the failure when no usable short code and message came back
            trackSmsFailure = shortCodeAndMessage == null;

        } catch (final IOException ioException) {
            // service unavailable
            throw new HttpConnException(503, null, null);

        } catch (final JSONException jsonException) {
            // service unavailable
            throw new HttpConnException(503, null, null);

        } finally {

            // Close streams.
            if (is != null) {
                // Both the stream and the reader that wraps it are closed, each in its own try, so
                // a failure closing one doesn't skip the other or hide the method's own result or
                // exception.
                try {
                    is.close();
                } catch (final IOException ioException) {
                    if (Log.sLogLevel <= android.util.Log.ERROR) {
                        Log.e(TAG, "Error closing stream", ioException);
                    }
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException ioException) {
                    if (Log.sLogLevel <= android.util.Log.ERROR) {
                        Log.e(TAG, "Error closing reader", ioException);
                    }
                }
            }

            // send tracking event
            if (trackSmsFailure) {
                // The tracking intent carries the tracking app ID and a fixed event code, and is
                // sent with a receiver permission, so only apps holding that permission get it.
                final Intent detailIntent = new Intent("com.yahoo.mobile.android.TRACK.account");
                detailIntent.putExtra("trackAppId", mAppId);
                detailIntent.putExtra("trackEvent", 4);
                context.sendBroadcast(detailIntent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");
            }
        }

        // Returns null for every failure that did not throw, and startRegistration treats that as
        // a reason to use the desktop flow.
        return shortCodeAndMessage;
    }
}
