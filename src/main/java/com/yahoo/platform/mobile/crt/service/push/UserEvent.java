package com.yahoo.platform.mobile.crt.service.push;

/**
 * Represents an user event to register to be notified when the events happen.
 */
public final class UserEvent extends PushEvent {
  private final String cookie;
  private final String yid;

  /**
   * Create an instance of UserEvent which is useful to register to user events.
   *
   * @param name  Event name to filter the event
   * @param cookie  Y&T cookie for the associated yahoo user
   * @param yid  The associated Yahoo user ID
   */
  public UserEvent(final String name, final String cookie, final String yid) {
    // The name check runs in the super constructor before cookie and YID, so an empty name is
    // reported first.
    super(SubscriptionType.USER, name);

    // A user event cannot exist without both a cookie and a YID; either missing or empty throws.
    if (cookie == null || cookie.isEmpty()) {
      throw new IllegalArgumentException("Y&T cookie can not be null or empty");
    }

    if (yid == null || yid.isEmpty()) {
      throw new IllegalArgumentException("YID can not be null or empty");
    }

    this.cookie = cookie;
    this.yid = yid;
  }

  /**
   * Get the cookie.
   *
   * @return Cookie
   */
  @Override
  final String getCookie() {
    return cookie;
  }

  /**
   * Get the YID.
   *
   * @return YID
   */
  @Override
  final String getYid() {
    return yid;
  }
}
