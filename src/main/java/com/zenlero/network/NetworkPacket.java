package com.zenlero.network;

import com.zenlero.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The abstract NetworkPacket class should be extended by any class representing data to be sent over the network
 *
 */
public abstract class NetworkPacket {

    public static final String TAG = NetworkPacket.class.getSimpleName();

    public static final int SUCCESS = 0;

    public static final int GENERAL_FAILURE = -1;

    public static final int VALID_CELL_SESSION_REQUIRED = -2;

    public static final int NETWORK_FAILURE = -3;

    public static final int TIMEOUT_FAILURE = -4;

    public boolean isPlainRequest = false;
    /**
     * packet ID is written into the serialized packet header.
     */
    public int packetID;

	protected boolean isCancelled = false;
    /**
     * Request size is used by the serialization logic in order to pre-intialize the bytes array size
     */
    protected int requestSizeHint = 0;

	/**
	 * The expected overall response size is used for two purposes - 
	 * 1. Upon deserialization, check sanity of received data length.
	 * 2. Initialize the input buffer starting size with the correct expected response size.
	 */
	public int responseSize = -1;
	public byte responseCode = -1;
	public String responseMessage;
    public String responseErrorIDString;
	public Object data;
	
	
	/**
	 * Constructor for NetworkPacket.
	 * 
	 * @param packetID The ID associated with the packet being sent.
	 */
	public NetworkPacket(int packetID) {
        this.packetID = packetID;
	}


	protected void beforeExecute(NetworkProvider hostNetworkProvider) {

	}
	/**
	 * Serializes packet to byte array for network transport.
	 */
	protected byte[] serializePacketToStream() {
		// Serialize packet header.
        ByteArrayOutputStream tempBaos = new ByteArrayOutputStream();
        // Packet layout: a short packet ID, an int contents length, then the contents.
        DataOutputStream dosInner = new DataOutputStream(tempBaos);
    	try {
            ByteArrayOutputStream baos;
    		// Serialize using the implemented contents serialization.
            baos = new ByteArrayOutputStream(requestSizeHint);
            DataOutputStream dos = new DataOutputStream(baos);
				serializeContents(dos);
            byte[] contents = baos.toByteArray();
            // The ID is written as a short, so only its low 16 bits are sent.
            dosInner.writeShort(packetID);
            dosInner.writeInt(contents.length);
            dosInner.write(contents);
        } catch (IOException e) {
            e.printStackTrace();
		} 
                return tempBaos.toByteArray(); 
    	}

	
	/**
	 * This methods deserializes a response from a singular packet within an overall network packets response
	 */
    private byte deserializeEachPacketFromStream(DataInputStream dis) {

        byte retVal = SUCCESS;

        try {
            // <T extrnalPacketID:short><size:int><responseCode:byte><serverMsg:UTF>

            dis.readShort();
            // responseSize counts everything after the size field: code byte, both UTF strings and
            // the payload.
            responseSize = dis.readInt();

            // More than 1,000,000 bytes usually means the stream has lost alignment, so parsing
            // stops there.
            if (responseSize > 1000000)
                throw new IOException(
                    "Abnormally large packet length received; check for protocol alignment issue");

            this.responseCode = dis.readByte();
            this.responseMessage = dis.readUTF();
            this.responseErrorIDString = dis.readUTF();

            if (this.responseCode == SUCCESS) {

                byte[] inputData = new byte[getResponsePayloadSize()];
                try {
                    // A single read may fill only part of the buffer, and any remainder stays
                    // zero.
                    dis.read(inputData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(inputData);
                DataInputStream payloadStream = new DataInputStream(bais);
                deserializeContents(payloadStream, getResponsePayloadSize());
            }
            else {
                retVal = this.responseCode;
                // For error codes the payload is skipped so the next sub-packet starts in line.
                dis.skip(getResponsePayloadSize());
            }
        } catch (Exception e) {
            e.printStackTrace();
            retVal = GENERAL_FAILURE;
        }

        return retVal;
    }


    /**
         * Deserializes a response from the bytes input stream.
         */
	protected byte deserializeResponseFromStream(DataInputStream dis) {
        byte retVal = GENERAL_FAILURE; 
        try {
            // <T extrnalPacketID:short><size:int><responseCode:byte><serverMsg:UTF>
        	
            dis.readShort();
            responseSize = dis.readInt();
            if (responseSize > 1000000)
                throw new IOException("Abnormally large packet length received; check for protocol alignment issue");
            
            this.responseCode = dis.readByte();
            this.responseMessage = dis.readUTF();
            this.responseErrorIDString = dis.readUTF();

            if (this.responseCode == SUCCESS) {

                byte[] inputData = new byte[getResponsePayloadSize()];
                try
                {
                    dis.read(inputData);
                }catch(Exception e){
                    e.printStackTrace();
                }
                
                ByteArrayInputStream bais = new ByteArrayInputStream(inputData);
                DataInputStream dis1 = new DataInputStream(bais);
                
                // A successful outer payload starts with a short count of sub-packets, read in
                // order.
                short responseCount = dis1.readShort();
                if(responseCount <= 0)
                {
                    Logging.error(TAG, "Fatal Network Deserialization Error!");
                    retVal = GENERAL_FAILURE;
                }
                else
                {
                    retVal = SUCCESS;
                }
                
                // deserialize all response packets.
                for (int i = 0; i < responseCount; i++)
                {
                    // Each sub-packet overwrites the result, so only the last one's code is
                    // returned.
                    retVal = deserializeEachPacketFromStream(dis1);
                }
            }
            else
            {
                byte responseCode = this.responseCode;
                dis.skip(getResponsePayloadSize());
                retVal = responseCode;
            }
            
        } catch (Exception e) {
        	
        	// Any exception leaves the result at GENERAL_FAILURE unless a code was already set.
        	e.printStackTrace();    	
        }
    	return retVal;
	}

    private final int getResponsePayloadSize() {
        // Subtracts the code byte and the two UTF length shorts (1 + 4) and the strings' encoded
        // bytes. Example: responseSize 50 with "OK" and "" gives 50 - 1 - 4 - 2 - 0 = 43.
        return responseSize - 1 - 4 - responseMessage.getBytes().length - responseErrorIDString.getBytes().length;
    }

	/**
	 * Override this method to return a retry count.
	 */
	public int getRetryCount() {
		return 0;
	}

	
	/**
	 * Serializes contents for network transport.  This should be extended by classes that extend NetworkPacket.
	 */
	protected void serializeContents(DataOutputStream dos) {
	
	}

	
	/**
	 * Deserializes contents that have been received. This should be extended by classes that extend NetworkPacket.
	 */
	protected void deserializeContents(DataInputStream dis, int totalResponseSize) {
	}
}
