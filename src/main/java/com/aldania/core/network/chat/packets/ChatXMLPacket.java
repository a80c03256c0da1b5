/*
 * Requests a fixed text resource with no body; unlike its siblings it sets the URI through the
 * base setter and keeps the base response handling.
 */
package com.aldania.core.network.chat.packets;

import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ChatXMLPacket extends GdcPacket {

    private static final String xmlUri = "ChatLauncherConfigCode.txt";

    public ChatXMLPacket(SessionManager manager){
        super(manager);
        setUri(xmlUri);
        setShouldMakeResponsePretty(false);
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}
