/*
 * Requests the image of a deposited check for one transaction key and image type, and parses the
 * reply into a FundingImageInquiryResponse kept on the packet. The constructor also builds a local
 * file name from the same key and type, returned by getImageSavedFilePath.
 * getLoggingResponseString logs a copy of the response whose image data is replaced by a
 * placeholder.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.CheckImageFields;
import com.zenlero.data.gdc.FundingImageInquiryResponse;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;
import com.zenlero.extension.Func;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * FundingImageInquiryPacket GETS the
 * Account/Funding/CheckAccept/ImageInquiry/{{RemoteDepositTransactionKey}}
 * resource for the given ImageType.
 */
public final class FundingImageInquiryPacket extends GdcPacket
{

	private final int		mImageType;
	private final String	mImagePath;

	FundingImageInquiryResponse	mResponse	= null;

	public FundingImageInquiryPacket(SessionManager pManager, String pTransactionKey,
			FundingImageTypeEnum pImageType)
	{
		super(pManager);
		// The check comes after super(pManager), because the super call must come first, and it
		// stops before pImageType.value() is called on null.
		if(pImageType == null)
		{
			throw new NullPointerException("ImageType cannot be null.");
		}

		mImageType = pImageType.value();
		// For example, key "ABC" with a type value of 2 gives
		// "Account/Funding/CheckAccept/ImageInquiry/ABC?ImageType=2".
		m_uri = "Account/Funding/CheckAccept/ImageInquiry/" + pTransactionKey + "?ImageType=" + mImageType;

		mImagePath = createPath("check_image_data", pTransactionKey, mImageType);
	}

	private String createPath(String pPrefix, String pTransactionKey, int pType)
	{
		// For key "ABC" and type 2 this returns "check_image_data_ABC_2.check_image", so each key
		// and type pair gets its own file name.
		return new StringBuilder(pPrefix).append("_").append(pTransactionKey).append("_")
				.append(pType).append(".check_image").toString();
	}

	@Override
	public final int getHttpMethod()
	{
		return 0;
	}

	public final String getImageSavedFilePath()
	{
		return mImagePath;
	}

	@Override
	public final void setResponse(String pResponse)
	{
		super.setResponse(pResponse);

		mResponse = mGson.fromJson(pResponse, FundingImageInquiryResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public final synchronized String getLoggingResponseString()
	{
		// let's not log the entire image data to log.
		if(mResponse == null)
		{
			// With no parsed response yet, this serializes the null as it is.
			return mGson.toJson(mResponse);
		}
		FundingImageInquiryResponse loggingResponse = new FundingImageInquiryResponse();
		loggingResponse.Errors = mResponse.Errors;
		loggingResponse.Header = mResponse.Header;
		loggingResponse.Response = mResponse.Response;
		
		// Each image keeps its transaction key and face type, but its data is swapped for
		// "<CheckImage Data>". A null Images list stays null.
		loggingResponse.Images = mResponse.Images == null ? null : mResponse.Images.map(new Func<CheckImageFields, CheckImageFields>(){
			@Override
			public CheckImageFields f(CheckImageFields pElement)
			{
				return new CheckImageFields(pElement.RemoteDepositTransactionKey, pElement.FaceType, "<CheckImage Data>");
			}}).toList();

		return mGson.toJson(loggingResponse);
	}

	public final FundingImageInquiryResponse getFundingImageInquiryResponse()
	{
		return mResponse;
	}
}
