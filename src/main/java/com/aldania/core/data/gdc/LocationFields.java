/*
 * Holds a latitude, a longitude and an uncertainty in meters; copy builds a new instance from the
 * three primitive values, so changes to the copy never reach the source.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

public class LocationFields implements Copyable<LocationFields>
{
    // Latitude.
    public double Latitude;

    // Longitude.
    public double Longitude;

    // UncertaintyInMeters.
    public int UncertaintyInMeters;

    @Override
    public LocationFields copy()
    {
        LocationFields obj = new LocationFields();

        obj.Latitude = this.Latitude;
        obj.Longitude = this.Longitude;
        obj.UncertaintyInMeters = this.UncertaintyInMeters;

        return obj;
    }
}
