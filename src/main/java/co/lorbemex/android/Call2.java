package co.lorbemex.android;

import androidx.annotation.NonNull;

/** A voice call session. */
public class Call2 extends OngoingCommunication {
    @JsonField("status")
    public String status;

    @NonNull
    @Override
    public String getTableName() {
        return "calls";
    }
}
