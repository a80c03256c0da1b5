/*
 * Holds a payload with an int state, a Future, a result and a timeout that starts at 5; the
 * constructor sets only the payload.
 */
package com.aldania.core.managers;

import java.util.concurrent.Future;

public final class DataProxy {
	public Object payload;
	public int state;
	
	public Future<?> future = null;
	public Object result = null;
	public int timeout = 5;
	
	public DataProxy(Object obj) {
		payload = obj;
	}
}
