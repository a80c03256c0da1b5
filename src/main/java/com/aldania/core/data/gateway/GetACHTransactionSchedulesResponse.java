/*
 * Gateway response listing scheduled ACH transfers. Each is a serializable Schedule whose
 * frequencytype holds one of the string codes declared here.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.io.Serializable;
import java.util.List;

public class GetACHTransactionSchedulesResponse extends GdcGatewayResponse
{
    /**
     * Frequency codes are strings, not numbers, so compare them with equals against these
     * constants. For example, a weekly schedule has frequencytype equal to "2".
     */
    public static final String FREQUENCY_TYPE_ONETIME = "1";

    public static final String FREQUENCY_TYPE_WEEKLY = "2";

    public static final String FREQUENCY_TYPE_BIWEEKLY = "3";

    public static final String FREQUENCY_TYPE_MONTHLY = "4";

    public List<Schedule> schedules;

    public static class Schedule implements Serializable
    {
        public String achtransferscheduleid;

        public String frequencytype;

        public String enddate;

        public String startdate;

        public String transfertype;

        public String externalbankname;

        public String externalbankaccountnumber;

        public String externalbankroutingnumber;

        public Money amount;

        /**
         * Primitive int, so a day missing from the response reads 0 rather than null.
         */
        public int scheduleday;

        public String memo;
    }
}
