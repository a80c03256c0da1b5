/*
 * A quiz: its ID, its list of questions and a QuizStatusEnum status.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class OOWQuizFields
{
	public String Id;
	public ArrayList<OOWQuestionsFields> OOWQuestions;
	public QuizStatusEnum Status;
}
