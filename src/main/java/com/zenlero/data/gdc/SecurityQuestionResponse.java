package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

/**
 * List of system-wide questions the user can choose from.
 */
public class SecurityQuestionResponse extends GdcResponse
{
	/** Object that defines a system-wide question. */
	public GDArray<SecurityQuestionFields> SecurityQuestions;
}
