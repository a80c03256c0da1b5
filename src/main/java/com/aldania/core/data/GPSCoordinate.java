/*
 * Holds a position as two ints in fixed point, degrees times GPS_MULTIPLIER, so 47.60621 degrees
 * is stored as 4760621. The double constructor and the getters convert into and out of that form,
 * and toLatLng builds a maps LatLng from it. The stream methods write and read latitude then
 * longitude as two big-endian ints, so a value written by writeToStream reads back equal.
 */
package com.aldania.core.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class GPSCoordinate implements Serializable{
	private static final long serialVersionUID = 7551431614212787479L;

	public static final int GPS_MULTIPLIER = 100000;
	
	// stored as degrees multiplied by GPS_MULTIPLIER
	public final int longitude;
	public final int latitude;


	public GPSCoordinate(int microlatitude, int microlongitude){
		this.latitude = microlatitude;
		this.longitude = microlongitude;
	}

	public GPSCoordinate(double latitude, double longitude){
		// The cast truncates toward zero: 12.345678 gives 1234567 and -12.345678 gives -1234567,
		// dropping anything finer than one hundred-thousandth of a degree.
		this.latitude = (int) (latitude * GPS_MULTIPLIER);
		this.longitude =  (int) (longitude * GPS_MULTIPLIER);
	}

	public boolean isValid(){
		// Zero in either field counts as unset, so a point exactly on the equator or the prime
		// meridian also reports invalid.
		return latitude != 0 && longitude != 0;
	}

	public LatLng toLatLng() {

		return new LatLng(latitude / (double) GPS_MULTIPLIER, longitude / (double) GPS_MULTIPLIER);
	}
	public static GPSCoordinate readGPSCoordinateFromStream(DataInputStream stream) throws IOException{
		int latitude = stream.readInt();
		int longitude = stream.readInt();

		return new GPSCoordinate(latitude, longitude);
	}

	public void writeToStream(DataOutputStream stream) throws IOException {
		stream.writeInt(latitude);
		stream.writeInt(longitude);
	}

	public double getDoubleLatitude(){
		return latitude / (double) GPS_MULTIPLIER;
	}

	public double getDoubleLongitude(){
		return longitude / (double) GPS_MULTIPLIER;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof GPSCoordinate) {
			GPSCoordinate gpsCoordinate = (GPSCoordinate)obj;
			return (this.latitude == gpsCoordinate.latitude && this.longitude == gpsCoordinate.longitude);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int PRIME = 37;
		int hashCode = 17;
		hashCode = PRIME * hashCode + latitude;
		hashCode = PRIME * hashCode + longitude;
		return hashCode;
	}
}
