/*
 * Creates an ACH schedule by posting a schedule request as JSON to the schedule path and parsing
 * the reply into a schedule response.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHScheduleResponse;
import com.aldania.core.data.gateway.CreateACHScheduleRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class CreateACHSchedulePacket extends GatewayBasePacket {

    /**
     * These are the schedule type codes 1 to 4, for one-time, weekly, bi-weekly and monthly
     * schedules. The packet itself sends whatever the request object already holds and does not
     * read these constants.
     */
    public static final int SCHEDULE_TYPE_ONE_TIME = 1;
    public static final int SCHEDULE_TYPE_WEEKLY = 2;
    public static final int SCHEDULE_TYPE_BI_WEEKLY = 3;
    public static final int SCHEDULE_TYPE_MONTHLY = 4;

    public CreateACHSchedulePacket(CreateACHScheduleRequest request) {
        super(SessionManager.instance);
        m_uri ="moneymovement/v1/ach/schedule";
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        ACHScheduleResponse gdcGatewayResponse = createGdcGatewayResponse(response, ACHScheduleResponse.class);

        setGdcResponse(gdcGatewayResponse);
    }

    @Override
    public int getHttpMethod() {
        // This is the same method code that the link-accounts and cancel packets return.
        return 1;
    }
}
