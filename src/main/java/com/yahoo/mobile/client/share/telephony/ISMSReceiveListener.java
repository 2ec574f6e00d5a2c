package com.yahoo.mobile.client.share.telephony;

import android.telephony.SmsMessage;

import java.util.List;

/**
 * Any object that wants to listen for SMS receives
 * must extend this interface and register
 *
 */
public interface ISMSReceiveListener {
	/**
	 * Called whenever a new SMS is received.
	 *
	 * @param messages The received messages.
	 */
	public void onSMSReceived(final List<SmsMessage> messages);
}
