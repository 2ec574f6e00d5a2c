package com.yahoo.push;

/**
 * <p>Definition of error code.</p>
 */
public enum ErrorCode {

  /**
   * Error code for OK.
   */
  ERR_OK("OK"),
  /**
   * Error code for subscription failure.
   */
  ERR_SUBSCRIBE_FAILURE("Subscribe failed"),
  /**
   * Error code for unsubscription failure.
   */
  ERR_UNSUBSCRIBE_FAILURE("Unsubscribe failed"),
  /**
   * Error code for register failure.
   */
  ERR_REGISTER_FAILURE("Registration failed"),
  /**
   * Error code for unregistration failure.
   */
  ERR_UNREGISTER_FAILURE("Unregistration failed"),
  /**
   * Error code for adding tag failure.
   */
  ERR_ADD_TAG_FAILURE("Adding tag failed"),
  /**
   * Error code for remove tag failure.
   */
  ERR_REMOVE_TAG_FAILURE("Removing tag failed"),
  /**
   * Error code for invalid payload.
   */
  ERR_INVALID_PAYLOAD("Payload is invalid JSON string"),

  /**
   * Error code for not implemented.
   */
  ERR_NOT_IMPLEMENTED("API is not implemented yet, coming soon ..."),
  /**
   * Error code for a reserved tag name.
   */
  ERR_TAG_NAME_RESERVED("Please use another tag name");

  private String message;

  /**
   * message is the human-readable text returned by toString, not the constant name.
   */
  ErrorCode(String message) {
    this.message = message;
  }

  @Override
  public final String toString() {
    return message;
  }
}
