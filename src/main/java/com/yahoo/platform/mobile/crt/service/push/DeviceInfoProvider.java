/*
 * Builds a new map on each call holding the device UID attribute and the stored registration token
 * of the channel this provider was built with.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the messaging sdk device id and the registration token of a channel as request
 * parameters.
 */
final class DeviceInfoProvider implements com.d.a.b.DeviceInfoSource {
  private Context context;
  private MessagingChannel channel;

  DeviceInfoProvider(Context context, MessagingChannel channel) {
    this.context = context;
    this.channel = channel;
  }

  @Override
  public final Map<String, String> getDeviceInfo() {
    Map<String, String> attributes = new HashMap<String, String>();
    attributes.put("messaging_sdk_device_id",
        AttributeUtil.buildDefaultAttributes(context).get("UID"));
    // The token is looked up by the channel's string name, so a provider built with ANY looks
    // under that name rather than a detected channel.
    attributes.put("android_registration_id",
        PushPreferences.getInstance(context).getToken(channel.toString()));
    return attributes;
  }
}
