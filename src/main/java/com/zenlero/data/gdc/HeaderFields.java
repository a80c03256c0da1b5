/*
 * Common message header: session token, message IDs, version, URI and timestamp string.
 */
package com.zenlero.data.gdc;

public class HeaderFields {
	public String  SessionToken;
	public String  RequestMessageID;
	public String  MessageID;
	public String  Version;
	public String  RequestUri;
	public String  Timestamp;
}
