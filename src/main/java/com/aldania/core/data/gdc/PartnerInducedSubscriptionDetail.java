package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

/**
 * Subscription status for a partner: enrolment and partner flags, the agreements required and the
 * subscription short name.
 */
public class PartnerInducedSubscriptionDetail {
    public boolean Enrolled;
    public boolean PartnerEnabled;
    public GDArray<SubscriptionAgreement> RequiredAgreements;
    public String SubscriptionShortName;
}
