/*
 * Client version check response: the upgrade requirement, a download URL and a feature-name flag.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ForceUpgradeEnum;

public class ClientVersionResponse extends GdcResponse
{
    public ForceUpgradeEnum IsUpdateRequired;
    public String DownloadUrl;
    public boolean hasFeatureName;
}
