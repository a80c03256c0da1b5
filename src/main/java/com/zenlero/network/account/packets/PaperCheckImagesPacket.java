/*
 * Builds a GET request for an image of one written check, chosen by check number and image type,
 * and builds the file name the image is kept under. setResponse parses the reply into a
 * PaperCheckImagesResponse. getLoggingResponseString copies that response with the Image field
 * replaced by a placeholder, so logs carry no image data.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.PaperCheckImagesResponse;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class PaperCheckImagesPacket extends GdcPacket {
    
    private final int mImageType;
    private final String mImagePath;
    private PaperCheckImagesResponse mResponse;

    public PaperCheckImagesPacket(SessionManager sessionManager, String accountId, String checkNumber, FundingImageTypeEnum imageType, int imageFormat) {
        super(sessionManager);

        // The enum's int value goes into both the query and the file name, so the two always
        // match.
        mImageType = imageType.value(); 
        
        m_uri = "Payment/WrittenCheck/ImageInquiry/" + accountId +
                "?CheckNumber=" + checkNumber +
                "&ImageType=" + mImageType;

        // Example: check "1001" and image type 2 give
        // paper_check_image_data_1001_2.paper_check_image. Only the name is built here.
        this.mImagePath = createPath("paper_check_image_data", checkNumber, mImageType);

        }

    @Override public int getHttpMethod() {return 0;}

    public String getImageSavedFilePath() {
        return mImagePath;
    }

    /**
     * Reads mResponse, so it must run after setResponse has filled it.
     */
    @Override public synchronized String getLoggingResponseString()
    {
        // build a response without the image.
        PaperCheckImagesResponse logResponse = new PaperCheckImagesResponse();
        logResponse.Errors = this.mResponse.Errors;
        logResponse.Header = this.mResponse.Header;
        logResponse.Response = this.mResponse.Response;

        logResponse.Image = "<Check Image Data>";
        
        return mGson.toJson(logResponse);
    }
    
    @Override public void setResponse(String response)
    {
    	super.setResponse(response);

    	mResponse = mGson.fromJson(response, PaperCheckImagesResponse.class);
    	setGdcResponse(mResponse);
    }
    
    private String createPath(String prefix, String checkNumber, int imageType) {
        StringBuilder sb = new StringBuilder(prefix).append("_");
        sb.append(checkNumber)
                .append("_")
                .append(imageType)
                .append(".paper_check_image");
        return sb.toString();
    }

    @Override public PaperCheckImagesResponse getResponse() { return mResponse; }
}
