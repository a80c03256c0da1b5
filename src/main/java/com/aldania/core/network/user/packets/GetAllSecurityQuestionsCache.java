/*
 * Pulls the security-question array out of a parsed security-question response, so the GdcCache
 * base stores that list rather than the whole response.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.SecurityQuestionResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.network.policy.GdcCache;

/**
 * Cache for the complete list of security questions.
 */
final class GetAllSecurityQuestionsCache extends GdcCache<GDArray<SecurityQuestionFields>, SecurityQuestionResponse> {

    @Override
    public final GDArray<SecurityQuestionFields> extract(SecurityQuestionResponse p) {
        // Returns the response's field as it is, so a null field yields null.
        return p.SecurityQuestions;
    }
}
