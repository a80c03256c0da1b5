/*
 * Quiz made of an identifier and a list of questions, each with its own list of choices. A
 * question id and a chosen choice id make up an OowQuizAnswer.
 */
package com.aldania.core.data.gateway;

import java.util.ArrayList;

public class OowQuiz
{
    public String quizid;
    public ArrayList<OowQuestion> oowquestions;

    public class OowQuestion
    {
        public String questionid;
        /**
         * Sequence is a string, so sorting by it is lexical unless it is parsed first.
         */
        public String sequence;
        public String type;
        public String text;
        public ArrayList<OowChoice> oowchoices;
    }

    public class OowChoice
    {
        public String choiceid;
        public String sequence;
        public String text;
    }
}
