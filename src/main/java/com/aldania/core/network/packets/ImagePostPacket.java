/*
 * Holds raw image bytes for a JSON packet, keeping the array reference as given.
 */
package com.aldania.core.network.packets;

@Deprecated
public class ImagePostPacket extends JSONPacket {
	byte[] m_bytes = null;
	
	public ImagePostPacket(byte[] bytes) {
		m_bytes = bytes;
	}
	
	public byte[] getImageBytes() {
		return m_bytes;
	}
}
