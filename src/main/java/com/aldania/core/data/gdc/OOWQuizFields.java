/*
 * A quiz: its id, its questions and a QuizStatusEnum status.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class OOWQuizFields {
    public String Id;
    public ArrayList<OOWQuestionsFields> OOWQuestions;
    public QuizStatusEnum Status;
}
