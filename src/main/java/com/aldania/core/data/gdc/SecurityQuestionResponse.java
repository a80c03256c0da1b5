/*
 * Response listing security questions.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class SecurityQuestionResponse extends GdcResponse {
    public GDArray<SecurityQuestionFields> SecurityQuestions;
}
