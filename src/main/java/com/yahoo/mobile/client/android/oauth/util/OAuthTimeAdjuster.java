package com.yahoo.mobile.client.android.oauth.util;

import com.yahoo.mobile.client.share.logging.Log;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthException;
import net.oauth.OAuthProblemException;

import org.apache.http.impl.cookie.DateUtils;

/**
 * Keeps one offset between server and device clocks so that OAuth timestamps follow the server's
 * clock even when the device clock drifts.
 */
public class OAuthTimeAdjuster {

	private final static String LOG_TAG = "OAuthTimeAdjuster";
	public final static long OFFSET_ZERO = 0;

	/**
	 * Positive when the server is ahead. For example, server 1000500 and device 1000000 give 500,
	 * and adding 500 to device time gives server time.
	 */
	private long mOffset;// serverTime -deviceTime, we can add this to
							// deviceTime to get serverTime

	private OAuthTimeAdjuster(long offset) {
		setOffset(offset);
	}

	/**
	 * Construct a time adjuster with a zero offset
	 * 
	 * @return
	 */
	public static OAuthTimeAdjuster create() {
		return create(OFFSET_ZERO);
	}

	/**
	 * Construct a time manager with the initial offset
	 * 
	 * @param offset
	 *            in millisecond
	 * @return
	 */
	public static OAuthTimeAdjuster create(long offset) {
		return new OAuthTimeAdjuster(offset);
	}

	private void setOffset(long offset) {

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		mOffset = offset;

	}

	public long getOffset() {
		return mOffset;
	}

	/**
	 * The offset is measured against the device clock at the moment of the call, so any delay
	 * between the server stamping its time and this call shows up as error.
	 */
	public synchronized void adjustAccordingToServerTime(long serverTime) {

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		long deviceTime = System.currentTimeMillis();

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		long offset = serverTime - deviceTime;

		setOffset(offset);

	}

	/**
	 * Set the time offset according to the response header in the HTTP
	 * response. There is a header field called Date:, which indicates the time
	 * of the server. This method parse the string value of it to get a Date
	 * object and set the offset.
	 * 
	 * @param httpHeaderDate
	 *            a string value returned in Date field in the response header
	 *            of a HTTP response.
	 * 
	 * @return true if adjusting is successful. If not, return false.
	 */
	public synchronized boolean adjustAccordingToHttpHeaderDate(
			String httpHeaderDate) {
		boolean succeeded = false;

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		// A null header leaves the offset as it was and returns false.
		if (httpHeaderDate == null) {
			if (Log.sLogLevel <= Log.ERROR) {
				Log
						.e(
								LOG_TAG,
								"adjustAccordingToHttpHeaderDate  httpHeaderDate is null. httpHeaderDate:"
										+ httpHeaderDate);
			}
		} else {
			Date date;
			try {
				// accepts RFC 1123, RFC 1036, or ANSI C asctime() format
				date = DateUtils.parseDate(httpHeaderDate);
			} catch (Throwable e) {
				e.printStackTrace();
				if (Log.sLogLevel <= Log.ERROR) {
					Log
							.e(
									LOG_TAG,
									"adjustAccordingToHttpHeaderDate  parsing string threw an exception. httpHeaderDate:"
											+ httpHeaderDate);
				}
				return succeeded;
			}

			// A null result from a parse that did not throw is also treated as failure, and the
			// offset is unchanged.
			if (date == null) {
				if (Log.sLogLevel <= Log.ERROR) {
					Log
							.e(
									LOG_TAG,
									"adjustAccordingToHttpHeaderDate  parsing String returns a null. httpHeaderDate:"
											+ httpHeaderDate);
				}
			} else {
				long serverTime = date.getTime();
				// Reentrant: this synchronized method calls another synchronized method on the
				// same instance while already holding its lock.
				adjustAccordingToServerTime(serverTime);
				succeeded = true;
			}
		}

		return succeeded;
	}

	/**
	 * Only an OAuthProblemException whose message is TIMESTAMP_REFUSED and whose parameters carry
	 * a String under "Date" changes the offset; every other case returns false.
	 */
	public synchronized boolean adjustAccoridngToOAuthException(OAuthException e) {
		boolean succeeded = false;

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		if (e == null) {
			if (Log.sLogLevel <= Log.ERROR) {
				Log
						.e(LOG_TAG,
								"adjustAccoridngToOAuthException  e is null, just return");
			}
		} else {
			if (!(e instanceof OAuthProblemException)) {
				if (Log.sLogLevel <= Log.ERROR) {
					Log
							.e(
									LOG_TAG,
									"adjustAccoridngToOAuthException  e is not an instance of OAuthProblemException, just return");
				}
			} else {
				OAuthProblemException problemException = (OAuthProblemException) e;
				String msg = problemException.getMessage();

				// if the message is not TIMESTAMP_REFUSED, it is not something
				// we can handle, return false
				if (msg == null || !msg.equals(OAuth.Problems.TIMESTAMP_REFUSED)) {
					if (Log.sLogLevel <= Log.ERROR) {
						Log
								.e(
										LOG_TAG,
										"adjustAccoridngToOAuthException  msg is not TIMESTAMP_REFUSED, just return.  msg:" + msg);
					}
				} else {
					// the message is TIMESTAMP_REFUSED, we can adjust the
					// time
					Map<String, Object> paras = problemException.getParameters();

					if (paras == null) {
						if (Log.sLogLevel <= Log.ERROR) {
							Log
									.e(LOG_TAG,
											"adjustAccoridngToOAuthException  paras is null, just return");
						}
					} else {

						// The key is exactly "Date". A value that is not a String is ignored even
						// if it holds a date.
						Object httpHeaderDate = paras.get("Date");

						if (httpHeaderDate != null
								&& httpHeaderDate instanceof String) {
							succeeded = adjustAccordingToHttpHeaderDate((String) httpHeaderDate);
						} else {
							if (Log.sLogLevel <= Log.ERROR) {
								Log
										.e(
												LOG_TAG,
												"adjustAccoridngToOAuthException  cannot find Date in paras, or Date is not a String, just return");
							}
						}
					}

				}
			}
		}

		return succeeded;
	}

	/**
	 * Reads mOffset without the lock, so a concurrent adjustment may or may not be seen.
	 */
	public long getAdjustedCurrentTime() {

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		long deviceTime = System.currentTimeMillis();
		// Device time plus offset. For example, device time 1000000 with offset -2000 gives
		// 998000.
		long adjustedTime = deviceTime + getOffset();

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		return adjustedTime;
	}

	/**
	 * The output depends on the default locale and time zone, so it suits display or logs but not
	 * parsing or signing.
	 */
	public static final String translateTimeToString(long time) {

		Date date = new Date(time);
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.FULL, Locale.getDefault());
		return df.format(date);
	}

	/**
	 * It adds the timestamp to the @param params.
	 * @param params
	 */
	public void addTimestampToParams(Collection<Map.Entry<String, String>> params) {

		if (Log.sLogLevel <= Log.VERBOSE) {
		}

		// A null collection is only logged; nothing is added.
		if (null == params) {
			if (Log.sLogLevel <= Log.ERROR) {
				Log.e(LOG_TAG, "addToParams  params is null,just return");
			}
		} else {
			// timestamp in seconds
			long timestamp = getAdjustedCurrentTime() / 1000L;
			// Always appends a new entry without removing an existing oauth_timestamp, so calling
			// this twice leaves two entries.
			params.add(new OAuth.Parameter("oauth_timestamp", String.valueOf(timestamp)));
		}

	}
}
