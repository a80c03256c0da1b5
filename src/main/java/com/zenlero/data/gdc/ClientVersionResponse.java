/*
 * Client version check result: an upgrade-requirement enum rather than a boolean, plus a download
 * URL.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.ForceUpgradeEnum;

public class ClientVersionResponse extends GdcResponse {

	public ForceUpgradeEnum IsUpdateRequired;
	public String DownloadUrl;

}
