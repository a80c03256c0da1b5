/*
 * Coordinates with an uncertainty radius in meters; copy returns a new instance holding the same
 * three primitive values.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.Copyable;

public class LocationFields implements Copyable<LocationFields> {

	public double Latitude;
	public double Longitude;
	public int    UncertaintyInMeters;

	@Override
	public LocationFields copy() {
		LocationFields c = new LocationFields();
		c.Latitude  = Latitude;
		c.Longitude = Longitude;
		c.UncertaintyInMeters = UncertaintyInMeters;
		return c;
	}

}
