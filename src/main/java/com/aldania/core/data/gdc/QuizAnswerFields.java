/*
 * One chosen answer that pairs a choice id with a question id. The two-argument constructor takes
 * choiceId first, then questionId. copy() builds a new instance with the same two string
 * references.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

public class QuizAnswerFields implements Copyable<QuizAnswerFields> {
    public String ChoiceId;
    public String QuestionId;

    public QuizAnswerFields() {
    }

    public QuizAnswerFields(String choiceId, String questionId) {
        this.ChoiceId = choiceId;
        this.QuestionId = questionId;
    }

    @Override
    public QuizAnswerFields copy() {
        return new QuizAnswerFields(this.ChoiceId, this.QuestionId);
    }
}
