/*
 * Runs API packets over shared HTTP providers and reports the results to listeners. getInstance
 * lazily builds four providers, and execute performs one packet synchronously, with retries,
 * mapping failures to negative response codes. enqueue runs execute on the CoreServices executor
 * and then notifies the listener, first building an error response for any non-zero code through
 * setErrorResponse. The lock field guards pendingPacket, which holds at most one packet of HTTP
 * method code 1 while it runs; a RemoveScheduledPaymentPacket bypasses that guard. Listener
 * delivery synchronizes on the provider itself.
 */
package com.zenlero.network;

import android.app.Activity;

import com.zenlero.data.UserState;
import com.zenlero.data.gdc.ErrorsFields;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.ResponseFields;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.log.Logging;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.JSONPacket;
import com.zenlero.network.user.payment.packets.RemoveScheduledPaymentPacket;
import com.zenlero.service.CoreServices;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class NetworkProvider {
	/**
	 * Filled once, on the first getInstance call, and never replaced afterwards.
	 */
	private static NetworkProvider[] instances = null;

	/**
	 * Returns the shared provider for the given index.
	 * Index 0 is created for the static content URL, all other indexes for the API URL.
	 */
	public static synchronized NetworkProvider getInstance(UserState p_userState, int p_providerID) {
		// The first caller's user state is the one every provider keeps, and later p_userState
		// arguments are ignored. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		if (instances == null) {
			instances = new NetworkProvider[4];
			for(int i=0; i<4; i++) {
				switch(i) {
				case 0:
					// Each provider takes the URL that ServerConfig reports at creation time;
					// after that, environment changes reach providers only through setEnvironment.
					instances[i] = new HttpClientGdcProvider(ServerConfig.getInstance().getOtherUrl(), p_userState);
					break;
				default :
					instances[i] = new HttpClientGdcProvider(ServerConfig.getInstance().getApiUrl(), p_userState);
					break;
				}
			}
		}
		return  instances[p_providerID];
	}

	/**
	 * Read on the executor thread in enqueue. When it is true, a response code of -2 goes straight
	 * to the caller without consulting invalidSessionListener.
	 */
	volatile boolean skipInvalidSession = false;
	protected InvalidSessionListener invalidSessionListener;
	protected UserState userState;

	public abstract void doRequest(NetworkPacket p_request);
	public abstract void doRequestString(String url);

	public final void execute(JSONPacket p_request) throws IOException {

		// Without a network the packet is marked -3 with a user-facing message, and the method
		// returns without calling beforeExecute or doRequest.
		if (!userState.isNetworkAvailable()) {
			p_request.responseCode = -3;
			p_request.responseMessage = "There was a network error. Please check your connection and try again.";
			new StringBuilder().append(getClass().getSimpleName()).append(" network failure");
			return;
		}
		long startTime = System.currentTimeMillis();
		int retrycount;
		try {
			p_request.beforeExecute(this);
			new StringBuilder("Executing request '").append(p_request.packetID).append("'...");
			// retrycount is raised before each attempt, so the first attempt runs with 1, and a
			// success breaks out of the loop. With getRetryCount() returning 2, failures at counts
			// 1 and 2 are logged and retried, and the failure at count 3 is rethrown, giving three
			// attempts in all. Timeouts are never retried.
			for(retrycount = 0; ++retrycount > 0;) {
				try {
					doRequest(p_request);
					break;
				} catch(Exception e) {
					// timeouts are not retried
					if(e instanceof SocketTimeoutException) {
						throw e;
					}
					if(e instanceof ConnectTimeoutException) {
						throw e;
					}
					if(retrycount > p_request.getRetryCount()) {
						throw e;
					}
					Logging.debug((getClass().getSimpleName() + " execute throw an Exception,  try count = " + retrycount));
				}
			}

		} catch (Exception e) {
			// Timeouts become -4. Any other failure, including one thrown by beforeExecute,
			// becomes -1. The exception is then rethrown as an IOException, with non-IO exceptions
			// wrapped, so callers must still catch it.
			if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
				p_request.responseCode = -4;
			} else {
				p_request.responseCode = -1;
			}
			Logging.error(e.getMessage() + " Error executing request '" + p_request.packetID + "'");

			if (e instanceof IOException) {
				throw (IOException) e;
			} else {
				throw new IOException("ERROR" + e);
			}
		} finally {
			long endTime = System.currentTimeMillis();
			switch (p_request.responseCode) {
				case -4:
					(new StringBuilder("Got TIMEOUT response for request '"))
							.append(p_request.packetID)
							.append("' in ")
							.append(endTime - startTime)
							.append("ms");
					break;

				case -2:
					(new StringBuilder("Got INVALID_SESSION response for request '"))
							.append(p_request.packetID)
							.append("' in ")
							.append(endTime - startTime)
							.append("ms");
					break;

				case 0:
					(new StringBuilder("Got OK response for request '"))
							.append(p_request.packetID)
							.append("' in ")
							.append(endTime - startTime)
							.append("ms");
					break;

				case -1:
					(new StringBuilder("Got ERROR response for request '"))
							.append(p_request.packetID)
							.append("' in ")
							.append(endTime - startTime)
							.append("ms")
							.append(" | Error Message=")
							.append(p_request.responseMessage)
							.append("|Error ID=")
							.append(p_request.responseErrorIDString);
					break;
			}
		}
	}

	/**
	 * The single outstanding packet of HTTP method code 1; it is read and written only while
	 * holding lock.
	 */
	private JSONPacket pendingPacket;
	final Object lock = new Object();


	// Runs the packet on the background executor; only one POST packet may be pending at a time.
	public final void enqueue(final JSONPacket request, final ILptNetworkListener networkListener) {
		synchronized (this.lock) {
			// A second method-1 packet that arrives while one is pending is dropped silently: it
			// never runs, and its listener is never called. Packets of other methods, and
			// RemoveScheduledPaymentPacket, skip this check and are not recorded.
			if (1 == request.getHttpMethod() && !isRemoveScheduledPayment(request)) {
				if (pendingPacket != null) {
					return;
				}
				pendingPacket = request;
			}
		}

		try {
			CoreServices.instance.executor.execute(new Runnable() {

				final NetworkProvider owner = NetworkProvider.this;
				final JSONPacket packet = request;
				final boolean onUiThread = false;
				final Activity activity = null;
				final ILptNetworkListener listener = networkListener;

				@Override
				public final void run() {

					boolean notifyCaller = true;
					try {
						// Lowers this worker thread to Android's background priority (10).
						android.os.Process.setThreadPriority(10);
						// Exceptions are printed and swallowed here. execute has already stored
						// the failure code on the packet, and the listener still receives it.
						owner.execute(packet);
					} catch(Exception e) {
						e.printStackTrace();
					}
	
					// On -2 the invalid-session listener decides, and the caller is notified only
					// when isSessionInvalid() returns false.
					if (packet.responseCode == -2 && owner.invalidSessionListener != null) {
						if(!owner.skipInvalidSession) {
							notifyCaller = !owner.invalidSessionListener.isSessionInvalid();
						} else {
							new StringBuilder("Skip Invalid Session=").append(packet.packetID);
						}
					}

					// The pending slot is freed before notifying, so a listener may enqueue the
					// next method-1 packet from inside its callback.
					synchronized (owner.lock) {
						owner.clearPending(packet);
					}

					if (notifyCaller) {
						if(onUiThread) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									synchronized (owner) {
										if (!packet.isCancelled) {
											if (packet.responseCode != 0 ) {
												setErrorResponse(packet);
											}
											listener.networkEvent(packet.responseCode, packet);
										}
									}
								}
							});
						} else {
							// Delivery holds the provider's monitor, so callbacks from this path
							// never overlap for one provider. A packet whose isCancelled flag is
							// set is not delivered, and a non-zero code first gets a generated
							// error response.
							synchronized(owner) {
								if (!packet.isCancelled) {
									if (packet.responseCode != 0 ) {
										setErrorResponse(packet);
									}
									listener.networkEvent(packet.responseCode, packet);
								}
							}
						}
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// If the executor refuses the task, the packet is treated as a network failure: it is
			// marked -3, its pending slot is freed, and the listener is called on the calling
			// thread.
			request.responseCode = -3;
			request.responseMessage = "There was a network error. Please check your connection and try again.";
			synchronized (this.lock) {
				clearPending(request);
			}

			synchronized (this) {
				if (!request.isCancelled) {
					setErrorResponse(request);
					networkListener.networkEvent(request.responseCode, request);
				}
			}
		}
	}

	/**
	 * Callers hold lock. Any finishing method-1 packet other than RemoveScheduledPaymentPacket
	 * empties the slot, and because a second such packet is dropped before it runs, the finishing
	 * packet is the stored one.
	 */
	final void clearPending(JSONPacket p_request) {
		if (1 == p_request.getHttpMethod()
				&& !isRemoveScheduledPayment(p_request)
				&& pendingPacket != null) {
			pendingPacket = null;
		}
	}

	private static boolean isRemoveScheduledPayment(JSONPacket p_request) {
		return p_request instanceof RemoveScheduledPaymentPacket;
	}

	/**
	 * Replaces the packet's response with a generated GdcResponse whose Response.Code and single
	 * Errors entry share one code. The code is 89999991 for -3, 89999992 for -4, and 99999999 for
	 * any other value, such as -1 or -2. The JSON goes back through the packet's own setResponse,
	 * so typed subclasses parse it as usual.
	 */
	static void setErrorResponse(JSONPacket p_request) {
		GdcResponse v_res = new GdcResponse();
		int Code = 99999999;

		if (-3 == p_request.responseCode) {
			Code = 89999991;
		} else if (-4 == p_request.responseCode) {
			Code = 89999992;
		}

		v_res.Response = new ResponseFields();
		v_res.Response.Code = Code;

		v_res.Errors = new ErrorsFields[] { new ErrorsFields(Code) };

		p_request.setResponse(SessionManager.getInstance().getGson().toJson(v_res));
	}
}
