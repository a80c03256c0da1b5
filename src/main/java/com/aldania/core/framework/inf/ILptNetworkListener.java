/*
 * A listener overrides just one of the four methods; overriding an earlier one in the chain stops
 * the call there, so the later ones are not reached unless the override calls them.
 */
package com.aldania.core.framework.inf;

import com.aldania.core.network.NetworkPacket;

/**
 * A callback for a finished network packet. The notify type says how the request ended.
 * The provider calls onNetworkResult; listeners written against the other names the callers use
 * (onNetworkEvent, onResponse, onPacketResult) receive the same call.
 */
public interface ILptNetworkListener {
	default void onNetworkResult(int notifyType, NetworkPacket packet) {
		onNetworkEvent(notifyType, packet);
	}

	default void onNetworkEvent(int notifyType, NetworkPacket packet) {
		onResponse(notifyType, packet);
	}

	default void onResponse(int notifyType, NetworkPacket packet) {
		onPacketResult(notifyType, packet);
	}

	/**
	 * End of the chain: a listener that overrides none of the four ignores every packet.
	 */
	default void onPacketResult(int notifyType, NetworkPacket packet) {
	}
}
