package com.yahoo.push;

/**
 * <p>enum to specify registration type.</p>
 */
public enum NotificationType {
  /**
   * <p>push notification.</p>
   */
  PUSH("PUSH"),
  /**
   * <p>stream notification.</p>
   */
  STREAM("STREAM");

  private String label;

  /**
   * label is what toString returns, matching the constant's name.
   */
  NotificationType(String label) {
    this.label = label;
  }

  @Override
  public final String toString() {
    return label;
  }
}
