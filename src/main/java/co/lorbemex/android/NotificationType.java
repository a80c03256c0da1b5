/*
 * Each constant pairs its push value with an action made by adding a fixed prefix; for example,
 * call_finished gives "co.lorbemex.android.notification.call_finished".
 */
package co.lorbemex.android;

/**
 * Call pushes by their "noti_type" value; each is also sent on as a local broadcast under
 * {@link #action}.
 */
public enum NotificationType {
    CallConnected("call_connected"),
    CallFinished("call_finished"),
    ConnectCall("connect_call"),
    ParticipantLeft("participant_left");

    public final String value;
    public final String action;

    NotificationType(String value) {
        this.value = value;
        this.action = "co.lorbemex.android.notification." + value;
    }
}
