package com.aldania.core.network.packets;

/**
 * This packet is for logging purposes.
 */
public class LogPostPacket extends JSONPacket {
    /**
     * This holds the name of the file to send for logging.
     */
    String mFileName;

    public LogPostPacket(String fileName){
        mFileName = fileName;
    }

    public String getFileName(){
        return mFileName;
    }
}
