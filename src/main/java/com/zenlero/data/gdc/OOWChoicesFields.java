/*
 * One answer choice of a quiz question: ID, sequence and text, all strings.
 */
package com.zenlero.data.gdc;

public class OOWChoicesFields
{
	public String Id;
	public String Sequence;
	public String Text;
}
