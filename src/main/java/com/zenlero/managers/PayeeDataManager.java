/*
 * Keeps a session's payee list and sends the payee requests: load, add, update, delete, search and
 * a payment phone code. Most calls build one packet and pass it to the inherited sendPacket with
 * the listener and two event codes; add and update first blank out empty fields in the caller's
 * object. Search is handled here directly: it remembers the last request, cancels any search still
 * in flight, and refills the shared payees list only from the newest reply.
 */
package com.zenlero.managers;

import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.PayeeResponse;
import com.zenlero.data.gdc.PayeeSearchRequest;
import com.zenlero.data.gdc.SendPhoneCodeRequest;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.user.payment.packets.AddPayeePacket;
import com.zenlero.network.user.payment.packets.DeletePayeePacket;
import com.zenlero.network.user.payment.packets.GetPayeeListPacket;
import com.zenlero.network.user.payment.packets.SearchPayeePacket;
import com.zenlero.network.user.payment.packets.SendPaymentPhoneCodePacket;
import com.zenlero.network.user.payment.packets.UpdatePayeePacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public final class PayeeDataManager extends DataManager {
	public PayeeDataManager(SessionManager aSession) {
		super(50);
		payees = new ArrayList();
		mSession = aSession;
	}

	private SessionManager mSession;

	public ArrayList<PayeeFields2> payees;

	private SearchPayeePacket searchPacket;

	// The two numbers passed with each packet are the listener's success and failure event codes.
	public void loadPayeeList(final ILptServiceListener aListener) {
		GetPayeeListPacket packet = new GetPayeeListPacket(mSession);
		sendPacket(aListener, packet, 1, 2, GetPayeeListPacket.cache);
	}

	/**
	 * Changes the given object in place and returns that same instance: an empty Address string
	 * becomes null, and a MerchantNumber of 0 becomes null; a null MerchantNumber is left alone.
	 */
	private static PayeeFields2 clearEmptyFields(final PayeeFields2 p) {
		if (p.Address == null || p.Address.isEmpty()) {
			p.Address = null;
		}
		if (p.MerchantNumber != null && p.MerchantNumber == 0) {
			p.MerchantNumber = null;
		}
		return p;
	}

	public void addPayee(final ILptServiceListener aListener, final PayeeFields2 aPayeeFields) {
		sendPacket(aListener, new AddPayeePacket(mSession, clearEmptyFields(aPayeeFields)), 5, 6);
	}

	public void updatePayee(final ILptServiceListener aListener, final PayeeFields2 aPayee) {
		PayeeFields2 p = clearEmptyFields(aPayee);
		UpdatePayeePacket packet = new UpdatePayeePacket(mSession, p.PayeeID, p);
		sendPacket(aListener, packet, 9, 10);
	}

	public void deletePayee(final ILptServiceListener aListener, final String aPayeeID, final String aAccountID) {
		DeletePayeePacket packet = new DeletePayeePacket(mSession, aPayeeID, aAccountID);
		sendPacket(aListener, packet, 11, 12);
	}

	/**
	 * Copy of the last search that was not answered with a failure; null before the first search
	 * and after a failed one.
	 */
	public PayeeSearchRequest searchRequest;

	/**
	 * A search that serializes to the same JSON as the last one that did not fail, ignoring case,
	 * is answered at once with event 7 and sends nothing.
	 */
	public void searchPayees(final ILptServiceListener aListener, final PayeeSearchRequest aPayee) {
		Gson gson = SessionManager.getInstance().getGson();
		final String newString = gson.toJson(aPayee);
		final String oldString = gson.toJson(searchRequest);
		if (newString.equalsIgnoreCase(oldString)) {
			notifyListener(aListener, 7, null);
			return;
		}
		// Stored through a JSON round trip so later changes to the caller's object do not alter
		// the remembered search.
		searchRequest = gson.fromJson(newString, PayeeSearchRequest.class);
		payees.clear();
		// The old search is canceled even when the new term is too short to send, so its late
		// reply is dropped.
		if (searchPacket != null) {
			searchPacket.cancel();
		}
		// A term under three characters, such as "ab", ends with event 7 and an empty payees list;
		// the term is still remembered, so repeating it returns at once.
		if (aPayee.SearchTerm.length() < 3) {
			notifyListener(aListener, 7, null);
			return;
		}
		searchPacket = new SearchPayeePacket(mSession, aPayee.SearchTerm, aPayee.SearchType, aPayee.MaxCount);
		CoreServices.instance.network.send(searchPacket, new ILptNetworkListener() {
			@Override
			public void networkEvent(final int aEventType, final NetworkPacket aData) {
				SearchPayeePacket sPacket = (SearchPayeePacket) aData;
				// Replies to canceled searches are ignored, so a slow earlier search cannot
				// overwrite newer results.
				if (!sPacket.isCanceled()) {
					PayeeResponse pResponse = sPacket.getPayeeResponse();
					if (LptUtil.isSuccess(pResponse)) {
						payees.clear();
						if (pResponse.Payees != null) {
							payees.addAll(pResponse.Payees);
						}
						notifyListener(aListener, 7, pResponse);
					} else {
						payees.clear();
						// Forgetting the request lets the same search be sent again instead of
						// being answered at once by the comparison above.
						searchRequest = null;
						notifyListener(aListener, 8, pResponse);
					}
				}
			}
		});
	}

	public void sendPaymentPhoneCode(final ILptServiceListener aListener, final SendPhoneCodeRequest aRequest) {
		SendPaymentPhoneCodePacket packet = new SendPaymentPhoneCodePacket(mSession, aRequest);
		sendPacket(aListener, packet, 13, 14);
	}
}
