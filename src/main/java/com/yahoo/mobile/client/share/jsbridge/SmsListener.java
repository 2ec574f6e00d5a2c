/*
 * Single-method callback that receives the text of one matched message as a String.
 */
package com.yahoo.mobile.client.share.jsbridge;

/**
 * Told the text of a received SMS that matched the receiver's keywords.
 */
public interface SmsListener {
    void onSmsReceived(String smsText);
}
