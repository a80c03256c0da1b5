/*
 * Looks up a bank by routing number through GdcGetPacket, which is given
 * GetBankInformationResponse as the class to parse the reply into. The shared static cache does
 * not hold one response. Its extract adds every response it receives to a single map keyed by the
 * routing number's digits, so the cached value grows to cover every bank looked up and keeps the
 * earlier entries.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.GetBankInformationResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.HashMap;

/**
 * GetBankInformationPacket GETS bank information from the
 * Account/BankTransfer/ExternalAccount/BankInformation resource.
 */
public final class GetBankInformationPacket extends GdcGetPacket
{
	// Caches responses keyed by the digits of their routing number
	public static final GdcCache<HashMap<String, GetBankInformationResponse>, GetBankInformationResponse>	cache	= new GdcCache<HashMap<String, GetBankInformationResponse>, GetBankInformationResponse>()
                                                                                                                {
                                                                                                                    // _cached, the value the cache holds, is created on
                                                                                                                    // the first extract and reused after that. Later
                                                                                                                    // calls add to the same map instead of replacing it.
                                                                                                                    @Override
                                                                                                                    public final HashMap<String, GetBankInformationResponse> extract(
                                                                                                                            GetBankInformationResponse pResult)
                                                                                                                    {
                                                                                                                        if(_cached == null)
                                                                                                                        {
                                                                                                                            _cached = new HashMap<String, GetBankInformationResponse>();
                                                                                                                        }

                                                                                                                        // Non-digits are stripped, so "021 000-021" becomes
                                                                                                                        // the key "021000021". A response with a null
                                                                                                                        // RoutingNumber would throw here.
                                                                                                                        String routingNumber = pResult.RoutingNumber.replaceAll("[^0-9]", "");
                                                                                                                        // A second response with the same digits overwrites
                                                                                                                        // the earlier entry.
                                                                                                                        _cached.put(routingNumber, pResult);

                                                                                                                       // Every call returns the same map instance, so
                                                                                                                       // holders of an earlier result see later additions.
                                                                                                                       return _cached;
                                                                                                                    }
                                                                                                                };
	/**
	 * GetBankInformationPacket GETS bank information from the
	 * Account/BankTransfer/ExternalAccount/BankInformation resource.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pRoutingNumber
	 *            the routing number of the bank to look up.
	 */
	public GetBankInformationPacket(SessionManager pManager, String pRoutingNumber)
	{
		super(pManager, GetBankInformationResponse.class);
		// The routing number goes into the path as passed, without the digit stripping the cache
		// applies to its keys.
		m_uri = "Account/BankTransfer/ExternalAccount/BankInformation/" + pRoutingNumber;
	}
}
