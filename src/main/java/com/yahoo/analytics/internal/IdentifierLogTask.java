/*
 * Runnable that stores a CookieInfo on an AnalyticsSession. It copies a non-empty guid and token
 * into the session properties _lGUID and _eLSID, then calls AnalyticsSession.notifyCookieReady.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.StringUtils;

final class IdentifierLogTask implements Runnable{

	private com.yahoo.cookie.CookieInfo info;
	private AnalyticsSession owner;
	
	IdentifierLogTask(AnalyticsSession owner, com.yahoo.cookie.CookieInfo info) {
		this.owner = owner;
		this.info = info;
	}
	
	@Override
	public final void run() {
		// Assigned first, so the session already holds the new cookie info by the time
		// notifyCookieReady runs.
		owner.cookieInfo = info;
		// diagnostic messages are built but not logged
		String msg;
		if(owner.cookieInfo.ownerId != null) {
			msg = "Hashed AdvertiserId" + owner.cookieInfo.ownerId;
		}
		if(owner.cookieInfo.language != null) {
			msg = "Device id " + owner.cookieInfo.language;
		}
		if(owner.cookieInfo.region != null) {
			msg = "Android Id" + owner.cookieInfo.region;
		}
		if(owner.cookieInfo.primaryCookie != null) {
			msg = "BCookie " + owner.cookieInfo.primaryCookie;
		}
		if(owner.cookieInfo.secondaryCookie != null) {
			msg = "AO Cookie" + owner.cookieInfo.secondaryCookie;
		}
		
		String guid = info.guid;
		if(!StringUtils.isEmpty(guid)) {
			owner.setProperty("_lGUID", guid);
		}
		
		String token = info.token;
		if(!StringUtils.isEmpty(token)) {
			owner.setProperty("_eLSID", token);
		}
		// Called last, after both properties have been set.
		AnalyticsSession.notifyCookieReady(owner);
	}

}
