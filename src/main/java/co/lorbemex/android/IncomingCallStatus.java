/*
 * An accept or decline the user chose from a notification, passed to the incoming call presenter
 * so start can replay it.
 */
package co.lorbemex.android;

/** What the user already did with an incoming call before its screen opened (from a notification). */
public enum IncomingCallStatus {
    CallAccepted,
    CallDeclined
}
