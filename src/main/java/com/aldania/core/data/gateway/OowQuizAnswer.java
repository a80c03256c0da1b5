/*
 * One answer to an OowQuiz, pairing a question id with the chosen choice id.
 */
package com.aldania.core.data.gateway;

public class OowQuizAnswer
{
    public String questionid;
    public String choiceid;
    public OowQuizAnswer(String qid, String cid)
    {
        this.questionid = qid;
        this.choiceid = cid;
    }
}
