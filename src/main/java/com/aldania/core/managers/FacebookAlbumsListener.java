/*
 * Handles the reply to an albums request. When the network layer calls back, it reads the parsed
 * response from the packet it was built with. On success it caches the albums on the shared
 * FacebookManager. It then reports success (2) or failure (3) to the one listener that made the
 * request, and only if that listener is still registered.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.SocialAlbumsResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.user.social.packets.GetAlbumsPacket;
import com.aldania.core.util.LptUtil;

public final class FacebookAlbumsListener implements ILptNetworkListener {
	final FacebookManager manager;
	final GetAlbumsPacket packet;
	final ILptServiceListener listener;
	public FacebookAlbumsListener(FacebookManager manager, GetAlbumsPacket packet,
			ILptServiceListener listener) {
		this.manager = manager;
		this.packet = packet;
		this.listener = listener;
	}
	@Override
	public final void onNetworkResult(int networkEvent, NetworkPacket networkPacket) {
		// Both callback arguments are ignored; the result always comes from the stored packet.
		SocialAlbumsResponse albumsResponse = packet.getSocialAlbumsResponse();
		if(LptUtil.isResponseSuccess(albumsResponse)) {

			manager.albums = albumsResponse.Albums;
			synchronized (manager.listeners) {
				for(ILptServiceListener listener : manager.listeners) {
					if(listener==this.listener) {
						listener.onServiceResult(30,
								2, albumsResponse);
					}
				}
			}

		}else{
			synchronized (manager.listeners) {
				for(ILptServiceListener listener : manager.listeners) {
					if(listener==this.listener) {
						listener.onServiceResult(30,
								3, albumsResponse);
					}
				}
			}

		}


	}
}
