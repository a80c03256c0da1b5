package com.zenlero.managers;

import com.zenlero.data.gdc.SocialAlbumsResponse;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.user.social.packets.GetAlbumsPacket;
import com.zenlero.util.LptUtil;

/**
 * Delivers a GetAlbumsPacket result only to the listener that made the request, and only while it
 * is still registered with the manager.
 */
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
	public final void networkEvent(int networkEvent, NetworkPacket networkPacket) {
		SocialAlbumsResponse albumsResponse = packet.getSocialAlbumsResponse();
		// Success stores the albums on the manager and reports code 2; failure leaves albums
		// unchanged and reports code 3. Both use service 30.
		if(LptUtil.isSuccess(albumsResponse)) {

			manager.albums = albumsResponse.Albums;
			// The list is synchronized, so iteration must hold its lock to avoid a
			// ConcurrentModificationException from add or remove on another thread.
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
