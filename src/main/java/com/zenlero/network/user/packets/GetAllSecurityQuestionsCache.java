package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.SecurityQuestionFields;
import com.zenlero.data.gdc.SecurityQuestionResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.network.policy.GdcCache;

/**
 * Cache for the complete list of security questions.
 */
final class GetAllSecurityQuestionsCache extends GdcCache<GDArray<SecurityQuestionFields>, SecurityQuestionResponse> {

    @Override
    public final GDArray<SecurityQuestionFields> extract(SecurityQuestionResponse p) {
        return p.SecurityQuestions;
    }
}
