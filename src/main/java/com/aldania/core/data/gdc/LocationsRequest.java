/*
 * Holds the parameters for a location search, given either as coordinates with a radius or as a
 * zip, city or state.
 */
package com.aldania.core.data.gdc;

// Packet for getting a list of locations.
public class LocationsRequest
{
    public String SearchType;
    
    public Double Latitude;

    public Double Longitude;

    public String Zip;

    public String State;

    public String City;

    public Integer Radius;

    /**
     * True when Zip is set, or when both State and City are set; a City on its own gives false.
     */
    public boolean isRequestFromZipSearch(){
        return (Zip != null) || (State != null && City != null);
    }

}
