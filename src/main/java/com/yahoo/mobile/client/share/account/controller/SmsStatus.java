/*
 * Holds one status pair: type "sms" with the message text, or type "status" with a state
 * description.
 */
package com.yahoo.mobile.client.share.account.controller;

/**
 * Status information of the SMS listener.
 */
public final class SmsStatus {
    String type;
    String value;

    /**
     * Constructor
     */
    public SmsStatus(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public final String getType() {
        return type;
    }

    public final String getValue() {
        return value;
    }
}
