/*
 * Downloads the image for a card key with method code 0 and no request body. The response is
 * directed to a fixed file name instead of the base packet's default path.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CustomCardImagePacket extends GdcPacket
{
    private static final String mImageFilePath = "image_of_CustomCardImagePacket";
    private static final String mCardKeyFilePath = "card_key_of_customcardImggePacket";
    private static final String mResponseFilePath = "response_of_CustomCardImagePacket";

    /**
     * Returns the base class's path, bypassing the override below that always yields the fixed
     * name.
     */
    public String getResponseFilePathOfJsonPacket() {
        return super.getResponseFilePath();
    }

    public static String getCardKeyFilePath()
    {
        return mCardKeyFilePath;
    }

    public static String getImageSavedFilePath()
    {
        return mImageFilePath;
    }

    public CustomCardImagePacket(SessionManager manager, String cardKey)
    {
        super(manager);

        // cardKey is appended to the query string as given.
        m_uri = "Card/ImageDownload?cardkey=" + cardKey;
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }

    @Override
    public String getResponseFilePath()
    {
        return mResponseFilePath;
    }
}
