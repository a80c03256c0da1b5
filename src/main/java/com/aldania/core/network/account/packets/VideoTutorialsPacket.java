/*
 * Fetches the account's video tutorials from a fixed path, with no request body, and the packet
 * reports version 3. setResponse stores the parsed reply in the public mResponse, which stays null
 * until then.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.VideoTutorialsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class VideoTutorialsPacket extends GdcPacket
{
	public VideoTutorialsResponse mResponse = null;

	public VideoTutorialsPacket(SessionManager sessionmanager)
	{
		super(sessionmanager);

		m_uri = "Account/Videos";
	}

    @Override
	public void setResponse(String json)
	{
		super.setResponse(json);

		mResponse = mGson.fromJson(json, VideoTutorialsResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod()
	{
		return 0;
	}

	@Override
	public boolean isVersion3Packet()
	{
		return true;
	}
}
