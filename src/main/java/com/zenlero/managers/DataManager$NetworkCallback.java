package com.zenlero.managers;

import com.zenlero.data.gdc.GdcResponse;

/**
 * Optional checks run between a successful network reply and the listener notification.
 */
public abstract interface DataManager$NetworkCallback {
	
	/**
	 * This method get called before listener gets notified upon network reception
	 * 
	 * @param response, server response for a request initiated by the client
	 * @return true if the response is valid false otherwise
	 */
	public boolean isValid(GdcResponse response);

	/**
	 * This method will get called in the case where Response fails.
	 */
	public void onFailure();
}
