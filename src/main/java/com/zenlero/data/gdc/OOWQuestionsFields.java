/*
 * One quiz question: ID, its list of choices, sequence, text and type.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class OOWQuestionsFields
{
	public String Id;
	public ArrayList<OOWChoicesFields> OOWChoices;
	public String Sequence;
	public String Text;
	public String Type;
}
