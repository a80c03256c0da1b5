/*
 * Sends packets through a network provider chosen by the service id and reports each outcome to a
 * listener as a success or failure event code. The request variants all run asynchronously, read
 * the result from the packet's own GdcResponse, and then route it through dispatch. Dispatch
 * delivers only to listeners that are currently registered through addListener, so callers must
 * register before requesting. The cached variant can answer at once from a GdcCache instead of
 * hitting the network.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.NetworkProvider;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataManager {
    /**
     * Collections.synchronizedList uses the list itself as its lock, so the synchronized blocks
     * below and the plain remove call all guard the same monitor.
     */
    public final List<ILptServiceListener> listeners = Collections.synchronizedList(new ArrayList<ILptServiceListener>());
    /**
     * Used only to pick the random delay in dispatchDelayed.
     */
    public final SecureRandom random = new SecureRandom();

    /**
     * Passed as the first argument of every onServiceEvent call, and compared in getProvider to
     * choose the provider.
     */
    public final int serviceId;
    public DataManager(int serviceId) {
        this.serviceId = serviceId;
    }

    public void addListener(ILptServiceListener listener) {
        synchronized (this.listeners) {
            // The contains check and the add share one lock, so a listener is never stored twice
            // even when two threads add it at once; null is silently ignored.
            if (listener != null && !this.listeners.contains(listener))
                this.listeners.add(listener);
        }
    }

    public void removeListener(ILptServiceListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The provider is looked up on each call rather than stored, so it follows whatever
     * CoreServices.instance holds at that moment.
     */
    public final NetworkProvider getProvider() {
        final NetworkProvider provider;
        // Service 201 goes through the secondary provider, all others through the primary one
        if (serviceId == GatewayAPIManager.EVENT_SRC) {
            provider = CoreServices.instance.secondaryNetworkProvider;
        } else {
            provider = CoreServices.instance.primaryNetworkProvider;
        }
        return provider;
    }

    public <P extends GdcPacket> void request(final ILptServiceListener listener, final P p, final int successEvent, final int failEvent) {
        getProvider().executeAsync(p, new ILptNetworkListener() {
            @Override
            public void onResponse(int httpStatusCode, NetworkPacket packet) {
                // The outcome is read from the request packet p, not from the callback's packet
                // argument, and httpStatusCode plays no part here.
                GdcResponse response = p.getGdcResponse();
                if (LptUtil.isResponseSuccessful(response)) {
                    dispatch(listener, successEvent, response);
                } else {
                    dispatch(listener, failEvent, response);
                }
            }
        });
    }

    /**
     * Unlike the other variants, it calls the listener directly instead of going through dispatch,
     * so the event arrives even if the listener was never registered or has been removed.
     */
    public <P extends GdcPacket> void requestAndNotify(final ILptServiceListener listener, final P p, final int successEvent, final int failEvent) {
        getProvider().executeAsync(p, new ILptNetworkListener() {
            @Override
            public void onResponse(int httpStatusCode, NetworkPacket packet) {
                GdcResponse response = p.getGdcResponse();
                if (LptUtil.isResponseSuccessful(response)) {
                    listener.onServiceEvent(serviceId, successEvent, response);
                } else {
                    listener.onServiceEvent(serviceId, failEvent, response);
                }
            }
        });
    }

    public <P extends GdcPacket, T, E extends GdcResponse> boolean requestCached(final ILptServiceListener listener, final P p, final int successEvent,
                                                                                 final int failEvent, final GdcCache<T, E> cache) {
        // A fetch happens when the cache asks for one or when the packet's HTTP method is 1,
        // whatever the cache state.
        if (cache.shouldFetch() || p.getHttpMethod() == 1) {
            getProvider().executeAsync(p, new ILptNetworkListener() {
                @Override
                public void onResponse(int httpStatusCode, NetworkPacket packet) {
                    GdcResponse response = p.getGdcResponse();
                    if (LptUtil.isResponseSuccessful(response)) {
                        // Only successful responses refresh the cache; a failure leaves the old
                        // cached value in place.
                        cache.setFromResponse((E) response);
                        dispatch(listener, successEvent, response);
                    } else {
                        dispatch(listener, failEvent, response);
                    }
                }
            });

            // True means the answer will come later from the network; false means the success
            // event has already been dispatched, on the caller's thread, before this method
            // returns.
            return true;
        } else {
            dispatch(listener, successEvent, cache.get());
            return false;
        }
    }

    /**
     * The callback is dereferenced on both branches, so it must not be null.
     */
    public <P extends GdcPacket> void requestWithCallback(final ILptServiceListener listener, final P p, final int successEvent, final int failEvent,
                                                          final NetworkCallback callback) {
        getProvider().executeAsync(p, new ILptNetworkListener() {
            @Override
            public void onResponse(int httpStatusCode, NetworkPacket packet) {
                GdcResponse response = p.getGdcResponse();
                if (LptUtil.isResponseSuccessful(response)) {
                    // A response the server marks as successful can still be turned into a failure
                    // event when callback.isSuccess returns false.
                    if (callback.isSuccess(response)) {
                        dispatch(listener, successEvent, response);
                    } else {
                        dispatch(listener, failEvent, response);
                    }
                } else {
                    // onError runs before the fail event, so the listener sees any state the
                    // callback sets.
                    callback.onError(response);
                    dispatch(listener, failEvent, response);
                }
            }
        });
    }

    public <P extends GdcPacket> void requestWithStatusCodes(final ILptServiceListener listener, final P p, final int successEvent, final int failEvent, final int statusErrorEvent) {
        getProvider().executeAsync(p, new ILptNetworkListener() {
            @Override
            public void onResponse(int httpStatusCode, NetworkPacket packet) {
                GdcResponse response = p.getGdcResponse();
                if (LptUtil.isResponseSuccessful(response)) {
                    // The success check comes first, so status -4 only matters when the response
                    // itself is not successful.
                    dispatch(listener, successEvent, response);
                } else if (httpStatusCode == -4) {
                    // Status -4 gets its own event, without the response
                    dispatch(listener, statusErrorEvent, null);
                } else {
                    dispatch(listener, failEvent, response);
                }
            }
        });
    }

    /**
     * Holds the list lock while the listener runs, so another thread cannot remove it mid-call;
     * the lock is reentrant, so the listener may still call removeListener itself.
     */
    public void dispatch(ILptServiceListener listener, int eventCode, Object data) {
        synchronized (this.listeners) {
            if (listener != null && this.listeners.contains(listener)) {
                // Registration is checked at delivery time, so a listener removed after a request
                // started simply gets nothing.
                listener.onServiceEvent(this.serviceId, eventCode, data);
            }
        }
    }

    /**
     * Each call starts a new thread, and registration is checked only after the delay, through
     * dispatch.
     */
    public void dispatchDelayed(final ILptServiceListener listener, final int eventCode, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delay is 0 to 999 milliseconds; nextInt(1000) excludes 1000.
                    Thread.sleep(random.nextInt(1000));
                    dispatch(listener, eventCode, data);
                } catch (InterruptedException e) {
                    // If the thread is interrupted during the sleep, the trace is printed and the
                    // event is never delivered.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // The screens send their packets as sendPacket/sendRequest/sendCachedRequest; these are request,
    // requestCached and requestWithCallback under those names.
    public <P extends GdcPacket> void sendPacket(ILptServiceListener listener, P p, int successEvent, int failEvent) {
        request(listener, p, successEvent, failEvent);
    }

    public <P extends GdcPacket> void sendRequest(ILptServiceListener listener, P p, int successEvent, int failEvent) {
        request(listener, p, successEvent, failEvent);
    }

    public <P extends GdcPacket, T, E extends GdcResponse> boolean sendPacket(ILptServiceListener listener, P p, int successEvent,
                                                                              int failEvent, GdcCache<T, E> cache) {
        return requestCached(listener, p, successEvent, failEvent, cache);
    }

    public <P extends GdcPacket, T, E extends GdcResponse> boolean sendRequest(ILptServiceListener listener, P p, int successEvent,
                                                                               int failEvent, GdcCache<T, E> cache) {
        return requestCached(listener, p, successEvent, failEvent, cache);
    }

    public <P extends GdcPacket, T, E extends GdcResponse> boolean sendCachedRequest(ILptServiceListener listener, P p, int successEvent,
                                                                                     int failEvent, GdcCache<T, E> cache) {
        return requestCached(listener, p, successEvent, failEvent, cache);
    }

    public <P extends GdcPacket> void sendPacket(ILptServiceListener listener, P p, int successEvent, int failEvent,
                                                 NetworkCallback callback) {
        requestWithCallback(listener, p, successEvent, failEvent, callback);
    }

    public <P extends GdcPacket> void sendRequest(ILptServiceListener listener, P p, int successEvent, int failEvent,
                                                  NetworkCallback callback) {
        requestWithCallback(listener, p, successEvent, failEvent, callback);
    }

    /**
     * isSuccess is asked only about responses LptUtil already judged successful, and onError only
     * about those it did not.
     */
    public interface NetworkCallback {
        boolean isSuccess(GdcResponse r);
        void onError(GdcResponse r);
    }

    /**
     * Being a non-static inner class, an instance can only be created through an existing
     * DataManager; onError is left empty, so only isSuccess needs writing.
     */
    public abstract class SuccessCallback implements NetworkCallback {
        @Override
        public abstract boolean isSuccess(GdcResponse r);
        @Override
        public void onError(GdcResponse r) { }
    }
}
