/*
 * Stores a position as two ints, each holding degrees times GPS_MULTIPLIER, which keeps five
 * decimal places. It converts from and to doubles and map LatLng values. It reads and writes
 * itself as two big-endian ints. Equality compares the scaled ints exactly.
 */
package com.zenlero.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Represents a latitude and longitude.
 */
public class GPSCoordinate implements Serializable
{
    public static final int GPS_MULTIPLIER = 100000;

    public int latitude;
    public int longitude;

    public GPSCoordinate(int lat, int lon)
    {
        latitude = lat;
        longitude = lon;
    }
    
    public GPSCoordinate(double lat, double lon) 
    {
        // The cast truncates toward zero, so 37.123456 becomes 3712345.6 and is stored as 3712345,
        // and -122.419416 is stored as -12241941; anything past the fifth decimal is dropped.
        latitude = (int)(lat * GPS_MULTIPLIER);
        longitude = (int)(lon * GPS_MULTIPLIER);
    }

    /**
     * Reads a GPSCoordinate from an InputStream.
     */
    public static GPSCoordinate readGPSCoordinateFromStream(DataInputStream dis) throws IOException
    {
        // Reads latitude then longitude, eight bytes in all, in the same order writeToStream uses;
        // the values are already scaled, so the int constructor takes them without rescaling.
        int lat = dis.readInt();
        int lng = dis.readInt();

        return new GPSCoordinate(lat, lng);
    }


    public LatLng toLatLng()
    {
        // Dividing in double turns 3712345 into 37.12345 rather than an integer quotient.
        double lat = latitude / (double)GPS_MULTIPLIER;
        double lng = longitude / (double)GPS_MULTIPLIER;

        return new LatLng(lat, lng);
    }

    /**
     * Writes a GPSCoordinate to an OutputStream.
     */
    public void writeToStream(DataOutputStream dos) throws IOException
    {
        dos.writeInt(latitude);
        dos.writeInt(longitude);
    }

    @Override
    public boolean equals(Object obj) {
        // If the object is compared with itself then return true
        if (obj == this) {
           return true;
        }

        if (!(obj instanceof GPSCoordinate)) {
            return false;
        }

        GPSCoordinate gps = (GPSCoordinate) obj;

        return (this.latitude == gps.latitude && this.longitude == gps.longitude);
     }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (int) (latitude ^ (latitude >>> 32));
        result = 37 * result + (int) (longitude ^ (longitude >>> 32));
        return result;
    }

    /**
     * Checks that neither latitude nor longitude is 0. Usually 0 indicates it is not yet assigned
     */
    public boolean isValid()
    {
        // A zero on either axis counts as unset, so a real point on the equator or the prime
        // meridian also reports as not valid.
        return (latitude != 0 && longitude != 0);
    }

    public double getDoubleLatitude()
    {
        return  latitude/(double)GPS_MULTIPLIER;
    }

    public double getDoubleLongitude()
    {
        return  longitude/(double)GPS_MULTIPLIER;
    }
    
    private static final long serialVersionUID = 7551431614212787479L;
}
