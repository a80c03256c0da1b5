/*
 * Gateway response stating whether an upgrade is available, for which account, two acceptance
 * flags, and agreements. Agreement is a static nested class, so it can be created without a
 * response instance.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.List;

public class    UpgradeCapabilityResponse extends GdcGatewayResponse {
    public static class Agreement {
        public AgreementTypeEnum Type;
        public String AccountKey;
        public String MobileUrl;
    }

    public boolean IsUpgradeAvailable;
    public String  AccountKey;
    public boolean IsDAAAccept;
    public boolean IsECAAccept;
    public List<Agreement> Agreements;
}
