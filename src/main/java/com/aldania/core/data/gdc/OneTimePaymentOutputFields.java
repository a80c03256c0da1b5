/*
 * Output of a one-time payment: confirmation number, next payment date and result info.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class OneTimePaymentOutputFields {
    public String ConfirmationNumber;
    public Date NextPaymentDate;
    public ResultInfoFields ResultInfo;
}
