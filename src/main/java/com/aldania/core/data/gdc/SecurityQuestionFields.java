/*
 * Immutable pair of a question text and its integer ID, with a copy that builds a new instance
 * from the same values. Unlike SecurityChallengeFields it does not implement Serializable.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

public final class SecurityQuestionFields implements Copyable<SecurityQuestionFields>
{
    private final String Question;
    public String Question() { return Question; }

    private final int QuestionID;
    public int QuestionID() { return QuestionID; }

    public SecurityQuestionFields(String question, int questionid)
    {
        Question = question;
        QuestionID = questionid;
    }

    @Override
    public SecurityQuestionFields copy() {
        return new SecurityQuestionFields(this);
    }

    /**
     * A null origin throws NullPointerException when its accessors are called.
     */
    public SecurityQuestionFields(SecurityQuestionFields origin)
    {
        this(origin.Question(), origin.QuestionID());
    }
}
