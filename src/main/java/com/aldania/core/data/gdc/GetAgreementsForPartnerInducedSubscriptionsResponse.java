/*
 * Extends the common response with a GDArray of partner-induced subscription details.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class GetAgreementsForPartnerInducedSubscriptionsResponse extends GdcResponse
{
    public GDArray<PartnerInducedSubscriptionDetail> AgreementsForPartnerInducedSubscriptions;
}
