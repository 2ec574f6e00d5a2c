package com.yahoo.mobile.client.share.account.controller;

/**
 * Outcome of a web screen's subscription to a device service (SMS code retrieval). The web
 * screens only keep it; it carries no data of its own yet.
 */
public final class SubscribeResult {
}
