/*
 * Requests the image of one written check and keeps a local file name for it, built from the check
 * id and image type. The constructor fixes both the URI and that name. setResponse parses the JSON
 * reply into mResponse. getResponseString then builds a loggable copy of that reply and returns an
 * empty string if no reply has arrived.
 */
package com.aldania.core.network.account.packets;

import com.flurry.sdk.ei;
import com.aldania.core.data.gdc.PaperCheckImagesResponse;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class PaperCheckImagesPacket extends GdcPacket {
	private final String mImagePath;
	private PaperCheckImagesResponse mResponse;
	private final int mImageType;

	public PaperCheckImagesPacket(SessionManager sessionManager, String accountId, String writtenCheckId, FundingImageTypeEnum imgType, int cacheSeconds) {
		super(sessionManager);
		mImageType = imgType.value();
		// For account "A1", check "1234" and an image type value of 2, the URI is
		// "Payment/WrittenCheck/ImageInquiry/A1?CheckNumber=1234&ImageType=2", with no encoding of
		// either value.
		m_uri = "Payment/WrittenCheck/ImageInquiry" + '/' + accountId + "?CheckNumber=" + writtenCheckId + "&ImageType=" + mImageType;
		mImagePath = createPath("paper_check_image_data", writtenCheckId, mImageType);
	}
	
	/**
	 * Check "1234" with type 2 gives "paper_check_image_data_1234_2.paper_check_image", so each
	 * check and type pair gets its own name.
	 */
	private String createPath(String prefix, String writtenCheckId, int imgType)
	{
		StringBuilder result = new StringBuilder(prefix);
		result.append("_").append(writtenCheckId).append("_").append(imgType);
		result.append(".paper_check_image");
		return result.toString();
	}
	
    public String getImageSavedFilePath()
    {
        return this.mImagePath;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

	@Override
	public synchronized String getResponseString() {
		if(mResponse == null)
			return "";
		
		// The image data itself is replaced by a placeholder in the logged response.
		PaperCheckImagesResponse responseToLog = new PaperCheckImagesResponse();
		// The copy shares the Errors, Header and Response objects of the real reply.
		responseToLog.Errors = mResponse.Errors;
		responseToLog.Header = mResponse.Header;
		responseToLog.Response = mResponse.Response;
		
		// With no image, Image on the copy is left unassigned, but the JSON is still returned.
		if (LptUtil.isNullOrEmpty(mResponse.Image))
		{
			ei.G("Image field is empty",
				new NullPointerException("ERROR_MISSING_FIELD_IN_RESPONSE"));
		}
		else 
		{
			responseToLog.Image = "<Paper Check Image Data>";
		}
		return mGson.toJson(responseToLog);
	}
	
	@Override
	public void setResponse(String json)
	{
		super.setResponse(json);
		mResponse = mGson.fromJson(json, PaperCheckImagesResponse.class);
		setGdcResponse(mResponse);
	}
}
