/*
 * Requests the stored image of an earlier check deposit and keeps the image data out of the text
 * returned for logging. The constructor builds both the request URI and a local file name from the
 * transaction reference and the numeric image type. setResponse parses the reply into a
 * FundingImageInquiryResponse. getResponseString serializes a copy of that response whose image
 * data is replaced by a fixed placeholder.
 */
package com.aldania.core.network.account.packets;

import com.flurry.sdk.ei;
import com.aldania.core.data.gdc.CheckImageFields;
import com.aldania.core.data.gdc.FundingImageInquiryResponse;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.extension.Func;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

import java.util.Objects;

/**
 * A GET packet used to inquire an image for a previous check deposit transaction.
 */
public final class FundingImageInquiryPacket extends GdcPacket
{
    private final String mImagePath;
    private final int mImageType;

    public FundingImageInquiryResponse getFundingImageInquiryResponse()
    {
        return mResponse;
    }

    public FundingImageInquiryResponse mResponse = null;

    public FundingImageInquiryPacket(SessionManager manager, String transactionRefId, FundingImageTypeEnum imageType)
    {
        super(manager);
        // Checked first so a null type fails with this message rather than at value().
        Objects.requireNonNull(imageType, "ImageType cannot be null.");
        mImageType = imageType.value();
        // For example, reference "T1" with image type value 2 gives
        // "Account/Funding/CheckAccept/ImageInquiry/T1?ImageType=2".
        m_uri = "Account/Funding/CheckAccept/ImageInquiry/" + transactionRefId
                + "?ImageType=" + mImageType;
        mImagePath = createPath("check_image_data", transactionRefId, mImageType);
    }

    /**
     * Tracing the constructor's call with "T1" and 2 gives "check_image_data_T1_2.check_image", so
     * each pair of reference and type gets its own name.
     */
    private String createPath(String fileName, String transactionRefId, int imageType)
    {
        return new StringBuilder(fileName)
                .append("_")
                .append(transactionRefId)
                .append("_")
                .append(imageType)
                .append(".check_image")
            .toString();
    }

    public String getImageSavedFilePath()
    {
        return mImagePath;
    }

    @Override
    public synchronized String getResponseString()
    {
        // Stays empty when no response has been parsed yet.
        String responseString = "";
        if (mResponse != null)
        {
            // A fresh copy is built so the parsed response keeps its real images; only Errors,
            // Header, Response and Images are carried over.
            FundingImageInquiryResponse responseToBeLogged = new FundingImageInquiryResponse();
            responseToBeLogged.Errors = mResponse.Errors;
            responseToBeLogged.Header = mResponse.Header;
            responseToBeLogged.Response = mResponse.Response;
            // With no images, ei.G is called with a message and a NullPointerException object, and
            // the copy's Images stays unassigned.
            if (LptUtil.isNullOrEmpty(mResponse.Images))
            {
                ei.G("Images field is empty",
                    new NullPointerException("ERROR_MISSING_FIELD_IN_RESPONSE"));
            }
            else
            {
                // replace the image data so it is not logged
                responseToBeLogged.Images = mResponse.Images
                    .map(new Func<CheckImageFields, CheckImageFields>()
                    {
                        @Override
                        public CheckImageFields apply(CheckImageFields x)
                        {
                            // Each image keeps its transaction key and face type; only the data
                            // argument becomes the placeholder text.
                            return new CheckImageFields(
                                x.RemoteDepositTransactionKey,
                                x.FaceType,
                                "<MRDC Check Image Data>");
                        }
                    }).toList();
            }
            responseString = mGson.toJson(responseToBeLogged);
        }
        return responseString;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, FundingImageInquiryResponse.class);
        setGdcResponse(mResponse);
    }
    
    public int getHttpMethod()
    {
        return 0;
    }
}
