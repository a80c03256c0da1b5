/*
 * Request body for creating an ACH schedule; its fields mirror those in ACHTransferDetailData,
 * including the numeric frequency type.
 */
package com.aldania.core.data.gateway;

public class CreateACHScheduleRequest {
    public String amount;
    public String accountreferenceid;
    public String verificationid;
    public String startdate;
    public String enddate;
    public int frequencytype;
    public String memo;
}
