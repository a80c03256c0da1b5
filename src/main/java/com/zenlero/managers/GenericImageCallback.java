/*
 * Pairs an image URL with the listener waiting for it. equals treats two callbacks as one when the
 * URLs match ignoring case and the listener is the same object, which keeps
 * GenericImageManager.requestImage from adding duplicate pending entries. hashCode uses only the
 * URL.
 */
package com.zenlero.managers;

import com.zenlero.framework.inf.ILptServiceListener;

// internal callback for the service listeners
final class GenericImageCallback {
	final GenericImageManager manager;
	final String url;
	final ILptServiceListener listener;

	public GenericImageCallback(
			GenericImageManager manager, 
			String url, 
			ILptServiceListener listener) {
		this.manager = manager;
		this.url = url;
		this.listener = listener;		
	}


	@Override
	public final boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof GenericImageCallback) {
			GenericImageCallback callback = (GenericImageCallback) o;
			return this.url.equalsIgnoreCase(callback.url) &&
			this.listener == callback.listener;
		} else return false;
	}

	@Override
	public final int hashCode() {
		return this.url.hashCode();
	}

}
