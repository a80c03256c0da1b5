// Stand-in for com.facebook.SessionState (the Facebook SDK).
package com.facebook;

/**
 * In the Facebook SDK this is an enum of session states; here it is an empty class.
 */
public class SessionState {
}
