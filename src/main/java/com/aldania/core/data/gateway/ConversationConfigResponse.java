/*
 * Read-only gateway response holding chat conversation settings: ewt, hoop, a leave-agent message
 * and its enabled flag, a user inactivity interval, and whether an agent is online. No field has a
 * setter, and every value is a boxed type. Any getter can therefore return null, so callers must
 * check before unboxing.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public final class ConversationConfigResponse extends GdcGatewayResponse {
    private Integer ewt;
    private String hoop;
    private String leaveAgentMessage;
    private Boolean isLeaveAgentMessageEnabled;
    private Integer userInactiveInterval;
    private Boolean isAgentOnline;

    public final Integer getEwt() {
        return ewt;
    }

    public final String getHoop() {
        return hoop;
    }

    public final String getLeaveAgentMessage() {
        return leaveAgentMessage;
    }

    public final Boolean isLeaveAgentMessageEnabled() {
        return isLeaveAgentMessageEnabled;
    }

    public final Integer getUserInactiveInterval() {
        return userInactiveInterval;
    }

    public final Boolean isAgentOnline() {
        return isAgentOnline;
    }
}
