/*
 * Result of adding a payment, extending GdcResponse: confirmation number, model and transaction
 * ids, next payment date, notification details and result info. The boxed NotificationSent and
 * SequenceNUmber fields are null when absent.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class PaymentAddOutputFields extends GdcResponse {
    public String ClaimId;
    public String ConfirmationNumber;
    public String ModelID;
    public Date NextPaymentDate;
    public String NotificationMessage;
    public Boolean NotificationSent;
    public String NotificationSubject;
    public String PayeeReferenceID;
    public ResultInfoFields ResultInfo;
    public Integer SequenceNUmber;
    public String TransactionID;
    public String TransferToken;
}
