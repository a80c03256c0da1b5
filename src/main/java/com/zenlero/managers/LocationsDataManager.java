/*
 * Keeps one locations manager per search type and sends that type's location searches, skipping
 * the network when a request matches the previous one. Requests are compared and copied through
 * their Gson JSON form. Replies go to a LocationsResponseListener.
 */
package com.zenlero.managers;

import android.content.Context;

import com.zenlero.data.QualifiedCoordinate;
import com.zenlero.data.gdc.LocationFields2;
import com.zenlero.data.gdc.LocationsRequest;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.locator.packets.LocationsPacket;
import com.zenlero.service.CoreServices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocationsDataManager extends DataManager {	

	public ArrayList<LocationFields2> locations = new ArrayList<LocationFields2>();
	private Context context = (Context) CoreServices.instance.application;
	private SessionManager session;
	private String searchType;
	private LocationsRequest lastRequest;
	/**
	 * Shared by all managers; getForSearchType creates the entry for a search type the first time
	 * it is asked for.
	 */
	private static HashMap<String, LocationsDataManager> managersByKey = new HashMap<String, LocationsDataManager>();
	private static QualifiedCoordinate lastCoordinate;

	private LocationsDataManager(SessionManager session, String searchType) {
		super(14);
		this.session = session;
		this.searchType = searchType;
	}

	public static LocationsDataManager getForSearchType(String searchType) {
		LocationsDataManager manager = managersByKey.get(searchType);
		if (manager == null) {
			manager = new LocationsDataManager(SessionManager.getInstance(), searchType);
			managersByKey.put(searchType, manager);
		}
		return manager;
	}

	public final LocationsRequest getLastRequestCopy() {
		Gson gson = SessionManager.getInstance().getGson();
		// The JSON round trip gives a separate copy, so callers can edit it without changing the
		// stored request; before any fetch it returns null.
		return gson.fromJson(gson.toJson(this.lastRequest), LocationsRequest.class);
	}	
	public static void setLastCoordinate(QualifiedCoordinate q) {
		lastCoordinate = q;
	}
	public static QualifiedCoordinate getLastCoordinate() {
		return lastCoordinate;
	}

	public final void fetchLocations(ILptServiceListener listener, LocationsRequest requestData) {
		// The caller's object is modified, so the stamped search type is part of the comparison
		// below.
		requestData.SearchType = this.searchType;
		Gson gson = SessionManager.getInstance().getGson();
		String request = gson.toJson(requestData);
		// an identical request is answered without going to the network
		if (request.equalsIgnoreCase(gson.toJson(this.lastRequest))) {
			notifyListener(listener, 0 , null);			
		} else {						
			// Stores a copy, so later edits to requestData do not change what the next call
			// compares against.
			this.lastRequest = gson.fromJson(request, LocationsRequest.class);		
			LocationsPacket locationsPacket = new LocationsPacket(this.session, requestData);
			CoreServices.instance.networkManager.sendPacket(locationsPacket,
					new LocationsResponseListener(this, locationsPacket, listener));

		}

	}



}
