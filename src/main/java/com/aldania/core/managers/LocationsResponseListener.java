/*
 * Turns a LocationsPacket reply into a fresh locations list on the manager and hands the response
 * to the requesting listener via the manager's dispatch. Success fills the list and sends code 0,
 * while failure leaves it empty and sends code 1.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.LocationFields2;
import com.aldania.core.data.gdc.LocationResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.locator.packets.LocationsPacket;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

final class LocationsResponseListener implements ILptNetworkListener {
	final LocationsDataManager manager;
	final LocationsPacket packet;
	final ILptServiceListener listener;

	LocationsResponseListener(LocationsDataManager manager, 
			LocationsPacket packet, ILptServiceListener listener) {
		this.manager = manager;
		this.packet = packet;
		this.listener = listener;
	}

	@Override
	public final void onNetworkResult(int networkEvent, NetworkPacket networkPacket) {
		// The result is read from the packet given at construction; networkEvent and networkPacket
		// are not consulted.
		LocationResponse locationsResponse = this.packet.getLocationResponse();
		if(LptUtil.isResponseSuccess(locationsResponse)) {
			// The list is replaced, not cleared, so readers holding the old list keep seeing its
			// contents.
			this.manager.locations = new ArrayList<LocationFields2>();
			// A successful response with null Locations still reports code 0, with an empty list.
			if(locationsResponse.Locations!= null)
				this.manager.locations.addAll(locationsResponse.Locations);
			this.manager.dispatch(this.listener, 
					0, locationsResponse);
		}else {
			// Failure empties the list and reports code 1.
			this.manager.locations = new ArrayList<LocationFields2>();

			this.manager.dispatch(this.listener, 
					1, locationsResponse);
		}


	}
}
