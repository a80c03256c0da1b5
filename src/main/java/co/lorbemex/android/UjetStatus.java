/*
 * Names the one activity the SDK is busy with at any time.
 */
package co.lorbemex.android;

/** What the SDK is busy with: nothing, a chat, a voice call or a PSTN (in-app IVR) call. */
public enum UjetStatus {
    None,
    InChat,
    InVoiceCall,
    InPstnCall
}
