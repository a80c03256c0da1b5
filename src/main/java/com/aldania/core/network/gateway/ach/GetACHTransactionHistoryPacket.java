/*
 * Loads the ACH transfer history by posting an empty JSON object, then filters and orders the
 * transfers before storing the reply. Each transfer's creation date string is parsed into a Date,
 * and only AchPull transfers are kept. The kept list replaces the reply's list and is sorted by
 * ACHTransfer's own ordering. A static flag records whether the last usable reply reported a
 * completed transfer.
 */
package com.aldania.core.network.gateway.ach;

import android.annotation.SuppressLint;

import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gateway.GetACHTransactionHistoryResponse;
import com.aldania.core.data.gdc.enums.ACHTransferTypeEnum;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class GetACHTransactionHistoryPacket extends GatewayBasePacket {

	/**
	 * Shared across all instances. It is updated only when both the reply and its transfers list
	 * are non-null, and otherwise keeps its previous value.
	 */
	public static boolean hascompletedtransfer;

	public GetACHTransactionHistoryPacket() {
		super(SessionManager.instance);

		setRequestString("{}");

		m_uri = "moneymovement/v1/ach/transfer/history";
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);

		GetACHTransactionHistoryResponse gdcGatewayResponse = createGdcGatewayResponse(response, GetACHTransactionHistoryResponse.class);
		ArrayList<ACHTransfer> transfers = new ArrayList<>();
		// When the reply or its transfers list is null, nothing is filtered or sorted and the
		// reply is passed on unchanged.
		if (gdcGatewayResponse != null && gdcGatewayResponse.transfers != null) {
			hascompletedtransfer = gdcGatewayResponse.hascompletedtransfer;
			for (ACHTransfer t : gdcGatewayResponse.transfers) {
				String creationDate = t.creationdate; // yyyy-MM-dd'T'HH:mm:ss
				Long filterTwoMonthDate = LptUtil.filterTwoMonthDate;
				Date date = null;
				try {
					// A new formatter is built for each transfer. Any parse exception, including
					// the one for a null date string, is logged and leaves mCreationDateTime null.
					@SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
					date = format.parse(creationDate);
				} catch (Exception e) {
					Logging.e(e.getMessage());
				}
				t.mCreationDateTime = date;
				// For example, transfers of types AchPull, another type, and AchPull yield a
				// two-item list. Every transfer gets its date parsed before this type check.
				if (t.transfertype == ACHTransferTypeEnum.AchPull) {
					transfers.add(t);
				}
			}
			gdcGatewayResponse.transfers = transfers;
			// Sorting after the assignment still reorders the reply's transfers, because the reply
			// now holds this same list object.
			Collections.sort(transfers);
		}
		setGdcResponse(gdcGatewayResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}
}
