/*
 * Handles the reply to a photos-by-album request. When the network layer calls back, it ignores
 * the callback arguments and reads the parsed response from its own packet. On success it stores
 * the photos on the shared FacebookManager. It sends result 4 on success or 5 on failure, but only
 * to the requesting listener and only while it is still registered.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.SocialPhotosByAlbumIDResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.user.social.packets.GetAlbumPhotosPacket;
import com.aldania.core.util.LptUtil;

public final class FacebookPhotosListener implements ILptNetworkListener {
	final FacebookManager manager;
	final GetAlbumPhotosPacket packet;
	final ILptServiceListener listener;
	public FacebookPhotosListener(FacebookManager manager, GetAlbumPhotosPacket packet, ILptServiceListener listener) {
		this.manager = manager;
		this.packet = packet;
		this.listener = listener;
	}
	@Override
	public final void onNetworkResult(int networkEvent, NetworkPacket networkPacket) {
		SocialPhotosByAlbumIDResponse albumPhotosResponse= packet.getSocialPhotosByAlbumIDResponse();

		if(LptUtil.isResponseSuccess(albumPhotosResponse)) {
			manager.photos = albumPhotosResponse.Photos;
			// Locked because iterating a synchronized list needs the list's own monitor; a
			// listener removed before the reply arrives receives nothing.
			synchronized (manager.listeners) {
				for(ILptServiceListener listener : manager.listeners) {
					if(listener==this.listener) {
						listener.onServiceResult(30, 
								4, albumPhotosResponse);
					}
				}
			}
		}else {
			synchronized (manager.listeners) {
				for(ILptServiceListener listener : manager.listeners) {
					if(listener==this.listener) {
						listener.onServiceResult(30, 
								5, albumPhotosResponse);
					}
				}
			}
		}		
	}

}
