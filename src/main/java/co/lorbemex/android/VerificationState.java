/*
 * Mutable holder of one verification flag, false until something sets it.
 */
package co.lorbemex.android;

/** Whether the caller passed the verification smart action. */
public class VerificationState {
    public boolean verified;
}
