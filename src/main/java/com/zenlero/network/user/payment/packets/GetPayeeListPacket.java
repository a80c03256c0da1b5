package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.PayeeResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.HashMap;
import java.util.Map;

/**
 * This packet is used to get the full list of biller payee defined for the user.<p>
 * <b>GET - /Payment/Payee/List</b>
 * <br>See <i>{@link PayeeResponse}</i> for response data
 *
 */
public class	GetPayeeListPacket
	extends GdcGetPacket {
	
	
	/**This packet uses a cache built specifically for this request*/
	public static final GdcCache<HashMap<String, PayeeFields2>, PayeeResponse>	cache	= new PayeeListCache(60l * 60l * 1000l);
	
	/**
	 * Construct the packet.
	 * @param sess	Session context
	 */
	public		GetPayeeListPacket(SessionManager sess) {
		super(sess, PayeeResponse.class);
		
		m_uri	= "Payment/Payee/List";
	}
	
	/**
	 * Get the payee identified by payeeID, if present in the current payee list
	 * @param payeeID	ID of payee to return
	 * @return null unless the payee is present in the most recently received payee list
	 */
	public static final PayeeFields2 getPayee(String payeeID)
		{return cache.get().get(payeeID);}
	
	/**
	 * Get all the payees in the most recently received payee list.<p>
	 * This method converts a map to an array.  You may consider using cache.get() for higher
	 * performance and local storage of the entire map for random access to payee data.
	 * @return An array of all the payees fetched
	 */
	public static final GDArray<PayeeFields2> getAllPayees() {
		// Empty when nothing has been cached yet, giving an empty array.
		Map<String, PayeeFields2> payees	= cache.get();
		return new GDArray<PayeeFields2>(payees.values());
	}
}
