/*
 * Request pairing an account ID with subscription agreements.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class SetAgreementsForPartnerInducedSubscriptionsRequest {
    public String AccountId;
    public GDArray<SubscriptionAgreement> Agreements;
}
