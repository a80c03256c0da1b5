/*
 * Treatment code and key plus an attached message.
 */
package com.aldania.core.data.gdc;

public class TreatmentInfoMessage {
    public String TreatmentCode;
    public int TreatmentKey;
    public TreatmentMessage Message;
}
