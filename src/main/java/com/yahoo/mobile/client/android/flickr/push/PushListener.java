/*
 * Receives push-service messages for the registry, stores the parsed payload on it and starts
 * loading whatever the message's id refers to. Photo, person, group and album ids go to the
 * matching FlickrDataHub cache, together with the registry's callback for that kind. A message
 * with no id or an unrecognized type posts the generic notification at once.
 */
package com.yahoo.mobile.client.android.flickr.push;

import com.yahoo.platform.mobile.crt.service.push.MessageCallback;

import org.json.JSONObject;

final class PushListener implements MessageCallback {

    private PushRegistry owner;

    PushListener(final PushRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void deliver(final String sndid, final String messageId, final JSONObject jsMessage) {
        // isReady is false before initialize and after an unsubscribe, so such deliveries are
        // ignored.
        if (owner.isReady) {
            owner.pushPayload = PushMessage.parse(owner.context, jsMessage);

            // A payload that fails to parse, or a missing badge store, drops the message;
            // otherwise the persisted count is reloaded so the show methods increment from it.
            if ((owner.pushPayload != null) && (owner.badgeManager != null)) {
                owner.notificationCount = owner.badgeManager.getPushNotificationCount();
                String id = owner.pushPayload.getId();
                if (id != null) {
                    String type = owner.pushPayload.getIdType();
                    if (PushRegistry.NOTIFICATION_TAG_TYPE_PHOTO_ID.equals(type)) {

                        owner.dataHub.photoInfoCache.getOrLoad(id, false, owner.photoCallback);

                    } else if ("user_id".equals(type) || "contact_id".equals(type)) {

                        // User and contact ids both load a person.
                        owner.dataHub.personInfoCache.getOrLoad(id, true, owner.personCallback);

                    } else if ("group_id".equals(type)) {

                        owner.dataHub.groupCache.getOrLoad(id, false, owner.groupCallback);

                    } else if (PushRegistry.NOTIFICATION_TAG_TYPE_SET_ID.equals(type)) {

                        owner.dataHub.photoSetCache.getOrLoad(id, false, owner.photoSetCallback);
                    } else {
                        owner.showNotification();
                    }
                } else {
                    owner.showNotification();
                }
            }
        }
    }
}
