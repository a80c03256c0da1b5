/*
 * One answer choice of a quiz question: its id, order string and display text.
 */
package com.aldania.core.data.gdc;

public class OOWChoicesFields {
    public String Id;
    public String Sequence;
    public String Text;
}
