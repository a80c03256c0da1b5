/*
 * Request body for leaving a message for an agent, carrying the account, a device type fixed to
 * "Mobile", and the message text. setAccount passes its argument through
 * NullCheckUtils.checkNotNullParameter before storing it. setMessage has no such check, and
 * message starts as null.
 */
package com.aldania.core.data.gateway;

import checks.NullCheckUtils;

public final class ConversationLeaveMessageRequest {
    private String account = "";

    private final String devicetype = "Mobile";

    private String message;

    public final String getAccount() {
        return account;
    }

    public final String getDevicetype() {
        return devicetype;
    }

    public final String getMessage() {
        return message;
    }

    public final void setAccount(String account) {
        NullCheckUtils.checkNotNullParameter(account, "<set-?>");
        this.account = account;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
