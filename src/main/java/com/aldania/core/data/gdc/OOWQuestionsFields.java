/*
 * One quiz question with its id, type, order, text and its list of OOWChoicesFields choices.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class OOWQuestionsFields {
    public String Id;
    public ArrayList<OOWChoicesFields> OOWChoices;
    public String Sequence;
    public String Text;
    public String Type;
}
