/*
 * Defines the fixed set of SDK error codes, each pairing a numeric code with a human-readable
 * message. The two static helpers scan values() in declaration order to find the entry whose code
 * equals a given number. They differ only in the result: one reports whether a match exists, the
 * other returns its message or a fallback text.
 */
package co.lorbemex.android;

public enum UjetErrorCode {
  // network > authentication > voip > chat error
  NETWORK_ERROR(1, "Network is not available."),
  AUTHENTICATION_ERROR(100, "Authentication failed."),
  AUTHENTICATION_JWT_ERROR(101, "Authentication failed by JWT."),
  VOIP_CONNECTION_ERROR(1000, "Couldn't establish the connection of VoIP."),
  VOIP_LIBRARY_NOT_FOUND(1001, "Couldn't find VoIP library. Make sure that Twilio/Tokbox is integrated."),
  CHAT_LIBRARY_NOT_FOUND(1100, "Couldn't find Chat library. Make sure that Twilio Chat is integrated.");

  public final int errorCode;
  public final String message;

  UjetErrorCode(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }

  public final int getErrorCode() {
    return this.errorCode;
  }

  public final String getMessage() {
    return this.message;
  }

  /**
   * Linear search over all constants. For example, hasErrorCode(101) matches
   * AUTHENTICATION_JWT_ERROR and returns true, while hasErrorCode(2) finds nothing and returns
   * false.
   */
  public static final boolean hasErrorCode(int errorCode) {
    UjetErrorCode ujetErrorCode = null;

    UjetErrorCode[] codes = values();
    int count = codes.length;

    for(int i = 0; i < count; ++i) {
      UjetErrorCode code = codes[i];
      boolean matches;
      matches = code.getErrorCode() == errorCode;
      if (matches) {
        ujetErrorCode = code;
        break;
      }
    }

    if (ujetErrorCode != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Same search as hasErrorCode. Any number without an entry, such as 5, returns "Unknown error
   * code: 5" instead of null.
   */
  public static final String getErrorString(int errorCode) {
    UjetErrorCode ujetErrorCode = null;

    UjetErrorCode[] codes = values();
    int count = codes.length;

    for(int i = 0; i < count; ++i) {
      UjetErrorCode code = codes[i];
      boolean matches;
      matches = code.getErrorCode() == errorCode;
      if (matches) {
        ujetErrorCode = code;
        break;
      }
    }

    if (ujetErrorCode != null) {
      String message = ujetErrorCode.getMessage();
      if (message != null) {
        return message;
      }
    }
    return "Unknown error code: " + errorCode;
  }

  public static final Companion Companion = new Companion();

  static public final class Companion {
  }
}
