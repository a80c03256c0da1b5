package com.aldania.core.data;

import com.aldania.core.util.LptUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Holds 16 raw bytes; instances compare by content, and the bytes are returned without copying.
 */
public class Guid implements Comparable<Guid>, Serializable
{
	private static final long serialVersionUID = 665907057985848446L;
	
	/**
	 * EMPTY is the all-zero value returned when server parsing fails.
	 */
	public static final Guid EMPTY = new Guid(new byte[16]);
	private byte[] mBytes;
	
	/**
	 * Tries to convert a binary guid sent by the server into a usable guid structure.
	 * This can fail if an invalid string is passed or an empty guid is provided as the parameter.  The server's binary encoding is weird-to-Java.  So we must invert the first 8 bytes.
	 * @param serverString The string binary guid sent by the server.
	 * @return The converted guid structure.  If this fails, it returns Guid.Empty
	 */
	public static Guid parseFromServerString(String serverString)
	{
		try
		{
			StringBuffer serverResponse = new StringBuffer();
			// Dashes are removed, so the server's 8-4-4-4-12 hex form becomes 32 hex digits.
			StringTokenizer tokenizer = new StringTokenizer(serverString, "-");
			
			while(tokenizer.hasMoreTokens())
			{
				serverResponse.append(tokenizer.nextToken());
			}	
			
			byte[] realGuid = new byte[16];
			byte[] tempGuid = hexStringToByteArray(serverResponse.toString());
			// Input that is shorter than 16 bytes leaves trailing zeros, and input longer than 16
			// bytes throws and falls back to EMPTY.
			System.arraycopy(tempGuid, 0, realGuid, 0, tempGuid.length);
			
			// invert to java endianess
			realGuid[0] = tempGuid[3];
			realGuid[1] = tempGuid[2];
			realGuid[2] = tempGuid[1];
			realGuid[3] = tempGuid[0];
			
			realGuid[4] = tempGuid[5];
			realGuid[5] = tempGuid[4];
			
			realGuid[6] = tempGuid[7];
			realGuid[7] = tempGuid[6];

			return new Guid(realGuid);
		}
		catch (Exception e)
		{
			// TODO log this error
			return Guid.EMPTY;
		}
	}
	
	private static byte[] hexStringToByteArray(String s)
	{
	    int length = s.length();
	    byte[] b = new byte[length / 2];

	    for (int i = 0; i < length; i += 2)
	    {
	      // Non-hex characters give -1 from Character.digit and corrupt the byte without raising
	      // an error. An odd length throws, which gives EMPTY.
	      b[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
	    }

	    return b;
	}
		
	public Guid(byte[] bytes)
	{
		this.mBytes = bytes;
		
		// The array is stored before the length is checked, but a bad length still throws.
		if(bytes.length != 16)
			throw new IllegalArgumentException("Guids must be 16 bytes.");
	}
	
	public static Guid parseFromStream(DataInputStream dataInputStream) throws IOException
	{
		byte[] thirdPartyGuid = new byte[16];
		dataInputStream.readFully(thirdPartyGuid);

		return new Guid(thirdPartyGuid);
	}
		
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
		{
			return true;
		}
		
		if(obj instanceof Guid)
		{
			Guid guid = (Guid)obj;
			
			return Arrays.equals(this.mBytes, guid.mBytes);
		}
		
		// Comparing with a non-Guid, including null, returns false.
		return false;
	}

	public byte[] getBytes()
	{
		return this.mBytes;
	}
	
	@Override
	public int hashCode()
	{
		int ret = 7;
		
		for(int i = 0; i < this.mBytes.length; i++)
		{
			ret = (3 * ret) + mBytes[i];
		}
		
		return ret;
	}
	
	public boolean isEmpty()
	{
		return Guid.EMPTY.equals(this);
	}

	@Override
	public String toString() 
	{	
		return String.format(Locale.US, "%s%s%s%s-%s%s-%s%s-%s%s-%s%s%s%s%s%s",
				LptUtil.byteToHex(mBytes[3]),  LptUtil.byteToHex(mBytes[2]), LptUtil.byteToHex(mBytes[1]),        LptUtil.byteToHex(mBytes[0]),
				LptUtil.byteToHex(mBytes[5]),  LptUtil.byteToHex(mBytes[4]),
				LptUtil.byteToHex(mBytes[7]),  LptUtil.byteToHex(mBytes[6]),
				LptUtil.byteToHex(mBytes[8]),  LptUtil.byteToHex(mBytes[9]),
				LptUtil.byteToHex(mBytes[10]), LptUtil.byteToHex(mBytes[11]), LptUtil.byteToHex(mBytes[12]), LptUtil.byteToHex(mBytes[13]), LptUtil.byteToHex(mBytes[14]), LptUtil.byteToHex(mBytes[15]));
	}

	@Override
	public int compareTo(Guid rhs) 
	{
		if(rhs == this)
			return 0;
		
		// Compares the bytes as a signed big-endian number, which differs from the order of the
		// string form.
		return new BigInteger(this.mBytes).compareTo(new BigInteger(rhs.mBytes));
	}
}
