package com.zenlero.data.gdc;

/**
 * There are two ways to query: using the lat/long coordinates
 * or using the zip/city/state text.
 */
public class LocationsRequest {


	/**
	 * Latitude value used for searching/displaying locations.
	 */
	public Double  Latitude;

	/**
	 * Longitude value used for searching/displaying locations.
	 */
	public Double  Longitude;

	/**
	 * City part of address used for searching/displaying locations.
	 * Must pass Zip OR both City and State.
	 */
	public String  City;

	/**
	 * State part of address used for searching/displaying locations.
	 * Must pass Zip OR both City and State.
	 */
	public String  State;

	/**
	 * Zip part of address used for searching/displaying location.
	 * Must pass (City and State) OR Zip.
	 */
	public String  Zip;

	/**
	 * Radius of the search.
	 */
	public Integer Radius;

	/**
	 * Type of location to return.
	 */
	public String  SearchType;


	public LocationsRequest() {}


	/**
	 * Indicates what type of search is going to be done.
	 *
	 * TRUE for a Zip search, FALSE for a coordinates search.
	 */
	public boolean isRequestFromZipSearch() {
		// && binds before ||, so this reads Zip != null || (City != null && State != null). City
		// without State therefore falls back to a coordinates search.
		return Zip != null || City != null && State != null;
	}


}
