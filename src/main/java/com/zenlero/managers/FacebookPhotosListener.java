package com.zenlero.managers;

import com.zenlero.data.gdc.SocialPhotosByAlbumIDResponse;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.user.social.packets.GetAlbumPhotosPacket;
import com.zenlero.util.LptUtil;

/**
 * Same pattern as the albums listener: the result goes only to the requesting listener, and only
 * if it is still registered.
 */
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
	public final void networkEvent(int networkEvent, NetworkPacket networkPacket) {
		SocialPhotosByAlbumIDResponse albumPhotosResponse= packet.getSocialPhotosByAlbumIDResponse();

		// Success stores the photos and reports code 4; failure leaves photos unchanged and
		// reports code 5. Both use service 30.
		if(LptUtil.isSuccess(albumPhotosResponse)) {
			manager.photos = albumPhotosResponse.Photos;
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
