/*
 * Requests a card image with HTTP method code 0, passing the card key in the query string. Three
 * fixed file names are exposed through static getters and an override of getResponseFilePath.
 */
package com.zenlero.network.account.packets;

import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class CustomCardImagePacket extends GdcPacket {

	public CustomCardImagePacket(SessionManager p_session, String cardKey) {
		super(p_session);
		m_uri = "Card/ImageDownload?cardkey=" + cardKey;
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}
	
	public static String getImageSavedFilePath() {
		return mImageFilePath;
	}
	
	public static String getCardKeyFilePath() {
		return mCardKeyFilePath;
	}
	
	@Override
	public String getResponseFilePath() {
		return mResponseFilePath;
	}
	
	/**
	 * Gives access to the superclass file path that the getResponseFilePath override replaces.
	 */
	public String getResponseFilePathOfJsonPacket() {
		return super.getResponseFilePath();
	}
	
	private static final String mCardKeyFilePath = "card_key_of_customcardImggePacket";
	
	private static final String mImageFilePath = "image_of_CustomCardImagePacket";

	private static final String mResponseFilePath = "response_of_CustomCardImagePacket";
}
