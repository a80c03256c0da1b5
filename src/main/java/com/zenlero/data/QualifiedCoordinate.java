/*
 * Extends the scaled coordinate with an integer uncertainty and a source byte that defaults to
 * SOURCE_GPS. On a stream it is three big-endian ints: latitude, longitude and uncertainty, twelve
 * bytes. The source is neither written nor read, so a coordinate read back always has SOURCE_GPS.
 */
package com.zenlero.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A latitude, longitude, uncertainty and source qualifier.
 */
public class QualifiedCoordinate extends GPSCoordinate
{ 
    public int uncertainty = 0;
    public byte source = SOURCE_GPS;
    
    public static final byte SOURCE_GPS = 0x00;
    public static final byte SOURCE_NETWORK = 0x01;
    public static final byte SOURCE_CELLSITE = 0x02;

    public QualifiedCoordinate(double lat, double lon, float uncertainty)
    {
        super(lat, lon);
        // The float is truncated, so 12.9 becomes 12.
        this.uncertainty = (int) uncertainty;
    }

    public QualifiedCoordinate(int lat, int lon, int uncertainty, byte source)
    {
        super(lat,lon);
        this.uncertainty = uncertainty;
        // Assigned after the field initializer runs, so this replaces the SOURCE_GPS default.
        this.source = source;
    }
    
    public QualifiedCoordinate(int lat, int lon, int uncertainty)
    {
        super(lat, lon);
        this.uncertainty = uncertainty;
    }

    /**
     * Reads a QualifiedCoordinate from an InputStream.
     */
    public static QualifiedCoordinate readFromStream(DataInputStream dis) throws IOException
    {
        int lat = dis.readInt();
        int lng = dis.readInt();
        int u = dis.readInt();      
        return new QualifiedCoordinate(lat, lng, u);
    }

    /**
     * Writes latitude, longitude and uncertainty to an OutputStream.
     */
    public void writeQualifiedCoordinateToStream(DataOutputStream dos) throws IOException
    {
        dos.writeInt(latitude);
        dos.writeInt(longitude);
        dos.writeInt(uncertainty);
    }
    
    @Override
    public String toString() {
        // Prints the raw scaled ints, for example "3712345,-12241941,12,0".
        return "" + latitude + "," + longitude + "," + uncertainty + "," + source; 
    }
    
}
