package com.zenlero.managers;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.network.policy.GdcCache;
import com.zenlero.service.CoreServices;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base for managers that send packets and pass results to registered listeners.
 */
public class DataManager {

    /**
     * Only registered listeners are notified. A removed listener gets no late results.
     */
    private List<ILptServiceListener> listeners = Collections.synchronizedList(new ArrayList<ILptServiceListener>());

    private int managerType;

    SecureRandom random = new SecureRandom();

    /**
     * ==========================================================================================
     *  Misc
     * ==========================================================================================
     */
    
    DataManager(int type) {
        // Passed to listeners as serviceType, so they can tell which manager replied.
        managerType = type;
    }
    
    /**
     * ==========================================================================================
     * Listener Management
     * ==========================================================================================
     */

    public final void addListener(ILptServiceListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(ILptServiceListener listener) {
        listeners.remove(listener);
    }

    protected final void notifyListener(ILptServiceListener listener, int eventType, Object content) {
    	// The callback runs while holding the listeners lock. Adding or removing listeners from
    	// another thread blocks until it returns.
    	synchronized (listeners) {
	        // Results for an unregistered listener are silently dropped.
	        if (listener != null && listeners.contains(listener)) {
	            listener.onServiceResult(managerType, eventType, content);
	        }
    	}
    }

    /**
     * Notifies on a new thread after a random delay of 0 to 999 ms.
     */
    final void notifyListenerDelayed(final ILptServiceListener listener, final int eventType, final Object content) {
        new Thread(new DataManager$1(this, listener, eventType, content)).start();
    }

    /**
     * ==========================================================================================
     *  Helper methods
     * ==========================================================================================
     */
    
    /**
     * A convenient reusable sendPacket method.
     *
     * @param listener, when network communication finishes, listener gets notified.
     * @param packet, the packet has all the information when communicate to the server.
     * @param successEvent, if server communication succeeds after calling callback.isValid, notify listener on this event.
     * @param failEvent, if anything fails, notify listener on this event
     * @param callback, if server call succeeds, this callback is invoked before notifying listener on successEvent.
     */
    protected final<P extends GdcPacket> void sendPacket(final ILptServiceListener listener,
                                                         final P packet,
                                                         final int successEvent,
                                                         final int failEvent,
                                                         final DataManager$NetworkCallback callback) {

        // If the response fails, callback.onFailure runs before the fail event.
        CoreServices.instance.networkManager.send(packet, new DataManager$2(this, packet, callback, listener, successEvent, failEvent));

    }

    /**
     * A convenient reusable cache method for data that needs to be fetched from the remote.
     *
     * @param listener, when network communication finishes, listener gets notified.
     * @param packet, the packet has all the information when communicate to the server.
     * @param successEvent, if server communication succeeds or the cached data is used, notify listener on this event.
     * @param failEvent, if anything fails, notify listener on this event
     * @param cache, local memory caching the data
     */
    protected final<P extends GdcPacket, T, E extends GdcResponse> void sendPacket(final ILptServiceListener listener,
                                                                                   final P packet,
                                                                                   final int successEvent,
                                                                                   final int failEvent,
                                                                                   final GdcCache<T, E> cache) {
		// A fresh cache answers at once on the caller's thread. Otherwise a successful response
		// refreshes the cache.
		if (cache.shouldFetch()) {
			CoreServices.instance.networkManager.send(packet, new DataManager$3(this, packet, cache, listener, successEvent, failEvent));
		} else {
			notifyListener(listener, successEvent, cache.get());
		}
    }

    /**
     * A convenient reusable sendPacket method that there is only one single success event
     * when the network comes back and there is only one single fail event when bad things
     * happens on the network.
     *
     * @param listener, when network communication finishes, listener gets notified.
     * @param packet, the packet has all the information when communicate to the server.
     * @param successEvent, if server communication succeeds, notify listener on this event.
     * @param failEvent, if anything fails, notify listener on this event
     */
    protected final<P extends GdcPacket> void sendPacket(final ILptServiceListener listener,
                                                         final P packet,
                                                         final int successEvent,
                                                         final int failEvent) {

        // Notifies the success event when the response succeeds, otherwise the fail event with the
        // response.
        CoreServices.instance.networkManager.send(packet, new DataManager$4(this, packet, listener, successEvent, failEvent));

    }

    /**
     * A convenient reusable sendPacket method that there is a success event
     * when the network comes back. There will be a timeout event when the
     * network reports notify type -4. There will also be a fail
     * event when bad things happens on the network.
     *
     * @param listener, when network communication finishes, listener gets notified.
     * @param packet, the packet has all the information when communicate to the server.
     * @param successEvent, when server communication succeeds, notify listener on this event.
     * @param failEvent, if anything else fails, notify listener on this event
     * @param timeoutEvent, when the network reports notify type -4, notify listener on this event.
     */
    protected final<P extends GdcPacket> void sendPacket(final ILptServiceListener listener,
                                                         final P packet,
                                                         final int successEvent,
                                                         final int failEvent,
                                                         final int timeoutEvent) {

        // On a timeout, the timeout event carries null instead of the response.
        CoreServices.instance.networkManager.send(packet, new DataManager$5(this, packet, listener, successEvent, timeoutEvent, failEvent));

    }
}
