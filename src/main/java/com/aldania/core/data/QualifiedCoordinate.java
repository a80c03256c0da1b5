/*
 * Extends GPSCoordinate with an integer uncertainty and a source byte taken from the SOURCE_
 * constants. Its own stream format is three ints: latitude, longitude, then uncertainty. This
 * differs from the two-int format of the inherited writeToStream, so the reader has to match the
 * writer.
 */
package com.aldania.core.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class QualifiedCoordinate extends GPSCoordinate
{			
	public int uncertainty = 0;			
	/**
	 * Field initializers run before each constructor body, so source stays SOURCE_GPS unless the
	 * four-argument constructor sets it.
	 */
	public byte source =  SOURCE_GPS;

	public static final byte SOURCE_GPS = 0;
	public static final byte SOURCE_NETWORK = 1;
	public static final byte SOURCE_CELLSITE = 2;

	public QualifiedCoordinate(double latitude, double longitude, float accuracy) {

		super(latitude, longitude);

		// The float accuracy is truncated, so 12.9 becomes 12.
		this.uncertainty = (int) accuracy;

	}

	public QualifiedCoordinate(int latitude, int longitude, int uncertainty) {

		super(latitude, longitude);

		this.uncertainty = uncertainty;

	}

	public QualifiedCoordinate(int latitude, int longitude, int uncertainty, byte source) {

		super(latitude, longitude);

		this.uncertainty = uncertainty;
		this.source = source;
	}

	/**
	 * The source byte is neither written nor read, so a coordinate read here always comes back
	 * with SOURCE_GPS.
	 */
	public static QualifiedCoordinate readFromStream(DataInputStream dataInputStream) throws IOException
	{
		int latitude = dataInputStream.readInt();
		int longitude = dataInputStream.readInt();
		int uncertainty = dataInputStream.readInt();

		return new QualifiedCoordinate(latitude, longitude, uncertainty);
	}

	public void writeQualifiedCoordinateToStream(DataOutputStream stream) throws IOException
	{

		stream.writeInt(latitude);
		stream.writeInt(longitude);
		stream.writeInt(uncertainty);
	}

	@Override
	public String toString() 
	{		
		return this.latitude + "," + this.longitude + "," + this.uncertainty + "," + this.source;
	}
}
