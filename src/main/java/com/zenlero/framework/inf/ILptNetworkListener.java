/*
 * Callback for a finished network packet; DataManager$5 treats notify type -4 as a timeout.
 */
package com.zenlero.framework.inf;

import com.zenlero.network.NetworkPacket;

public interface ILptNetworkListener {
	public void networkEvent(int notifyType, NetworkPacket packet);
}
