/*
 * Fetches the registration summary and rewrites its next monthly fee date from the server's
 * timestamp into a month/day/year display string before handing the response to the base packet.
 */
package com.aldania.core.network.gateway.registration;

import java.util.Date;

import com.flurry.sdk.ei;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.util.LptUtil;

public class GetRegistrationSummaryPacket extends RegistrationV2BasePacket
{
    public GetRegistrationSummaryPacket()
    {
        m_uri = "onboard/v1/registration/summary";
    }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);

        RegistrationSummaryResponse response =
                createGdcGatewayResponse(responseString, RegistrationSummaryResponse.class);
        String nextmonthlyfeedate = response.nextmonthlyfeedate;
        try
        {
            // The value is read as America/Los_Angeles local time with the pattern
            // yyyy-MM-dd'T'HH:mm:ss, and only the date part survives the MM/dd/yyyy formatting.
            Date d = LptUtil.parseDate(nextmonthlyfeedate, "yyyy-MM-dd'T'HH:mm:ss", "America/Los_Angeles");
            response.nextmonthlyfeedate = LptUtil.formatDate(d, "MM/dd/yyyy");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ei.G("Parsed monthly fee date failed:" + response.nextmonthlyfeedate, e);
        }
        setGdcResponse(response);
    }
}
