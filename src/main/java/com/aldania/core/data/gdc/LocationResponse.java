package com.aldania.core.data.gdc;

import java.util.ArrayList;

// Represents a list of locations
public class LocationResponse extends GdcResponse
{
    // List of locations
    public ArrayList<LocationFields2> Locations;
}
