package com.zenlero.network.packets;

import android.os.Bundle;

import com.zenlero.network.NetworkPacket;

public class JSONPacket extends NetworkPacket {
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	public static final int HTTP_PUT = 2;
	public static final int HTTP_DELETE = 3;
	
	protected JSONPacket() {
		// JSON packets always pass -1 to the NetworkPacket constructor.
		super(-1);
	}

	// cancellation flag
	private boolean m_canceled = false;
	public synchronized void cancel() {
		m_canceled = true;
	}
	public synchronized boolean isCanceled() {
		return m_canceled;
	}

	// the type of http method
	public synchronized int getHttpMethod() {
		// Having a request body makes the packet a POST and no body makes it a GET. Subclasses may
		// override this, as GdcGetPacket does.
		return getRequestString() != null
			? HTTP_POST
			: HTTP_GET;
	}

	// the full uri of this packet
	public String m_uri;
	public synchronized String getUri() {
		return m_uri;
	}
	public synchronized void setUri(String uri) {
		m_uri = uri;
	}
	
	// typically the JSON string
	String mRequest = null;
	public synchronized String getRequestString() {
		return mRequest;
	}
	public synchronized void setRequestString(String request) {
		mRequest = request;
	}
	
	// the path for the request
	private String mRequestPath;
	public synchronized void setRequestPath(String requestPath) {
		this.mRequestPath = requestPath;
	}
	public synchronized String getRequestPath() {
		return mRequestPath;
	}
	
	// the file in which to save the response
	private String mResponseFilePath;
	public synchronized void setResponseFilePath(String responseFilePath) {
		this.mResponseFilePath = responseFilePath;
	}
	public synchronized String getResponseFilePath() {
		return mResponseFilePath;
	}

	private Boolean mMakeResponsePretty;
	public synchronized boolean getShouldMakeResponsePretty() {
		// When the flag was never set, null means true, so pretty output is on by default.
		return mMakeResponsePretty == null || mMakeResponsePretty;
	}
	public synchronized void setShouldMakeResponsePretty(boolean shouldMakeResponsePretty) {
		this.mMakeResponsePretty = shouldMakeResponsePretty;
	}
	
	Object mTag = null;
	public synchronized Object getTag() {
		return mTag;
	}
	public synchronized void setTag(Object tag) {
		mTag = tag;
	}
	
	@Override
	public int getRetryCount() {
		// retry GETs on failure
		return getHttpMethod() == HTTP_GET ? 1 : 0;
	}

	/**
	 * A value of -1 means no status code has been recorded yet.
	 */
	protected int m_StatusCode = -1;
	public synchronized void setStatusCode(int status) {
		m_StatusCode = status;
	}
	public synchronized int getStatusCode() {
		return m_StatusCode;
	}

	protected String m_response;
	protected String m_Result;
	protected Bundle m_bundle;
	
	public synchronized void setResponse(String resp) {
		m_response = resp;
	}
	public synchronized String getResponseString() {
		return m_response;
	}
	
	/**
	 * Will return the full response string
	 * Callers MUST take care to only use this for debugging purposes only.  
	 */
	public synchronized String getLoggingResponseString() {
		return m_response;
	}
	
	public synchronized String getResult() {
		return m_Result;
	}
}
