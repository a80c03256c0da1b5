/*
 * Builds the request that cancels one scheduled payment: the constructor fills a Request body,
 * serializes it with the inherited mGson into setRequestString, and stores the cancel path in mUri
 * for getUri. When the reply arrives, setResponse parses it as a GdcResponse and passes it to
 * setGdcResponse. Merchant and non-merchant payees differ in both the body and the path.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class RemoveScheduledPaymentPacket extends GdcPacket
{
    private final String mUri;

    public RemoveScheduledPaymentPacket(SessionManager sm, String recurringId, PaymentFields pf) {
        super(sm);

        String transactionId = pf.TransactionID();
        String payeeType = pf.getPayeeType();
        // A non-empty RecurringPaymentModelID makes the path end in that model ID with
        // IsRecurring=true, in place of the transaction ID.
        boolean isRecurring = !LptUtil.isEmpty(pf.RecurringPaymentModelID());
        String payeeReferenceId = pf.PayeeReferenceID();
        PayeeReferenceType payeeReferenceType = pf.PayeeReferenceIDType();

        Request request = new Request();
        // payeeType must be non-null here because equalsIgnoreCase is called on it. Merchant
        // payees send no TransferToken and keep their real transaction ID for the path.
        if (payeeType.equalsIgnoreCase("merchant")) {
            request.ClaimCode = "";
            request.PayeeReferenceId = null;
            request.PayeeReferenceIdType = PayeeReferenceType.Unknown;
        } else {
            request.TransferToken = pf.TransactionID();
            if (payeeReferenceType == PayeeReferenceType.Phone) {
                request.PayeeReferenceId = LptUtil.normalizePhoneNumber(payeeReferenceId);
            } else {
                request.PayeeReferenceId = payeeReferenceId;
            }
            request.PayeeReferenceIdType = payeeReferenceType;
            // Non-merchant payees carry the transaction ID in TransferToken instead, so a
            // non-recurring cancel path for them ends in /0.
            transactionId = "0";
        }
        String json = mGson.toJson(request);
        setRequestString(json);

        StringBuilder path = new StringBuilder();
        // Example: recurringId R1, a non-recurring merchant payment with transaction T9, and
        // payeeType Merchant give
        // Payment/Scheduled/Cancel/R1/T9?IsRecurring=false&PayeeType=Merchant. The IDs and
        // payeeType are appended without URL encoding.
        path.append("Payment/Scheduled/Cancel/").append(recurringId).append("/");
        if (isRecurring) {
            path.append(pf.RecurringPaymentModelID()).append("?").append("IsRecurring=true");
        } else {
            path.append(transactionId).append("?").append("IsRecurring=false");
        }
        if (!LptUtil.isEmpty(payeeType)) {
            path.append("&").append("PayeeType=").append(payeeType);
        }

        mUri = path.toString();
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gdc = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gdc);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    public class Request {
        public String TransferToken;
        public String PayeeReferenceId;
        public PayeeReferenceType PayeeReferenceIdType;
        public String ClaimCode;

        private Request() {}
    }
}
