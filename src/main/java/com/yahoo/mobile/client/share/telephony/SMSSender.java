package com.yahoo.mobile.client.share.telephony;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.telephony.R;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * A wrapper around SMS Manager; intended to send a SMS, track the result of the send task and
 * the receipt of the destination entity.
 */
public class SMSSender {

	/**
	 * Intend to use for receiving the update on the status of SMS send
	 *
	 */
	public static final String SENT = "SMS_SENT";
	
	/**
	 * Intend for receiving the update on the status of SMS delivery
	 */
	public static final String DELIVERED = "SMS_DELIVERED";
	
	/**
	 * Log identifier
	 */
	protected static final String TAG = SMSSender.class.getSimpleName();
	
	/**
	 * The single, global instance; Clients need to describe why they need two instances
	 * to this singleton.
	 */
	private static SMSSender sInstance = new SMSSender();
	
	/**
	 * A private constructor and the access is via "getInstance()"
	 */
	private SMSSender() {
		
	}
	
	/**
	 * @return The singleton instance
	 */
	public static SMSSender getInstance() {
		return sInstance;
	}
	
	/**
	 * Wrapper API to send a SMS.  The send is instantaneous unless we find a reason not to
	 * but generates a pair of intents for the status of the send and then delivery receipt.
	 * If the caller is interested in listening to such events, they need to ensure they have
	 * receives hooked up to handle those events.
	 * @param caller - the invoker
	 * @param destinationAddr - the destination address, ideally should be a SMS enabled phone number
	 * @param sourceAddr - the source address
	 * @param message - the message to send over the air interface (this constraints the size)
	 */
	public void sendSMS(Activity caller, String destinationAddr, String sourceAddr,
						String message) {
		try {
			// Both pending intents use request code 0 and flags 0, so a later send reuses the same
			// PendingIntent for the same action; receivers cannot tell one send from another.
			PendingIntent smsSentIntent = PendingIntent.getBroadcast(caller, 0, new Intent(SENT), 0);
			PendingIntent smsDeliveredIntent = PendingIntent.getBroadcast(caller, 0,
																		  new Intent(DELIVERED), 0);
			/**
			 * Create a default SMS manager and send the text!
			 */
			SmsManager smsMgr = SmsManager.getDefault();
			// A null or empty destination or message makes SmsManager throw here; the exception is
			// rethrown unchanged to the caller.
			smsMgr.sendTextMessage(destinationAddr, sourceAddr, message, 
								   smsSentIntent, smsDeliveredIntent);
		} catch (Throwable th) {
			// throw it; the send failed
			throw th;
		}
	}
	
	/**
	 * The API to hook up a broadcast receiver that is interested to know the result
	 * of the SMS send; this is a generic receiver with following notes where the remaining
	 * arguments come from;
	 * 1. A return result of RESULT_OK, a toast will be displayed to the user that the
	 * 	  SMS was successfully sent;
	 * 2. A return result of anything else and the caller's state that the app must take
	 * 	  appropriate action.
	 * @param caller - the caller
	 * @param closeActivtyOnError - true, close the caller upon error; false, caller will
	 *								 be asked to update its state (setting registration URL
	 *								 as invalid)
	 * @return A broadcast receiver if the caller is interested.  Caller is responsible for
	 * 		   disconnecting the broadcast receiver (if interested) at an appropriate part
	 * 		   in its lifecycle
	 */
	public BroadcastReceiver getSMSSendReceiver(final Activity caller, final boolean closeActivtyOnError) {
		BroadcastReceiver sendReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The result code is the one the platform sets when firing the SENT pending
				// intent, not anything carried in the intent extras.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
	                Toast.makeText(context, context.getString(R.string.sms_sent_successfully),
	                					    Toast.LENGTH_SHORT).show();
					break;
				// Generic failure and null PDU share one handling path through fall-through.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// no break
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, context.getString(R.string.sms_send_failure_generic_error),
							       Toast.LENGTH_SHORT).show();
					// On error the caller is either finished or, if it implements
					// IRegistrationURLListener, told the registration URL failed with a null URL;
					// a caller that is neither is left unchanged.
					if (closeActivtyOnError)
						caller.finish();
					else {
						if (caller instanceof IRegistrationURLListener)
							((IRegistrationURLListener)caller).onRegistrationURLReceived(null, false);
					}
					break;
				// Radio off and no service share one path; only the toast text differs from the
				// generic failure case.
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					// no break
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, context.getString(R.string.sms_send_failure_no_service),
							       Toast.LENGTH_SHORT).show();
					if (closeActivtyOnError)
						caller.finish();
					else {
						if (caller instanceof IRegistrationURLListener)
							((IRegistrationURLListener)caller).onRegistrationURLReceived(null, false);
					}
					break;
				// Other codes, such as no-permission or limit errors, only log and do not notify
				// the caller.
				default:
					// Logging happens only when the configured level is at or below 6.
					if (Log.sLogLevel <= Log.ERROR) {
						Log.e(TAG, "Unknown result");
					}
					break;
				}
			}
		};
		// The receiver is not registered here; the caller must register it for the SENT action and
		// unregister it.
		return sendReceiver;
	}
	
	/**
	 * The API to hook up a broadcast receiver that is interested to know the result
	 * of the SMS delivery status. The arguments are similar to "getSMSSendReceiver" API.
	 * @param caller - the caller
	 * @param closeActivityOnError - true, close the caller upon error; false, caller will
	 *								 be asked to update its state
	 * @return A broadcast receiver if the caller is interested.  Caller is responsible for
	 * 		   disconnecting the broadcast receiver (if interested) at an appropriate part
	 * 		   in its lifecycle
	 */
	public BroadcastReceiver getSMSDeliveryReceiver(final Activity caller, final boolean closeActivityOnError) {
		BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A delivery report with RESULT_CANCELED is treated as a failed delivery; every
				// other code, including success, only logs.
				switch (getResultCode()) {
				case Activity.RESULT_CANCELED:
					Toast.makeText(context, context.getString(R.string.sms_not_delivered),
							       Toast.LENGTH_SHORT).show();
					if (closeActivityOnError)
						caller.finish();
					else {
						if (caller instanceof IRegistrationURLListener)
							((IRegistrationURLListener)caller).onRegistrationURLReceived(null, false);
					}
					break;
				default:
					if (Log.sLogLevel <= Log.ERROR) {
						Log.e(TAG, "Unknown result");
					}
					break;
				}
			}
		};
		// The caller must register this receiver for the DELIVERED action and unregister it later.
		return deliveryReceiver;
	}
}
