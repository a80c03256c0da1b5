package com.zenlero.data;

import com.zenlero.util.LptUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * A class to represent a Guid stored as a byte array.
 */
public class Guid implements Serializable, Comparable<Guid>
{
    /**
     * A guid whose bytes are completely zero-ed out.
     */
    public static final Guid EMPTY = new Guid(new byte[16]);

    private byte[] mBytes;

    /**
     * The array is kept without a copy, so later changes by the caller change this Guid.
     */
    public Guid(byte[] value)
    {
        if(value.length != 16)
            throw new IllegalArgumentException("Guids must be 16 bytes.");
        mBytes = value;

    }

    /**
     * Returns a reference to the internal byte array. It is not a copy, so calling this method and changing the values
     * in the returned byte array will affect this Guid.
     * 
     * @return The real internal array of this guid.
     */
    public byte[] getBytes()
    {
        return mBytes;
    }

    /**
     * Checks to see if this Guid value is equal to Guid.Empty (zero-ed out).
     * 
     * @return <code>true</code> if this guid is equal to Guid.Empty or <code>false</code> otherwise.
     */
    public boolean isEmpty()
    {
        // This compares against the all-zero EMPTY instance.
        return EMPTY.equals(this);
    }

    public static Guid parseFromStream(DataInputStream dis) throws IOException
    {
        byte[] guidBytes = new byte[16];
        dis.readFully(guidBytes);
        return new Guid(guidBytes);
    }

    @Override
    public boolean equals(Object value)
    {
        if(value == this)
            return true;
        if(!(value instanceof Guid))
            return false;
        Guid otherGuid = (Guid) value;
        return Arrays.equals(mBytes, otherGuid.mBytes);
    }

    @Override
    public int hashCode()
    {
        int result = 7;
        for(int i = 0; i < mBytes.length; i++ )
        {
            result *= 3;
            result += mBytes[i];
        }
        return result;
    }

    /**
     * Returns the Guid encoded as a server-side guid string
     * (i.e. "01234567-89AB-CDEF-0123-456789ABCDEF").
     */
    @Override
    public String toString()
    {
        // The first three groups print their bytes in reverse order (3..0, 5-4, 7-6), and the rest
        // print in order. This matches the swap done in parseFromServerString.
        return String.format("%s%s%s%s-%s%s-%s%s-%s%s-%s%s%s%s%s%s",
                             LptUtil.byteToHex(mBytes[3]),
                             LptUtil.byteToHex(mBytes[2]),
                             LptUtil.byteToHex(mBytes[1]),
                             LptUtil.byteToHex(mBytes[0]),

                             LptUtil.byteToHex(mBytes[5]),
                             LptUtil.byteToHex(mBytes[4]),

                             LptUtil.byteToHex(mBytes[7]),
                             LptUtil.byteToHex(mBytes[6]),

                             LptUtil.byteToHex(mBytes[8]),
                             LptUtil.byteToHex(mBytes[9]),

                             LptUtil.byteToHex(mBytes[10]),
                             LptUtil.byteToHex(mBytes[11]),
                             LptUtil.byteToHex(mBytes[12]),
                             LptUtil.byteToHex(mBytes[13]),
                             LptUtil.byteToHex(mBytes[14]),
                             LptUtil.byteToHex(mBytes[15]));
    }

    /**
     * Parse a Guid from a String encoded guid "01234567-89AB-CDEF-0123-456789ABCDEF", into the format expected by the
     * client (stored as 16 bytes, with the first four bytes reversed and the 5th/6th and 7th/8th bytes swapped).
     * Returns EMPTY if the string cannot be parsed.
     */
    public static Guid parseFromServerString(String guidFromServer)
    {
        Guid moneManagerGuid;
        try
        {
            // Remove the dashes from in between the sections.
            StringBuffer onlyHexCharacters = new StringBuffer();
            StringTokenizer tokenizer = new StringTokenizer(guidFromServer, "-");
            while(tokenizer.hasMoreTokens())
            {
                onlyHexCharacters.append(tokenizer.nextToken());
            }

            // The input must give exactly 16 bytes. Fewer bytes make the indexing below throw,
            // more make the copy throw, and both cases return EMPTY.
            byte[] bytes = LptUtil.hexToBytes(onlyHexCharacters.toString());
            byte[] unflipped = new byte[16];
            System.arraycopy(bytes, 0, unflipped, 0, bytes.length);
        
            // This reverses bytes 0-3, swaps 4/5 and 6/7, and leaves bytes 8-15 as copied.
            unflipped[0] = bytes[3];  
            unflipped[1] = bytes[2];
            unflipped[2] = bytes[1];
            unflipped[3] = bytes[0];
            unflipped[4] = bytes[5];
            unflipped[5] = bytes[4];
            unflipped[6] = bytes[7];
            unflipped[7] = bytes[6];
             
            moneManagerGuid = new Guid(unflipped);
        }
        catch(Exception ex)
        {
            moneManagerGuid = EMPTY;
        }
        return moneManagerGuid;
    }

    @Override
    public int compareTo(Guid rhs)
    {
        if(rhs == this)
            return 0;
        // The bytes are read as a signed big-endian number, so a Guid whose first byte is 0x80 or
        // higher sorts below the others.
        BigInteger contextLHS = new BigInteger(mBytes);
        BigInteger contextRHS = new BigInteger(rhs.mBytes);
        return contextLHS.compareTo(contextRHS);
    }

    private static final long serialVersionUID = 665907057985848446L;
}
