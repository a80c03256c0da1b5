package com.zenlero.managers;

import com.zenlero.data.gdc.LocationFields2;
import com.zenlero.data.gdc.LocationResponse;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.locator.packets.LocationsPacket;
import com.zenlero.util.LptUtil;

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
	public final void networkEvent(int networkEvent, NetworkPacket networkPacket) {
		LocationResponse locationsResponse = this.packet.getLocationResponse();
		if(LptUtil.isSuccess(locationsResponse)) {
			// The list is replaced, not cleared, so readers holding the old list keep seeing its
			// contents.
			this.manager.locations = new ArrayList<LocationFields2>();
			if(locationsResponse.Locations!= null)
				this.manager.locations.addAll(locationsResponse.Locations);
			this.manager.notifyListener(this.listener, 
					0, locationsResponse);
		}else {
			// Failure empties the list and reports code 1.
			this.manager.locations = new ArrayList<LocationFields2>();

			this.manager.notifyListener(this.listener, 
					1, locationsResponse);
		}


	}
}
