/*
 * Message key with a list of message strings.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class TreatmentMessage {
    public int MessageKey;
    public GDArray<String> Messages;
}
