/*
 * One error entry; GdcResponse collects each entry's Code into its response-code set.
 */
package com.zenlero.data.gdc;

public class ErrorsFields {

	public String   ClientMessage;
	public String   DefaultMessage;
	public int      Code;
	public String   StackTrace;


	public ErrorsFields() {}


	public ErrorsFields(int code) { Code = code; }

}
