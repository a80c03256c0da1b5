/*
 * Response listing locations as LocationFields2 entries.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class LocationResponse extends GdcResponse {

	public ArrayList<LocationFields2> Locations;

}
