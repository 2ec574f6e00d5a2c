/*
 * Callback that receives a registration URL and an international flag.
 */
package com.yahoo.mobile.client.share.telephony;

public interface IRegistrationURLListener {
	void onRegistrationURLReceived(String pURL, boolean pIsIntl);
}
