/*
 * Names the four ways a call can be requested.
 */
package co.lorbemex.android;

/** How a call is asked for: now, at a scheduled time, as an in-app IVR call, or as a voicemail. */
public enum CallCreateType {
    InstantCall,
    ScheduledCall,
    InAppIvrCall,
    Voicemail
}
